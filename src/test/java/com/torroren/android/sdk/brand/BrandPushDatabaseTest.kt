package com.torroren.android.sdk.brand

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.sdk.brand.pushnotification.data.PnDataDbDaoV1
import com.torroren.android.sdk.brand.pushnotification.data.PnDbHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrandPushDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun row(pnId: Long, title: String) = PnDataDbDaoV1().apply { this.pnId = pnId; this.title = title; description = "$title text"; link = "https://brand.example/$pnId" }

    @Test
    fun rowsAreKeptCountedUpdatedAndDeletedAndAVersion1DatabaseIsUpgraded() {
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("PushNotifications.db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("create table pntable (_id INTEGER PRIMARY KEY AUTOINCREMENT, image INTEGER, title TEXT, description TEXT, link TEXT, timeStamp TEXT, wasOpened INTEGER)")
            it.execSQL("insert into pntable (title, wasOpened) values ('From version 1', 1)")
            it.version = 1
        }
        val db = PnDbHelper(context)
        db.insertIntoDB(row(7, "Seven"))
        db.insertIntoDB(row(9, "Nine"))
        assertEquals(listOf("Nine", "Seven", "From version 1"), db.dataFromDB.map { (it as PnDataDbDaoV1).title })
        assertEquals(0L, (db.dataFromDB.last() as PnDataDbDaoV1).pnId)
        assertEquals(9L, db.lastPnId)
        assertEquals(2, db.unreadPnCount)

        val nine = db.dataFromDB.first() as PnDataDbDaoV1
        nine.wasOpened = true
        db.updateRow(nine)
        assertEquals(1, db.unreadPnCount)
        db.deleteARow(nine)
        assertEquals(listOf("Seven", "From version 1"), db.dataFromDB.map { (it as PnDataDbDaoV1).title })
        db.clearDBTable()
        assertEquals(0, db.dataFromDB.size)
    }
}

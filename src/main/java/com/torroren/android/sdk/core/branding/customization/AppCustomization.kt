package com.torroren.android.sdk.core.branding.customization

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** The app's look as the remote configuration sets it: its name, logos and primary colour. */
class AppCustomization {
    @JvmField var appName: String? = null
    @JvmField var actionBarImage: Bitmap? = null
    @JvmField var mainImage: Bitmap? = null
    @JvmField var primaryColor: String? = null
}

/** The app customisation in force: one row of table actable (the logos as PNG). */
class AppCustomizationDb(context: Context) : SQLiteOpenHelper(context, "AppCustomization.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) =
        db.execSQL("create table actable (appName TEXT, mainImage BLOB, actionbarImage BLOB, primaryColor TEXT)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun clear() = writableDatabase.use { it.delete("actable", null, null) }

    fun read(): AppCustomization? = readableDatabase.use { db ->
        db.query("actable", arrayOf("appName", "mainImage", "actionbarImage", "primaryColor"), null, null, null, null, null).use {
            if (!it.moveToFirst()) null else AppCustomization().apply {
                appName = it.getString(0)
                mainImage = it.getBlob(1)?.let { png -> BitmapFactory.decodeByteArray(png, 0, png.size) }
                actionBarImage = it.getBlob(2)?.let { png -> BitmapFactory.decodeByteArray(png, 0, png.size) }
                primaryColor = it.getString(3)
            }
        }
    }
}

object AppCustomizationUtils {
    /** Shows the app under [name]: the launcher alias of that label is enabled, the other aliases are disabled. */
    @JvmStatic fun setAppName(context: Context, name: String?) {
        val packageManager = context.packageManager
        packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities.orEmpty()
            .filter { it.targetActivity != null }
            .forEach {
                packageManager.setComponentEnabledSetting(ComponentName(context, it.name),
                    if (it.loadLabel(packageManager).toString() == name) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    else PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            }
    }
}

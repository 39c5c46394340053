/*
 * Stores received push notifications in one SQLite table, pntable, through SQLiteOpenHelper.
 * insertIntoDB and updateRow turn PnDataDbDaoV1 objects into ContentValues, encoding the bitmap as
 * PNG bytes, and getDataFromDB decodes rows back, newest first. Each public method opens the
 * database, runs one statement and closes it again, so no connection is held between calls. Rows
 * are keyed by the auto-increment _id, while pnid carries the notification's own id and drives
 * getLastPnId.
 */
package com.torroren.android.sdk.brand.pushnotification.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.BaseColumns;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PnDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;
    public static final String LONG_TYPE = " INTEGER";
    /**
     * The image column is declared with this text; SQLite keeps the PNG byte arrays as blobs
     * whatever the column affinity.
     */
    private static final String BLOB_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Fresh installs get pnid here directly, so onUpgrade only needs its ALTER for databases
     * created at version 1. A new column must go both here and into an onUpgrade branch.
     */
    private static final String SQL_CREATE =
            "create table " + PnDbHelper.PNEntity.TABLE_NAME + " ("
                    + PnDbHelper.PNEntity._ID + " INTEGER PRIMARY KEY " + "  AUTOINCREMENT"   + ","
                    + PnDbHelper.PNEntity.COLUMN_NAME_PN_ID  + LONG_TYPE + ","
                    + PnDbHelper.PNEntity.COLUMN_NAME_IMAGE               + BLOB_TYPE + ","
                    + PnDbHelper.PNEntity.COLUMN_NAME_TITLE               + TEXT_TYPE + ","
                    + PnDbHelper.PNEntity.COLUMN_NAME_DESCRIPTION         + TEXT_TYPE + ","
                    + PnDbHelper.PNEntity.COLUMN_NAME_LINK                + TEXT_TYPE + ","
                    + PnDbHelper.PNEntity.COLUMN_NAME_TIMESTAMP           + TEXT_TYPE + ","
                    + PnDbHelper.PNEntity.COLUMN_NAME_WASOPENED           + INTEGER_TYPE
                    + " )";

    private static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + PnDbHelper.PNEntity.TABLE_NAME;

    private static final String SQL_DELETE_ALL_ENTRIES =
            "DELETE FROM " + PnDbHelper.PNEntity.TABLE_NAME;

    private static final String DATABASE_NAME = "PushNotifications.db";
    Context context;

    public PnDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 databases lack pnid, so existing rows get 0 for it. Upgrades starting from
        // version 2 do nothing.
        if(oldVersion < 2){
            db.execSQL("ALTER TABLE " + PnDbHelper.PNEntity.TABLE_NAME + " ADD COLUMN " +
                    PnDbHelper.PNEntity.COLUMN_NAME_PN_ID + " INTEGER DEFAULT(0);");
        }

    }

    /**
     * pnData.id is not written back after the insert, so an object passed here cannot target a row
     * in updateRow or deleteARow until it is re-read through getDataFromDB.
     */
    public void insertIntoDB(PnDataDbDaoV1 pnData) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] image = null;
        if (pnData.imageBitmap != null) {
            // PNG is lossless, so the quality argument 100 has no effect. A null bitmap leaves the
            // image column NULL.
            pnData.imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = stream.toByteArray();
        }
        contentValues.put(PnDbHelper.PNEntity.COLUMN_NAME_IMAGE, image);
        contentValues.put(PnDbHelper.PNEntity.COLUMN_NAME_PN_ID, pnData.pnId);
        contentValues.put(PnDbHelper.PNEntity.COLUMN_NAME_TITLE, pnData.title);
        contentValues.put(PnDbHelper.PNEntity.COLUMN_NAME_DESCRIPTION, pnData.description);
        contentValues.put(PnDbHelper.PNEntity.COLUMN_NAME_LINK, pnData.link);
        contentValues.put(PnDbHelper.PNEntity.COLUMN_NAME_TIMESTAMP, pnData.timeStamp);
        // The boolean is bound as 1 or 0, the form getUnreadPnCount filters on.
        contentValues.put(PnDbHelper.PNEntity.COLUMN_NAME_WASOPENED, pnData.wasOpened);


        sqLiteDatabase.insert(PnDbHelper.PNEntity.TABLE_NAME, null, contentValues);
        sqLiteDatabase.close(); // Closing database connection
    }

    /**
     * Returns the largest pnid stored; for example, rows with pnid 4, 9 and 7 give 9. On an empty
     * table MAX still returns one row, holding NULL.
     */
    public Long getLastPnId(){
        String selectQuery = String.format("SELECT MAX(%s) FROM %s", PNEntity.COLUMN_NAME_PN_ID, PNEntity.TABLE_NAME);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor   = sqLiteDatabase.rawQuery(selectQuery, null);
        Long id = 0L;
        if (cursor != null){
            cursor.moveToFirst();
            id = cursor.getLong(0);
            cursor.close();
        }
        sqLiteDatabase.close();
        return id;
    }



    /**
     * Rewrites every column except pnid for the row whose _id equals pnData.id. With an id of 0,
     * as on objects never read from the database, no row matches, because AUTOINCREMENT ids start
     * at 1. The image is re-encoded from the bitmap, so a null bitmap clears the stored image.
     */
    public void updateRow(PnDataDbDaoV1 pnData) {
        ContentValues contentValue = new ContentValues();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] image = null;
        if (pnData.imageBitmap != null) {
            pnData.imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = stream.toByteArray();
        }
        contentValue.put(PnDbHelper.PNEntity.COLUMN_NAME_IMAGE, image);
        contentValue.put(PnDbHelper.PNEntity.COLUMN_NAME_TITLE, pnData.title);
        contentValue.put(PnDbHelper.PNEntity.COLUMN_NAME_DESCRIPTION, pnData.description);
        contentValue.put(PnDbHelper.PNEntity.COLUMN_NAME_LINK, pnData.link);
        contentValue.put(PnDbHelper.PNEntity.COLUMN_NAME_TIMESTAMP, pnData.timeStamp);
        contentValue.put(PnDbHelper.PNEntity.COLUMN_NAME_WASOPENED, (pnData.wasOpened ? 1 : 0));

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // SQLite column names are case-insensitive, so _ID matches the _id column.
        sqLiteDatabase.update(PnDbHelper.PNEntity.TABLE_NAME, contentValue, "_ID = ?", new String[]{String.valueOf(pnData.id)});

        sqLiteDatabase.close(); // Closing database connection
    }

    /**
     * Removes all rows but keeps the table. The AUTOINCREMENT counter is not reset, so new _id
     * values continue past the last one used.
     */
    public void clearDBTable() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(PNEntity.TABLE_NAME, null, null);
        sqLiteDatabase.close();
    }

    public void deleteARow(PnDataDbDaoV1 pnData) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete(PNEntity.TABLE_NAME, "_ID = ?", new String[]{String.valueOf(pnData.id)});

        sqLiteDatabase.close(); // Closing database connection
    }

    /**
     * Counts rows whose wasOpened is 0; for example, five stored notifications of which two were
     * opened give 3.
     */
    public int getUnreadPnCount(){
        String selectQuery = String.format("SELECT count(*) FROM %s WHERE %s = 0", PNEntity.TABLE_NAME,PNEntity.COLUMN_NAME_WASOPENED);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
        int count = 0;
        if (cursor != null){
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        }
        sqLiteDatabase.close();
        return count;
    }

    /**
     * Builds one PnDataDbDaoV1 per row in descending _id order, so the most recently inserted row
     * comes first. An empty table gives an empty list, and a NULL image column gives a null
     * bitmap.
     */
    public List getDataFromDB() {
        List<PnDataDbDaoV1> pnDataList = new ArrayList();
        String selectQuery = "select * from " + PnDbHelper.PNEntity.TABLE_NAME + " ORDER BY _id DESC";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                PnDataDbDaoV1 pnData = new PnDataDbDaoV1();
                // getInt is widened into the long id field. getColumnIndex relies on each column
                // existing, which holds after onCreate or the version 2 upgrade.
                pnData.id = cursor.getInt(cursor.getColumnIndex(PnDbHelper.PNEntity._ID));
                pnData.pnId = cursor.getLong(cursor.getColumnIndex(PnDbHelper.PNEntity.COLUMN_NAME_PN_ID));

                byte[] imagebyte = cursor.getBlob(cursor.getColumnIndex(PnDbHelper.PNEntity.COLUMN_NAME_IMAGE));
                if (imagebyte != null) {
                    pnData.imageBitmap = BitmapFactory.decodeByteArray(imagebyte, 0, imagebyte.length);
                } else {
                    pnData.imageBitmap = null;
                }
                pnData.title = cursor.getString(cursor.getColumnIndex(PnDbHelper.PNEntity.COLUMN_NAME_TITLE));
                pnData.description = cursor.getString(cursor.getColumnIndex(PnDbHelper.PNEntity.COLUMN_NAME_DESCRIPTION));
                pnData.link = cursor.getString(cursor.getColumnIndex(PnDbHelper.PNEntity.COLUMN_NAME_LINK));
                pnData.timeStamp = cursor.getString(cursor.getColumnIndex(PnDbHelper.PNEntity.COLUMN_NAME_TIMESTAMP));
                // Any non-zero stored value counts as opened.
                pnData.wasOpened = cursor.getInt(cursor.getColumnIndex(PnDbHelper.PNEntity.COLUMN_NAME_WASOPENED)) != 0;
                pnDataList.add(pnData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        return pnDataList;
    }

    /**
     * Column names shared by the CREATE statement, the ContentValues keys and the cursor lookups;
     * _ID comes from BaseColumns.
     */
    public static class PNEntity implements BaseColumns {
        public static final String TABLE_NAME = "pntable";
        public static final String COLUMN_NAME_IMAGE = "image";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
        public static final String COLUMN_NAME_LINK = "link";
        public static final String COLUMN_NAME_TIMESTAMP = "timeStamp";
        public static final String COLUMN_NAME_WASOPENED = "wasOpened";
        public static final String COLUMN_NAME_PN_ID = "pnid";
    }
}

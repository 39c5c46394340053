/*
 * Turns incoming PnDataV1 push payloads into PnDataDbDaoV1 records ready for PnDbHelper, and
 * downloads notification images. getPushNotificationsData walks the input list and fetches each
 * valid image URL through getBitmapFromURL on the calling thread. It also stamps each record with
 * the current date. id stays 0 until a record is read back from the database.
 */
package com.torroren.android.sdk.brand.pushnotification.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import com.torroren.android.sdk.brand.pushnotification.PnDataV1;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PnDataDbDaoV1 {

    /**
     * Row _id from the database. Only PnDbHelper.getDataFromDB fills it, and updateRow and
     * deleteARow match rows on it.
     */
    public long id;
    public Bitmap imageBitmap;
    public String title;
    public String description;
    public String link;
    public String timeStamp;
    public boolean wasOpened;

    public long pnId;

    /**
     * Each element must be a PnDataV1, or the cast throws ClassCastException; an empty list gives
     * an empty result. Every record starts unopened and gets a medium-style date string in the
     * default locale.
     */
    public static List getPushNotificationsData(Context context, List pnDataList){

        List<PnDataDbDaoV1> newPnDataList = new ArrayList();
        Iterator itr = pnDataList.iterator();
        while (itr.hasNext()) {
            PnDataV1 pnData = (PnDataV1) itr.next();
            PnDataDbDaoV1 newPnItem = new PnDataDbDaoV1();

            Bitmap imageBitmap;

            if(URLUtil.isValidUrl(pnData.getImageUrl())) {
                imageBitmap = getBitmapFromURL(pnData.getImageUrl());
                newPnItem.imageBitmap = imageBitmap;
            }

            newPnItem.pnId = pnData.getPnId();
            newPnItem.title = pnData.getTitle();
            newPnItem.description = pnData.getMessage();
            newPnItem.link = pnData.getLink();
            String date= DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                    .format(new Date());
            newPnItem.timeStamp = date;
            newPnItem.wasOpened = false;
            newPnDataList.add(newPnItem);
        }

        return newPnDataList;
    }



    /**
     * Blocks on network I/O. Returns null for a malformed URL or a failed connection or read, and
     * also when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            URLConnection connection = url.openConnection();
            InputStream input = connection.getInputStream();
            try {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                input.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }



}

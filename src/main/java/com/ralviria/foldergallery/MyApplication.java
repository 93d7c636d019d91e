/*
 * Keeps a static reference to the running application and offers two helpers. One checks whether a
 * given service class is among the running services. The other queries the media store and groups
 * image file paths by their folder name. getInstance returns null until onCreate has run, so
 * getFolderList can only be reached through it after the application is created.
 */
package com.ralviria.foldergallery;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {
    /**
     * Public mutable flag shared across the app; this class only gives it its initial false.
     */
    public static boolean isBreak = false;
    private static MyApplication instance;
    private Object musicData;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for Integer.MAX_VALUE entries so no running service is cut off by the limit. Fully
        // qualified names are compared, the first match ends the scan, and an empty list yields
        // false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The images on shared storage, grouped by folder name, in the order read. */
    public Map<String, List<String>> getFolderList() {
        Map<String, List<String>> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // query may return null; the caller then gets an empty map rather than an exception.
        if (cursor == null) {
            return folders;
        }
        try {
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int folderColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String folder = cursor.getString(folderColumn);
                // The LinkedHashMap keeps folders in first-seen order: rows a in DCIM, b in Pics
                // and c in DCIM give {DCIM=[a, c], Pics=[b]}.
                if (!folders.containsKey(folder)) {
                    folders.put(folder, new ArrayList<String>());
                }
                folders.get(folder).add(cursor.getString(pathColumn));
            }
        } finally {
            // Closing in finally also covers a missing column, where getColumnIndexOrThrow throws
            // before the loop.
            cursor.close();
        }
        return folders;
    }

    public void setMusicData(Object musicData) {
        this.musicData = musicData;
    }
}

/*
 * Service that refuses binding by returning null; the launcher checks whether it is running.
 */
package com.ralviria.foldergallery.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CreateVideoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.lorvatec.monitor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvatec.monitor.e.TaskRunner;

/**
 * Started by the agent's init: makes one send pass over what earlier runs queued, then stops.
 */
public class MonitorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TaskRunner.getInstance(getApplicationContext(), "service").execute();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

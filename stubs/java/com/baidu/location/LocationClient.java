/*
 * Stand-in for the Baidu location SDK (a device service, not served here). The device's position comes
 * from the system property "hospital.location" ("latitude,longitude"); without it the listeners get a
 * failed fix (TypeServerError), as on a device that cannot locate itself.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        String position = System.getProperty("hospital.location");
        final BDLocation fix;
        if (position == null || !position.contains(",")) {
            fix = new BDLocation(0, 0, BDLocation.TypeServerError);
        } else {
            String[] parts = position.split(",");
            fix = new BDLocation(Double.parseDouble(parts[0].trim()),
                    Double.parseDouble(parts[1].trim()), BDLocation.TypeGpsLocation);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<>(listeners)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}

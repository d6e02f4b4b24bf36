// Stand-in for the Face++ (Megvii) SDK's com.megvii.licensemanager.Manager (the SDK and its
// licence server can't be had). This is a stand-in: no licence can be fetched, so the registered
// licence managers stay refused.
package com.megvii.licensemanager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches licences for the registered licence managers.
 */
public class Manager {

    private static final String TAG = "MegviiLicense";

    private final Context context;
    private final List<ILicenseManager> managers = new ArrayList<ILicenseManager>();

    public Manager(Context context) {
        this.context = context;
    }

    public void registerLicenseManager(ILicenseManager manager) {
        if (manager != null && !managers.contains(manager)) {
            managers.add(manager);
        }
    }

    /**
     * Asks the licence server for licences for this device. The server can't be reached from this
     * app, so nothing is granted.
     *
     * @return whether any licence was granted
     */
    public boolean takeLicenseFromNetwork(String uuid) {
        Log.w(TAG, "licence server unreachable; " + managers.size() + " licence(s) refused for " + uuid);
        return false;
    }
}

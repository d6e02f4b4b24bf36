// Stand-in for the Face++ (Megvii) SDK's ID-card quality licence manager (the SDK and its licence
// server can't be had). This is a stand-in: it always refuses.
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

/**
 * The licence of the ID-card scanner.
 */
public class IDCardQualityLicenseManager implements ILicenseManager {

    private final Context context;

    public IDCardQualityLicenseManager(Context context) {
        this.context = context;
    }

    /** There is never a valid licence: 0. */
    @Override
    public long checkCachedLicense() {
        return 0L;
    }

    /** No licence can be verified here, so every one is refused. */
    @Override
    public boolean setLicense(String license) {
        return false;
    }
}

// Stand-in for the Face++ (Megvii) ID-card scanner screen (the SDK and its licence server can't be
// had). This is a stand-in: without a licence the scanner can't run, so it ends at once with
// RESULT_CANCELED.
package com.megvii.idcardlib;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

/**
 * Scans one side of an ID card (extra "side": 0 front, 1 back). A scan would return RESULT_OK with
 * "side", "idcardImg" and, for the front, "portraitImg"; with no licence it returns RESULT_CANCELED.
 */
public class IDCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new IDCardQualityLicenseManager(this).checkCachedLicense() <= 0) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}

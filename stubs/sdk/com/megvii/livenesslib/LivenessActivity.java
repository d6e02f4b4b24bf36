// Stand-in for the Face++ (Megvii) liveness-check screen (the SDK and its licence server can't be
// had). This is a stand-in: without a licence the check can't run, so it ends at once with
// RESULT_CANCELED.
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.livenessdetection.LivenessLicenseManager;

/**
 * The liveness check. A check would return RESULT_OK with "image_best", "image_env" and "delta";
 * with no licence it returns RESULT_CANCELED.
 */
public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new LivenessLicenseManager(this).checkCachedLicense() <= 0) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}

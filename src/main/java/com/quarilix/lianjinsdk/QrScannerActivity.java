package com.quarilix.lianjinsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Scans a QR code for the pay page. The app carries no decoder, so the scan is done by an
 * installed scanner app through its scan intent. Results (extras): "result_type" 1 with
 * "result_string" when a code was read, 2 when no scan could be made or read; a cancelled scan
 * returns no extras.
 */
public class QrScannerActivity extends Activity {

    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final int REQUEST_SCAN = 1;

    public static final int RESULT_TYPE_SUCCESS = 1;
    public static final int RESULT_TYPE_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent scan = new Intent(ACTION_SCAN);
        scan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        if (scan.resolveActivity(getPackageManager()) == null) {
            finishWith(RESULT_TYPE_FAILED, null);
            return;
        }
        try {
            startActivityForResult(scan, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            finishWith(RESULT_TYPE_FAILED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        if (resultCode == RESULT_OK) {
            String text = data == null ? null : data.getStringExtra("SCAN_RESULT");
            if (text != null && text.length() != 0) {
                finishWith(RESULT_TYPE_SUCCESS, text);
            } else {
                finishWith(RESULT_TYPE_FAILED, null);
            }
        } else {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    private void finishWith(int resultType, String resultString) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", resultType);
        if (resultString != null) {
            bundle.putString("result_string", resultString);
        }
        Intent result = new Intent();
        result.putExtras(bundle);
        setResult(resultType == RESULT_TYPE_SUCCESS ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}

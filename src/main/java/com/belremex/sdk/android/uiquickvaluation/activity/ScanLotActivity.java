package com.belremex.sdk.android.uiquickvaluation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.belremex.sdk.android.common.activity.LogSupportActivity;
import com.belremex.sdk.android.domain.salvor.SalvageAssignment;
import com.belremex.sdk.android.uiquickvaluation.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Confirms that the inspector stands at the right vehicle before a new salvor inspection starts:
 * the lot number is scanned (or typed, in EnterLotNumberActivity) and must equal the lot number of
 * the assignment passed in INTENT_INSPECTION_DETAILS. A match returns RESULT_LOT_MATCHED with the
 * assignment; another lot number shows the mismatch message.
 */
public class ScanLotActivity extends LogSupportActivity {

    public static final String INTENT_INSPECTION_DETAILS = "INTENT_INSPECTION_DETAILS";
    public static final int RESULT_LOT_MATCHED = 5;
    /**
     * What EnterLotNumberActivity returns when a typed lot number matched.
     */
    private static final int RESULT_MANUAL_LOT_MATCHED = 6;

    /**
     * The assignment being checked; EnterLotNumberActivity compares typed lot numbers against it.
     */
    public static SalvageAssignment inspectionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inspectionView = (SalvageAssignment) getIntent().getSerializableExtra(INTENT_INSPECTION_DETAILS);
        if (inspectionView == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            startScan();
        }
    }

    private void startScan() {
        new IntentIntegrator(this)
                .setCaptureActivity(EnterLotNumberActivity.class)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt(getString(R.string.scan_lot_number))
                .setBeepEnabled(true)
                .initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_MANUAL_LOT_MATCHED) {
            returnMatched();
            return;
        }
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && scanResult.getContents() != null) {
            if (lotMatches(scanResult.getContents())) {
                returnMatched();
            } else {
                showMismatch();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private boolean lotMatches(String scanned) {
        try {
            return Long.valueOf(scanned.trim()).equals(inspectionView.getSlvgVndrLotNum());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void returnMatched() {
        Intent result = new Intent();
        result.putExtra(INTENT_INSPECTION_DETAILS, inspectionView);
        setResult(RESULT_LOT_MATCHED, result);
        finish();
    }

    private void showMismatch() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.mismatch_dialog_title)
                .setMessage(R.string.mismatch_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startScan();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .show();
    }
}

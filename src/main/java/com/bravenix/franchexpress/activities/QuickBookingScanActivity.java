/*
 * Opens a camera barcode scanner and returns the first decoded text to the calling activity. The
 * decode callback releases the camera, puts the text in the "REFERENCE" extra with result code
 * 102, and finishes. onResume starts the preview and onPause releases the camera, so scanning is
 * only active while the screen is in front.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.bravenix.franchexpress.R;

public class QuickBookingScanActivity extends Activity implements View.OnClickListener{

    private TextView txt_header;
    private ImageView img_bck;
    CodeScannerView scannerView;
    private CodeScanner mCodeScanner;
    private TextView txt_awb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_referno);
        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("QUICK BOOKING ENTRY");
        img_bck = findViewById(R.id.img_back);
        img_bck.setOnClickListener(this);
        AppCompatImageView imageView = findViewById(R.id.img_home);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(QuickBookingScanActivity.this,DashboardActivity.class);
                startActivity(home);
            }
        });

        scannerView = findViewById(R.id.scanner_reference);
        // The scanner is bound to this activity's view. Its preview starts in onResume, not here.
        mCodeScanner = new CodeScanner(this,scannerView);
        txt_awb = findViewById(R.id.txt_showawbno);
        // Shows the AWB number passed in the "awbno" extra so the user knows which booking the
        // reference belongs to.
        txt_awb.setText(getIntent().getStringExtra("awbno"));
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                // The result is handled on the UI thread because it calls setResult and finish on
                // the activity.
                QuickBookingScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The camera is released before finishing, so no further decodes arrive.
                        mCodeScanner.releaseResources();
                        String scannedAWB = result.getText();
                        Intent retunData = new Intent();
                        retunData.putExtra("REFERENCE",scannedAWB);
                        // Callers must check for result code 102 and read "REFERENCE"; the value
                        // does not match Activity.RESULT_OK.
                        setResult(102,retunData);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                onBackPressed();
                break;
            default:break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCodeScanner.releaseResources();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

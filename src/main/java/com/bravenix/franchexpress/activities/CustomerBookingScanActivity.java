/*
 * Scans a reference code for the AWB number given in the awbno extra and returns it to the screen
 * that started this one. The first decode releases the camera, sets result code 102 with the
 * decoded text under REFERENCE, and finishes. The preview runs from onResume until onPause, and
 * the back icon and back key finish without setting a result.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.bravenix.franchexpress.R;

public class CustomerBookingScanActivity extends Activity
        implements View.OnClickListener {
    private TextView txt_header;
    private TextView txt_awb;
    CodeScannerView scannerView;
    private CodeScanner mCodeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_scan_referno);
        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("BOOKING ENTRY");
        findViewById(R.id.img_back).setOnClickListener(this);
        AppCompatImageView home = findViewById(R.id.img_home);
        home.setVisibility(View.VISIBLE);
        // Starts the dashboard on top of this screen without finishing it or setting a result.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerBookingScanActivity.this, DashboardCustomerActivity.class);
                startActivity(intent);
            }
        });
        scannerView = findViewById(R.id.scanner_reference);
        mCodeScanner = new CodeScanner(this, scannerView);
        txt_awb = findViewById(R.id.txt_showawbno);
        txt_awb.setText(getIntent().getStringExtra("awbno"));
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Released before finishing so that no second decode can set a result
                        // again.
                        mCodeScanner.releaseResources();
                        String reference_no = result.getText();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("REFERENCE", reference_no);
                        // The caller must check for code 102 and the REFERENCE extra. The result
                        // only reaches a caller that started this screen for a result.
                        setResult(102, returnIntent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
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
        // Finishes without a result, so the entry screen underneath comes back as it was.
        super.onBackPressed();
        overridePendingTransition(R.anim.exit, R.anim.exit);
    }
}

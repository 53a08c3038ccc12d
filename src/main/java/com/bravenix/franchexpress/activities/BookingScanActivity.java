/*
 * Opens the camera scanner to read a reference code and hands the decoded text back to the calling
 * screen. The current AWB number is shown from the awbno extra. On the first decode the scanner is
 * released, the text is returned under the REFERENCE key with result code 102, and the activity
 * finishes. onResume starts the preview and onPause releases the camera, so the scanner holds it
 * only while the screen is in the foreground.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.bravenix.franchexpress.R;

public class BookingScanActivity extends Activity implements View.OnClickListener {
    CodeScannerView scannerView;
    private TextView txt_awb;
    private TextView txt_header;

    private CodeScanner mCodeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_referno);

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("BOOKING ENTRY");
        findViewById(R.id.img_back).setOnClickListener(this);

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to DashboardActivity, not the customer dashboard, and leaves this screen on
                // the back stack.
                Intent i = new Intent(BookingScanActivity.this, DashboardActivity.class);
                startActivity(i);
            }
        });

        scannerView = findViewById(R.id.scanner_reference);
        mCodeScanner = new CodeScanner(this, scannerView);
        txt_awb=findViewById(R.id.txt_showawbno);
        txt_awb.setText(getIntent().getStringExtra("awbno"));
        // Handling is posted to the UI thread, so releasing the scanner, setting the result and
        // finishing all run on the main thread.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCodeScanner.releaseResources();
                        String refno = result.getText();
                        Intent data = new Intent();
                        data.putExtra("REFERENCE", refno);
                        // Callers must check for 102 rather than RESULT_OK to pick up the
                        // REFERENCE extra.
                        setResult(102, data);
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

/*
 * Opens a camera scanner so the user can capture a reference code for a quick booking, with the
 * AWB number passed in as the extra "awbno" shown alongside. The CodeScanner preview is started in
 * onResume and its resources are released in onPause, so the camera is held only while the screen
 * is in front. When a code is decoded, the scanner is released, the text is returned to the caller
 * under "REFERENCE" with result code 102, and the activity finishes.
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

public class CustomerQuickBookingScanActivity extends Activity implements View.OnClickListener {
    private ImageView img_bck;
    private TextView txt_header,txt_awb;
    CodeScannerView scannerView;
    private CodeScanner mCodeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_referno);

        txt_header=findViewById(R.id.txt_header);
        txt_header.setText("QUICK BOOKING ENTRY");
        img_bck=findViewById(R.id.img_back);
        img_bck.setOnClickListener(this);

        AppCompatImageView home = findViewById(R.id.img_home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dash_intent = new Intent(CustomerQuickBookingScanActivity.this, DashboardCustomerActivity.class);
                startActivity(dash_intent);

            }
        });

        scannerView = findViewById(R.id.scanner_reference);
        mCodeScanner = new CodeScanner(this, scannerView);
        txt_awb=findViewById(R.id.txt_showawbno);
        txt_awb.setText(getIntent().getStringExtra("awbno"));
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                // The decode callback is not assumed to run on the main thread, so releasing the
                // scanner, setting the result and finishing are all posted to the UI thread.
                CustomerQuickBookingScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // Released before finishing so the camera stops at once instead of waiting
                        // for onPause.
                        mCodeScanner.releaseResources();
                        String reference=result.getText();
                        Intent intent=new Intent();
                        intent.putExtra("REFERENCE",reference);
                        // The caller must check for 102 rather than RESULT_OK; leaving by back
                        // press instead gives the default RESULT_CANCELED with no data.
                        setResult(102,intent);
                        finish();

                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.img_back:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: the preview has to restart each time the screen returns, because
        // onPause releases the camera.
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

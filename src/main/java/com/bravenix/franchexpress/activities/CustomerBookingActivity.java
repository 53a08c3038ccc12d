/*
 * Takes an AWB number, typed in or read by the camera scanner, for the consignor, document type
 * and delivery mode passed from CustomerBookActivity, checks it and opens
 * CustomerBookingEntryActivity. A decoded barcode fills the field, beeps and clicks the book
 * button, so scanned and typed numbers go through the same onClick path. That path requires at
 * least 5 characters, then passes checkValidAwbNumber, then rejects numbers that
 * DatabaseHelper.checkAWB_Booking reports as already booked. The scanner preview starts in
 * onCreate and onResume, is released in onPause and before each check, and restarts after a
 * rejection or when the warning dialog is closed.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.bravenix.franchexpress.utils.BasePosition;

import java.util.Arrays;
import java.util.List;

public class CustomerBookingActivity extends Activity
        implements View.OnClickListener {

    ImageView img_back;
    EditText edt_AWB_no;
    TextView txt_select_consignor, txt_select_doc_type, txt_select_transmit, txt_header;
    String awb_no, bk_consignor, docType, transmitMode;
    String bk_consignor_name;
    CodeScannerView scannerView;
    private CodeScanner mCodeScanner;
    Button btn_book;
    DatabaseHelper dbHelper;
    private Boolean awbScanner;
    private List<String> topay_series_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_booking);
        // DashboardCustomerActivity.topayserial must be non-null before this screen opens, or
        // split throws; the comma-separated values become a fixed-size list.
        topay_series_list = Arrays.asList(DashboardCustomerActivity.topayserial.split(","));
        edt_AWB_no = findViewById(R.id.edt_awb_no);
        img_back = findViewById(R.id.img_back);
        scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        txt_header = findViewById(R.id.txt_header);
        txt_select_consignor = findViewById(R.id.txt_select_consignor);
        txt_select_doc_type = findViewById(R.id.txt_select_doctype);
        txt_select_transmit = findViewById(R.id.txt_select_transmit);
        txt_header.setText("BOOKING ENTRY");
        AppCompatImageView home = findViewById(R.id.img_home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerBookingActivity.this, DashboardCustomerActivity.class);
                startActivity(intent);
            }
        });
        btn_book = findViewById(R.id.btn_book);
        btn_book.setOnClickListener(this);
        img_back.setOnClickListener(this);
        edt_AWB_no.setText("");
        BasePosition.getDisplayHeight(this);
        // All four extras come from CustomerBookActivity. docType and transmitMode must be
        // present, because the checks below call methods on them.
        bk_consignor = getIntent().getStringExtra("consignor");
        docType = getIntent().getStringExtra("docType");
        transmitMode = getIntent().getStringExtra("transmitMode");
        bk_consignor_name = getIntent().getStringExtra("consignorName");
        txt_select_consignor.setText(bk_consignor_name);
        // Any value other than D, in any case, is shown as NDocs; likewise any value other than S
        // is shown as Air.
        if (docType.equalsIgnoreCase("D")) {
            txt_select_doc_type.setText("Docs");
        } else {
            txt_select_doc_type.setText("NDocs");
        }
        if (transmitMode.equalsIgnoreCase("S")) {
            txt_select_transmit.setText("Surface");
        } else {
            txt_select_transmit.setText("Air");
        }
        mCodeScanner.startPreview();
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // The decode callback may run off the UI thread, so the view updates and the click
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Releasing first stops further decodes while this result is handled;
                        // onClick restarts the preview if the number is rejected.
                        mCodeScanner.releaseResources();
                        edt_AWB_no.setText(result.getText());
                        awb_no = result.getText();
                        final ToneGenerator beep = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                        beep.startTone(ToneGenerator.TONE_PROP_BEEP2);
                        // The generator is released after 500 ms on the main looper, which leaves
                        // time for the beep to play.
                        new Handler(Looper.getMainLooper()).postDelayed(beep::release, 500);
                        // Sends the scanned text through the same validation and duplicate check
                        // as a manual tap.
                        btn_book.performClick();
                    }
                });
            }
        });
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Intent intent = new Intent(CustomerBookingActivity.this, CustomerBookActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.enter);
                break;
            case R.id.btn_book:
                awb_no = edt_AWB_no.getText().toString();
                // Inputs of 1 to 4 characters get "Enter Valid AWB Number". Inputs of 5 to 10
                // characters pass this check but fail the 11-character rule in checkValidAwbNumber
                // and get "InValid AWB Number".
                if (awb_no.length() >= 5) {
                    mCodeScanner.releaseResources();
                    if (checkValidAwbNumber(edt_AWB_no.getText().toString())) {
                        dbHelper = DatabaseHelper.getHelper(CustomerBookingActivity.this);
                        awb_no = edt_AWB_no.getText().toString();
                        // Looks the number up in the local database; a match blocks a second
                        // booking of the same AWB.
                        boolean isAWBExists = dbHelper.checkAWB_Booking(awb_no);
                        if (isAWBExists) {
                            showAlertErrorDialog("Warning !", "AWB No. already booked ");
                        } else
                            {
                            // Forwards the four extras received from CustomerBookActivity, plus
                            // the validated awb_no.
                            startActivity(new Intent(CustomerBookingActivity.this, CustomerBookingEntryActivity.class)
                                    .putExtra("consignor", bk_consignor).putExtra("docType", docType)
                                    .putExtra("transmitMode", transmitMode).putExtra("awb_no", awb_no)
                                    .putExtra("consignorName", bk_consignor_name));
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    } else {
                        edt_AWB_no.setError("InValid AWB Number");
                        mCodeScanner.releaseResources();
                        mCodeScanner.startPreview();
                    }
                } else {
                    edt_AWB_no.setError("Enter Valid AWB Number");
                    mCodeScanner.releaseResources();
                    mCodeScanner.startPreview();
                }
                break;
        }
    }

    // An AWB number has 11 digits; the last one is the rest of the first ten modulo 7
    private boolean checkValidAwbNumber(String awbNo) {
        // Example: for "12345678903", the first ten digits 1234567890 % 7 = 3, which equals the
        // last digit, so the result is true; "12345678904" gives false. Input that Long.parseLong
        // cannot parse gives false.
        boolean flag = false;
        if (awbNo.length() == 11) {
            try {
                long firstTenDigits = (Long.parseLong(awbNo) / 10);
                int checkDigit = (int) (Long.parseLong(awbNo) % 10);
                int expectedCheckDigit = (int) (firstTenDigits % 7);
                if (expectedCheckDigit == checkDigit)
                    flag = true;
            } catch (NumberFormatException e) {
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // After super finishes this screen, a new CustomerBookActivity is started, which reloads
        // its customer list in onResume.
        super.onBackPressed();
        startActivity(new Intent(CustomerBookingActivity.this, CustomerBookActivity.class));
        overridePendingTransition(R.anim.exit, R.anim.exit);
    }

    public void showAlertErrorDialog(String title, String content) {
        final Dialog dialog = new Dialog(CustomerBookingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so it only closes through OK, which also clears the
        // field and restarts the scanner for the next attempt.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_content = dialog.findViewById(R.id.txt_content);
        txt_title.setText(title);
        txt_content.setText(content);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                edt_AWB_no.setText("");
                mCodeScanner.startPreview();
            }
        });
        dialog.show();
    }
}

/*
 * Takes the consignor, document type, transmit mode and consignor name from BookActivity's extras
 * and shows them. It then reads an AWB number by camera scan or typing. A decoded barcode fills
 * the field and triggers the Book button, so scanned and typed numbers go through the same checks.
 * A number is forwarded to BookingEntryActivity only if it passes the length check, the
 * check-digit rule and the local already-booked lookup. The camera preview is released while a
 * number is checked and restarted after each rejection or dismissed warning.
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

public class BookingActivity extends Activity implements View.OnClickListener {

    String bk_consignor, docType, transmitMode,awb_no,bk_consignor_name;
    EditText edt_AWB_no;
    Button  btn_book;
    TextView txt_header,txt_select_consignor,txt_select_doc_type,txt_select_transmit;
    ImageView img_back;
    CodeScannerView scannerView;
    private CodeScanner mCodeScanner;
    private List<String> topay_series_list;
    DatabaseHelper dbHelper;
    /**
     * Not read or written anywhere in this class.
     */
    private Boolean awbScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        // Splits the comma-separated series string from DashboardActivity into a fixed-size list;
        // for example, "A,B" gives two entries. A null string throws here.
        topay_series_list = Arrays.asList((DashboardActivity.topayserial).split(","));

        edt_AWB_no=findViewById(R.id.edt_awb_no);
        img_back = findViewById(R.id.img_back);
        scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        txt_header = findViewById(R.id.txt_header);
        txt_select_consignor = findViewById(R.id.txt_select_consignor);
        txt_select_doc_type = findViewById(R.id.txt_select_doctype);
        txt_select_transmit = findViewById(R.id.txt_select_transmit);

        txt_header.setText("BOOKING ENTRY");

        AppCompatImageView homeImage=findViewById(R.id.img_home);
        homeImage.setVisibility(View.VISIBLE);
        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BookingActivity.this,DashboardActivity.class);
                startActivity(intent);
            }
        });

        btn_book = findViewById(R.id.btn_book);

        btn_book.setOnClickListener(this);
        img_back.setOnClickListener(this);
        edt_AWB_no.setText("");

        BasePosition.getDisplayHeight(this);

        bk_consignor = getIntent().getStringExtra("consignor");
        docType = getIntent().getStringExtra("docType");
        transmitMode = getIntent().getStringExtra("transmitMode");
        bk_consignor_name = getIntent().getStringExtra("consignorName");

        txt_select_consignor.setText(bk_consignor_name);
        // BookActivity always sends "D" or "N" (default "D"), so every value except "D" is
        // labelled NDocs.
        if (docType.equalsIgnoreCase("D")) {
            txt_select_doc_type.setText("Docs");
        } else {
            txt_select_doc_type.setText("NDocs");
        }
        // Every value except "S" is labelled Air, matching BookActivity's "A" and "S" values.
        if (transmitMode.equalsIgnoreCase("S")) {
            txt_select_transmit.setText("Surface");
        } else {
            txt_select_transmit.setText("Air");
        }

            mCodeScanner.startPreview();

        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // Hops to the UI thread before touching the EditText and the button.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The camera is released first so the scanner stops while the result is
                        // processed.
                        mCodeScanner.releaseResources();

                        edt_AWB_no.setText(result.getText());
                        awb_no = result.getText();
                        ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
                        // The generator is released after 500 ms so the beep can play before its
                        // resources are freed.
                        new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 500);
                        // Runs the same validation as a manual tap, using the text just written
                        // into the field.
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
            case R.id.btn_book:

                awb_no = edt_AWB_no.getText().toString();

                // Coarse filter before the 11-digit rule. Example: "1234" shows "Enter Valid AWB
                // Number", while "123456" passes here but fails checkValidAwbNumber.
                if (awb_no.length() >= 5) {

                        // The camera stays off while the number is checked. Each rejection path
                        // below restarts it, and the warning dialog restarts it when OK is
                        // pressed.
                        mCodeScanner.releaseResources();

                    awb_no = edt_AWB_no.getText().toString();

                    if (checkValidAwbNumber(awb_no)) {

                        dbHelper = DatabaseHelper.getHelper(this);
                        boolean checkBook = dbHelper.checkAWB_Booking(awb_no);
                        // A number already in the local booking table shows a warning and keeps
                        // the user on this screen.
                        if (checkBook) {
                            showAlertErrorDialog("Warning !", "AWB No. already booked ");
                        } else {
                                // Forwards every extra received from BookActivity plus the checked
                                // AWB number.
                                startActivity(new Intent(BookingActivity.this, BookingEntryActivity.class)
                                        .putExtra("consignor", bk_consignor)
                                        .putExtra("docType", docType)
                                        .putExtra("transmitMode", transmitMode)
                                        .putExtra("awb_no", awb_no)
                                        .putExtra("consignorName", bk_consignor_name));
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                    } else {
                        edt_AWB_no.setError("InValid AWB Number");
                        // Release followed by startPreview restarts scanning so the user can try
                        // again.
                        mCodeScanner.releaseResources();
                        mCodeScanner.startPreview();
                    }

                } else {
                    edt_AWB_no.setError("Enter Valid AWB Number");
                    mCodeScanner.releaseResources();
                    mCodeScanner.startPreview();
                }
                break;

            case R.id.img_back:
                // Starts BookActivity again on top of this screen; this activity is not finished.
                Intent intent = new Intent(BookingActivity.this, BookActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.enter);
                break;
        }
    }

    // An AWB number has 11 digits; the last one must equal the first ten taken modulo 7.
    private boolean checkValidAwbNumber(String awbNumber) {

        long firstTen,checkValue;
        int lastDigit;

        boolean isValid = false;
       // Any other length is invalid without parsing. Non-digit text of length 11 fails parsing
       // and returns false.
       if (awbNumber.length() == 11) {

            try {
                // Worked example: "12345678903" gives firstTen = 1234567890. That is 3 modulo 7, which
                // matches the last digit 3, so it is valid.
                firstTen = Long.parseLong(awbNumber) / 10;

                lastDigit = (int) ( Long.parseLong(awbNumber) % 10);
            } catch (NumberFormatException e) {
                return false;
            }

            // Example of a rejection: "12345678904" gives a check value of 3, which does not match
            // the last digit 4, so the number is invalid.
            checkValue = firstTen % 7;

            if (lastDigit == checkValue) {
                isValid = true;
            }
        }
        return isValid;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and BookActivity is then started as a new screen.
        super.onBackPressed();
        Intent intent = new Intent(BookingActivity.this, BookActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.exit, R.anim.exit);
    }

    public void showAlertErrorDialog(String title, String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so OK is its only exit. OK clears the field and restarts
        // the scanner.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        TextView textViewTitle = dialog.findViewById(R.id.txt_title);
        TextView textViewContent = dialog.findViewById(R.id.txt_content);
        textViewTitle.setText(title);
        textViewContent.setText(msg);
        final Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                edt_AWB_no.setText("");

                mCodeScanner.startPreview();
            }
        });

        dialog.show();
    }
}

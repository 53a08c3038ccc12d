/*
 * Shows the outcome of a quick booking: the AWB number, consignee and document type are read from
 * the launching intent and displayed, and the consignor, its name, the AWB auto setting and the
 * next AWB value are held in fields. The same four print buttons as the full booking screen pass
 * the displayed AWB number to an AWBPrint instance. Starting the next booking sends these fields
 * to CustomerQuickBookActivity, so repeated quick bookings keep the consignor and document type
 * without re-entry. Every other exit leads to DashboardCustomerActivity.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.AWBPrint;

public class CustomerQuickBookingSuccessActivity extends Activity implements View.OnClickListener {
    private TextView txt_header, txt_docType, txt_awbNo, btnLabel, btnAddr, btnBoth, btnSingle, txt_consignee;
    private LinearLayout layoutNextBook, layoutGoHome;
    private String docType, bkconsignor, bkconsignor_name, awbAuto, awbAuto_next;

    AWBPrint awbPrintObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_booking_success_print);
        InitViews();
        awbPrintObject = new AWBPrint(CustomerQuickBookingSuccessActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void InitViews() {
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("QUICK BOOKING DETAILS");
        txt_awbNo = findViewById(R.id.txt_awb_number);
        txt_docType = findViewById(R.id.txt_doctype);
        txt_consignee = findViewById(R.id.txt_consignee);
        txt_awbNo.setText(getIntent().getStringExtra("awb_no"));
        txt_consignee.setText(getIntent().getStringExtra("consignee_no"));

        // awbAuto and docType must both be present, because equals is called on each below; a
        // missing extra throws a NullPointerException.
        awbAuto=getIntent().getStringExtra("awbAuto");
        bkconsignor = getIntent().getStringExtra("consignor");
        bkconsignor_name = getIntent().getStringExtra("consignor_name");
        awbAuto_next = getIntent().getStringExtra("awbAuto_next");
        docType = getIntent().getStringExtra("docType");

        // With auto-numbering off ("N"), the carried next AWB value is replaced by an empty
        // string, so the next booking receives "" under "awbAuto"; any other value passes
        // awbAuto_next through unchanged, even null.
        if (awbAuto.equals("N")) {
            awbAuto_next="";
        }

        // Only the exact code "D" is shown as Docs; every other document type shows NDocs.
        if (docType.equals("D")) {
            txt_docType.setText("Docs");

        } else {
            txt_docType.setText("NDocs");

        }


        AppCompatImageView home = findViewById(R.id.img_home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dash_intent = new Intent(CustomerQuickBookingSuccessActivity.this, DashboardCustomerActivity.class);
                startActivity(dash_intent);

            }
        });

        layoutNextBook = findViewById(R.id.layoutNextBooking);
        layoutNextBook.setOnClickListener(this);

        layoutGoHome = findViewById(R.id.layoutGoHome);
        layoutGoHome.setOnClickListener(this);

        btnLabel = findViewById(R.id.txt_btn_label);
        btnAddr = findViewById(R.id.txt_btn_addr);
        btnBoth = findViewById(R.id.txt_btn_both);
        btnSingle = findViewById(R.id.txt_btn_fc);

        btnLabel.setOnClickListener(v -> {
            // The flags follow the same pattern as the full booking screen: label sets the first,
            // address the second, both the first two, and the single button only the third.
            awbPrintObject.getPrinterData(CustomerQuickBookingSuccessActivity.this,
                    txt_awbNo.getText().toString(), true, false, false);

        });

        btnAddr.setOnClickListener(v -> {
            awbPrintObject.getPrinterData(CustomerQuickBookingSuccessActivity.this,
                    txt_awbNo.getText().toString(), false, true, false);

        });

        btnBoth.setOnClickListener(v -> {
            awbPrintObject.getPrinterData(CustomerQuickBookingSuccessActivity.this,
                    txt_awbNo.getText().toString(), true, true, false);

        });
        btnSingle.setOnClickListener(v -> {
            awbPrintObject.getPrinterData(CustomerQuickBookingSuccessActivity.this,
                    txt_awbNo.getText().toString(), false, false, true);

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_back:
            case R.id.layoutGoHome:
                Intent intent = new Intent(CustomerQuickBookingSuccessActivity.this, DashboardCustomerActivity.class);
                startActivity(intent);
                break;

            case R.id.layoutNextBooking:
                // The next screen gets the next AWB value under the key "awbAuto" and the document
                // type under "docTypeNext", which are not the keys this screen read them from;
                // these names must match what CustomerQuickBookActivity reads.
                Intent next_booking = new Intent(this, CustomerQuickBookActivity.class)
                        .putExtra("consignor", bkconsignor)
                        .putExtra("consignor_name", bkconsignor_name)
                        .putExtra("awbAuto", awbAuto_next)
                        .putExtra("docTypeNext", docType);
                startActivity(next_booking);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen first, then the dashboard is started, so
        // going back never returns to the quick booking form.
        super.onBackPressed();
        Intent intent = new Intent(CustomerQuickBookingSuccessActivity.this, DashboardCustomerActivity.class);
        startActivity(intent);
    }
}

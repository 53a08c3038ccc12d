/*
 * Shows the result of a booking: the AWB number, document type and transit mode from intent
 * extras. Four buttons send the number to AWBPrint, each with a different flag combination. The
 * consignor, its name, the document type and the transit mode are kept in fields so the
 * next-booking button can start BookingActivity with the same values. Back, home and go-home all
 * lead to DashboardActivity. InitViews runs before awbPrintObject is created, which works because
 * the print handlers read that field only when clicked.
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

public class BookingSuccessActivity extends Activity implements View.OnClickListener {
    private LinearLayout layoutNextBook, layoutGoHome;
    private TextView txt_awbNo,txt_docType,txt_transit,txt_header,btnLabel,btnAddr,btnBoth,btnSingle;
    private String consignor,consignor_name,docType,transmitMode;
    AWBPrint awbPrintObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_success_print);
        InitViews();
        awbPrintObject=new AWBPrint(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Intent backIntent = new Intent(this, DashboardActivity.class);
                startActivity(backIntent);
                break;
            case R.id.layoutNextBooking:
                // Re-sends the four values under the same keys this screen read them from, so the
                // next booking opens with the same consignor and modes.
                Intent nextBooking = new Intent(this, BookingActivity.class).putExtra("consignor",consignor).putExtra("docType",docType)
                        .putExtra("transmitMode",transmitMode).putExtra("consignorName",consignor_name);
                startActivity(nextBooking);
                break;
            case R.id.layoutGoHome:
                Intent homeIntent = new Intent(this, DashboardActivity.class);
                startActivity(homeIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen before the dashboard is started, so going back from the
        // dashboard does not show it again.
        super.onBackPressed();
        Intent homeIntent = new Intent(this, DashboardActivity.class);
        startActivity(homeIntent);
    }

    private void InitViews() {
        ImageView imgBack= findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("BOOKING DETAILS");

        txt_awbNo = findViewById(R.id.txt_awb_number);
        txt_docType = findViewById(R.id.txt_doctype);
        txt_transit = findViewById(R.id.txt_transitmode);

        // The key here is awb_no, unlike the awbNo key read by the customer details screen.
        txt_awbNo.setText(getIntent().getStringExtra("awb_no"));

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);

        // Starts the dashboard without finishing, leaving this screen on the back stack.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BookingSuccessActivity.this, DashboardActivity.class);
                startActivity(i);
            }
        });

        docType=getIntent().getStringExtra("docType");
        // The docType and transmitMode extras must be present, because equals is called on them
        // directly and a missing extra throws NullPointerException. Any value other than "D" is
        // shown as NDocs.
        if (getIntent().getStringExtra("docType").equals("D")) {
            txt_docType.setText("Docs");
        } else {
            txt_docType.setText("NDocs");
        }

        transmitMode=getIntent().getStringExtra("transmitMode");
        // Only "S" shows Surface, and every other value, including "A" or a lowercase "s", shows
        // Air.
        if (getIntent().getStringExtra("transmitMode").equals("S")) {
            txt_transit.setText("Surface");
        } else {
            txt_transit.setText("Air");
        }

        consignor=getIntent().getStringExtra("consignor");
        consignor_name=getIntent().getStringExtra("consignorName");

        layoutNextBook=findViewById(R.id.layoutNextBooking);
        layoutNextBook.setOnClickListener(this);
        layoutGoHome =findViewById(R.id.layoutGoHome);
        layoutGoHome.setOnClickListener(this);

        btnLabel = findViewById(R.id.txt_btn_label);
        btnAddr = findViewById(R.id.txt_btn_addr);
        btnBoth = findViewById(R.id.txt_btn_both);
        btnSingle = findViewById(R.id.txt_btn_fc);

        // The flag combinations match the customer details screen: label (true,false,false), addr
        // (false,true,false), both (true,true,false), single (false,false,true).
        btnLabel.setOnClickListener(v->{
            awbPrintObject.getPrinterData(this,txt_awbNo.getText().toString(),true,false,false);

        });
        btnAddr.setOnClickListener(v->{
            awbPrintObject.getPrinterData(this,txt_awbNo.getText().toString(),false,true,false);

        });
        btnBoth.setOnClickListener(v->{
            awbPrintObject.getPrinterData(this,txt_awbNo.getText().toString(),true,true,false);

        });
        btnSingle.setOnClickListener(v->{
            awbPrintObject.getPrinterData(this,txt_awbNo.getText().toString(),false,false,true);

        });
    }
}

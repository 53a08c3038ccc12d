/*
 * Shows the outcome of a quick booking and offers printing, a next booking, or the dashboard.
 * InitViews reads the booking details from the intent and wires the buttons. Each print button
 * calls AWBPrint.getPrinterData with the shown AWB number and a different flag combination. The
 * next-booking button restarts QuickBookActivity with the same consignor and document type and the
 * next AWB.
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

public class QuickBookingSuccessActivity extends Activity implements View.OnClickListener{

    private TextView txt_header;
    private TextView txt_awbNo;
    private TextView txt_docType;
    private TextView txt_consignee;
    private TextView btnLabel;
    private TextView btnAddr;
    private TextView btnBoth;
    private TextView btnSingle;
    private LinearLayout layoutNextBook;
    private LinearLayout layoutGoHome;
    AWBPrint awbPrintObject;
    private String awbAuto;
    /**
     * AWB handed to the next booking; InitViews blanks it when awbAuto is "N".
     */
    private String awbAuto_next;
    private String bkconsignor;
    private String bkconsignor_name;
    private String docType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_booking_success_print);
        InitViews();
        // The printer helper is created after InitViews has registered the print listeners. This
        // works because the listeners only read the field when clicked.
        awbPrintObject = new AWBPrint(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                // The dashboard is started without finishing this activity.
                startActivity(new Intent(this, DashboardActivity.class));
                break;
            case R.id.layoutNextBooking:
                // Carries the consignor, auto-AWB value and document type forward so the next
                // booking starts pre-filled.
                Intent intent = new Intent(this,QuickBookActivity.class)
                        .putExtra("consignor",bkconsignor)
                        .putExtra("consignor_name",bkconsignor_name)
                        .putExtra("awbAuto",awbAuto_next)
                        .putExtra("docTypeNext",docType);
                startActivity(intent);
                break;
            case R.id.layoutGoHome:
                startActivity(new Intent(this, DashboardActivity.class));
                break;


            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, then the dashboard is opened.
        super.onBackPressed();
        startActivity(new Intent(QuickBookingSuccessActivity.this, DashboardActivity.class));
    }

    private void InitViews(){
        ImageView imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("QUICK BOOKING DETAILS");
        txt_awbNo = findViewById(R.id.txt_awb_number);
        txt_docType = findViewById(R.id.txt_doctype);
        txt_consignee = findViewById(R.id.txt_consignee);
        txt_awbNo.setText(getIntent().getStringExtra("awb_no"));
        txt_consignee.setText(getIntent().getStringExtra("consignee_no"));
        // awbAuto and docType must be present in the intent, since equals is called on them
        // directly below.
        awbAuto = getIntent().getStringExtra("awbAuto");
        bkconsignor = getIntent().getStringExtra("consignor");
        bkconsignor_name = getIntent().getStringExtra("consignor_name");
        awbAuto_next = getIntent().getStringExtra("awbAuto_next");
        docType = getIntent().getStringExtra("docType");
        // With awbAuto "N" the next booking gets an empty AWB instead of the passed
        // "awbAuto_next".
        if(awbAuto.equals("N")){
            awbAuto_next = "";
        }
        // Only "D" shows "Docs"; any other value shows "NDocs".
        if(docType.equals("D")){
            txt_docType.setText("Docs");
        }else{
            txt_docType.setText("NDocs");
        }

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent home = new Intent(QuickBookingSuccessActivity.this,DashboardActivity.class);
                startActivity(home);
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

        // Label sets the first flag, address the second, both sets the first two, and the single
        // button sets only the third. The AWB is read from the text view at click time.
        btnLabel.setOnClickListener(view -> awbPrintObject.getPrinterData(QuickBookingSuccessActivity.this,txt_awbNo.getText().toString(),true,false,false));
        btnAddr.setOnClickListener(view -> awbPrintObject.getPrinterData(QuickBookingSuccessActivity.this,txt_awbNo.getText().toString(),false,true,false));
        btnBoth.setOnClickListener(view -> awbPrintObject.getPrinterData(QuickBookingSuccessActivity.this,txt_awbNo.getText().toString(),true,true,false));
        btnSingle.setOnClickListener(view -> awbPrintObject.getPrinterData(QuickBookingSuccessActivity.this,txt_awbNo.getText().toString(),false,false,true));
    }
}

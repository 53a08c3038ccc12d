/*
 * Shows the result of a customer booking: the AWB number, document type and transit mode come from
 * the launching intent's extras and are shown as text, while the consignor code and name are kept
 * in fields. Four print buttons hand the displayed AWB number to a shared AWBPrint object. The
 * next-booking action forwards consignor, name, document type and transit mode back to
 * CustomerBookingActivity. The back arrow, the go-home row, the home icon and the system back key
 * all start DashboardCustomerActivity.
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

public class CustomerBookingSuccessActivity extends Activity implements View.OnClickListener {
    private TextView txt_header,txt_docType,txt_transit,txt_awbNo,btnLabel,btnAddr,btnBoth,btnSingle;
    private LinearLayout layoutNextBook,layoutGoHome;
    private String docType,consignor,consignor_name;

    AWBPrint awbPrintObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_booking_success_print);
        // InitViews runs before awbPrintObject is created; this works because the print listeners
        // read the field only when clicked, by which time onCreate has finished.
        InitViews();
        awbPrintObject=new AWBPrint(CustomerBookingSuccessActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void InitViews() {
        ImageView img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        txt_header=findViewById(R.id.txt_header);
        txt_header.setText("BOOKING DETAILS");
        txt_awbNo=findViewById(R.id.txt_awb_number);
        txt_docType=findViewById(R.id.txt_doctype);
        txt_transit=findViewById(R.id.txt_transitmode);
        txt_awbNo.setText(getIntent().getStringExtra("awb_no"));

        // The intent must carry docType; if it is absent, toString() throws a NullPointerException
        // and the screen fails to open.
        docType= getIntent().getStringExtra("docType").toString();

        // Only the exact code "D" shows Docs; any other value, including lowercase "d", shows
        // NDocs.
        if (getIntent().getStringExtra("docType").equals("D")){
            txt_docType.setText("Docs");

        }else{
            txt_docType.setText("NDocs");

        }

        // Only "S" maps to Surface; every other transmitMode value is shown as Air, while a
        // missing one throws a NullPointerException on equals.
        if (getIntent().getStringExtra("transmitMode").equals("S")){
            txt_transit.setText("Surface");

        }else{
            txt_transit.setText("Air");

        }

        // Both are kept only to pass on to the next booking; a missing extra leaves the field
        // null, and that null is forwarded as is.
        consignor=getIntent().getStringExtra("consignor");
        consignor_name=getIntent().getStringExtra("consignorName");




        AppCompatImageView home = findViewById(R.id.img_home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dash_intent = new Intent(CustomerBookingSuccessActivity.this, DashboardCustomerActivity.class);
                startActivity(dash_intent);

            }
        });

        layoutNextBook=findViewById(R.id.layoutNextBooking);
        layoutNextBook.setOnClickListener(this);

        layoutGoHome=findViewById(R.id.layoutGoHome);
        layoutGoHome.setOnClickListener(this);

        btnLabel=findViewById(R.id.txt_btn_label);
        btnAddr=findViewById(R.id.txt_btn_addr);
        btnBoth=findViewById(R.id.txt_btn_both);
        btnSingle=findViewById(R.id.txt_btn_fc);

        // Each print button sends the AWB number as currently shown plus three flags: label sets
        // the first, address the second, both sets the first two, and the single button sets only
        // the third.
        btnLabel.setOnClickListener(v->{
            awbPrintObject.getPrinterData(CustomerBookingSuccessActivity.this,txt_awbNo.getText().toString(),true,false,false);

        });

        btnAddr.setOnClickListener(v->{
            awbPrintObject.getPrinterData(CustomerBookingSuccessActivity.this,txt_awbNo.getText().toString(),false,true,false);

        });

        btnBoth.setOnClickListener(v->{
            awbPrintObject.getPrinterData(CustomerBookingSuccessActivity.this,txt_awbNo.getText().toString(),true,true,false);

        });
        btnSingle.setOnClickListener(v->{
            awbPrintObject.getPrinterData(CustomerBookingSuccessActivity.this,txt_awbNo.getText().toString(),false,false,true);

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.img_back:
            case R.id.layoutGoHome:
                // The back arrow and the go-home row share this branch; the dashboard is started
                // without finishing this screen or clearing the task.
                Intent intent = new Intent(CustomerBookingSuccessActivity.this, DashboardCustomerActivity.class);
                startActivity(intent);
                break;

            // Carries consignor, its name, the document type and the transmit mode code over to
            // CustomerBookingActivity.
            case R.id.layoutNextBooking:
                 // The extra keys here must match what CustomerBookingActivity reads; transmitMode
                 // is re-read from this screen's own intent because no field holds it.
                 Intent nextBookingIntent = new Intent(CustomerBookingSuccessActivity.this, CustomerBookingActivity.class)
                         .putExtra("consignor",consignor).putExtra("docType",docType).putExtra("transmitMode",getIntent().getStringExtra("transmitMode")).putExtra("consignorName",consignor_name);
                startActivity(nextBookingIntent);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen and the dashboard is then started, so the back
        // key leads to the dashboard rather than to the booking form.
        Intent intent = new Intent(CustomerBookingSuccessActivity.this, DashboardCustomerActivity.class);
        startActivity(intent);
    }
}

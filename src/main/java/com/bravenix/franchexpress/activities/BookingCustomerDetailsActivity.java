/*
 * Shows the result of a customer booking. The air waybill number and the remaining count arrive as
 * intent extras. Four buttons send that number to AWBPrint, each with a different flag
 * combination, and the remaining count decides whether the screen offers another booking or a
 * return home. The print handlers read awbPrintObject only when clicked, so creating it after
 * InitViews still works. Back, home and go-home all start DashboardCustomerActivity, while
 * next-booking passes on the document type and transit mode this screen received.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.AWBPrint;

import java.util.ArrayList;
import java.util.List;

public class BookingCustomerDetailsActivity extends Activity implements View.OnClickListener {
    private LinearLayout layoutNextBook, layoutGoHome;
    private TextView txt_awbNo,txt_awbCount,txt_header,btnLabel,btnAddr,btnBoth,btnSingle;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private String docType,transitMode;
    /**
     * Shared by all four print buttons and assigned in onCreate after their listeners are
     * attached.
     */
    AWBPrint awbPrintObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_customer_awbno);
        InitViews();
        awbPrintObject=new AWBPrint(this);
    }

    private void InitViews() {
        ImageView imgBack= findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("BOOKING DETAILS");

        txt_awbNo = findViewById(R.id.txt_awb_number);
        txt_awbCount = findViewById(R.id.txt_awb_count);

        btnLabel = findViewById(R.id.button1);
        btnAddr = findViewById(R.id.button2);
        btnBoth = findViewById(R.id.button3);
        btnSingle = findViewById(R.id.button4);

        // Extras are read once here, and the print handlers later read the number back from
        // txt_awbNo rather than from the intent.
        txt_awbNo.setText(getIntent().getStringExtra("awbNo"));
        txt_awbCount.setText(getIntent().getStringExtra("awbCount"));

        // Kept only so the next-booking intent can pass them on under the same keys.
        docType=getIntent().getStringExtra("doctype");
        transitMode=getIntent().getStringExtra("transmitmode");

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);

        // Starts the dashboard without finishing, so this screen stays on the back stack.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BookingCustomerDetailsActivity.this, DashboardCustomerActivity.class);
                startActivity(i);
            }
        });

        layoutNextBook=findViewById(R.id.layoutNextBooking);
        layoutNextBook.setOnClickListener(this);
        layoutGoHome =findViewById(R.id.layoutGoHome);
        layoutGoHome.setOnClickListener(this);

        btnLabel.setOnClickListener(v->{
            // Each button passes a different combination of the three flags: label
            // (true,false,false), addr (false,true,false), both (true,true,false), single
            // (false,false,true).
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


        // no AWBs left: offer going home instead of the next booking
        if (Float.parseFloat(txt_awbCount.getText().toString())==0) {
            // Parsing as a float means "0" and "0.0" both count as zero, while any other number,
            // such as "3", shows next-booking instead. The awbCount extra must be numeric text,
            // because empty or non-numeric text makes parseFloat throw NumberFormatException
            // before either layout is set.
            layoutGoHome.setVisibility(View.VISIBLE);
            layoutNextBook.setVisibility(View.GONE);
        }else{
            layoutGoHome.setVisibility(View.GONE);
            layoutNextBook.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Intent dashboardIntent = new Intent(this, DashboardCustomerActivity.class);
                startActivity(dashboardIntent);
                break;
            case R.id.layoutNextBooking:
                // Passes doctype and transmitmode on under the keys this screen read them from, so
                // the next entry starts with the same settings.
                Intent nextBookingIntent = new Intent(this, BookingCustomerEntryActivity.class)
                    .putExtra("doctype",docType)
                    .putExtra("transmitmode",transitMode);
                startActivity(nextBookingIntent);
                break;
            case R.id.layoutGoHome:
                Intent homeIntent = new Intent(this, DashboardCustomerActivity.class);
                startActivity(homeIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, then the dashboard is started on top.
        super.onBackPressed();
        Intent homeIntent = new Intent(this, DashboardCustomerActivity.class);
        startActivity(homeIntent);
    }
    /**
     * Returns true only when both BLUETOOTH and BLUETOOTH_ADMIN are already granted. Otherwise it
     * requests just the missing ones under request code 1 and returns false, and the user's answer
     * arrives later through the activity's permission-result callback.
     */
    private boolean checkAndRequestPermissions() {
        //request the Bluetooth permissions not yet granted
        int bluetoothPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        int bluetoothAdminPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (bluetoothPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);
        }
        if (bluetoothAdminPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN);
        }

        Log.i("permission size",String.valueOf(listPermissionsNeeded.size()));

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }
}

/*
 * Collects a list of unique pickup codes for one customer, then passes them on to
 * PickupUpdateDataActivity. Codes arrive from the camera through CodeScanner's decode callback, or
 * from the text field through checkValidnumber's length and check-digit test. Both paths end in
 * checkAndUpdate, which appends to scanList. ListAdapter draws scanList directly, and each row can
 * remove its entry. The scanner preview is started in onResume and released in onPause. It is also
 * released while each code is handled and restarted afterwards, so one code is processed at a
 * time.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.BasePosition;

import java.util.ArrayList;
import java.util.Objects;

public class PickupScanActivity extends Activity implements View.OnClickListener {
   private CodeScanner mCodeScanner;
    /**
     * The "0" default is overwritten in onCreate by the intent extra, which is null if the caller
     * sent none.
     */
    private String cust_id = "0";
    private EditText edt_awb_no;

    /**
     * Both are created with the activity. The adapter reads scanList directly, so every change to
     * the list must be followed by a notify call.
     */
    private final ListAdapter listAdapter = new ListAdapter();
    private final ArrayList<String> scanList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_scan);

        AppCompatImageView img_back=findViewById(R.id.img_back);
        TextView txt_header=findViewById(R.id.txt_header);
        edt_awb_no= findViewById(R.id.edt_awb_no);
        Button btn_add= findViewById(R.id.btn_add);
        RecyclerView recyclerView=findViewById(R.id.recycler_view);
        Button btn_update=findViewById(R.id.btn_update) ;

        img_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(listAdapter);



        cust_id = getIntent().getStringExtra("cust_id");

        txt_header.setText("SCAN PICKUP CODE");

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(PickupScanActivity.this,DashboardActivity.class);
                startActivity(i);
            }
        });

        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // The code is handled on the main thread because it touches scanList, the adapter
                // and toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Releasing the camera first stops further decodes until checkAndUpdate
                        // restarts the preview, so one code is not added twice by rapid repeat
                        // frames.
                        mCodeScanner.releaseResources();
                        checkAndUpdate(result.getText());
                    }
                });
            }
        });
    }

    /**
     * Codes are compared by exact string equality, so "12345" and " 12345" count as different
     * entries.
     */
    private void checkAndUpdate(String result) {
        boolean isFound=false;
        for (String number:scanList){
            if(number.equals(result)){
                isFound=true;
            }
        }
        if(isFound){
            BasePosition.showToast(PickupScanActivity.this,"This Barcode Already Added In Your List",R.drawable.custom_toast_background_failure);
        }else {
            scanList.add(result);
            listAdapter.notifyDataSetChanged();
            BasePosition.showToast(PickupScanActivity.this,"This Barcode Sucessfully Added",R.drawable.custom_toast_background_success);
        }

        // The preview restarts on both the duplicate and the added path; camera decodes reach here
        // without any length or check-digit test.
        mCodeScanner.startPreview();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.btn_add:

                // The length is checked before trimming; inputs of 5 to 10 or of 12 or more
                // characters pass here but fail the 11-character test in checkValidnumber.
                if (edt_awb_no.getText().toString().length() < 5) {

                    edt_awb_no.setError("Enter Vaild Number ");

                }else{

                    checkValidnumber(edt_awb_no.getText().toString());
                }
                break;

            case R.id.btn_update:
                // The list is sent as a String ArrayList extra "scan_list", together with the
                // customer id received from the previous screen.
                if(scanList.size()>0){
                    startActivity(new Intent(PickupScanActivity.this,PickupUpdateDataActivity.class)

                            .putExtra("cust_id", cust_id)
                            .putStringArrayListExtra("scan_list", scanList));
                }else{
                    BasePosition.showToast(PickupScanActivity.this, "list is empty", R.drawable.custom_toast_background_failure);

                }
                   break;

        }
    }

    private void checkValidnumber(String result) {

        try {
            mCodeScanner.releaseResources();
            String barcodeResult = result.trim();
            // Worked example: for 12345678903, the first ten digits 1234567890 % 7 = 3, which
            // equals the last digit, so the code is accepted. Non-digit text makes parseLong
            // throw, and the catch shows the same invalid dialog.
            if (barcodeResult.length() == 11) {

                // last digit is a check digit: remaining number modulo 7
                if (Long.parseLong(barcodeResult) / 10 % 7 == (Long.parseLong(barcodeResult) % 10)) {

                    checkAndUpdate(barcodeResult);
                    // The field is cleared only for a code of valid form, including a duplicate,
                    // so a rejected entry stays visible for correction.
                    edt_awb_no.setText("");
                    mCodeScanner.startPreview();

                }else {
                    // The scanner stays released while the dialog is open; only its OK button
                    // restarts the preview.
                    showAlertErrorDialog("Warning !","This Barcode Is Invalid");

                }

            } else {

                showAlertErrorDialog("Warning !","This Barcode Is Invalid");

            }
        }catch (Exception e){

            showAlertErrorDialog("Warning !","This Barcode Is Invalid");

        }
    }

    private void showAlertErrorDialog(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the OK handler below is the only path that dismisses
        // it and resumes scanning.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        // Width is set to BasePosition.getDisplayWidth, and the height wraps the message.
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_content = dialog.findViewById(R.id.txt_content);

        txt_title.setText(title);
        txt_content.setText(message);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mCodeScanner.startPreview();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera here and starting it in onResume keeps the camera bound only while
        // the screen is in front.
        mCodeScanner.releaseResources();

    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {
        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_code_list_item, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // The item layout's header is hidden here; each row shows only its code and a remove
            // icon.
            holder.txt_header.setVisibility(View.GONE);
            holder.txt_barcode.setText(scanList.get(position));
            holder.img_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The removal uses the position this row was bound with; notifyDataSetChanged
                    // rebinds every row, so each listener gets its new position after a removal.
                    scanList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return scanList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_barcode,txt_header;
            AppCompatImageView img_remove;


            MyViewHolder(View itemView) {
                super(itemView);
                txt_barcode=itemView.findViewById(R.id.txt_barcode);
                txt_header=itemView.findViewById(R.id.txt_header);
                img_remove=itemView.findViewById(R.id.img_remove);
            }
        }
    }
}

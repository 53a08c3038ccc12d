/*
 * Lets a courier type or scan an AWB number, checks it against the pending DRS list and the local
 * update list held as static state in DashboardActivity, and, if the shipment may still be
 * updated, asks for a delivery outcome. The chosen outcome, the AWB number and the caller's
 * "updatefrom" tag are then passed to DeliveredStatusEntryActivity. The camera scanner runs from
 * onCreate and onResume and is released on pause, after a decode and before a manual check.
 * Pressing OK on an error dialog starts the scanner preview again.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.bravenix.franchexpress.Model.DashboardDetailListModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.BasePosition;

import java.util.ArrayList;
import java.util.Objects;

public class DeliveryEntryActivity extends Activity implements View.OnClickListener {
    private EditText edt_AWB_no;
    private RadioGroup rdo_grp;
    private RadioButton rdo_delivered, rdo_undelivered, rdo_rto, rdo_misroute;
    /**
     * update_from holds the caller's tag, or "entry" when none was passed. select_action holds the
     * outcome picked in the dialog, and is empty or null until a radio button is chosen.
     */
    private String awb_no, update_from = "", select_action;
    /**
     * Holds only the most recent action dialog, so onBackPressed can dismiss the one still open.
     */
    private Dialog dialog;


    private CodeScanner mCodeScanner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_entry);

        edt_AWB_no = findViewById(R.id.edt_awb_no);
        ImageView img_back = findViewById(R.id.img_back);

        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);


        FrameLayout lay_noti = findViewById(R.id.lay_noti);
        lay_noti.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txt_header)).setText("DELIVERY ENTRY");

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeliveryEntryActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });


        Button btn_update = findViewById(R.id.btn_update);
        btn_update.setOnClickListener(this);
        img_back.setOnClickListener(this);

        mCodeScanner.startPreview();

        awb_no = getIntent().getStringExtra("Awb_No");

        update_from = getIntent().getStringExtra("updatefrom");

        if (update_from == null) {
            update_from = "entry";
        }


        if (awb_no != null && awb_no.length() > 0) {
            checkAwbNumber();
        }


        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                // The decode callback may arrive off the main thread, so view updates and dialogs
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Releasing the scanner first stops further decodes while this result is
                        // handled. Only an error dialog's OK button restarts the preview.
                        mCodeScanner.releaseResources();

                        edt_AWB_no.setText(result.getText());
                        awb_no = result.getText();

                        ToneGenerator toneGenerator;
                        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
                        // Released once the beep has played, so scans do not pile up generators.
                        edt_AWB_no.postDelayed(toneGenerator::release, 1000);

                        checkAwbNumber();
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

    /**
     * Builds a new full-width dialog on every call. The radio listener keeps select_action and the
     * highlight colour in step, and Save hands the choice on or warns when nothing is picked.
     */
    private void showAlertDialog() {

        dialog = new Dialog(DeliveryEntryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_delivery_entry);
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(DeliveryEntryActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);

        rdo_grp = dialog.findViewById(R.id.rdo_group);
        rdo_delivered = dialog.findViewById(R.id.rdo_delivered);
        rdo_undelivered = dialog.findViewById(R.id.rdo_undelivered);
        rdo_rto = dialog.findViewById(R.id.rdo_rto);
        rdo_misroute = dialog.findViewById(R.id.rdo_misroute);
        Button btn_save = dialog.findViewById(R.id.btn_save);


        rdo_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The chosen option is painted in the highlight colour and the other three are
                // reset to the plain colour. An id matching no case, such as the -1 that
                // clearCheck reports, changes nothing.
                switch (i) {
                    case R.id.rdo_delivered:
                        select_action = "delivered";

                        rdo_delivered.setTextColor(Color.parseColor("#911907"));
                        rdo_undelivered.setTextColor(Color.parseColor("#423c3c"));
                        rdo_rto.setTextColor(Color.parseColor("#423c3c"));
                        rdo_misroute.setTextColor(Color.parseColor("#423c3c"));


                        break;

                    case R.id.rdo_undelivered:
                        select_action = "undelivered";

                        rdo_delivered.setTextColor(Color.parseColor("#423c3c"));
                        rdo_undelivered.setTextColor(Color.parseColor("#911907"));
                        rdo_rto.setTextColor(Color.parseColor("#423c3c"));
                        rdo_misroute.setTextColor(Color.parseColor("#423c3c"));


                        break;

                    case R.id.rdo_misroute:
                        select_action = "misroute";

                        rdo_delivered.setTextColor(Color.parseColor("#423c3c"));
                        rdo_undelivered.setTextColor(Color.parseColor("#423c3c"));
                        rdo_rto.setTextColor(Color.parseColor("#423c3c"));
                        rdo_misroute.setTextColor(Color.parseColor("#911907"));

                        break;


                    case R.id.rdo_rto:
                        select_action = "rto";

                        rdo_delivered.setTextColor(Color.parseColor("#423c3c"));
                        rdo_undelivered.setTextColor(Color.parseColor("#423c3c"));
                        rdo_rto.setTextColor(Color.parseColor("#911907"));
                        rdo_misroute.setTextColor(Color.parseColor("#423c3c"));

                        break;


                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (select_action != null && select_action.length() > 0) {
                    // clearCheck fires the listener with no matching case, so select_action still
                    // holds the choice when it is put into the intent below.
                    rdo_grp.clearCheck();
                    rdo_delivered.setTextColor(Color.parseColor("#423c3c"));
                    rdo_undelivered.setTextColor(Color.parseColor("#423c3c"));
                    rdo_rto.setTextColor(Color.parseColor("#423c3c"));
                    rdo_misroute.setTextColor(Color.parseColor("#423c3c"));

                    Intent intent = new Intent(DeliveryEntryActivity.this, DeliveredStatusEntryActivity.class);

                    intent.putExtra("select_action", select_action);
                    intent.putExtra("awb_number", awb_no);
                    intent.putExtra("updatefrom", update_from);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                    // Emptying the choice after the launch means a later dialog fails the check
                    // above until a new option is picked.
                    select_action = "";


                } else {
                    showAlertErrorDialog(DeliveryEntryActivity.this, "Warning!", "Choose Delivery Option");

                }
            }
        });
        dialog.show();


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_update:
                // The check needs at least five characters. For example, "12345" passes and "1234"
                // sets an error on the field instead of checking the list.
                awb_no = edt_AWB_no.getText().toString();

                if (awb_no.length() >= 5) {
                    mCodeScanner.releaseResources();
                    awb_no = edt_AWB_no.getText().toString();
                    checkAwbNumber();
                } else {
                    edt_AWB_no.setError("Enter Vaild AWB Number ");
                }
                break;

            case R.id.img_back:
                onBackPressed();
                break;
        }

    }

    // Looks up awb_no in the pending DRS list and any local updates; opens the status dialog only if it may still be updated.
    private void checkAwbNumber() {


        // The pending DRS data is read from index 1 of the dashboard list, so at least two entries
        // are needed. A null or shorter list asks the user to refresh the dashboard.
        if (DashboardActivity.dashboardDetailList != null && DashboardActivity.dashboardDetailList.size() > 1) {
            ArrayList<DashboardDetailListModel> drSPendingList = (ArrayList) DashboardActivity.dashboardDetailList.get(1).getApiData();


            if (DashboardActivity.dashboardDetailList.size() >= 2 && drSPendingList.size() > 0)  {


                // Entries are compared case-insensitively, and the loop ends at the first pending
                // entry with the same AWB number. If no entry matches, the "not in your DRS list"
                // warning appears once the last index is reached.
                for (int i = 0; i < drSPendingList.size(); i++) {
                    String awb_number = drSPendingList.get(i).getAwbNo();
                    if (awb_number.equalsIgnoreCase(awb_no)) {
                        // Integer.parseInt throws NumberFormatException when the status text is
                        // not an integer.
                        int awb_delv_stats = Integer.parseInt(drSPendingList.get(i).getDelvStatus());

                        // Only statuses -1 and 0 count as still updatable. For example, a pending
                        // entry with status "2" is rejected here without looking at local updates.
                        if (awb_delv_stats != -1 && awb_delv_stats != 0) {
                            showAlertErrorDialog(DeliveryEntryActivity.this, "Warning!", "This AWB Number Not An Allowed To Update");
                            break;
                        }

                        // With no local updates recorded, the pending status alone decides, and
                        // the field is cleared before the action dialog opens.
                        if (DashboardActivity.updateDRSModelList.size() > 0) {

                            for (int j = 0; j < DashboardActivity.updateDRSModelList.size(); j++) {
                                String actual_awb = DashboardActivity.updateDRSModelList.get(j).getAwbNo();
                                // Each local entry's status is parsed before its AWB number is
                                // compared, so every entry visited must hold a numeric status.
                                int actual_delv_status = Integer.parseInt(DashboardActivity.updateDRSModelList.get(j).getDelvStatus());

                                if (actual_awb.equalsIgnoreCase(awb_no)) {


                                    // A local update decides over the pending status. For example,
                                    // with a pending status of 0 and a local status of 1, the
                                    // number is refused.
                                    if (actual_delv_status == -1 || actual_delv_status == 0) {
                                        edt_AWB_no.setText("");
                                        showAlertDialog();


                                    } else {
                                        showAlertErrorDialog(DeliveryEntryActivity.this, "Warning!", "This AWB Number Not An Allowed To Update");
                                    }
                                    break;
                                } else {
                                    // Reaching the last local entry without a match means this AWB
                                    // number has no local update. For example, with updates [X]
                                    // and number A, index 0 is both the mismatch and the last
                                    // index, so the dialog opens.
                                    if (j == DashboardActivity.updateDRSModelList.size() - 1) {
                                        edt_AWB_no.setText("");
                                        showAlertDialog();

                                        break;
                                    }
                                    continue;
                                }
                            }
                        } else {
                            edt_AWB_no.setText("");
                            showAlertDialog();
                            break;
                        }

                        break;
                    } else {
                        // For example, with pending [A, B] and number C, index 0 continues and
                        // index 1 is last, so the warning is shown once.
                        if (i == drSPendingList.size() - 1) {
                            showAlertErrorDialog(DeliveryEntryActivity.this, "Warning!", "This AWB Number Not In Your DRS List");

                            break;
                        }

                        continue;
                    }

                }
            } else {
                showAlertErrorDialog(DeliveryEntryActivity.this, "Warning!", "This AWB Number Not In Your DRS List");
            }
        } else {
            showAlertErrorDialog(DeliveryEntryActivity.this, "Warning!", "AWB Number Not In Your DRS List. Please refresh the dashboard and try again.");
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finishAffinity();
        startActivity(new Intent(DeliveryEntryActivity.this, DashboardActivity.class));
        overridePendingTransition(R.anim.exit, R.anim.exit);


    }

    /**
     * The dialog cannot be cancelled, so its OK button is the only way to close it. That button
     * also restarts the scanner preview that was released before the check.
     */
    public void showAlertErrorDialog(Activity activity, String title, String Message) {

        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txt_title = dialog.findViewById(R.id.txt_title);
        TextView txt_content = dialog.findViewById(R.id.txt_content);

        txt_title.setText(title);
        txt_content.setText(Message);

        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mCodeScanner.startPreview();
            }
        });

        dialog.show();

    }

}

/*
 * Builds the AWB list of a delivery run sheet from camera scans or typed numbers, keeping it in
 * static fields of GenerateDRSActivity that other screens share. A code passes through
 * AddListValue, checkValidnumber, checkLocalList and then addValue. Document sheets store it at
 * once with quantity 1 and weight 0.250. Other sheets first take quantity, weight and consignee
 * details in a dialog, and optionally a photo that returns through onActivityResult. setNonDocs
 * then rebuilds the visible list from the shared model, and getPermissionAndDetail saves it as
 * JSON once location permission is held.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.DecodeCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.bravenix.franchexpress.FranchExpress;
import com.bravenix.franchexpress.Model.DRSListDataModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.adapter.BulkListAdapter;
import com.bravenix.franchexpress.adapter.NonDocumentListAdapter;
import com.bravenix.franchexpress.image_compressor.Compressor;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.FileUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class BulkEntryActivity extends Activity implements View.OnClickListener {
    private LinearLayout lay_doc, lay_non_doc;
    private RecyclerView recyclerView;
    private TextView txt_bulk_count, txt_select_hrs, txt_select_doc_type, txt_select_area, txt_header;
    private EditText edt_AWB_no;
    private Button btn_add, btn_update, btn_cancel;
    /**
     * Temporary file the camera writes into; captureImage sets it, and onActivityResult reads it
     * and then deletes it.
     */
    private File photoFile;
    private ImageView img_bck;
    private TextView txt_take_image, txt_non_count, txt_weight;

    /**
     * Bottom sheet from showNonDialog; while it shows, the decode callback ignores scans. The
     * local dialogs in other methods shadow this name, so the decode callback never sees them.
     */
    private BottomSheetDialog dialog;
    private com.budiyev.android.codescanner.CodeScannerView scannerView;
    private com.budiyev.android.codescanner.CodeScanner mCodeScanner;

    /**
     * Location permission states written by checkAndRequestPermissions and read again by the
     * Update button to decide whether to leave the screen.
     */
    private int access_fine_location;
    private int acces_coarse_location;
    /**
     * Request code of the location permission request, the only code onRequestPermissionsResult
     * acts on.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * File built from the camera result and handed to compressImage; Skip sets it to null.
     */
    private File actualImage;

    /**
     * AWBs shown in the list, newest first. setNonDocs replaces it with a fresh list built from
     * the shared model, so an AWB kept only here is dropped at the next rebuild.
     */
    private ArrayList<String> barcodeList = new ArrayList<String>();
    /**
     * Snapshot built by showNonDialog, newest first; showImage reads it by position, so it has to
     * be filled before a preview is opened.
     */
    private List<DRSListDataModel> listDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_entry);

        recyclerView = findViewById(R.id.recycler_view);
        txt_bulk_count = findViewById(R.id.txt_bulk_count);
        txt_select_hrs = findViewById(R.id.txt_select_hrs);
        txt_select_doc_type = findViewById(R.id.txt_select_doc_type);
        txt_select_area = findViewById(R.id.txt_select_area);
        txt_header = findViewById(R.id.txt_header);
        txt_non_count = findViewById(R.id.txt_non_count);
        txt_weight = findViewById(R.id.txt_weight);
        lay_doc = findViewById(R.id.lay_docs);
        lay_non_doc = findViewById(R.id.lay_ndocs);
        txt_header.setText("DRS ENTRY");
        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon opens the dashboard without finishing this screen.
                Intent intent = new Intent(BulkEntryActivity.this,
                        DashboardActivity.class);
                startActivity(intent);
            }
        });

        edt_AWB_no = findViewById(R.id.edt_awb_no);
        btn_update = findViewById(R.id.btn_update);
        btn_add = findViewById(R.id.btn_add);
        btn_cancel = findViewById(R.id.btn_cancel);
        img_bck = findViewById(R.id.img_back);

        scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new com.budiyev.android.codescanner.CodeScanner(this, scannerView);

        btn_add.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        img_bck.setOnClickListener(this);
        lay_non_doc.setOnClickListener(this);
        // The hours label falls back to -Hrs when no DRS model or hour value was set before this
        // screen opened.
        if (GenerateDRSActivity.drsDataModel != null && GenerateDRSActivity.drsDataModel.getDrsHrs() != null) {
            txt_select_hrs.setText(GenerateDRSActivity.drsDataModel.getDrsHrs() + "Hrs");
        } else {
            txt_select_hrs.setText("-Hrs");
        }
        if (GenerateDRSActivity.drsDataModel != null && GenerateDRSActivity.drsDataModel.getDocType() != null) {
            doc_type = GenerateDRSActivity.drsDataModel.getDocType();
        }
        // doc_type starts empty, so without a type on the model it fails the D test and the screen
        // runs in non-document mode. Only D, in either case, shows the document list and hides the
        // non-document summary.
        if (doc_type.equalsIgnoreCase("D")) {
            doc_type = "Docs";
            lay_doc.setVisibility(View.VISIBLE);
            lay_non_doc.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            doc_type = "NDocs";
            lay_doc.setVisibility(View.GONE);
            lay_non_doc.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        txt_select_doc_type.setText(doc_type);
        // Each area of the first areas model whose id matches daId, ignoring case, sets the label,
        // so the last match wins; with no match the label keeps its layout text.
        String daId = "";
        if (GenerateDRSActivity.drsDataModel != null && GenerateDRSActivity.drsDataModel.getAreaId() != null) {
            daId = GenerateDRSActivity.drsDataModel.getAreaId();
        }
        if (GenerateDRSActivity.areasModels != null && GenerateDRSActivity.areasModels.size() > 0) {
            for (int i = 0; i < GenerateDRSActivity.areasModels.get(0).getAreas().size(); i++) {
                if (daId.equalsIgnoreCase(GenerateDRSActivity.areasModels.get(0).getAreas().get(i).getDaId()))
                    txt_select_area.setText(GenerateDRSActivity.areasModels.get(0).getAreas().get(i).getDaName());
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SharedPreferences sharedPreferences = getSharedPreferences("SortBy", Context.MODE_PRIVATE);
        // Read from the SortBy preferences, true when the key is unset.
        imgLocation = sharedPreferences.getBoolean("imageloc", true);
        mCodeScanner.startPreview();

        // Decoding arrives off the main thread, so all work is posted to the UI thread before
        // views or dialogs are touched.
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A scan made while the bottom sheet is open only restarts the preview and
                        // is otherwise dropped.
                        if (dialog != null && dialog.isShowing()) {
                            Log.i("Scanner", "Not Focusable");
                            mCodeScanner.startPreview();
                        } else {
                            // The scanner is released so no second code arrives during validation
                            // and dialogs; every later outcome restarts it. The tone generator is
                            // released after 500 ms so the beep can finish first.
                            mCodeScanner.releaseResources();
                            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
                            new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 500);
                            String awb = result.getText();
                            AddListValue(awb);
                        }
                    }
                });
            }
        });
        // Loads any AWBs already in the shared model, then shows their count.
        setNonDocs();
        txt_bulk_count.setText("" + barcodeList.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted here because onPause releases the camera.
        mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCodeScanner.releaseResources();

    }

    /**
     * Rejects an AWB already in the API data of the second dashboard entry, index 1, compared
     * ignoring case; otherwise passes it to checkValidnumber. The match test runs before the
     * last-index test, so a match on the final element is still rejected. When that list is
     * missing, has only one entry, or its API data is empty, validation runs directly.
     */
    private void AddListValue(String awbNo) {
        if (DashboardActivity.dashboardDetailList != null && DashboardActivity.dashboardDetailList.size() > 1 && DashboardActivity.dashboardDetailList.get(1).getApiData().size() > 0) {
            for (int i = 0; i < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); i++) {
                if (DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAwbNo().equalsIgnoreCase(awbNo)) {
                    showAlertErrorDialog("Warning !", "This Barcode Already Taken For Delivery");
                    break;
                } else if (i == DashboardActivity.dashboardDetailList.get(1).getApiData().size() - 1) {
                    checkValidnumber(awbNo);
                }
            }
        } else {
            checkValidnumber(awbNo);
        }
    }

    /**
     * Accepts only an 11-character code that parses as a long and whose last digit equals the
     * first ten digits modulo 7. Example: 12345678903 gives quotient 1234567890, which leaves 3
     * when divided by 7, matching check digit 3, so it goes on to checkLocalList. Since remainders
     * run 0 to 6, a last digit of 7, 8 or 9 is always rejected. A non-digit makes parseLong throw,
     * and the catch shows the same warning.
     */
    private void checkValidnumber(String awb) {
        try {
            String number = awb.trim();
            if (number.length() == 11) {
                long num = Long.parseLong(number);
                long quotient = num / 10;
                long checkDigit = num % 10;
                long remainder = quotient % 7;
                if (remainder == checkDigit) {
                    checkLocalList(number);
                } else {
                    showAlertErrorDialog("Warning !", "This Barcode Is Invalid");
                }
            } else {
                showAlertErrorDialog("Warning !", "This Barcode Is Invalid");
            }
        } catch (Exception e) {
            showAlertErrorDialog("Warning !", "This Barcode Is Invalid");
        }
    }


    /**
     * Removes the AWB at a list position, then the first entry with the same number from the first
     * shared model's AWB list, and rebuilds through setNonDocs. The position indexes barcodeList,
     * which is newest first, not the model's order. Both counts are set before the rebuild because
     * setNonDocs does not touch the non-document count when the model list has become empty.
     */
    public void removeItem(int position) {
        String removedAwb = barcodeList.get(position);
        barcodeList.remove(position);
        txt_bulk_count.setText("" + barcodeList.size());
        txt_non_count.setText("" + barcodeList.size());
        if (GenerateDRSActivity.drsDataModels != null && GenerateDRSActivity.drsDataModels.size() > 0) {
            for (int i = 0; i < GenerateDRSActivity.drsDataModels.get(0).getAwbData().size(); i++) {
                if (GenerateDRSActivity.drsDataModels.get(0).getAwbData().get(i).getAwbNo().equalsIgnoreCase(removedAwb)) {
                    GenerateDRSActivity.drsDataModels.get(0).getAwbData().remove(i);
                    break;
                } else if (GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() - 1 == i) {
                    Log.i("Not Found", "Any item");
                }
            }
        }
        setNonDocs();
    }

    /**
     * Rebuilds barcodeList from the first shared model's AWB entries, walking them from last to
     * first so the newest scan sits on top, and sums their bkWeight strings as floats. Entries a,
     * b, c give the list c, b, a. The adapter is replaced only when the shared model list exists;
     * otherwise barcodeList is simply left empty.
     */
    private void setNonDocs() {
        barcodeList = new ArrayList<String>();
        float totalWeight = 0;
        if (GenerateDRSActivity.drsDataModels != null && GenerateDRSActivity.drsDataModels.size() > 0) {
            for (int i = 0; i < GenerateDRSActivity.drsDataModels.get(0).getAwbData().size(); i++) {
                barcodeList.add(GenerateDRSActivity.drsDataModels.get(0).getAwbData().get(GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() - (i + 1)).getAwbNo());
                txt_non_count.setText("" + GenerateDRSActivity.drsDataModels.get(0).getAwbData().size());
                // Each weight must parse as a float; a stored 0.250 adds 0.25 to the total.
                totalWeight = totalWeight + Float.parseFloat(GenerateDRSActivity.drsDataModels.get(0).getAwbData().get(GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() - (i + 1)).getBkWeight());
                // The weight label is written once, when the index reaches the last position of
                // GenerateDRSActivity.drsDataModel's AWB list.
                if (i == GenerateDRSActivity.drsDataModel.getAwbData().size() - 1) {
                    txt_weight.setText("" + totalWeight);
                }
            }
            BulkListAdapter adapter = new BulkListAdapter(this, barcodeList);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * awbno holds the AWB being processed so the dialog, camera result and image name can reach
     * it; after onCreate doc_type is either Docs or NDocs.
     */
    private String awbno = "", doc_type = "";

    /**
     * Rejects an AWB already in the list, ignoring case; otherwise puts it at the top and counts
     * it. Non-document sheets stop there and open the detail dialog, which stores the entry later.
     * Document sheets store it now with quantity 1 and weight 0.250, restart the scanner, redraw
     * the list and save.
     */
    private void checkLocalList(String awb) {
        if (barcodeList.size() > 0) {
            for (int i = 0; i < barcodeList.size(); i++) {
                if (awb.equalsIgnoreCase(barcodeList.get(i))) {
                    showAlertErrorDialog("Warning !", "This Barcode Already Added In Your List");
                    break;
                } else if (i == barcodeList.size() - 1) {
                    awbno = awb;
                    barcodeList.add(0, awb);
                    txt_bulk_count.setText("" + barcodeList.size());
                    if (doc_type.equalsIgnoreCase("NDocs")) {
                        showNonDocumentEntryDialog(awb);
                    } else {
                        addValue(awb, "1", "0.250", "","","","");
                        mCodeScanner.startPreview();
                        if (barcodeList.size() > 0) {
                            edt_AWB_no.setText("");
                            BasePosition.showToast(BulkEntryActivity.this, "This Barcode Sucessfully Added", R.drawable.custom_toast_background_success);
                            BulkListAdapter adapter = new BulkListAdapter(this, barcodeList);
                            recyclerView.setAdapter(adapter);
                        }
                        getPermissionAndDetail();
                    }
                    break;
                }
            }
        } else {
            // With an empty list there is nothing to compare, and add(awb) places it at the top
            // just as add(0, awb) would.
            barcodeList.add(awb);
            awbno = awb;
            txt_bulk_count.setText("" + barcodeList.size());
            if (doc_type.equalsIgnoreCase("NDocs")) {
                showNonDocumentEntryDialog(awb);
            } else {
                addValue(awb, "1", "0.250","","","","");
                mCodeScanner.startPreview();
                if (barcodeList.size() > 0) {
                    BasePosition.showToast(BulkEntryActivity.this, "This Barcode Sucessfully Added", R.drawable.custom_toast_background_success);
                    BulkListAdapter adapter = new BulkListAdapter(this, barcodeList);
                    recyclerView.setAdapter(adapter);
                }
                getPermissionAndDetail();
            }
        }
    }

    /**
     * Creates one AWB record stamped with the current local time as yyyy-MM-dd HH:mm:ss and
     * appends it to GenerateDRSActivity.drsListDataModel, which then becomes the AWB list of the
     * shared drsDataModel. The image name is kept only on non-document sheets. Each call also adds
     * the current drsDataModel to drsDataModels again, so that list grows by one per call until
     * getPermissionAndDetail trims it to one element.
     */
    private void addValue(String awbno, String qty, String weight, String image, String drsCoName, String drsCophone, String drsCoPincode) {
        DRSListDataModel drsListDataModel = new DRSListDataModel();
        drsListDataModel.setAwbNo(awbno);
        drsListDataModel.setBkQty(qty);
        drsListDataModel.setBkWeight(weight);
        drsListDataModel.setToName(drsCoName);
        drsListDataModel.setToPhone(drsCophone);
        drsListDataModel.setToPinCode(drsCoPincode);
       if (doc_type.equalsIgnoreCase("NDocs")) {
           drsListDataModel.setAdrsImage(image);
       } else {
           drsListDataModel.setAdrsImage("");
       }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        drsListDataModel.setDtm(dateFormat.format(new Date()));
        GenerateDRSActivity.drsListDataModel.add(drsListDataModel);
        // setAwbData is called with no null check, so the shared drsDataModel has to exist before
        // any AWB is stored.
        if (GenerateDRSActivity.drsListDataModel.size() > 0)
            GenerateDRSActivity.drsDataModel.setAwbData(GenerateDRSActivity.drsListDataModel);
        if (GenerateDRSActivity.drsDataModels == null) {
            GenerateDRSActivity.drsDataModels = new ArrayList<>();
            GenerateDRSActivity.drsDataModels.add(GenerateDRSActivity.drsDataModel);
        } else {
            GenerateDRSActivity.drsDataModels.add(GenerateDRSActivity.drsDataModel);
        }
    }


    /**
     * Quantity and weight typed in the detail dialog, held until the camera result reaches
     * onActivityResult.
     */
    private String qty = "", weight = "";

    /**
     * Collects quantity, weight and optional consignee details for a non-document AWB that
     * checkLocalList has already counted. The dialog cannot be cancelled, so the user leaves it
     * through the photo action or Skip. Skip stores the entry at once without an image. The photo
     * action stores the values in fields and defers the entry to onActivityResult.
     */
    private void showNonDocumentEntryDialog(String awbno) {
        this.awbno = awbno;
        final Dialog dialog = new Dialog(BulkEntryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_nondocument_entry);
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(this), LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView txt_Header = dialog.findViewById(R.id.txt_detect_awbno);
        final EditText edt_quantity = dialog.findViewById(R.id.edt_quantity);
        final EditText edt_weight = dialog.findViewById(R.id.edt_weight);
        LinearLayout lay_co_name = dialog.findViewById(R.id.layoutConsignee);
        SharedPreferences sharedPreferences = getSharedPreferences("SortBy", Context.MODE_PRIVATE);
        // Consignee fields show unless the drs preference in SortBy is false; it is treated as
        // true when unset.
        Boolean showConsignee = sharedPreferences.getBoolean("drs", true);

        if (showConsignee) {
            lay_co_name.setVisibility(View.VISIBLE);
        } else {
            lay_co_name.setVisibility(View.GONE);
        }
        final EditText edt_receiver_name = dialog.findViewById(R.id.edt_receiver_name);
        final EditText edt_receiver_phone = dialog.findViewById(R.id.edt_receiver_phone);
        final EditText edt_receiver_pincode = dialog.findViewById(R.id.edt_receiver_pincode);
        LinearLayout lay_skip = dialog.findViewById(R.id.lay_skip);
        txt_take_image = dialog.findViewById(R.id.txt_take_image);

        txt_Header.setText(awbno);
        edt_weight.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Cuts the decimal part to three digits: typing 2.5678 becomes 2.567 and shows a
            // warning. The setText call fires this watcher again, but the part then has three
            // digits, so it does not repeat. Text with two or more points splits into more than
            // two parts and is left alone.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String weightText = s.toString();
                if (weightText.contains(".")) {
                    String[] parts = weightText.split("\\.");
                    if (parts.length == 2) {
                        String frac = parts[1];
                        if (frac.length() > 3) {
                            edt_weight.setText(parts[0] + "." + frac.substring(0, 3));
                            showAlertErrorDialog("Warning !", "Weight Text Box Only allowed for 8 characters with Point \". (Dot)\" Values. After Point \". (Dot)\" Only Three Digits");
                        }
                    }
                }
            }
        });

        // Quantity starts at 1, the value document sheets store.
        edt_quantity.setText("1");

        txt_take_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_quantity.getText().length() > 0) {
                    // Weight must hold a digit, not just the point, and be at most 3000. The same
                    // checks guard both the camera and Skip paths.
                    if (edt_weight.getText().toString().replace(".", "").length() > 0 && Float.parseFloat(edt_weight.getText().toString()) <= 3000) {
                        // Without storage access captureImage only asks for it, so the dialog stays
                        // open for another tap once it is granted.
                        if (checkPermission()) dialog.dismiss();
                        // Kept in fields because the camera result arrives in onActivityResult,
                        // outside this dialog.
                        qty = edt_quantity.getText().toString();
                        weight = edt_weight.getText().toString();
                        nDReceiverName = edt_receiver_name.getText().toString();
                        nDReceiverPhone = edt_receiver_phone.getText().toString();
                        nDReceiverPinCode = edt_receiver_pincode.getText().toString();
                        captureImage();
                        hideKeyboard(BulkEntryActivity.this);
                    } else {
                        edt_weight.setError("Weight required and less than 3000 only Allowed");
                        edt_weight.requestFocus();
                    }
                } else {
                    edt_quantity.setError("Quantity required");
                    edt_quantity.requestFocus();
                }
            }
        });

        lay_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_quantity.getText().length() > 0) {
                    if (edt_weight.getText().toString().replace(".", "").length() > 0 && Float.parseFloat(edt_weight.getText().toString()) <= 3000) {
                        actualImage = null;
                        qty = edt_quantity.getText().toString();
                        weight = edt_weight.getText().toString();
                        nDReceiverName = edt_receiver_name.getText().toString();
                        nDReceiverPhone = edt_receiver_phone.getText().toString();
                        nDReceiverPinCode = edt_receiver_pincode.getText().toString();
                        // Stored with an empty image name, then the list is rebuilt, scanning
                        // resumes and the sheet is saved.
                        addValue(BulkEntryActivity.this.awbno, qty, weight, "", nDReceiverName, nDReceiverPhone, nDReceiverPinCode);
                        setNonDocs();
                        mCodeScanner.startPreview();
                        dialog.dismiss();
                        getPermissionAndDetail();
                        hideKeyboard(BulkEntryActivity.this);
                    } else {
                        edt_weight.setError("Weight required and less than 3000 only Allowed");
                        edt_weight.requestFocus();
                    }
                } else {
                    edt_quantity.setError("Quantity required");
                    edt_quantity.requestFocus();
                }
            }
        });

        // Opens the keyboard with the dialog so quantity and weight can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Typed numbers need at least five characters here, then pass through the same
                // checks as a scan, including the 11-digit rule.
                if (edt_AWB_no.getText().toString().length() >= 5) {
                    // Released first, as on a scan, because each outcome of validation restarts
                    // the scanner.
                    mCodeScanner.releaseResources();
                    AddListValue(edt_AWB_no.getText().toString());
                    edt_AWB_no.setText("");
                } else {
                    edt_AWB_no.setError("Enter Vaild AWB Number ");
                }
                break;
            case R.id.btn_update:
                getPermissionAndDetail();
                // The entries are saved before finishAffinity clears this task's activities, then
                // the dashboard starts fresh. Without location permission nothing was saved, so
                // the screen stays until it is granted and Update is tapped again.
                if (access_fine_location == PackageManager.PERMISSION_GRANTED && acces_coarse_location == PackageManager.PERMISSION_GRANTED) {
                    finishAffinity();
                    startActivity(new Intent(BulkEntryActivity.this, DashboardActivity.class));
                }
                break;
            case R.id.btn_cancel:
                // Cancel returns to GenerateDRSActivity without clearing the shared model.
                finish();
                startActivity(new Intent(BulkEntryActivity.this, GenerateDRSActivity.class));
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.lay_ndocs:
                // Shows every stored AWB with its quantity, weight and totals.
                showNonDialog();
                break;
        }
    }

    /**
     * On Android 11 and later only all-files access counts; earlier versions need both read and
     * write storage permission.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * From Android 11, opens the settings page for this app's all-files access, falling back to
     * the general page if that screen cannot be started. Both return under code 2296, which
     * onActivityResult does not act on, so the photo has to be requested again afterwards.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            // Below Android 11, read and write storage are requested, under code 1010.
            // onRequestPermissionsResult does not handle that code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1010);
        }
    }

    /**
     * Launches the camera with output to a new file shared through the FileProvider authority; the
     * grant flags let the camera app write it. The result comes back under code 101. If no camera
     * app resolves or the file cannot be created, only a log line is written, no entry is stored,
     * and the AWB stays counted in the list.
     */
    private void captureImage() {
        if (!checkPermission()) {
            requestPermission();
            return;
        }
        try {
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (cameraintent.resolveActivity(getPackageManager()) != null) {
                photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    Log.i("INFO", "IOException");
                }
                if (photoFile != null) {
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.bravenix.franchexpress.provider", photoFile));
                    startActivityForResult(cameraintent, 101);
                }
            } else {
                Log.i("INFO", "Unable to open camera");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File createImageFile() throws IOException {
        // Creates a unique file in FE_BulkImages, named from the current AWB, a random middle part
        // and -drs.jpg. createTempFile needs a prefix of at least three characters, which an
        // 11-digit AWB meets. A failed mkdirs is not reported; createTempFile then throws
        // IOException.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_BulkImages/");
        if (!file.exists()) {
            if (file.mkdirs()) {
                Log.i("Directory", "created");
            }
        }
        return File.createTempFile(awbno, "-drs.jpg", file);
    }

    /**
     * Writes a compressed file named AWB plus -drs.jpg into the same folder on an I/O thread. The
     * result is ignored and errors are only printed, so onActivityResult records the image name
     * before this file may exist. showImage reads this exact name.
     */
    private void compressImage(File img) {
        if (img != null) {
            String imgPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/FE_BulkImages/";
            File file = new File(imgPath);
            if (!file.exists()) {
                if (file.mkdirs()) {
                    Log.i("Directory", "Created");
                }
            }
            new Compressor(this)
                    .setDestinationDirectoryPath(imgPath)
                    .compressToFileAsFlowable(img, awbno + "-drs.jpg")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(final File compressedFile) {
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Opens a bottom sheet listing every AWB of the shared model, newest first, with quantity,
     * weight and image name copied into listDataModel and totals in the footer. Quantities must
     * parse as integers and weights as floats. Collapse is skipped so the sheet opens at full
     * height.
     */
    private void showNonDialog() {
        dialog = new BottomSheetDialog(BulkEntryActivity.this);
        View view = View.inflate(BulkEntryActivity.this, R.layout.dialog_nondocument, null);

        // Three quarters of the display height, then 50 is added: a 1600-pixel display gives 1200
        // + 50 = 1250. Division comes before the multiply, so 1601 / 4 = 400 still gives 1200.
        int sheetHeight = (BasePosition.getDisplayHeight(BulkEntryActivity.this) / 4) * 3;

        dialog.setContentView(view, new ViewGroup.LayoutParams(BasePosition.getDisplayWidth(BulkEntryActivity.this), sheetHeight + 50));
        BottomSheetBehavior.from((View) view.getParent()).setSkipCollapsed(true);
        RecyclerView non_recyclerView = dialog.findViewById(R.id.non_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        Objects.requireNonNull(non_recyclerView).setLayoutManager(layoutManager);
        TextView txt_no_item = dialog.findViewById(R.id.txt_no_item);
        TextView txt_total_qty = dialog.findViewById(R.id.txt_total_qty);
        TextView txt_total_weight = dialog.findViewById(R.id.txt_total_weight);

        LinearLayout lay_header = dialog.findViewById(R.id.lay_header);
        LinearLayout lay_footer = dialog.findViewById(R.id.lay_footer);
        int tot_qty = 0;
        float tot_weight = 0;
        if (GenerateDRSActivity.drsDataModels != null && GenerateDRSActivity.drsDataModels.size() > 0 && GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() > 0) {
            listDataModel = new ArrayList<>();
            for (int i = 0; i < GenerateDRSActivity.drsDataModels.get(0).getAwbData().size(); i++) {
                DRSListDataModel drsListDataModel = new DRSListDataModel();
                drsListDataModel.setAwbNo(GenerateDRSActivity.drsDataModels.get(0).getAwbData().get(GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() - (i + 1)).getAwbNo());
                tot_qty = tot_qty + Integer.parseInt(GenerateDRSActivity.drsDataModels.get(0).getAwbData().get(GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() - (i + 1)).getBkQty());
                tot_weight = tot_weight + Float.parseFloat(GenerateDRSActivity.drsDataModels.get(0).getAwbData().get(GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() - (i + 1)).getBkWeight());
                drsListDataModel.setBkQty(GenerateDRSActivity.drsDataModels.get(0).getAwbData().get(GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() - (i + 1)).getBkQty());
                drsListDataModel.setBkWeight(GenerateDRSActivity.drsDataModels.get(0).getAwbData().get(GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() - (i + 1)).getBkWeight());
                drsListDataModel.setAdrsImage(GenerateDRSActivity.drsDataModels.get(0).getAwbData().get(GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() - (i + 1)).getAdrsImage());
                listDataModel.add(drsListDataModel);
            }

            Objects.requireNonNull(txt_no_item).setVisibility(View.GONE);
            Objects.requireNonNull(non_recyclerView).setVisibility(View.VISIBLE);
            Objects.requireNonNull(lay_header).setVisibility(View.VISIBLE);
            Objects.requireNonNull(lay_footer).setVisibility(View.VISIBLE);
            Objects.requireNonNull(txt_total_qty).setText("TOTAL QTY " + tot_qty);
            Objects.requireNonNull(txt_total_weight).setText("TOTAL WEIGHT " + tot_weight);
            if (listDataModel.size() > 0) {
                NonDocumentListAdapter listAdapter = new NonDocumentListAdapter(BulkEntryActivity.this, listDataModel);
                non_recyclerView.setAdapter(listAdapter);
            }
        } else {
            // With no entries only the empty message shows.
            Objects.requireNonNull(txt_no_item).setVisibility(View.VISIBLE);
            Objects.requireNonNull(lay_header).setVisibility(View.GONE);
            Objects.requireNonNull(lay_footer).setVisibility(View.GONE);
            Objects.requireNonNull(non_recyclerView).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Saves the sheet only when both location permissions are held; otherwise
     * checkAndRequestPermissions asks for them and nothing is written. Because addValue appends
     * drsDataModel to drsDataModels on each call, the list is cut back to its first element before
     * Gson serialises it into FranchExpress.localData. Example: after three additions, indexes 2
     * and 1 are removed, leaving one. With no entries a list is empty toast shows.
     */
    private void getPermissionAndDetail() {
        if (checkAndRequestPermissions()) {
            if (GenerateDRSActivity.drsDataModels != null && GenerateDRSActivity.drsDataModels.size() > 0 && GenerateDRSActivity.drsDataModels.get(0).getAwbData().size() > 0) {
                int count = GenerateDRSActivity.drsDataModels.size();
                while (count > 1) {
                    GenerateDRSActivity.drsDataModels.remove(count - 1);
                    count--;
                }
                String json = new Gson().toJson(GenerateDRSActivity.drsDataModels);
                FranchExpress.localData.setLocalDRS(json);
            } else {
                BasePosition.showToast(BulkEntryActivity.this, "list is empty", R.drawable.custom_toast_background_failure);
            }
        }
    }

    /**
     * Stores both location permission states in fields, requests the missing ones under code 1 and
     * returns false; returns true only when both are already granted. The request is asynchronous,
     * so the caller's save is skipped and runs only on a later call.
     */
    private boolean checkAndRequestPermissions() {
        access_fine_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        acces_coarse_location = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (access_fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (acces_coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        Log.i("permission size", String.valueOf(listPermissionsNeeded.size()));

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Only the first result of the location request is checked; if it is denied, a toast and an
     * alert appear. A grant does nothing here, so the pending save waits for the next stored entry
     * or Update.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            BasePosition.showToast(BulkEntryActivity.this, "This permission should need for an access the application", R.drawable.custom_toast_background_failure);
            BasePosition.showAlertDialog(BulkEntryActivity.this, "Permission Required!",
                    "App access must need for phone state permission ");
        }
    }

    /**
     * Shows a non-cancellable alert with the given title and text. Its OK button is how scanning
     * resumes after a rejected code, since the scanner was released before validation.
     */
    private void showAlertErrorDialog(String header, String msg) {

        final Dialog dialog = new Dialog(BulkEntryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.lay_alertdialog);
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(BulkEntryActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView txt_HHeader = dialog.findViewById(R.id.txt_title);
        TextView txt_content = dialog.findViewById(R.id.txt_content);

        txt_HHeader.setText(header);
        txt_content.setText(msg);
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

    /**
     * Read from the imageloc preference in onCreate.
     */
    boolean imgLocation;
    /**
     * Consignee name, phone and PIN code from the detail dialog, carried with qty and weight to
     * the entry stored after the photo.
     */
    private String nDReceiverName = "", nDReceiverPhone = "", nDReceiverPinCode = "";

    /**
     * Handles the camera result under code 101. On success it compresses the photo, stores the
     * entry with image name AWB plus -drs.jpg and the values held from the dialog, rebuilds the
     * list, restarts scanning, deletes the capture file and saves. Any exception is only printed,
     * leaving the AWB counted without an entry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                // photoFile is the file passed to the camera in captureImage, read here and
                // removed once the entry is stored.
                Uri uri = Uri.fromFile(photoFile);
                actualImage = FileUtil.from(this, uri);
                compressImage(actualImage);
                String image = awbno + "-drs.jpg";
                addValue(BulkEntryActivity.this.awbno, BulkEntryActivity.this.qty, BulkEntryActivity.this.weight, image, BulkEntryActivity.this.nDReceiverName, BulkEntryActivity.this.nDReceiverPhone, BulkEntryActivity.this.nDReceiverPinCode);
                setNonDocs();
                mCodeScanner.startPreview();
                if (photoFile.delete()) {
                    Log.i("Duplicate file", "Deleted");
                }
                getPermissionAndDetail();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 101) {
            // A cancelled camera stores nothing: its empty capture file goes, and the counted AWB's
            // details are asked for again.
            if (photoFile != null && photoFile.delete()) {
                Log.i("Duplicate file", "Deleted");
            }
            showNonDocumentEntryDialog(awbno);
        }
    }

    /**
     * With stored entries, Back clears the task and opens the dashboard; with an empty
     * drsDataModels it returns to GenerateDRSActivity. drsDataModels is read without a null check,
     * so it has to exist here.
     */
    @Override
    public void onBackPressed() {
        if (GenerateDRSActivity.drsDataModels.size() > 0) {
            finishAffinity();
            startActivity(new Intent(BulkEntryActivity.this, DashboardActivity.class));
        } else {
            super.onBackPressed();
            finish();
            startActivity(new Intent(BulkEntryActivity.this, GenerateDRSActivity.class));
        }
    }

    /**
     * Previews the compressed photo of the AWB at the given position in listDataModel, the
     * newest-first order of the bottom sheet, reading AWB plus -drs.jpg from FE_BulkImages. If
     * that file does not exist, for example after Skip or before compression finishes, the
     * placeholder image shows.
     */
    public void showImage(final int position) {
        final Dialog dialog = new Dialog(BulkEntryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_image_preview);
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(BulkEntryActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView img_dialog_preview = dialog.findViewById(R.id.img_dialog_preview);
        AppCompatImageView img_not = dialog.findViewById(R.id.img_not);

        // The dialog is shown first, then the bitmap is decoded on the main thread.
        dialog.show();
        if (listDataModel.size() > 0) {
            for (int i = 0; i < listDataModel.size(); i++) {
                String awb = listDataModel.get(position).getAwbNo();
                String image_url = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/FE_BulkImages/" + awb + "-drs.jpg";
                File f = new File(image_url);
                if (f.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(image_url);
                    img_dialog_preview.setImageBitmap(myBitmap);
                    img_dialog_preview.setVisibility(View.VISIBLE);
                    img_not.setVisibility(View.GONE);
                } else {
                    img_not.setVisibility(View.VISIBLE);
                    img_dialog_preview.setVisibility(View.GONE);
                }
            }
        } else {
            img_not.setVisibility(View.VISIBLE);
            img_dialog_preview.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token; when nothing has focus a new
     * view is used in its place, and any failure is only printed.
     */
    private void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}

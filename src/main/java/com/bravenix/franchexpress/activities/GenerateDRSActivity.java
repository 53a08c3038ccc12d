/*
 * Collects the settings for a DRS into the static drsDataModel: area, a 24/48/72 hour value,
 * document or non-document type, a timestamp, the staff id and the device location. It then opens
 * BulkEntryActivity. onCreate fills in defaults, and when BasePosition.DRS_CODE names a DRS in the
 * dashboard's list it loads that entry's choices and disables the controls. getAreas fetches the
 * area list through Retrofit, fills the spinner and reselects the loaded area by name once the
 * response arrives. The date picker replaces the date part of the model's timestamp. The generate
 * button needs connectivity, location permissions, a GPS fix and a positive area id before it
 * starts the next screen.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravenix.franchexpress.Model.AreasModel;
import com.bravenix.franchexpress.Model.DRSDataModel;
import com.bravenix.franchexpress.Model.DRSListDataModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.GPSTracker;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenerateDRSActivity extends Activity implements View.OnClickListener {
    private TextView tv_date;
    private GPSTracker gpsTracker;
    private Spinner spinner;

    /**
     * These four lists and the model are public static, so they outlive this Activity instance and
     * are shared with any other screen of the process; drsDataModels and drsListDataModel are
     * replaced with empty lists each time a DRS is generated.
     */
    public static List<DRSDataModel> drsDataModels = new ArrayList<>();
    public static DRSDataModel drsDataModel = new DRSDataModel();
    public static List<DRSListDataModel> drsListDataModel = new ArrayList<>();
    public static List<AreasModel> areasModels = new ArrayList<>();
    /**
     * Area list from the most recent response whose status was "1"; it stays null until then.
     */
    private List<AreasModel.Area> areas;
    private int year;
    private int day;
    private int month;
    /**
     * Code of the DRS being continued; null or empty means a new DRS is being created.
     */
    private String drsno;

    /**
     * drs_id, drs_hours, area and doc_type are copied from the matching dashboard entry when an
     * existing DRS is opened; area is also read later by the getAreas callback to pick the spinner
     * item.
     */
    private String drs_id;
    private String drs_hours;
    private String area;
    private String doc_type;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_drs);

        gpsTracker = new GPSTracker(GenerateDRSActivity.this);


        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.layoutGenerateDRS).setOnClickListener(this);
        findViewById(R.id.layoutDate).setOnClickListener(this);

        drsno = BasePosition.DRS_CODE;

        final TextView tvMobileDrsNo = findViewById(R.id.tv_mobileDRS_No);

        TextView tv_header_main = findViewById(R.id.txt_header);
        tv_header_main.setText("DRS GENERATION");

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GenerateDRSActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });

        TextView tvJrn = findViewById(R.id.tv_JRN);
        tv_date = findViewById(R.id.tv_date);

        RadioGroup rdHours = findViewById(R.id.radioHours);
        RadioGroup rdParcelType = findViewById(R.id.radioParcelType);

        RadioButton rd24 = findViewById(R.id.radio24);
        RadioButton rd48 = findViewById(R.id.radio48);
        RadioButton rd72 = findViewById(R.id.radio72);
        RadioButton rdDocument = findViewById(R.id.radioDocument);
        RadioButton rdNonDocument = findViewById(R.id.radioNonDocument);

        spinner = findViewById(R.id.spinner);
        // The request is asynchronous, so its callback runs after onCreate has returned; by then
        // area has been set by the loop below, which is why the spinner can preselect it.
        getAreas();


        // user_code may be absent, in which case the JRN label is given null.
        SharedPreferences prefs = this.getSharedPreferences("MyPref_login", MODE_PRIVATE);
        String userId = prefs.getString("user_code", null);
        tvJrn.setText(userId);

        // A fresh model replaces any earlier one; the listeners below write to the static field
        // rather than a captured reference, so they always update whichever model is current.
        drsDataModel = new DRSDataModel();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SpinnerAdapter spinnerAdapter = (SpinnerAdapter) parent.getAdapter();
                // Area ids arrive as strings and are parsed to int here; a non-numeric id throws
                // NumberFormatException. The placeholder area carries id "0", which later blocks
                // generation.
                int a_id = Integer.parseInt(spinnerAdapter.getItem(position).getDaId());
                drsDataModel.setAreaId(a_id + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Registered before the prefill block below, so its setChecked calls also flow through
        // these listeners and overwrite the defaults set further down.
        rdHours.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio24:
                        drsDataModel.setDrsHrs("24");
                        break;
                    case R.id.radio48:
                        drsDataModel.setDrsHrs("48");
                        break;
                    case R.id.radio72:
                        drsDataModel.setDrsHrs("72");
                        break;
                }
            }
        });

        rdParcelType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioDocument:
                        // "D" marks documents and "N" non-documents in the model.
                        drsDataModel.setDocType("D");
                        break;
                    case R.id.radioNonDocument:
                        drsDataModel.setDocType("N");
                        break;
                }
            }
        });

        // Calendar months are zero-based, hence the +1 passed to showDate; year, month and day
        // also seed the date picker.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        showDate(year, month + 1, day);
        drsDataModel.setStaffId(BasePosition.U_ID);
        // Area "0" keeps generation blocked until a spinner selection, which happens when the area
        // callback sets an adapter, replaces it.
        drsDataModel.setAreaId("0");
        drsDataModel.setDrsHrs("24");
        drsDataModel.setDocType("D");
        // Overwrites the timestamp showDate wrote just above with the same day and the time held
        // in c.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String todaysDate = sdf.format(c.getTime());

        drsDataModel.setDtm(todaysDate);

        // With a non-empty code the screen continues an existing DRS instead of starting a new
        // one.
        if (drsno != null && drsno.length() > 0) {
            tvMobileDrsNo.setText(drsno);

            // Existing DRS: prefill its settings and lock them
            for (int i = 0; i < DashboardActivity.dashboardDetailList.get(1).getDrslist().size(); i++) {
                // Entry 1 of the dashboard list holds the DRS list searched here; codes match
                // case-insensitively and the first match ends the loop via the break below.
                if (drsno.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getDrslist().get(i).getDrsCode())) {
                    drs_id = DashboardActivity.dashboardDetailList.get(1).getDrslist().get(i).getDrsId();

                    doc_type = DashboardActivity.dashboardDetailList.get(1).getDrslist().get(i).getDocType();
                    // Only "D" (any case) selects Document; every other value selects
                    // Non-Document.
                    if (doc_type.equalsIgnoreCase("D")) {
                        rdDocument.setChecked(true);
                    } else {
                        rdNonDocument.setChecked(true);
                    }


                    drs_hours = DashboardActivity.dashboardDetailList.get(1).getDrslist().get(i).getDrsHrs();
                    // "24" and "48" pick their buttons; any other value, "72" included, picks 72.
                    if (drs_hours.equalsIgnoreCase("24")) {
                        rd24.setChecked(true);
                    } else if (drs_hours.equalsIgnoreCase("48")) {
                        rd48.setChecked(true);
                    } else {
                        rd72.setChecked(true);
                    }

                    // An empty area name leaves area as "", so no spinner item is matched by name,
                    // and the user is told to add an area.
                    if (DashboardActivity.dashboardDetailList.size() > 0 && DashboardActivity.dashboardDetailList.get(1).getDrslist().size() > 0
                            && !DashboardActivity.dashboardDetailList.get(1).getDrslist().get(i).getAreaName().equals("")) {

                        area = DashboardActivity.dashboardDetailList.get(1).getDrslist().get(i).getAreaName();
                    } else {
                        area = "";
                        BasePosition.showAlertDialog(GenerateDRSActivity.this, "Oops!", "Please make sure you have at least \"ONE Area\" through web portal");
                    }

                    // Once prefilled, hours, type and area are disabled so an existing DRS keeps
                    // its original settings.
                    rd24.setEnabled(false);
                    rd48.setEnabled(false);
                    rd72.setEnabled(false);
                    rdDocument.setEnabled(false);
                    rdNonDocument.setEnabled(false);
                    spinner.setEnabled(false);
                    break;
                }
            }

            if (drsno != null && drsno.length() > 0) {
                // drs_id is the id of the dashboard entry matched above.
                drsDataModel.setDrsId(drs_id);
            } else {
                drsDataModel.setDrsId("0");
            }
        } else {
            // New DRS path: only the label changes and the model's DRS id is not set here.
            tvMobileDrsNo.setText("New");
        }
    }

    //GET AREAS
    private void getAreas() {
        try {

            // When neither check passes, no request is made and the spinner stays empty with no
            // message.
            if (BasePosition.isNetworkAvailable(GenerateDRSActivity.this) || BasePosition.isConnected()) {
                ProgressHUD.show(GenerateDRSActivity.this);
                APIClient.getApiService().getAreaList(BasePosition.U_ID).enqueue(new Callback<List<AreasModel>>() {
                    @Override
                    public void onResponse(Call<List<AreasModel>> call, Response<List<AreasModel>> response) {
                        // The HUD shown before the request is dismissed first in both callbacks,
                        // whatever the outcome.
                        ProgressHUD.dismissHUD();

                        if (response.isSuccessful()) {
                            areasModels = response.body();
                            if (areasModels != null && areasModels.size() > 0) {
                                // Only the first element is read: it carries both the status and
                                // the list of areas.
                                AreasModel areasModel = areasModels.get(0);
                                AreasModel.Status status = areasModel.getStatus();
                                if (status.getStatus().equals("1")) {
                                    areas = new ArrayList<>();
                                    areas = areasModel.getAreas();

                                    if (areas.size() > 0) {
                                        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(GenerateDRSActivity.this, android.R.layout.simple_spinner_item, areas);
                                        spinner.setAdapter(spinnerAdapter);

                                        // Every area whose name matches area is selected in turn,
                                        // so the last match wins; setSelection triggers
                                        // onItemSelected, which writes that area's id into the
                                        // model.
                                        for (int i = 0; i < areas.size(); i++) {
                                            if (areas.get(i).getDaName().equalsIgnoreCase(area)) {
                                                spinner.setSelection(i);
                                            }
                                        }

                                    } else {
                                        // An empty list is shown as a single "Select Area"
                                        // placeholder with id "0", so generating reports that a
                                        // route must be chosen.
                                        AreasModel.Area placeholderArea = new AreasModel.Area();
                                        placeholderArea.setDaName("Select Area");
                                        placeholderArea.setDaId("0");
                                        List<AreasModel.Area> placeholderAreas = new ArrayList<>();
                                        placeholderAreas.add(placeholderArea);
                                        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(GenerateDRSActivity.this, android.R.layout.simple_spinner_item, placeholderAreas);
                                        spinner.setAdapter(spinnerAdapter);
                                        spinner.setSelection(0);
                                    }
                                } else {
                                    // On a status other than "1" the server's message is shown and
                                    // the spinner is left as it was.
                                    BasePosition.showToast(GenerateDRSActivity.this, "Error : " + status.getMsg(), R.drawable.custom_toast_background_failure);
                                }
                            } else {
                                BasePosition.showToast(GenerateDRSActivity.this, "Please make sure you have at least \"ONE Area\" through web portal", R.drawable.custom_toast_background_failure);
                            }
                        } else {
                            // A non-2xx HTTP response also falls back to the "0" placeholder.
                            AreasModel.Area placeholderArea = new AreasModel.Area();
                            placeholderArea.setDaName("Select Area");
                            placeholderArea.setDaId("0");
                            List<AreasModel.Area> placeholderAreas = new ArrayList<>();
                            placeholderAreas.add(placeholderArea);
                            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(GenerateDRSActivity.this, android.R.layout.simple_spinner_item, placeholderAreas);

                            spinner.setAdapter(spinnerAdapter);
                            spinner.setSelection(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AreasModel>> call, Throwable t) {
                        ProgressHUD.dismissHUD();

                        BasePosition.showToast(GenerateDRSActivity.this, "Please make sure you have at least \"ONE Area\" through web portal", R.drawable.custom_toast_background_failure);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.layoutDate) {
            // Id 999 is answered by onCreateDialog; the Activity builds that dialog on first use
            // and reuses it afterwards.
            showDialog(999);
        } else if (id == R.id.layoutGenerateDRS) {
            try {
                if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                    // When a permission is missing, the request is shown and nothing else happens;
                    // the button must be tapped again once access is granted.
                    if (checkAndRequestPermissions()) {

                        // A new tracker is created on each tap so the coordinates come from a
                        // current fix rather than the one made in onCreate.
                        gpsTracker = new GPSTracker(GenerateDRSActivity.this);
                        if (gpsTracker.canGetLocation()) {

                            drsDataModel.setLatitude(String.valueOf(gpsTracker.getLatitude()));
                            drsDataModel.setLongitude(String.valueOf(gpsTracker.getLongitude()));

                            // Area id "0", from the default or the placeholder, stops here; a real
                            // area passes and the result lists are cleared before the next screen
                            // opens.
                            if (Integer.parseInt(drsDataModel.getAreaId()) > 0) {

                                drsDataModels = new ArrayList<>();
                                drsListDataModel = new ArrayList<>();

                                Intent intent = new Intent(GenerateDRSActivity.this, BulkEntryActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            } else {
                                // Both branches show the same message, whether or not a spinner
                                // item is selected.
                                if (spinner != null && spinner.getSelectedItem() != null) {
                                    BasePosition.showToast(GenerateDRSActivity.this, "Select Delivery Area Route", R.drawable.custom_toast_background_failure);
                                } else {
                                    BasePosition.showToast(GenerateDRSActivity.this, "Select Delivery Area Route", R.drawable.custom_toast_background_failure);
                                }
                            }
                        } else {
                            gpsTracker.showSettingsAlert();
                        }
                    }
                } else {
                    BasePosition.showToast(GenerateDRSActivity.this, "No Internet Connection", R.drawable.custom_toast_background_failure);
                }
            } catch (InterruptedException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // 999 matches the id passed from the date row click; any other id yields no dialog.
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }

    private final DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, so 1 is added before formatting.
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * Builds a "d-M-yyyy" string, parses it, and reformats it for display and for the model. Day 5
     * and month 3 give "5-3-<year>", shown as "05-Mar-<year>" (month name from the default
     * locale), and stored as "<year>-03-05 " plus the current time of day.
     */
    private void showDate(int year, int month, int day) {

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            Date conv_date = formatter.parse(day + "-" + month + "-" + year);

            SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MMM-yyyy");

            tv_date.setText(displayFormatter.format(conv_date));

            SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatterTIme = new SimpleDateFormat("HH:mm:ss");
            String datePart = formatterDate.format(conv_date);
            String timePart = formatterTIme.format(new Date());
            drsDataModel.setDtm(datePart + " " + timePart);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true only when fine and coarse location are both granted; otherwise asks for the
     * missing ones under REQUEST_ID_MULTIPLE_PERMISSIONS and returns false.
     */
    private boolean checkAndRequestPermissions() {
        int Fine_Location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int Coarse_Location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (Fine_Location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Coarse_Location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        Log.i("permission size", String.valueOf(listPermissionsNeeded.size()));
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Shows each area's name, using the given resource for the closed spinner and
     * item_spinner_dropdown for the open list; views are inflated anew on every call and
     * convertView is not reused.
     */
    private class SpinnerAdapter extends ArrayAdapter<AreasModel.Area> {

        private final LayoutInflater mInflater;

        private final int mResource;

        /**
         * Same list passed to ArrayAdapter, kept so rows can be built from it directly.
         */
        private final List<AreasModel.Area> items;

        SpinnerAdapter(Context context, int resource, List<AreasModel.Area> items) {
            super(context, resource, items);

            this.mInflater = LayoutInflater.from(context);
            this.mResource = resource;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createDropDownItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(mResource, parent, false);

            AreasModel.Area area = items.get(position);
            // android.R.layout.simple_spinner_item exposes its text view as android.R.id.text1,
            // while the dropdown layout uses the app's own R.id.text1.
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(area.getDaName());

            return view;
        }

        private View createDropDownItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(R.layout.item_spinner_dropdown, parent, false);

            AreasModel.Area area = items.get(position);
            TextView textView = view.findViewById(R.id.text1);
            textView.setText(area.getDaName());

            return view;
        }
    }
}

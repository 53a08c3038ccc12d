/*
 * Lets a customer pick a consignor from a list loaded from the server, plus a document type and a
 * delivery mode, then opens CustomerBookingActivity with those choices as extras. getCustomers
 * fills the spinner when the screen is created and again on every resume. The spinner listener
 * copies the chosen customer's id and name into bk_consignor and bk_consignorName, and the two
 * radio listeners keep docType and transmitMode current. Tapping the start-booking layout goes
 * ahead only when there is a network, both location permissions are granted, the GPS tracker can
 * get a location and the consignor id is above -1.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravenix.franchexpress.Model.CustomerModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.GPSTracker;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerBookActivity extends Activity implements View.OnClickListener {

    /**
     * customer keeps the last chosen name so that a reload can select it again. bk_consignor stays
     * null until the spinner first reports a selection.
     */
    private String customer, bk_consignor, bk_consignorName = "";
    private LinearLayout layoutBook;
    private TextView txt_header;
    /**
     * These are the values sent to the next screen if the user never touches a radio group: D for
     * document and S for surface.
     */
    private String docType = "D", transmitMode = "S";
    private GPSTracker gpsTracker;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Hold the checkSelfPermission results from the most recent checkAndRequestPermissions call.
     */
    int accrss_fine_location, acces_coarse_location;
    /**
     * Replaced by each successful customer-list response. Because it is public static, it is
     * shared by every instance and can be read from other classes.
     */
    public static List<CustomerModel> customerModels;
    private List<CustomerModel.Customer> customers;
    private Spinner spinner;
    private RadioGroup radioDocType, radioDelvyType;
    private RadioButton radioDocument, radioNonDocument, radioSurface, radioAir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_book);
        InitViews();
    }

    private void InitViews() {
        // Created once here; onClick builds a fresh tracker on every booking tap so it reads the
        // current location state.
        gpsTracker = new GPSTracker(CustomerBookActivity.this);
        ImageView btn_back = findViewById(R.id.img_back);
        btn_back.setOnClickListener(this);
        layoutBook = findViewById(R.id.layoutStartBooking);
        layoutBook.setOnClickListener(this);
        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("BOOKING ENTRY");
        AppCompatImageView home = findViewById(R.id.img_home);
        home.setVisibility(View.VISIBLE);
        // Starts the dashboard on top of this screen without finishing it.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerBookActivity.this, DashboardCustomerActivity.class);
                startActivity(intent);
            }
        });
        radioDocType = findViewById(R.id.radioDocType);
        radioDelvyType = findViewById(R.id.radioDelvyType);
        radioDocument = findViewById(R.id.radioDocument);
        radioNonDocument = findViewById(R.id.radioNonDocument);
        radioSurface = findViewById(R.id.radioSurface);
        radioAir = findViewById(R.id.radioAir);
        spinner = findViewById(R.id.spinner);
        // onResume runs right after onCreate, so a first launch requests the list twice, and each
        // response replaces the spinner adapter.
        getCustomers();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is always the SpinnerAdapter set in getCustomers, so every item is a
                // Customer. parseInt throws if getDaCusId is not an integer string. Selecting the
                // placeholder gives id -1 and bk_consignor "-1", which onClick then refuses.
                SpinnerAdapter myAdapter = (SpinnerAdapter) parent.getAdapter();
                int selectedId = Integer.parseInt(myAdapter.getItem(position).getDaCusId());
                bk_consignorName = String.valueOf(myAdapter.getItem(position).getDaCusName());
                bk_consignor = String.valueOf(selectedId);
                // Stored so that getCustomers can select this same name again after the list
                // reloads.
                customer = bk_consignorName;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        radioDocType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves docType as it was.
                switch (checkedId) {
                    case R.id.radioDocument:
                        docType = "D";
                        break;
                    case R.id.radioNonDocument:
                        docType = "N";
                        break;
                }
            }
        });
        radioDelvyType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same pattern as the doc type group: an unmatched id leaves transmitMode
                // unchanged.
                switch (checkedId) {
                    case R.id.radioSurface:
                        transmitMode = "S";
                        break;
                    case R.id.radioAir:
                        transmitMode = "A";
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the screen returns to the foreground, for example after coming back
        // from the booking screens; the name in customer restores the selection.
        getCustomers();
    }

    private void getCustomers() {
        try {
            // The request is sent only when one of the two connectivity checks passes. Otherwise
            // nothing happens and no message is shown. The outer catch absorbs any exception
            // thrown by the checks or by building the call.
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                // The HUD is shown before the call is queued, and each callback dismisses it
                // first, on success, HTTP error and failure alike.
                ProgressHUD.show(this);
                APIClient.getApiService().getCustomerList(BasePosition.U_ID)
                        .enqueue(new Callback<List<CustomerModel>>() {
                            @Override
                            public void onResponse(Call<List<CustomerModel>> call, Response<List<CustomerModel>> response) {
                                ProgressHUD.dismissHUD();
                                if (response.isSuccessful()) {
                                    // The first element of the response list carries both the
                                    // status and the customer list; any further elements are not
                                    // read.
                                    customerModels = response.body();
                                    if (customerModels != null && customerModels.size() > 0) {
                                        CustomerModel customerModel = customerModels.get(0);
                                        CustomerModel.Status status = customerModel.getStatus();
                                        // Status "1" is treated as success. Any other value shows
                                        // the server's message and leaves the current spinner
                                        // adapter in place.
                                        if (status.getStatus().equals("1")) {
                                            customers = new ArrayList<>();
                                            customers = customerModel.getCustomers();
                                            if (customers.size() > 0) {
                                                SpinnerAdapter myAdapter = new SpinnerAdapter(CustomerBookActivity.this, android.R.layout.simple_spinner_item, customers);
                                                spinner.setAdapter(myAdapter);
                                                // The loop does not stop at a match, so if names
                                                // repeat, the last match is selected. Before the
                                                // first pick, customer is null,
                                                // equalsIgnoreCase(null) is false, and the spinner
                                                // stays on its first item.
                                                for (int i = 0; i < customers.size(); i++) {
                                                    String custNameToCompare = customers.get(i).getDaCusName();
                                                    if (custNameToCompare.equalsIgnoreCase(customer)) {
                                                        spinner.setSelection(i);
                                                    }
                                                }
                                            } else {
                                                // When the list is empty, a single placeholder with
                                                // id -1 is shown. This keeps the spinner non-empty
                                                // while the booking tap stays refused.
                                                CustomerModel.Customer customer = new CustomerModel.Customer();
                                                customer.setDaCusName("Select Customer");
                                                customer.setDaCusId("-1");
                                                List<CustomerModel.Customer> customerList = new ArrayList<>();
                                                customerList.add(customer);
                                                SpinnerAdapter myAdapter = new SpinnerAdapter(CustomerBookActivity.this, android.R.layout.simple_spinner_item, customerList);
                                                spinner.setAdapter(myAdapter);
                                                spinner.setSelection(0);
                                            }
                                        } else {
                                            BasePosition.showToast(CustomerBookActivity.this, "Error : " + status.getMsg(), R.drawable.custom_toast_background_failure);
                                        }
                                    } else {
                                        // Covers a null body or an empty response list.
                                        BasePosition.showToast(CustomerBookActivity.this, "Please make sure you have at least \"ONE CUSTOMER\" through web portal", R.drawable.custom_toast_background_failure);
                                    }
                                } else {
                                    // On an HTTP error status, the placeholder is shown without
                                    // any toast.
                                    CustomerModel.Customer customer = new CustomerModel.Customer();
                                    customer.setDaCusName("Select Customer");
                                    customer.setDaCusId("-1");
                                    List<CustomerModel.Customer> customerList = new ArrayList<>();
                                    customerList.add(customer);
                                    SpinnerAdapter myAdapter = new SpinnerAdapter(CustomerBookActivity.this, android.R.layout.simple_spinner_item, customerList);
                                    spinner.setAdapter(myAdapter);
                                    spinner.setSelection(0);
                                }
                            }

                            @Override
                            public void onFailure(Call<List<CustomerModel>> call, Throwable t) {
                                ProgressHUD.dismissHUD();
                                // A transport failure shows the same message as an empty customer
                                // list.
                                BasePosition.showToast(CustomerBookActivity.this, "Please make sure you have at least \"ONE CUSTOMER\" through web portal", R.drawable.custom_toast_background_failure);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.layoutStartBooking:

                try {
                    // The connection is checked again at tap time. The catch below shows that
                    // isConnected can throw InterruptedException or IOException.
                    if (BasePosition.isNetworkAvailable(CustomerBookActivity.this) || BasePosition.isConnected()) {
                        // When a permission is missing, this requests it and returns false, and
                        // the tap ends there. This class has no permission-result handler, so the
                        // user has to tap again after granting.
                        if (checkAndRequestPermissions()) {
                            gpsTracker = new GPSTracker(CustomerBookActivity.this);
                            if (gpsTracker.canGetLocation()) {
                                // No consignor is selected until the customer list has loaded
                                if (bk_consignor != null && Integer.parseInt(bk_consignor) > -1) {
                                    // The extra keys consignor, docType, transmitMode and
                                    // consignorName are the ones CustomerBookingActivity reads in
                                    // its onCreate.
                                    startActivity(new Intent(CustomerBookActivity.this,
                                            CustomerBookingActivity.class).putExtra("consignor", bk_consignor)
                                            .putExtra("docType", docType)
                                            .putExtra("transmitMode", transmitMode)
                                            .putExtra("consignorName", bk_consignorName));
                                    overridePendingTransition(R.anim.enter, R.anim.exit);
                                } else {
                                    if (spinner != null && spinner.getSelectedItem() != null) {
                                        BasePosition.showToast(CustomerBookActivity.this, "Select Consignor", R.drawable.custom_toast_background_failure);
                                    } else {
                                        BasePosition.showToast(CustomerBookActivity.this, "Select Consignor", R.drawable.custom_toast_background_failure);
                                    }
                                }

                            } else {
                                // Runs when permissions are granted but the tracker cannot get a
                                // location.
                                gpsTracker.showSettingsAlert();
                            }
                        }
                    } else {
                        BasePosition.showToast(CustomerBookActivity.this, "No Internet Connection", R.drawable.custom_toast_background_failure);
                    }
                } catch (InterruptedException |
                        IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; the dashboard is then started in its place.
        super.onBackPressed();
        Intent intent = new Intent(CustomerBookActivity.this, DashboardCustomerActivity.class);
        startActivity(intent);
    }

    /**
     * Returns true only when both location permissions are already granted. Otherwise it requests
     * just the missing ones under code 1 and returns false. For example, if fine is denied and
     * coarse is granted, the list holds one entry, the request is made and false is returned.
     */
    private boolean checkAndRequestPermissions() {
        accrss_fine_location = ContextCompat.checkSelfPermission(CustomerBookActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        acces_coarse_location = ContextCompat.checkSelfPermission(CustomerBookActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (accrss_fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (acces_coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        Log.i("permission size", String.valueOf(listPermissionsNeeded.size()));
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(CustomerBookActivity.this, listPermissionsNeeded.
                    toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Shows each Customer by getDaCusName. The closed spinner uses the resource passed to the
     * constructor, and the open list uses item_spinner_dropdown.
     */
    private class SpinnerAdapter extends ArrayAdapter<CustomerModel.Customer> {
        private final LayoutInflater mInflater;
        private final int mResource;
        private final List<CustomerModel.Customer> items;

        SpinnerAdapter(Context context, int resource, List<CustomerModel.Customer> items) {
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
            // convertView is ignored, so a new row is inflated for every position each time the
            // spinner draws.
            final View view = mInflater.inflate(mResource, parent, false);
            CustomerModel.Customer customer = items.get(position);
            final TextView text = view.findViewById(android.R.id.text1);
            text.setText(customer.getDaCusName());

            return view;
        }

        private View createDropDownItemView(int position, View convertView, ViewGroup parent) {
            // The dropdown layout must contain a TextView with the app's own R.id.text1, unlike
            // the closed view, which uses android.R.id.text1.
            final View view = mInflater.inflate(R.layout.item_spinner_dropdown, parent, false);
            CustomerModel.Customer customer = items.get(position);
            final TextView text = view.findViewById(R.id.text1);
            text.setText(customer.getDaCusName());
            return view;
        }
    }
}

/*
 * Loads the user's customers from the web service into a spinner, lets the user choose one plus a
 * document type and a transmit mode, and opens BookingActivity with those choices. The spinner and
 * radio listeners write the choices into fields, and onClick reads those fields when the
 * start-booking area is tapped. Before it navigates, onClick checks in order: network, location
 * permissions, GPS availability, and a consignor id above -1. getCustomers runs from InitViews and
 * again from onResume, so the list is refreshed each time the screen returns to the foreground.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookActivity extends Activity implements View.OnClickListener {
    private LinearLayout layoutBook;
    /**
     * Request code passed to requestPermissions when location permissions are missing.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Holds the last parsed response body; it is public and static, so it outlives the activity
     * instance and is shared by all instances.
     */
    public static List<CustomerModel> customerModels;
    private List<CustomerModel.Customer> customers;
    private String bk_consignorName ="";
    private TextView txt_header;
    private RadioButton radioAir, radioDocument, radioNonDocument,radioSurface;
    /**
     * docType and transmitMode start as "D" and "S", so the defaults are sent even if no radio
     * button is ever touched; bk_consignor stays null until the spinner reports a selection.
     */
    private String bk_consignor,docType ="D",transmitMode = "S",customer;
    private Spinner spinner;
    private RadioGroup radioDocType,radioDelvyType;
    private GPSTracker gpsTracker;

    /**
     * Results of the last permission check, written only by checkAndRequestPermissions.
     */
    int accrss_fine_location,acces_coarse_location;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        InitViews();
    }

    private void InitViews()
    {
        // Replaced by a fresh GPSTracker on every start-booking tap, so this instance is only used
        // until the first tap.
        gpsTracker = new GPSTracker(this);
        ImageView img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        layoutBook = findViewById(R.id.layoutStartBooking);
        layoutBook.setOnClickListener(this);

        txt_header = findViewById(R.id.txt_header);
        txt_header.setText("BOOKING ENTRY");

        AppCompatImageView homeImage=findViewById(R.id.img_home);
        homeImage.setVisibility(View.VISIBLE);
        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the dashboard on top of this screen; this activity is not finished.
                Intent intent=new Intent(BookActivity.this,DashboardActivity.class);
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
        // First request; onResume calls getCustomers again, so a fresh start issues two requests.
        getCustomers();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                SpinnerAdapter customerAdapter = (SpinnerAdapter) adapterView.getAdapter();
                // The id string is parsed to an int; a non-numeric id throws
                // NumberFormatException. The placeholder row parses to -1, which onClick later
                // rejects.
                int consignorId = Integer.parseInt(Objects.requireNonNull(customerAdapter.getItem(i)).getDaCusId());
                bk_consignorName = String.valueOf(Objects.requireNonNull(customerAdapter.getItem(i)).getDaCusName());
                bk_consignor = String.valueOf(consignorId);
                // customer keeps the chosen name so the next reload in getCustomers can select the
                // same row again.
                customer = bk_consignorName;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        radioDocType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Any other checked id leaves docType unchanged.
                switch (i) {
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
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Same mapping as the document-type group: air becomes "A", surface becomes "S",
                // and any other id keeps the previous value.
                switch (i) {
                    case R.id.radioAir:
                        transmitMode = "A";
                        break;
                    case R.id.radioSurface:
                        transmitMode = "S";
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the list each time the screen resumes, for example after returning from
        // BookingActivity.
        getCustomers();
    }

    @SuppressLint("DefaultLocale")
    private void getCustomers() {
        try {
            // With no connection nothing is requested and no message is shown; the spinner keeps
            // whatever adapter it already had.
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                // The HUD is dismissed in both onResponse and onFailure, so every enqueued call
                // clears it.
                ProgressHUD.show(this);
                Call<List<CustomerModel>> responseCall = APIClient.getApiService().getCustomerList(BasePosition.U_ID);
                responseCall.enqueue(new Callback<List<CustomerModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<CustomerModel>> call, @NonNull Response<List<CustomerModel>> response) {
                        ProgressHUD.dismissHUD();
                        // Only a 2xx response reaches this branch; any other HTTP status falls to
                        // the placeholder list below.
                        if (response.isSuccessful()) {

                            customerModels = response.body();
                            if (customerModels != null && customerModels.size() > 0) {
                                // Only the first element of the response list is read; its status
                                // and customer list drive the spinner.
                                CustomerModel customerModel = customerModels.get(0);
                                CustomerModel.Status status = customerModel.getStatus();

                                // A status other than "1" shows the server message and leaves the
                                // spinner unchanged.
                                if (status.getStatus().equals("1")) {
                                    customers = new ArrayList<>();
                                    customers = customerModel.getCustomers();
                                    if (customers.size() > 0) {
                                        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(BookActivity.this, android.R.layout.simple_spinner_item, customers);
                                        spinner.setAdapter(spinnerAdapter);
                                        // customer is the name last chosen, so a reload keeps
                                        // that choice. While it is null, equalsIgnoreCase returns
                                        // false for every row and the spinner keeps its first item.
                                        for (int i = 0; i < customers.size(); i++) {
                                            if (customers.get(i).getDaCusName().equalsIgnoreCase(customer)) {
                                                spinner.setSelection(i);
                                            }
                                        }
                                    } else {
                                        // An empty customer list gets a single "Select Customer"
                                        // row with id "-1". Selecting it sets bk_consignor to
                                        // "-1", which fails the greater-than-minus-one check in
                                        // onClick.
                                        CustomerModel.Customer placeholderCustomer = new CustomerModel.Customer();
                                        placeholderCustomer.setDaCusName("Select Customer");
                                        placeholderCustomer.setDaCusId("-1");
                                        List<CustomerModel.Customer> placeholderCustomers = new ArrayList<>();
                                        placeholderCustomers.add(placeholderCustomer);
                                        SpinnerAdapter adapter = new SpinnerAdapter(BookActivity.this, android.R.layout.simple_spinner_item, placeholderCustomers);
                                        spinner.setAdapter(adapter);
                                        spinner.setSelection(0);
                                    }
                                } else {
                                    // Example: a status of "0" with msg "No data" shows "Error :
                                    // No data".
                                    BasePosition.showToast(BookActivity.this, "Error : " + status.getMsg(), R.drawable.custom_toast_background_failure);
                                }
                            } else {
                                // Reached when the body is null or an empty list.
                                BasePosition.showToast(BookActivity.this, "Please make sure you have at least \"ONE CUSTOMER\" through web portal", R.drawable.custom_toast_background_failure);
                            }

                        } else {
                            // A non-successful HTTP response gets the same one-row "-1"
                            // placeholder, so booking cannot start until a real customer is
                            // chosen.
                            CustomerModel.Customer placeholderCustomer = new CustomerModel.Customer();
                            placeholderCustomer.setDaCusName("Select Customer");
                            placeholderCustomer.setDaCusId("-1");
                            List<CustomerModel.Customer> placeholderCustomers = new ArrayList<>();
                            placeholderCustomers.add(placeholderCustomer);
                            SpinnerAdapter adapter = new SpinnerAdapter(BookActivity.this, android.R.layout.simple_spinner_item, placeholderCustomers);
                            spinner.setAdapter(adapter);
                            spinner.setSelection(0);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<CustomerModel>> call, @NonNull Throwable t) {
                        ProgressHUD.dismissHUD();
                        // Transport failures (no response at all) are logged and shown with the
                        // same message as an empty body.
                        Log.d("Error", String.valueOf(t.getMessage()));
                        BasePosition.showToast(BookActivity.this, "Please make sure you have at least \"ONE CUSTOMER\" through web portal", R.drawable.custom_toast_background_failure);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the two views registered with this listener: the start-booking layout and the
        // back image.
        switch (v.getId()) {
            case R.id.layoutStartBooking:
                try {
                    // The checks run in order: connection, location permissions, GPS availability,
                    // and then the consignor choice. The first check that fails stops the flow.
                    if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                        // When a permission is missing, the system request is shown and the method
                        // returns false. Nothing here resumes the booking after the user answers,
                        // so the area must be tapped again.
                        if (checkAndRequestPermissions()) {
                            // A new tracker is built on each tap so canGetLocation reflects the
                            // current location settings.
                            gpsTracker = new GPSTracker(this);
                            if (gpsTracker.canGetLocation()) {
                                // Example: "12" passes and navigates, while null (nothing selected
                                // yet) or "-1" (placeholder) shows "Select Consignor". A
                                // non-numeric value would throw NumberFormatException, which the
                                // catch below does not handle.
                                if (bk_consignor != null && Integer.parseInt(bk_consignor) > -1) {
                                    startActivity(new Intent(BookActivity.this,BookingActivity.class)
                                            .putExtra("consignor",bk_consignor)
                                            .putExtra("docType",docType)
                                            .putExtra("transmitMode",transmitMode)
                                            .putExtra("consignorName",bk_consignorName));
                                    overridePendingTransition(R.anim.enter,R.anim.exit);

                                } else {
                                    // Both branches show the same toast, whether or not the
                                    // spinner has a selected item.
                                    if (spinner != null && spinner.getSelectedItem() != null)
                                        BasePosition.showToast(BookActivity.this, "Select Consignor", R.drawable.custom_toast_background_failure);
                                    else
                                        BasePosition.showToast(BookActivity.this, "Select Consignor", R.drawable.custom_toast_background_failure);
                                }
                            } else {
                                // Location is unavailable, so the tracker shows its settings
                                // prompt instead of navigating.
                                gpsTracker.showSettingsAlert();
                            }
                        }
                    } else {
                        BasePosition.showToast(this, "No Internet Connection", R.drawable.custom_toast_background_failure);
                    }
                } catch (InterruptedException | IOException exception) {
                    // Checked exceptions from inside the block are printed, and the tap ends
                    // without navigating.
                    exception.printStackTrace();
                }
                break;

            case R.id.img_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onBackPressed() {

        // super finishes this activity, and then the dashboard is started as a new screen.
        super.onBackPressed();
        Intent intent = new Intent(BookActivity.this, DashboardActivity.class);
        startActivity(intent);

    }

    /**
     * Returns true only when both fine and coarse location are already granted. Otherwise it
     * requests just the missing ones in one call and returns false.
     */
    private boolean checkAndRequestPermissions() {

        accrss_fine_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        acces_coarse_location = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        // Example: fine location denied and coarse location granted gives a list with one entry,
        // so one permission is requested.
        if (accrss_fine_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);

        }

        if (acces_coarse_location != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }


        Log.i("permission size", String.valueOf(listPermissionsNeeded.size()));
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Adapter that shows each customer's getDaCusName in both the closed spinner and its
     * drop-down. The list passed in is kept as items and also handed to ArrayAdapter, so getItem
     * and items.get read the same rows.
     */
    private class SpinnerAdapter extends ArrayAdapter<CustomerModel.Customer> {
        private final List<CustomerModel.Customer> items;
        private final int mResource;
        private final LayoutInflater mInflater;

        SpinnerAdapter(@NonNull Context context, int resource, @NonNull List<CustomerModel.Customer> objects) {
            super(context, resource, objects);

            mInflater = LayoutInflater.from(context);
            mResource = resource;
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // The closed spinner uses the layout resource given to the constructor
            // (simple_spinner_item here) and its android.R.id.text1 view.
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            // The drop-down rows use R.layout.item_spinner_dropdown and look up R.id.text1 in that
            // layout, not android.R.id.text1.
            return createDropDownItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row, whatever convertView holds.
            final View view = mInflater.inflate(mResource, parent, false);
            CustomerModel.Customer customer = items.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(customer.getDaCusName());
            return view;
        }

        private View createDropDownItemView(int position, View convertView, ViewGroup parent) {
            final View view = mInflater.inflate(R.layout.item_spinner_dropdown, parent, false);
            CustomerModel.Customer customer = items.get(position);
            ((TextView) view.findViewById(R.id.text1)).setText(customer.getDaCusName());
            return view;
        }


    }


}

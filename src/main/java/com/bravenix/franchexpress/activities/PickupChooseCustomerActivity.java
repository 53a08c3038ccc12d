package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bravenix.franchexpress.Model.CustomerModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PickupChooseCustomerActivity extends Activity implements View.OnClickListener {

    private Spinner spinner;
    private List<CustomerModel> customerModels;
    private List<CustomerModel.Customer> customers;
    private String  bk_consignor, bk_consignorName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_choose_customer);

        InitViews();

    }

    /**
     * Wires the header, navigation and customer spinner, then starts the customer fetch. Start
     * Booking works only after the spinner reports a selection.
     */
    private void InitViews() {
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        LinearLayout layoutStartBooking = findViewById(R.id.layoutStartBooking);
        layoutStartBooking.setOnClickListener(this);
        TextView txtHeader = findViewById(R.id.txt_header);
        txtHeader.setText("SELECT CUSTOMER");

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dashboard on top; this screen stays in the back stack.
                Intent i = new Intent(PickupChooseCustomerActivity.this, DashboardActivity.class);
                startActivity(i);
            }
        });

        spinner = findViewById(R.id.spinner);
        // Spinner reports its initial selection once an adapter is set, so the first customer (or
        // the -1 placeholder) fills bk_consignor without a tap.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                SpinnerAdapter adapter = (SpinnerAdapter) adapterView.getAdapter();

                // Customer ids must parse as int. A non-numeric id throws here, in the selection
                // listener, outside any try block.
                int cus_id = Integer.parseInt(Objects.requireNonNull(adapter.getItem(i)).getDaCusId());
                bk_consignorName = String.valueOf(Objects.requireNonNull(adapter.getItem(i)).getDaCusName());
                bk_consignor = String.valueOf(cus_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        getCustomers();

    }


    /**
     * Loads this user's customers (BasePosition.U_ID) into the spinner, with the progress HUD
     * shown until either callback dismisses it.
     */
    private void getCustomers() {
        try {

            // With neither check passing, no request is sent and no message appears. The spinner
            // stays empty.
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                ProgressHUD.show(this);

                APIClient.getApiService().getCustomerList(BasePosition.U_ID).enqueue(new Callback<List<CustomerModel>>() {
                    @Override
                    public void onResponse(Call<List<CustomerModel>> call, Response<List<CustomerModel>> response) {
                        ProgressHUD.dismissHUD();
                        if (response.isSuccessful()) {
                            customerModels = response.body();
                            if (customerModels != null) {
                                if (customerModels.size() > 0) {

                                    // Only the first element of the response list is read. Its
                                    // status gates the whole customer list.
                                    CustomerModel customerModel = customerModels.get(0);
                                    CustomerModel.Status status = customerModel.getStatus();

                                    // Status "1" is the only value that fills the spinner. Any
                                    // other value shows the server's message and leaves the
                                    // spinner without an adapter.
                                    if (status.getStatus().equals("1")) {

                                        customers = new ArrayList<>();
                                        customers = customerModel.getCustomers();

                                        if (customers.size() > 0) {
                                            spinner.setAdapter(new SpinnerAdapter(PickupChooseCustomerActivity.this, android.R.layout.simple_spinner_item, customers));

                                        } else {
                                            // A "-1" placeholder keeps the spinner non-empty. The
                                            // Start Booking check rejects that id, so nothing can
                                            // be booked against it.
                                            CustomerModel.Customer customer = new CustomerModel.Customer();
                                            customer.setDaCusName("Select Customer");
                                            customer.setDaCusId("-1");
                                            List<CustomerModel.Customer> cust = new ArrayList<>();
                                            cust.add(customer);
                                            spinner.setAdapter(new SpinnerAdapter(PickupChooseCustomerActivity.this, android.R.layout.simple_spinner_item, cust));
                                        }

                                    } else {
                                        BasePosition.showToast(PickupChooseCustomerActivity.this, "Error : " + status.getMsg(), R.drawable.custom_toast_background_failure);
                                    }


                                } else {
                                    BasePosition.showToast(PickupChooseCustomerActivity.this, "Please make sure you have at least \"ONE CUSTOMER\" through web portal", R.drawable.custom_toast_background_failure);
                                }

                            } else {
                                BasePosition.showToast(PickupChooseCustomerActivity.this, "Please make sure you have at least \"ONE CUSTOMER\" through web portal", R.drawable.custom_toast_background_failure);

                            }

                        } else {

                            // A non-2xx HTTP reply falls back to the same "-1" placeholder as a
                            // customer-less list, and shows no toast.
                            CustomerModel.Customer customer = new CustomerModel.Customer();
                            customer.setDaCusName("Select Customer");
                            customer.setDaCusId("-1");
                            List<CustomerModel.Customer> cust = new ArrayList<>();
                            cust.add(customer);
                            spinner.setAdapter(new SpinnerAdapter(PickupChooseCustomerActivity.this, android.R.layout.simple_spinner_item, cust));

                        }
                    }

                    @Override
                    public void onFailure(Call<List<CustomerModel>> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        Log.d("Error", "" + t.getMessage());

                        {
                            // Network and parse failures show the same message as an empty
                            // customer list.
                            BasePosition.showToast(PickupChooseCustomerActivity.this, "Please make sure you have at least \"ONE CUSTOMER\" through web portal", R.drawable.custom_toast_background_failure);

                        }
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

                    if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                        // bk_consignor holds only what the spinner listener wrote. The -1
                        // placeholder fails this test, so a list with no real customer never
                        // reaches the scan screen.
                        if (Integer.parseInt(bk_consignor) > -1) {

                            startActivity(new Intent(this, PickupScanActivity.class).putExtra("cust_id", bk_consignor));
                            overridePendingTransition(R.anim.enter, R.anim.exit);

                        } else {
                            if (spinner == null || spinner.getSelectedItem() == null) {

                                BasePosition.showToast(PickupChooseCustomerActivity.this,"Select Customer",R.drawable.custom_toast_background_failure);
                            }else{

                                BasePosition.showToast(PickupChooseCustomerActivity.this,"Select Customer",R.drawable.custom_toast_background_failure);
                            }
                        }

                    } else {
                        BasePosition.showToast(this, "No Internet Connection", R.drawable.custom_toast_background_failure);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * The closed spinner shows the resource passed in, which must contain android.R.id.text1. The
     * open list uses item_spinner_dropdown with its own text1.
     */
    private class SpinnerAdapter extends ArrayAdapter<CustomerModel.Customer> {

        private final LayoutInflater mInflater;
        private final int mResource;
        private final List<CustomerModel.Customer> items;


        SpinnerAdapter(@NonNull Context context, int resource, List<CustomerModel.Customer> items) {
            super(context, resource, items);
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            this.items = items;

        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @NonNull
        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return createDropDownItem(position, convertView, parent);
        }

        //-----------------------------------------------------------
        //                  Helpers
        //-----------------------------------------------------------
        @NonNull
        private View createItemView(int position, View convertView, @NonNull ViewGroup parent) {
            // A fresh view is inflated for every row, and only the customer name is shown.
            View view = mInflater.inflate(mResource, parent, false);

            // Get the object we are displaying
            CustomerModel.Customer model = items.get(position);

            // Fill the view with items
            TextView textView =  view.findViewById(android.R.id.text1);
            textView.setText(model.getDaCusName());


            return view;
        }

        @NonNull
        private View createDropDownItem(int position, View convertView, @NonNull ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_spinner_dropdown, parent, false);

            // Get the object we are displaying
            CustomerModel.Customer model = items.get(position);

            // Fill the view with items
            TextView textView = view.findViewById(R.id.text1);
            textView.setText(model.getDaCusName());

            return view;
        }
    }
}

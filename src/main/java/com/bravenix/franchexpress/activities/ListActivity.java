/*
 * Shows one of two server-fetched lists in a RecyclerView, chosen by the "page" string extra on
 * the launching intent: "booking" loads bookings through getData and "pickup" loads pending
 * pickups through getPickupData, and each also sets the header text. Both loaders show a progress
 * HUD, enqueue a Retrofit call keyed by BasePosition.U_ID, and attach a ListAdapter or
 * PickupListAdapter only when the first response element reports status "1"; otherwise they show
 * an error toast. Row buttons pass the row's awb number to the one shared AWBPrint instance.
 * Booking rows can also open a dialog that asks for a label range before a custom print.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.Model.BookingListModel;
import com.bravenix.franchexpress.Model.PickupListModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.AWBPrint;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// This activity is only used to show the Booking and Pickup list.
public class ListActivity extends Activity implements View.OnClickListener {

    /**
     * Set from the "page" extra in onCreate; any value other than "booking" or "pickup" leaves the
     * header text as the layout has it and loads no data.
     */
    private String page = "";
    private ImageView img_back;
    /**
     * Last label range accepted by the custom label dialog; both are written just before
     * getCustomPrinterData is called with the same values.
     */
    int lblfrom = 0;
    int lblto = 0;
    private RecyclerView recyclerView;
    private TextView txt_list_header, txt_no_item;
    /**
     * Request code that checkAndRequestPermissions passes to ActivityCompat.requestPermissions, so
     * a permission result can be matched to that request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * One printer helper, created in onCreate and shared by every row's print handlers in both
     * adapters.
     */
    AWBPrint awbPrintObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Created before either list loads, so any row bound later already has it.
        awbPrintObject = new AWBPrint(this);
        img_back = findViewById(R.id.img_back);
        txt_list_header = findViewById(R.id.txt_header);
        txt_no_item = findViewById(R.id.txt_no_item);
        recyclerView = findViewById(R.id.recycler_view);
        img_back.setOnClickListener(this);
        // The home button starts DashboardActivity without calling finish, so this screen stays on
        // the back stack below it.
        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });
        Intent intent = getIntent();
        page = intent.getStringExtra("page");

        // The layout manager is set here, before any adapter exists, because the adapter is
        // attached later in an asynchronous callback.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // Only the header and the loader are chosen here; no adapter is set until the matching
        // response arrives.
        if (page.equals("booking")) {
            txt_list_header.setText("BOOKING LIST");
            getData();
        } else if (page.equals("pickup")) {
            txt_list_header.setText("PENDING FOR PICKUP");
            getPickupData();
        }

    }


    @Override
    public void onClick(View v) {
        // Only the back image uses this listener; the home image has its own anonymous listener.
        switch (v.getId()) {

            case R.id.img_back: {
                finish();
            }
            break;
        }
    }

    // getting the booking list to show in list
    private void getData() {
        try {
            // One check passing is enough to make the request; when both fail, nothing is
            // requested and no message is shown.
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                ProgressHUD.show(this);

                // Bookings are requested for the logged-in user id that BasePosition.U_ID holds.
                Call<List<BookingListModel>> call = APIClient.getApiService().getBookingList(BasePosition.U_ID);
                call.enqueue(new Callback<List<BookingListModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<BookingListModel>> call, @NonNull Response<List<BookingListModel>> response) {
                        // The HUD is dismissed first so that it closes on every response path,
                        // including unsuccessful HTTP codes, which show no message.
                        ProgressHUD.dismissHUD();
                        if (response.isSuccessful()) {
                            List<BookingListModel> responseData = response.body();
                            // The body is a list whose first element carries both the status and
                            // the bookings; a null or empty body gives the generic failure toast.
                            if (responseData != null && responseData.size() > 0) {
                                BookingListModel.Status status = responseData.get(0).getStatus();
                                ArrayList<BookingListModel.Booking> showDataList = responseData.get(0).getBookings();
                                // Only status "1" attaches a new adapter; any other status shows
                                // the server's message, and the list keeps whatever adapter it
                                // already had.
                                if (status.getStatus().equals("1")) {
                                    recyclerView.setAdapter(new ListAdapter(showDataList));
                                } else {
                                    BasePosition.showToast(ListActivity.this, "Error : " + status.getMsg(), R.drawable.custom_toast_background_failure);
                                }
                            } else {
                                BasePosition.showToast(ListActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<BookingListModel>> call, @NonNull Throwable throwable) {
                        // Network and conversion failures arrive here: the message is logged, the
                        // HUD is closed and the generic toast is shown.
                        ProgressHUD.dismissHUD();
                        Log.d("Error", String.valueOf(throwable.getMessage()));
                        BasePosition.showToast(ListActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                    }
                });
            }

        } catch (Exception ex) {
            // Only exceptions thrown while building or enqueuing the call reach this catch; the
            // callbacks run later, outside this try.
            ex.printStackTrace();
        }
    }

    // getting Pickup List
    private void getPickupData() {
        try {
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                ProgressHUD.show(this);

                // The second argument is passed as null, so this request is keyed by the user id
                // alone.
                Call<List<PickupListModel>> call = APIClient.getApiService().getPickupList(BasePosition.U_ID, null);
                call.enqueue(new Callback<List<PickupListModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<PickupListModel>> call, @NonNull Response<List<PickupListModel>> response) {
                        ProgressHUD.dismissHUD();
                        if (response.isSuccessful()) {
                            List<PickupListModel> responseData = response.body();
                            if (responseData != null && responseData.size() > 0) {
                                PickupListModel.Status status = responseData.get(0).getStatus();
                                // getPickup is held as a List, while getBookings is held as an
                                // ArrayList, so the two adapters keep different list types.
                                List<PickupListModel.Pickup> showDataList = responseData.get(0).getPickup();
                                if (status.getStatus().equals("1")) {
                                    recyclerView.setAdapter(new PickupListAdapter(showDataList));
                                } else {
                                    BasePosition.showToast(ListActivity.this, "Error : " + status.getMsg(), R.drawable.custom_toast_background_failure);
                                }
                            } else {
                                BasePosition.showToast(ListActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<PickupListModel>> call, @NonNull Throwable throwable) {
                        ProgressHUD.dismissHUD();
                        Log.d("Error", String.valueOf(throwable.getMessage()));
                        BasePosition.showToast(ListActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // getting the permission for bluetooth
    private boolean checkAndRequestPermissions() {
        // BLUETOOTH and BLUETOOTH_ADMIN are checked separately, and each one not yet granted is
        // added to the request list.
        int permissionBLuetooth = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);

        int permissionBLuetoothAdmin = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);


        List<String> listPermissionsNeeded = new ArrayList<>();


        if (permissionBLuetooth != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);

        }
        if (permissionBLuetoothAdmin != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN);

        }


        Log.i("permission size", String.valueOf(listPermissionsNeeded.size()));

        // Returns false as soon as a request is launched, because the user's answer comes back
        // later through the activity's permission callback; it returns true only when both were
        // already granted.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    // adapter class for booking list
    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {
        /**
         * Keeps the response's list as given; getItemCount and every bind read from it.
         */
        private ArrayList<BookingListModel.Booking> showDataList;

        ListAdapter(ArrayList<BookingListModel.Booking> showDataList) {
            this.showDataList = showDataList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false, because the RecyclerView attaches the row view
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


            // Each text comes from the booking at this position; quantity and weight get " Qty"
            // and " Kgs" appended, so a quantity of 3 shows "3 Qty".
            holder.txt_drs_number.setText(showDataList.get(position).getRefno());
            holder.txt_awb_count.setText(showDataList.get(position).getAwbno());
            // A doc type of "D" in either case shows DOCS; every other value shows NDOCS.
            if (showDataList.get(position).getDoctype().equalsIgnoreCase("D")) {
                holder.txt_doc_type.setText("DOCS");
            } else {
                holder.txt_doc_type.setText("NDOCS");
            }

            holder.txt_quantity.setText(showDataList.get(position).getQty() + " Qty");

            holder.txt_bk_weight.setText(showDataList.get(position).getWeight() + " Kgs");
            holder.txt_area.setText(showDataList.get(position).getFrmname());

            // Listeners are set again on each bind, so a recycled holder prints the awb number of
            // the row it now shows. The flag sets differ by button: button1 passes
            // true,false,false, button2 false,true,false, button3 true,true,false and button4
            // false,false,true.
            holder.button1.setOnClickListener(v -> {
                awbPrintObject.getPrinterData(holder.txt_drs_number.getContext(), showDataList.get(position).getAwbno(), true, false, false);
            });

            holder.button2.setOnClickListener(v -> {
                awbPrintObject.getPrinterData(holder.txt_drs_number.getContext(), showDataList.get(position).getAwbno(), false, true, false);
            });
            holder.button3.setOnClickListener(v -> {
                awbPrintObject.getPrinterData(holder.txt_drs_number.getContext(), showDataList.get(position).getAwbno(), true, true, false);
            });
            holder.button4.setOnClickListener(v -> {
                awbPrintObject.getPrinterData(holder.txt_drs_number.getContext(), showDataList.get(position).getAwbno(), false, false, true);
            });
            holder.button5.setOnClickListener(v -> {
                // Instead of printing at once, this opens the range dialog, filled in with this
                // booking's awb number and quantity.
                showCustomLabelDialog(showDataList.get(position).getAwbno(), showDataList.get(position).getQty(), holder.txt_drs_number.getContext());
            });

        }

        /**
         * Shows a dialog with the awb number and an editable label range that starts at 1 to
         * quantity. The submit button checks the range and, once it is valid, stores it in lblfrom
         * and lblto, closes the dialog and calls getCustomPrinterData.
         */
        private void showCustomLabelDialog(String awbno, String quantity, Context context) {

            final Dialog dialog = new Dialog(ListActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is not cancelable, back presses and outside taps do not close it;
            // it closes only when a valid submit calls dismiss.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_custom_label_print);
            // The width comes from BasePosition.getDisplayWidth and the height wraps the content;
            // this must run after setContentView on the dialog's window.
            dialog.getWindow().setLayout(BasePosition.getDisplayWidth(ListActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView txt_awbno = dialog.findViewById(R.id.txt_awbno);
            EditText edt_labelfrom = dialog.findViewById(R.id.edt_fromcnt);
            EditText edt_labelto = dialog.findViewById(R.id.edt_tocnt);
            TextView txt_submit = dialog.findViewById(R.id.txt_take_print);

            txt_awbno.setText(awbno);
            edt_labelfrom.setText("1");
            // The full range is the default, so a quantity of "5" starts the fields at 1 and 5.
            edt_labelto.setText(quantity);

            txt_submit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    // Checks run in this order and stop at the first failure, which puts an error
                    // on the failing field and gives it focus: empty from, empty to, zero from,
                    // zero to, then from greater than to. For example from 3 and to 2 fails the
                    // last check, while 2 and 2 passes.
                    if (edt_labelfrom.getText().length() == 0) {
                        edt_labelfrom.setError("Label From required ");
                        edt_labelfrom.requestFocus();
                    } else if (edt_labelto.getText().length() == 0) {
                        edt_labelto.setError("Label To required ");
                        edt_labelto.requestFocus();
                    } else if (Integer.parseInt(edt_labelfrom.getText().toString()) == 0) {
                        edt_labelfrom.setError("Label From cannot be zero");
                        edt_labelfrom.requestFocus();
                    } else if (Integer.parseInt(edt_labelto.getText().toString()) == 0) {
                        edt_labelto.setError("Label To cannot be zero");
                        edt_labelto.requestFocus();
                    } else if (Integer.parseInt(edt_labelfrom.getText().toString()) > Integer.parseInt(edt_labelto.getText().toString())) {
                        edt_labelfrom.setError("Label from must be less than Label to");
                        edt_labelfrom.requestFocus();
                    } else {
                        // Both fields are parsed once more and saved in the activity fields before
                        // the dialog closes and printing starts.
                        lblfrom = Integer.parseInt(edt_labelfrom.getText().toString());
                        lblto = Integer.parseInt(edt_labelto.getText().toString());
                        dialog.dismiss();
                        awbPrintObject.getCustomPrinterData(context, awbno, lblfrom, lblto);
                    }
                }
            });


            // Asks for the soft keyboard to show when the dialog opens, so the range fields can be
            // edited at once.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();

        }

        @Override
        public int getItemCount() {
            return showDataList.size();
        }

        /**
         * Looks up the row's views once per inflated layout, so binding only sets text and
         * listeners.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_drs_number, txt_awb_count, txt_doc_type, txt_quantity, txt_bk_weight, txt_area;
            TextView button1, button2, button3, button4, button5;

            MyViewHolder(View view) {
                super(view);
                txt_awb_count = view.findViewById(R.id.txt_awb_count);
                txt_drs_number = view.findViewById(R.id.txt_drs_number);
                txt_doc_type = view.findViewById(R.id.txt_doc_type);
                txt_quantity = view.findViewById(R.id.txt_quantity);
                txt_bk_weight = view.findViewById(R.id.txt_bk_weight);
                txt_area = view.findViewById(R.id.txt_area);
                button1 = view.findViewById(R.id.button1);
                button2 = view.findViewById(R.id.button2);
                button3 = view.findViewById(R.id.button3);
                button4 = view.findViewById(R.id.button4);
                button5 = view.findViewById(R.id.button5);
            }
        }
    }

    // pickup list adapter
    private class PickupListAdapter extends RecyclerView.Adapter<PickupListAdapter.MyViewHolder> {
        /**
         * Plays the same role as ListAdapter's list, but for pickup entries.
         */
        private List<PickupListModel.Pickup> showDataList;

        PickupListAdapter(List<PickupListModel.Pickup> showDataList) {
            this.showDataList = showDataList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Pickup rows use list_pickupitem, which offers three print buttons and no custom
            // label dialog.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pickupitem, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


            holder.txt_awb_number.setText(showDataList.get(position).getAwbno());
            // Joining with an empty string turns the value into a String, so setText takes its
            // text overload whatever type the getter returns.
            holder.txt_ref_no.setText("" + showDataList.get(position).getRefno());
            holder.txt_customer.setText("" + showDataList.get(position).getCustname());


            // Uses the same three flag sets as booking buttons 1 to 3, with this pickup's awb
            // number.
            holder.button1.setOnClickListener(v -> {
                awbPrintObject.getPrinterData(holder.txt_awb_number.getContext(), showDataList.get(position).getAwbno(), true, false, false);
            });

            holder.button2.setOnClickListener(v -> {
                awbPrintObject.getPrinterData(holder.txt_awb_number.getContext(), showDataList.get(position).getAwbno(), false, true, false);
            });
            holder.button3.setOnClickListener(v -> {
                awbPrintObject.getPrinterData(holder.txt_awb_number.getContext(), showDataList.get(position).getAwbno(), true, true, false);
            });


        }


        @Override
        public int getItemCount() {
            return showDataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt_label, txt_awb_number, txt_ref_no, txt_customer;
            TextView button1, button2, button3;

            MyViewHolder(View view) {
                super(view);
                txt_label = view.findViewById(R.id.txt_label);
                txt_awb_number = view.findViewById(R.id.txt_awb_number);
                txt_ref_no = view.findViewById(R.id.txt_ref_no);
                txt_customer = view.findViewById(R.id.txt_customer);
                button1 = view.findViewById(R.id.button1);
                button2 = view.findViewById(R.id.button2);
                button3 = view.findViewById(R.id.button3);
            }
        }
    }
}

/*
 * Shows the shipments awaiting a POD image update for one date and opens the screens that update
 * them. The date starts as today when the "dispDate" extra is the text "null"; otherwise it is
 * taken from the extra, and the picker can change it. getData asks the server for that user's list
 * for dispDate. From the reply, ListAdapter fills the RecyclerView and awb_arrayList collects the
 * shipment numbers. Tapping a row opens UpdatePODActivity, and the single-POD button hands the
 * whole number list to UpdateSinglePODActivity. Both directions pass dispDate, and "bckoption"
 * "true" makes this screen reload on return.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.Model.PodUpdateListModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePODListActivity extends Activity implements View.OnClickListener {

    ImageButton btnDatePicker;
    TextView txtDate;
    Button btnGetList,btnSinglePod;
    String dispDate;

    /**
     * This Calendar is read once per creation, so the picker always opens on this moment's date,
     * not on the last date picked.
     */
    final Calendar c = Calendar.getInstance();
    /**
     * mMonth holds Calendar's zero-based month until onCreate adds one for display.
     */
    private int mYear, mMonth, mDay;
    private RecyclerView recyclerView;
    private ImageView img_back;
    private TextView txt_list_header,txt_no_item;
    /**
     * Mirrors the shipment numbers of the last loaded list. It is cleared on each status 1 or 2
     * reply and is what the single-POD button passes on.
     */
    protected ArrayList<String> awb_arrayList = new ArrayList<>();
    String lstDate="",bckOption="false";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pod_lst);
        img_back = findViewById(R.id.img_back);
        txt_list_header = findViewById(R.id.txt_header);
        txt_no_item = findViewById(R.id.txt_no_item);
        recyclerView = findViewById(R.id.recycler_view);
        img_back.setOnClickListener(this);
        txt_list_header.setText("POD IMAGE UPDATE LIST");

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdatePODListActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });

        btnDatePicker=findViewById(R.id.btn_date);
        txtDate=findViewById(R.id.in_date);
        btnDatePicker.setOnClickListener(this);
        btnGetList =findViewById(R.id.btn_getdata);
        btnGetList.setOnClickListener(this);
        btnSinglePod =findViewById(R.id.btn_update_singlePOD);
        btnSinglePod.setOnClickListener(this);

        LinearLayoutManager recylerViewLayoutManager = new LinearLayoutManager(UpdatePODListActivity.this);
        recylerViewLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(recylerViewLayoutManager);

        // Both extras must be present: getStringExtra returns null for a missing key, and the
        // equals calls below would then throw. Callers send the text "null" to mean no date
        // chosen.
        dispDate=getIntent().getStringExtra("dispDate");
        bckOption=getIntent().getStringExtra("bckoption");

        if(dispDate.equals("null")) {
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Months and days are not zero-padded, so day 7 of Calendar month 0 becomes "7-1-"
            // followed by the year. lstDate uses the year-first order.
            mMonth=mMonth+1;
            lstDate=mYear + "-" + mMonth + "-" + mDay;
            dispDate=mDay + "-" + mMonth  + "-" + mYear;
            //---set value in date text field
            txtDate.setText(mDay + "-" + mMonth  + "-" + mYear);
        } else  {
            txtDate.setText(dispDate);
        }

        // Returning from the POD screen passes "true", so the list for the restored date loads
        // without pressing the button.
        if(bckOption.equals("true")) {
            getData();
        }

    }


    @Override
    public void onClick(View v) {
        // The picker is matched by reference, apart from the switch below; the switch has no case
        // for its id, so a click is handled only once.
        if (v == btnDatePicker) {

            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // monthOfYear is zero-based, hence the +1 in all three strings. The
                            // date only changes the text and fields; the list reloads when the
                            // get-data button is pressed.
                            txtDate.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                            lstDate=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            dispDate=dayOfMonth + "-" + (monthOfYear + 1)  + "-" + year;
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }

        switch (v.getId()){
            case R.id.btn_getdata:
                getData();
                break;

            case R.id.btn_update_singlePOD:
                // The list is non-empty only after a status "1" reply.
                if(awb_arrayList.size()>0)
                {
                    startActivity(new Intent(UpdatePODListActivity.this,UpdateSinglePODActivity.class).putExtra("awbList",awb_arrayList).putExtra("dispDate",dispDate)  );
                    overridePendingTransition(R.anim.exit, R.anim.exit);

                }
                else
                {
                    BasePosition.showToast(UpdatePODListActivity.this,"POD Update List is Empty for this date..",R.drawable.custom_toast_background_failure);

                }
                break;

            case R.id.img_back:

                // Finishing first removes this screen from the back stack before the dashboard
                // opens.
                finish();
                startActivity(new Intent(UpdatePODListActivity.this, DashboardActivity.class));
                overridePendingTransition(R.anim.exit, R.anim.exit);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and the dashboard is then opened explicitly.
        super.onBackPressed();
        startActivity(new Intent(UpdatePODListActivity.this, DashboardActivity.class));
        overridePendingTransition(R.anim.exit, R.anim.exit);
    }


    private void getData() {
        try {
            if (BasePosition.isNetworkAvailable(UpdatePODListActivity.this) || BasePosition.isConnected()) {
                ProgressHUD.show(UpdatePODListActivity.this);
                if(dispDate.equals("null"))
                {
                    dispDate="";
                }

                // The request sends the user id, the literal "src" and the day-first dispDate.
                Call<List<PodUpdateListModel>> call = APIClient.getApiService().getPodUpdateList(BasePosition.U_ID,"src",dispDate);
                call.enqueue(new Callback<List<PodUpdateListModel>>() {
                    @Override
                    public void onResponse(Call<List<PodUpdateListModel>> call, Response<List<PodUpdateListModel>> response) {
                        ProgressHUD.dismissHUD();
                        // An unsuccessful HTTP reply ends here with no message, and the progress
                        // HUD is already dismissed.
                        if (response.isSuccessful()) {
                            List<PodUpdateListModel> model = response.body();
                            if (model != null && model.size() > 0) {
                                // The first entry carries the status, the second one the list
                                if (model.get(0).getStatus().equals("1")) {
                                    // A new adapter is built on every load. Any status other than
                                    // "1" or "2" leaves the list and awb_arrayList unchanged.
                                    recyclerView.setAdapter(new ListAdapter(model.get(1).getUpdatelst()));
                                    awb_arrayList.clear();
                                    for(int i=0;i<(model.get(1).getUpdatelst().size());i++)
                                    {
                                        awb_arrayList.add(model.get(1).getUpdatelst().get(i).getAwb_no());
                                    }
                                    txt_no_item.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else if (model.get(0).getStatus().equals("2")) {
                                    txt_no_item.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    awb_arrayList.clear();
                                }
                            } else {
                                BasePosition.showToast(UpdatePODListActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<List<PodUpdateListModel>> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        Log.d("Error", String.valueOf(t.getMessage()));
                        BasePosition.showToast(UpdatePODListActivity.this, "Oops! Something went wrong please try again later", R.drawable.custom_toast_background_failure);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds each pending entry's shipment number and DRS reference into a row, and opens the
     * update screen for the tapped row.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {

        private final ArrayList<PodUpdateListModel.UpdateList> showDataList;

        ListAdapter(ArrayList<PodUpdateListModel.UpdateList> showDataList) {
            this.showDataList = showDataList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_poditem, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ListAdapter.MyViewHolder holder, int position) {

            PodUpdateListModel.UpdateList  podList = showDataList.get(position);
            holder.txt_awb_number.setText(showDataList.get(position).getAwb_no());
            holder.txt_delv_dt.setText(showDataList.get(position).getDrsref());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String awb=showDataList.get(position).getAwb_no();
                    String drs=showDataList.get(position).getDrs_id();
                    String drsref=showDataList.get(position).getDrsref();

                    // The extra keys match what UpdatePODActivity reads: the DRS reference travels
                    // as "delv", and dispDate lets that screen return to this date.
                    Intent podUpdate_action_intent = new Intent(v.getContext(), UpdatePODActivity.class).putExtra("awb",awb).putExtra("drs",drs).putExtra("delv",drsref).putExtra("dispDate",dispDate);
                    startActivity(podUpdate_action_intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                }
            });
        }

        @Override
        public int getItemCount() {
            return showDataList.size();
        }

        /**
         * Caches the two row text views so binding does not search the layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder

        {
            TextView txt_awb_number,txt_delv_dt;


            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                txt_awb_number  = itemView.findViewById(R.id.txt_awb_number);
                txt_delv_dt = itemView.findViewById(R.id.txt_delv_dt);

            }
        }

    }


}

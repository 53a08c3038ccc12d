/*
 * Builds the courier dashboard: fetchData() asks the server for the DRS list when a network is
 * available, stores the raw JSON in FranchExpress.localData, and shows the booking and pickup
 * totals from it. localData() then reads counts from the local database and calls
 * getFromLocally(), which merges the cached server records with local status updates into
 * delivered, undelivered, RTO, misroute and pending totals. Camera permission gates localData(),
 * and a grant restarts the whole fetch. Public static fields keep the lists, counts and serials,
 * and the click and drawer handlers start the other screens.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravenix.franchexpress.FranchExpress;
import com.bravenix.franchexpress.Model.DRSDataModel;
import com.bravenix.franchexpress.Model.DashboardDetailModel;
import com.bravenix.franchexpress.Model.ListUpdateDRSModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced with a fresh list of the database's getDRS() rows on each localData() run that has
     * permission; getFromLocally() reads it to count local status updates.
     */
    public static ArrayList<ListUpdateDRSModel> updateDRSModelList = new ArrayList<>();
    /**
     * Parsed again from the cached server JSON on each getFromLocally() run; element 0 carries the
     * status and element 1 carries the apiData and drsdata lists.
     */
    public static ArrayList<DashboardDetailModel> dashboardDetailList = new ArrayList<>();
    /**
     * Set only when a 200 reply parses through element 5; otherwise they keep their earlier
     * values.
     */
    public static String otpserial, topayserial;
    /**
     * getFromLocally() zeroes the four status counts at its start but never resets pending and
     * taken_delivered, so those two keep their last values when the server branch is skipped.
     */
    public static int deliverd, undeliverd, pending, rto, misroute, taken_delivered;
    /**
     * Matched in onRequestPermissionsResult() to pick out the camera request made by
     * checkAndRequestPermissions().
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Set on denial and never cleared, so this instance stops showing the permission dialog; a
     * newly created activity starts with false again.
     */
    private boolean cameraDenied;
    private DatabaseHelper dbHelper;
    /**
     * The value "S" sends pickups to the customer chooser; any other value, including the empty
     * default, goes straight to scanning.
     */
    private String group_type;
    private TextView txt_nav_header;
    private DrawerLayout mDrawerLayout;
    private TextView txt_user_name, txt_server_sync_count, txt_drs_count, txt_server_sync_noti_count, txt_booking_count, txt_delivery_count, txt_booking_stat, txt_pickup_stat;
    private TextView txt_taken_delivery, txt_pending_delivery, txt_delivered, txt_undeliverd, txt_rto, txt_misroute;
    private SwipeRefreshLayout swipeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        dbHelper = DatabaseHelper.getHelper(this);

        ImageView img_nav_menu = findViewById(R.id.img_nav_menu);
        LinearLayout lay_delivery_entry = findViewById(R.id.lay_delivery_entry);
        LinearLayout lay_generate_drs = findViewById(R.id.lay_generate_drs);
        LinearLayout lay_pickups = findViewById(R.id.lay_pickups);
        LinearLayout lay_server_sync = findViewById(R.id.lay_server_sync);
        LinearLayout lay_taken_for_delivery = findViewById(R.id.lay_taken_for_delivery);
        LinearLayout lay_no_status = findViewById(R.id.lay_no_status);
        LinearLayout lay_delivered = findViewById(R.id.lay_delivered);
        LinearLayout lay_undelivered = findViewById(R.id.lay_undelivered);
        LinearLayout lay_rto = findViewById(R.id.lay_rto);
        LinearLayout lay_misroute = findViewById(R.id.lay_misroute);
        LinearLayout lay_listdrs = findViewById(R.id.lay_listdrs);
        LinearLayout lay_quick_booking = findViewById(R.id.lay_quick_booking);

        txt_taken_delivery = findViewById(R.id.txt_taken_delivery);
        txt_pending_delivery = findViewById(R.id.txt_pending_delivery);
        txt_delivered = findViewById(R.id.txt_delivered);
        txt_undeliverd = findViewById(R.id.txt_undelivered);
        txt_rto = findViewById(R.id.txt_rto);
        txt_misroute = findViewById(R.id.txt_misroute);
        NavigationView nav_view = findViewById(R.id.nav_view);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        txt_user_name = findViewById(R.id.txt_username);
        txt_server_sync_count = findViewById(R.id.txt_serversync_count);
        txt_drs_count = findViewById(R.id.txt_serversync_offlineDRS);

        txt_server_sync_noti_count = findViewById(R.id.txt_server_sync_noti_count);
        // Replaced at the nav header lookup below, so the greeting text ends up in the drawer
        // header.
        txt_nav_header = findViewById(R.id.txt_nav_header);

        swipeView = findViewById(R.id.swipe_view);
        LinearLayout lay_booking = findViewById(R.id.lay_booking);
        LinearLayout lay_book_stat = findViewById(R.id.lay_book_stat);
        LinearLayout lay_pickups_stat = findViewById(R.id.lay_pickups_stat);
        LinearLayout lay_update_pod = findViewById(R.id.lay_update_pod);

        txt_booking_count = findViewById(R.id.txt_booking_count);
        txt_delivery_count = findViewById(R.id.txt_delivery_count);

        txt_booking_stat = findViewById(R.id.txt_booking_stat);
        txt_pickup_stat = findViewById(R.id.txt_pickups);

        setSupportActionBar(findViewById(R.id.toolbar));

        img_nav_menu.setOnClickListener(this);
        lay_book_stat.setOnClickListener(this);
        lay_pickups_stat.setOnClickListener(this);
        lay_delivery_entry.setOnClickListener(this);
        lay_generate_drs.setOnClickListener(this);
        lay_pickups.setOnClickListener(this);
        lay_server_sync.setOnClickListener(this);
        lay_taken_for_delivery.setOnClickListener(this);
        lay_no_status.setOnClickListener(this);
        lay_delivered.setOnClickListener(this);
        lay_undelivered.setOnClickListener(this);
        lay_rto.setOnClickListener(this);
        lay_misroute.setOnClickListener(this);
        lay_listdrs.setOnClickListener(this);
        lay_booking.setOnClickListener(this);
        lay_update_pod.setOnClickListener(this);
        lay_quick_booking.setOnClickListener(this);

        nav_view.setNavigationItemSelectedListener(this);
        View headerView = nav_view.getHeaderView(0);
        // Looks the view up in the NavigationView header, which holds its own layout apart from
        // the activity's content.
        txt_nav_header = headerView.findViewById(R.id.txt_nav_header);
        AppCompatImageView imgTrack = findViewById(R.id.img_search);
        imgTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(DashboardActivity.this, WebPageActivity.class);
                startActivity(newIntent);
            }
        });
        // Both badges stay hidden here; only moveToGenerateDRS() makes txt_server_sync_count
        // visible again.
        txt_server_sync_count.setVisibility(View.GONE);
        txt_server_sync_noti_count.setVisibility(View.GONE);
        swipeView.setOnRefreshListener(this);
        swipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        // The value is in pixels, so a short pull is enough to call onRefresh().
        swipeView.setDistanceToTriggerSync(20);
        swipeView.setSize(SwipeRefreshLayout.DEFAULT);
        // Missing keys fall back to empty strings, so a device with no saved login sends an empty
        // U_ID in the request.
        SharedPreferences prefLogin = getSharedPreferences("MyPref_login", MODE_PRIVATE);
        group_type = prefLogin.getString("group_type", "");
        // Must be set before fetchData() below, because the request sends BasePosition.U_ID.
        BasePosition.U_ID = prefLogin.getString("login_id", "");
        String user_name = prefLogin.getString("login_name", "");
        String usr_code = prefLogin.getString("user_code", "");

        txt_user_name.setText("Hi, " + user_name + "!");
        // The version text is a fixed literal and matches the "2.0.0" sent with the DRS request.
        txt_nav_header.setText("Hi, " + user_name + "!\n" + usr_code + "\nVersion : 2.0.0");
        TextView txt_usr_code = findViewById(R.id.txt_usercode);
        txt_usr_code.setText(usr_code);
        // onResume() also runs localData(), so on first start the local counts are built at resume
        // and built again when the reply arrives.
        fetchData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the counts from the database and cache on every return to this screen, so
        // changes made elsewhere show up without a network call.
        localData();

    }

    @Override
    public void onRefresh() {
        // The spinner started by the pull is stopped at the end of getFromLocally().
        fetchData();
    }

    /**
     * Every path ends in localData() except a parse failure. A failed call or a non-200 reply
     * still shows the cached and local data.
     */
    private void fetchData() {
        try {

            // Either check passing is enough to attempt the request.
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                // Each callback dismisses this HUD first, so it closes whether the call succeeds
                // or fails.
                ProgressHUD.show(this);
                // Sends the registered device id, the logged-in user id and the fixed app version;
                // enqueue() runs the call off the main thread and delivers the result through the
                // callback.
                Call<ResponseBody> getDRS = APIClient.getApiService().getDRSList(BasePosition.REG_MOBILE_ID, BasePosition.U_ID, "2.0.0");
                getDRS.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        ProgressHUD.dismissHUD();
                        // Any code other than 200 shows the reply's message and falls back to the
                        // cached and local data.
                        if (response.code() != 200) {
                            BasePosition.showToast(DashboardActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                            localData();
                            return;
                        }

                        try {
                            // A null body throws from requireNonNull and lands in the generic
                            // catch. The body can be read as a string only once.
                            String getResult = Objects.requireNonNull(response.body()).string();
                            // The raw text is cached before any parsing, so a later index failure
                            // still leaves this reply for getFromLocally() to read next time.
                            FranchExpress.localData.setDRS(getResult);
                            JSONArray jsonArray = new JSONArray(getResult);
                            // A non-empty reply must have objects at indexes 2 to 5. With 3
                            // elements, the booking total is set and then getJSONObject(3) throws,
                            // so the pickup total and the serials are not set and localData() is
                            // skipped.
                            if (jsonArray.length() > 0) {
                                String bookingStat = jsonArray.getJSONObject(2).getString("bktotal");
                                txt_booking_stat.setText(bookingStat);
                                String pickupStat = jsonArray.getJSONObject(3).getString("pickup");
                                txt_pickup_stat.setText(pickupStat);
                                otpserial = jsonArray.getJSONObject(4).getString("otpserial");
                                topayserial = jsonArray.getJSONObject(5).getString("topayserial");
                            }
                            // Reached only after every read above has succeeded.
                            localData();

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                        // Network errors and timeouts also fall back to the cached and local data,
                        // showing the throwable's message.
                        ProgressHUD.dismissHUD();
                        BasePosition.showToast(DashboardActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                        localData();
                    }

                });
            } else {
                // Offline, the dashboard is built from whatever the last successful reply cached.
                localData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until camera permission is granted. Once denied, it is not requested again on
     * later resumes. When the grant arrives, onRequestPermissionsResult() starts a full fetchData().
     */
    private void localData() {
        try {
            // When permission is missing, the check also raises the request and nothing below
            // runs; the counts then come after the grant.
            if (checkAndRequestPermissions()) {
                try {
                    updateDRSModelList = new ArrayList<>();
                    updateDRSModelList.addAll(dbHelper.getDRS());
                    if (updateDRSModelList != null && updateDRSModelList.size() > 0) {
                        txt_delivery_count.setVisibility(View.VISIBLE);
                        // Shows the number of locally stored delivery updates as a badge, hidden
                        // when there are none.
                        txt_delivery_count.setText("" + updateDRSModelList.size());

                    } else {
                        txt_delivery_count.setVisibility(View.GONE);
                    }

                    // The booking badge follows the same rule: visible with the number only when
                    // it is above zero.
                    int getBookingCount = dbHelper.getBookingCount();
                    if (getBookingCount > 0) {
                        txt_booking_count.setVisibility(View.VISIBLE);
                        txt_booking_count.setText("" + getBookingCount);
                    } else {
                        txt_booking_count.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Resets the label that moveToGenerateDRS() may have changed to "DRS - Server
                    // Sync".
                    TextView tvSync = findViewById(R.id.tvSync);
                    tvSync.setText("Server Sync");
                    List<DRSDataModel> getLocalDRS = FranchExpress.localData.getLocalDRS();
                    // The DRS badge is only ever made visible here; an empty local DRS list leaves
                    // it as it was.
                    if (getLocalDRS != null && getLocalDRS.size() > 0) {
                        txt_drs_count.setVisibility(View.VISIBLE);
                        txt_drs_count.setText("" + getLocalDRS.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if the database or cache blocks above failed, since each has its own
                // catch.
                getFromLocally();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counts each AWB once under its newest status: local updates are counted first, then all
     * server records, then the server status of every AWB that also has a local update is taken
     * back out. Example: server has A and B delivered plus C, D and E at 0; locally A is
     * undelivered and C delivered. That gives 1 delivered and 1 undelivered, then 3 delivered,
     * then A's match subtracts one delivered, leaving delivered 2, undelivered 1 and pending 5 − 3
     * = 2.
     */
    private void getFromLocally() {
        // pending and taken_delivered are not zeroed here, so a skipped server branch leaves their
        // earlier values.
        deliverd = 0;
        undeliverd = 0;
        rto = 0;
        misroute = 0;
        try {
            Gson gson = new Gson();
            Type dashboardListType = new TypeToken<List<DashboardDetailModel>>() {
            }.getType();
            // Gson returns null for a null cached string, and the size() call below then throws,
            // so the catch shows dashes and the "No records found!" toast.
            dashboardDetailList = gson.fromJson(FranchExpress.localData.getDRS(), dashboardListType);
            /*Local Loop*/
            if (updateDRSModelList.size() > 0) {
                for (int i = 0; i < updateDRSModelList.size(); i++) {
                    // A non-numeric or null status throws into the catch. Statuses other than 1,
                    // -1, -2 and -3, such as 0, are counted nowhere and so end up in pending.
                    switch (Integer.parseInt(updateDRSModelList.get(i).getDelvStatus())) {
                        case 1://Delivered
                            deliverd++;
                            break;
                        case -1://undelivered
                            undeliverd++;
                            break;
                        case -2://RTO
                            rto++;
                            break;
                        case -3://misroute
                            misroute++;
                            break;
                    }
                }
            }
            /*Checking*/
            if (dashboardDetailList.size() > 0) {
                // Only a positive status in element 0 updates the counters; otherwise the text
                // views keep what they showed before.
                if (Integer.parseInt(dashboardDetailList.get(0).getStatus()) > 0) {
                    taken_delivered = dashboardDetailList.get(1).getApiData().size();
                    // With no server records assigned, none of the count views change, not even
                    // the local tallies above.
                    if (taken_delivered > 0) {
                        txt_taken_delivery.setText(String.valueOf(taken_delivered));
                        /*online loop*/
                        for (int i = 0; i < taken_delivered; i++) {
                            switch (Integer.parseInt(dashboardDetailList.get(1).getApiData().get(i).getDelvStatus())) {
                                case 1://Delivered
                                    deliverd++;
                                    break;
                                case -1://undelivered
                                    undeliverd++;
                                    break;
                                case -2://RTO
                                    rto++;
                                    break;
                                case -3://misroute
                                    misroute++;
                                    break;
                            }
                        }
                        /*Offline Loop*/
                        for (int i = 0; i < updateDRSModelList.size(); i++) {
                            String AWBNo = updateDRSModelList.get(i).getAwbNo();
                            for (int j = 0; j < taken_delivered; j++) {
                                // Matching ignores case. A local AWB that matches several server
                                // rows subtracts once for each match.
                                if (AWBNo.equalsIgnoreCase(dashboardDetailList.get(1).getApiData().get(j).getAwbNo())) {
                                    switch (Integer.parseInt(dashboardDetailList.get(1).getApiData().get(j).getDelvStatus())) {
                                        case 1://Delivered
                                            deliverd--;
                                            break;
                                        case -1://undelivered
                                            undeliverd--;
                                            break;
                                        case -2://RTO
                                            rto--;
                                            break;
                                        case -3://misroute
                                            misroute--;
                                            break;
                                    }
                                }
                            }
                        }
                        /*Setting Counts*/
                        pending = dashboardDetailList.get(1).getApiData().size() - (deliverd + undeliverd + rto + misroute);
                        txt_pending_delivery.setText(String.valueOf(pending));
                        txt_delivered.setText(String.valueOf(deliverd));
                        txt_undeliverd.setText(String.valueOf(undeliverd));
                        txt_rto.setText(String.valueOf(rto));
                        txt_misroute.setText(String.valueOf(misroute));

                    }
                }
            }
            // Stops the pull-to-refresh spinner after a normal pass; the catch below does the same
            // on failure.
            if (swipeView.getVisibility() == View.VISIBLE) {
                swipeView.setRefreshing(false);
            }

        } catch (Exception e) {
            // Any exception in the parse or count steps replaces the status counts with dashes;
            // the taken-for-delivery view keeps its earlier text.
            e.printStackTrace();
            BasePosition.showToast(this, "No records found!", R.drawable.custom_toast_background_failure);
            txt_pending_delivery.setText("-");
            txt_delivered.setText("-");
            txt_undeliverd.setText("-");
            txt_rto.setText("-");
            txt_misroute.setText("-");
            if (swipeView.getVisibility() == View.VISIBLE) {
                swipeView.setRefreshing(false);
            }

        }
    }


    /**
     * Dispatches on the clicked view's id. Most cases start a screen with the enter/exit
     * animation; the menu icon toggles the drawer instead, and generate DRS may only show a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_booking:
                moveToBooking();
                break;
            case R.id.lay_delivery_entry:
                moveToDeliveryEntry();
                break;
            case R.id.lay_generate_drs:
                moveToGenerateDRS();
                break;
            case R.id.lay_pickups:
                // Same branch as the drawer's pickup item: "S" users pick a customer first, and
                // others go straight to scanning with cust_id "0".
                if (group_type.equals("S")) {
                    startActivity(new Intent(this, PickupChooseCustomerActivity.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    startActivity(new Intent(this, PickupScanActivity.class).putExtra("cust_id", "0"));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;
            case R.id.lay_server_sync:
                serverSyncAction();
                break;
            case R.id.lay_no_status:
                // Each status tile opens the same list screen and differs only in the "showlist"
                // string it passes.
                startActivity(new Intent(DashboardActivity.this, DetailListActivity.class).putExtra("showlist", "no status"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.lay_rto:
                startActivity(new Intent(DashboardActivity.this, DetailListActivity.class).putExtra("showlist", "rto"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.lay_undelivered:
                startActivity(new Intent(DashboardActivity.this, DetailListActivity.class).putExtra("showlist", "undelivered"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.lay_misroute:
                startActivity(new Intent(DashboardActivity.this, DetailListActivity.class).putExtra("showlist", "misroute"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.lay_delivered:
                startActivity(new Intent(DashboardActivity.this, DetailListActivity.class).putExtra("showlist", "delivered"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.img_nav_menu:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                break;

            case R.id.lay_listdrs:
                movetoDRSList();
                break;
            case R.id.lay_taken_for_delivery:
                startActivity(new Intent(DashboardActivity.this, DetailListActivity.class).putExtra("showlist", "taken for delivered"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.lay_book_stat:
                startActivity(new Intent(DashboardActivity.this, ListActivity.class).putExtra("page", "booking"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.lay_pickups_stat:
                startActivity(new Intent(DashboardActivity.this, ListActivity.class).putExtra("page", "pickup"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;


            case R.id.lay_update_pod:
                // "null" is passed as a literal string, not a null reference; the drawer's
                // update-POD item passes the same extras.
                startActivity(new Intent(DashboardActivity.this, UpdatePODListActivity.class).putExtra("dispDate", "null").putExtra("bckoption", "false"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

            case R.id.lay_quick_booking:
                startActivity(new Intent(DashboardActivity.this, QuickBookActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
        }
    }

    /**
     * Resumes a locally saved DRS in bulk entry if one exists. Otherwise it checks the server's
     * DRS permission entries before opening the generate screen.
     */
    private void moveToGenerateDRS() {
        try {
            TextView tvSync = findViewById(R.id.tvSync);
            tvSync.setText("Server Sync");
            List<DRSDataModel> getLocalDRS = FranchExpress.localData.getLocalDRS();
            if (getLocalDRS != null && getLocalDRS.size() > 0) {
                tvSync.setText("DRS - Server Sync");
                txt_server_sync_count.setVisibility(View.VISIBLE);
                txt_server_sync_count.setText("1");
                // GenerateDRSActivity's static fields end up pointing at the local list itself,
                // its first entry and that entry's AWB data.
                GenerateDRSActivity.drsDataModels = new ArrayList<>();
                GenerateDRSActivity.drsDataModels = getLocalDRS;
                GenerateDRSActivity.drsDataModel = getLocalDRS.get(0);
                GenerateDRSActivity.drsListDataModel = GenerateDRSActivity.drsDataModel.getAwbData();
                startActivity(new Intent(DashboardActivity.this, BulkEntryActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                // Returning here skips the permission check below, so a saved local DRS opens even
                // when generating is not allowed.
                return;
            }
        } catch (Exception e) {
            // A failure while reading the local DRS falls through to the permission check.
            e.printStackTrace();
        }

        // Needs at least two elements, because the DRS permission entries are read from element 1.
        // The first entry with allowDrs 1 starts the generate screen; with none, one toast is shown.
        if (dashboardDetailList != null && dashboardDetailList.size() > 1) {
            // An empty drsdata list never enters the loop, so neither the screen nor the toast
            // appears.
            for (int i = 0; i < dashboardDetailList.get(1).getDrsdata().size(); i++) {
                if (dashboardDetailList.get(1).getDrsdata().get(i).getAllowDrs() == 1) {
                    // Clears any earlier DRS code so the generate screen starts without one.
                    BasePosition.DRS_CODE = "";
                    startActivity(new Intent(DashboardActivity.this, GenerateDRSActivity.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    return;
                } else if (i == dashboardDetailList.get(1).getDrsdata().size() - 1) {
                    BasePosition.showToast(this, "Not Allowed to Generate DRS", R.drawable.custom_toast_background_failure);
                }
            }
        } else {
            BasePosition.showToast(this, "Not Allowed to Generate DRS", R.drawable.custom_toast_background_failure);
        }
    }

    private void serverSyncAction() {
        startActivity(new Intent(DashboardActivity.this, ServerSyncActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /*RunTime Permission*/
    private boolean checkAndRequestPermissions() {
        // Returns true only when the camera permission is already granted. The request is
        // asynchronous, so false comes back at once even when the dialog is shown.
        int cameraPermission = ContextCompat.checkSelfPermission(DashboardActivity.this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            // After a denial, later calls just return false without asking again.
            if (!cameraDenied) {
                ActivityCompat.requestPermissions(DashboardActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NotNull String[] permissions, @NotNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && grantResults.length > 0) {
            boolean cameraPermission = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (cameraPermission) {
                // A grant runs fetchData() rather than localData(), so the server data is reloaded
                // too.
                fetchData();
            } else {
                // Marks the denial so the onResume() → localData() path does not request the
                // permission again.
                cameraDenied = true;
                BasePosition.showToast(this, "This permission should need for an access the application", R.drawable.custom_toast_background_failure);
                BasePosition.showAlertDialog(this, "Permission Required!", "App access must need for camera permission");
            }
        }
    }

    /**
     * Because Editor.clear() is applied first on commit no matter where it is called, the two
     * registration values put here survive while every other login key is removed.
     * finishAffinity() then closes this activity and the ones below it in the task.
     */
    private void logout() {
        SharedPreferences.Editor editor = getSharedPreferences("MyPref_login", Context.MODE_PRIVATE).edit();
        editor.putString("reg_mobileno", BasePosition.REG_MOBILE_NO);
        editor.putString("reg_mobileid", BasePosition.REG_MOBILE_ID);
        editor.clear();
        editor.apply();
        startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
        finishAffinity();
    }

    /**
     * Offers the same destinations as the dashboard tiles, then closes the drawer if it is open.
     * Returning true shows the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NotNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_bookingentry:
                moveToBooking();
                break;
            case R.id.menu_deliveryentry:
                moveToDeliveryEntry();

                break;
            case R.id.menu_generatedrs:
                moveToGenerateDRS();
                break;
            case R.id.menu_pickupentry:
                if (group_type.equals("S")) {
                    startActivity(new Intent(DashboardActivity.this, PickupChooseCustomerActivity.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    startActivity(new Intent(DashboardActivity.this, PickupScanActivity.class).putExtra("cust_id", "0"));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;
            case R.id.menu_serversync:
                serverSyncAction();

                break;
            case R.id.menu_drslist:
                movetoDRSList();
                break;

            case R.id.menu_settings:
                startActivity(new Intent(DashboardActivity.this, SettingsActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);

                break;
            case R.id.menu_webLink:
                // The only destination opened without the enter/exit animation.
                startActivity(new Intent(DashboardActivity.this, WebLinkActivity.class));
                break;

            case R.id.menu_logout:
                // logout() finishes this activity, so the drawer check after the switch runs on a
                // finishing screen.
                logout();
                break;
            case R.id.menu_updatePOD:
                startActivity(new Intent(DashboardActivity.this, UpdatePODListActivity.class).putExtra("dispDate", "null").putExtra("bckoption", "false"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
        }
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * Reached from both the DRS list tile and the drawer item.
     */
    private void movetoDRSList() {
        startActivity(new Intent(DashboardActivity.this, DRSListActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Shared by the delivery entry tile and the drawer's delivery entry item.
     */
    private void moveToDeliveryEntry() {
        startActivity(new Intent(DashboardActivity.this, DeliveryEntryActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Shared by the booking tile and the drawer's booking entry item; quick booking opens a
     * different screen.
     */
    private void moveToBooking() {
        startActivity(new Intent(DashboardActivity.this, BookActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

}

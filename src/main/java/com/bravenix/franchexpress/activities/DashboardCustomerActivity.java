/*
 * Shows the customer home screen. It reads the saved login from the MyPref_login preferences,
 * fills the greeting and stock labels, and fetches the booking total and AWB stock from the server
 * in onCreate and on each pull-to-refresh. onResume refreshes the local booking badge from the
 * database, but only once the camera permission is granted; checkAndRequestPermissions asks for it
 * and onRequestPermissionsResult records a denial. Tiles and drawer items open the booking,
 * listing and settings screens, and the auto-booking entry is allowed only while the stock label
 * holds a positive number. Logout wipes the login preferences except the two registration values
 * and returns to the login screen.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;

import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance handles clicks from the tiles, selections from the drawer menu and pulls on the
 * swipe layout, so the three listener callbacks share this activity's fields.
 */
public class DashboardCustomerActivity extends AppCompatActivity implements View.OnClickListener
        , NavigationView.OnNavigationItemSelectedListener
        , SwipeRefreshLayout.OnRefreshListener {

    private DrawerLayout mDrawerLayout;
    /**
     * awbStock holds the saved stock string, and the label shows it until the server count
     * replaces the label text.
     */
    private String group_type, login_id, awbType, awbStock;
    private TextView txt_user_name, txt_nav_header, txt_booking_count, txt_booking_stat, txt_max_booking;
    private DatabaseHelper dbHelper;
    /**
     * The same code is passed to requestPermissions and checked in onRequestPermissionsResult, so
     * both places must keep this value.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Set only when the user refuses the camera and never cleared in this instance, so later
     * resumes skip the request instead of asking again.
     */
    private boolean cameraDenied;
    private SwipeRefreshLayout swipeView;
    /**
     * Static, so topayserial stays readable class-wide after this activity is gone; fetchData
     * fills it from the DRS response.
     */
    public static String otpserial, topayserial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_customer);
        dbHelper = DatabaseHelper.getHelper(this);
        ImageView img_nav_menu = findViewById(R.id.img_nav_menu);
        LinearLayout lay_book_stat = findViewById(R.id.lay_book_stat);
        LinearLayout lay_booking = findViewById(R.id.lay_booking);
        LinearLayout lay_quick_booking = findViewById(R.id.lay_quick_booking);
        LinearLayout lay_booking_auto = findViewById(R.id.lay_booking_auto);
        NavigationView navigationView = findViewById(R.id.nav_view);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        txt_user_name = findViewById(R.id.txt_username);
        txt_nav_header = findViewById(R.id.txt_nav_header);
        swipeView = findViewById(R.id.swipe_view);
        txt_booking_count = findViewById(R.id.txt_booking_count);
        txt_booking_stat = findViewById(R.id.txt_booking_stat);
        txt_max_booking = findViewById(R.id.txt_max_booking);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        img_nav_menu.setOnClickListener(this);
        lay_book_stat.setOnClickListener(this);
        lay_booking.setOnClickListener(this);
        lay_quick_booking.setOnClickListener(this);
        lay_booking_auto.setOnClickListener(this);
        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated inside the NavigationView, so its label is looked up there; this
        // replaces the earlier activity-wide lookup before any text is set.
        txt_nav_header = navigationView.getHeaderView(0).findViewById(R.id.txt_nav_header);

        swipeView.setOnRefreshListener(this);
        swipeView.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        // The value is in pixels, so a short pull of 20 px is enough to start a refresh.
        swipeView.setDistanceToTriggerSync(20);
        swipeView.setSize(SwipeRefreshLayout.DEFAULT);

        SharedPreferences preferences = getSharedPreferences("MyPref_login", MODE_PRIVATE);
        group_type = preferences.getString("group_type", "");
        login_id = preferences.getString("login_id", "");
        // API calls read the user id from this global, so it must be set before fetchData runs
        // below.
        BasePosition.U_ID = preferences.getString("login_id", "");
        String login_name = preferences.getString("login_name", "");
        String user_code = preferences.getString("user_code", "");
        awbType = preferences.getString("awbType", "");
        awbStock = preferences.getString("awbStock", "");

        // Missing preferences read as empty strings, so with no saved name the greeting becomes
        // "Hi, !".
        txt_user_name.setText("Hi, " + login_name + "!");
        txt_nav_header.setText("Hi, " + login_name + "!\n" + user_code);
        // Starts the stock label from the saved value so hasStock has something to parse before
        // the server answers.
        txt_max_booking.setText(awbStock);

        TextView txt_usercode = findViewById(R.id.txt_usercode);
        txt_usercode.setText(user_code);

        fetchData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the badge reflects bookings saved in the
        // database by other screens.
        localData();
    }

    @Override
    public void onRefresh() {
        fetchData();
        // The HUD shows the requests' progress, so the pull's own spinner stops here.
        swipeView.setRefreshing(false);
    }

    /**
     * Sends two requests with one HUD; whichever callback finishes first dismisses it. Without a
     * network, nothing is sent and the labels keep their current text.
     */
    private void fetchData() {
        try {
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                ProgressHUD.show(DashboardCustomerActivity.this);
                APIClient.getApiService().getDRSList(BasePosition.REG_MOBILE_ID, BasePosition.U_ID, "2.0.0").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ProgressHUD.dismissHUD();
                        if (response.code() == 200) {
                            try {
                                // The response is read by fixed positions: element 2 carries
                                // bktotal and element 5 topayserial. A shorter array throws, the
                                // catch below prints it, and the labels stay unchanged.
                                JSONArray jsonArray = new JSONArray(Objects.requireNonNull(response.body()).string());
                                if (jsonArray.length() > 0) {
                                    String bookingTotal = jsonArray.getJSONObject(2).getString("bktotal");
                                    txt_booking_stat.setText(bookingTotal);
                                    // If element 5 is missing, the booking total above is already
                                    // shown while topayserial keeps its old value.
                                    topayserial = jsonArray.getJSONObject(5).getString("topayserial");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePosition.showToast(DashboardCustomerActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        BasePosition.showToast(DashboardCustomerActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                    }
                });

                APIClient.getApiService().getCustomerAwbCount(BasePosition.U_ID).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        ProgressHUD.dismissHUD();
                        if (response.code() == 200) {
                            try {
                                JSONArray jsonArray = new JSONArray(Objects.requireNonNull(response.body()).string());
                                if (jsonArray.length() > 0) {
                                    // This local shadows the field, so only the label changes; the
                                    // awbStock field keeps the preference value.
                                    String awbStock = jsonArray.getJSONObject(0).getString("awbstock");
                                    txt_max_booking.setText(awbStock);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            BasePosition.showToast(DashboardCustomerActivity.this, response.message(), R.drawable.custom_toast_background_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ProgressHUD.dismissHUD();
                        BasePosition.showToast(DashboardCustomerActivity.this, t.getMessage(), R.drawable.custom_toast_background_failure);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the badge count only when the camera permission is already granted; otherwise the
     * badge keeps whatever it showed before.
     */
    private void localData() {
        try {
            if (checkAndRequestPermissions()) {
                try {
                    int booking_count_cus = dbHelper.getBookingCount_Customer();
                    // For example, a count of 3 shows the badge with "3", and 0 hides it and
                    // empties its text.
                    if (booking_count_cus > 0) {
                        txt_booking_count.setVisibility(View.VISIBLE);
                        txt_booking_count.setText("" + booking_count_cus);
                    } else {
                        txt_booking_count.setVisibility(View.GONE);
                        txt_booking_count.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_nav_menu:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) { // To close drawer from button
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else { // Open navigation drawer from button
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.lay_book_stat:
                startActivity(new Intent(this, ListActivity.class).putExtra("page", "booking"));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.lay_booking:
                startActivity(new Intent(DashboardCustomerActivity.this, CustomerBookActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.lay_quick_booking:
                startActivity(new Intent(DashboardCustomerActivity.this, CustomerQuickBookActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.lay_booking_auto:
                if (hasStock()) {
                    moveToBooking();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    BasePosition.showToast(this, "Insufficient AWB Stock ....", R.drawable.custom_toast_background_failure);
                }
                break;
        }
    }

    /** An empty or non-numeric stock label counts as no stock. */
    private boolean hasStock() {
        try {
            return Float.parseFloat(txt_max_booking.getText().toString()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns true only when the camera is already granted; callers treat false as "skip the work
     * for now".
     */
    private boolean checkAndRequestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Returns before the user answers. The outcome arrives later in
            // onRequestPermissionsResult with this same request code. Once denied, it is not
            // requested again on later resumes.
            if (!cameraDenied) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // An empty result means the request was interrupted without an answer, so neither flag
            // nor message changes.
            if (grantResults.length > 0) {
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (!cameraPermission) {
                    cameraDenied = true;
                    BasePosition.showToast(this, "This permission should need for an access the application", R.drawable.custom_toast_background_failure);
                    BasePosition.showAlertDialog(this, "Permission Required!", "App access must need for camera permission");
                }
            }
        }
    }

    private void logout() {
        SharedPreferences preferences = getSharedPreferences("MyPref_login", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("reg_mobileno", BasePosition.REG_MOBILE_NO);
        editor.putString("reg_mobileid", BasePosition.REG_MOBILE_ID);
        // The editor applies clear() before the puts whatever the call order, so every other key
        // is removed while the two registration values are written back.
        editor.clear();
        editor.apply();
        startActivity(new Intent(DashboardCustomerActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        // Finishing removes the dashboard from the back stack, so Back on the login screen does
        // not return here.
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_bookingentry:
                startActivity(new Intent(DashboardCustomerActivity.this, CustomerBookActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.menu_bookingentry_auto:
                if (hasStock()) {
                    moveToBooking();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                } else {
                    BasePosition.showToast(this, "Insufficient AWB Stock ....", R.drawable.custom_toast_background_failure);
                }
                break;
            case R.id.menu_logout:
                logout();
                break;
            case R.id.menu_settings:
                startActivity(new Intent(DashboardCustomerActivity.this, SettingsCustomerActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
        }
        // Runs after any item, including logout and the stock refusal, so the drawer never stays
        // open over the next screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) { // To close drawer from button
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }

    private void moveToBooking() {
        Intent intent = new Intent(DashboardCustomerActivity.this, BookingCustomerEntryActivity.class);
        // Fixed extras choose the document type and transmit mode that the entry screen starts
        // with for auto-booking.
        intent.putExtra("doctype", "D");
        intent.putExtra("transmitmode", "S");
        startActivity(intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

}

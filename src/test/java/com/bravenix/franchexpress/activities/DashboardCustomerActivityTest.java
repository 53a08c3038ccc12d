/*
 * Tests the customer dashboard: the AWB stock and booking total must match the server. A booking
 * saved on the device appears as a badge count, and auto-AWB booking opens only when stock allows.
 * A local booking is inserted before login and removed at the end, so the badge has something to
 * count and later tests start with none.
 */
package com.bravenix.franchexpress.activities;

import android.content.Intent;
import android.view.View;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.database.DatabaseHelper;
import com.google.android.material.navigation.NavigationView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J5: the customer dashboard's booking total, AWB stock and the stock gate of auto-AWB booking. */
public class DashboardCustomerActivityTest extends AppTest {


    @Test
    public void showsStockAndGatesAutoBooking() throws Exception {
        // A booking saved on the device while offline shows as the booking tile's badge.
        DatabaseHelper db = DatabaseHelper.getHelper(app);
        // A booking saved on the device before login, with positional arguments for the booking,
        // receiver and consignor fields, so the badge has at least one booking to count.
        db.insertBooking("2", "67067000020", "31", "1", "101", "D", "S", "", "1", "0.250", "Kumar", "9840012345",
                "1 Main Road", "", "Chennai", "600040", "", "0", "0", "Acme Traders", "9840100001", "12 Mount Road", "", "Chennai", "600017", "MID10000001");
        // The local count is read here so the badge can be compared with whatever the database
        // holds, including bookings left by other tests.
        int pending = db.getBookingCount_Customer();
        // The finally block removes the customer's local bookings even when an assertion fails.
        try {
            DashboardCustomerActivity d = loginAs("cust1", "cust@123", DashboardCustomerActivity.class);
            String stock = new JSONArray(post("awbstock.php", "log_id=31")).getJSONObject(0).getString("awbstock");
            String total = new JSONArray(post("get_drs.php", "mobid=MID10000001&log_id=31&app_version=2.0.0"))
                    .getJSONObject(2).getString("bktotal");
            // Stock and total arrive separately from the server, so the test polls until both
            // views match.
            waitFor(() -> text(d, R.id.txt_max_booking).equals(stock) && text(d, R.id.txt_booking_stat).equals(total));
            assertEquals(View.VISIBLE, d.findViewById(R.id.txt_booking_count).getVisibility());
            assertEquals(String.valueOf(pending), text(d, R.id.txt_booking_count));

            d.findViewById(R.id.lay_booking_auto).performClick();
            Intent auto = shadowOf(d).getNextStartedActivity();
            assertEquals(BookingCustomerEntryActivity.class.getName(), auto.getComponent().getClassName());
            // Auto booking starts the entry screen with doctype D and transmit mode S.
            assertEquals("D", auto.getStringExtra("doctype"));
            assertEquals("S", auto.getStringExtra("transmitmode"));

            // A customer with no AWB stock left is refused.
            DashboardCustomerActivity empty = loginAs("cust3", "cust@345", DashboardCustomerActivity.class);
            assertEquals("0", text(empty, R.id.txt_max_booking));
            empty.findViewById(R.id.lay_booking_auto).performClick();
            assertEquals("Insufficient AWB Stock ....", lastToast());
            assertNull(shadowOf(empty).peekNextStartedActivity());

            // A pull to refresh ends its spinner.
            SwipeRefreshLayout swipe = empty.findViewById(R.id.swipe_view);
            // The spinner is started first, so seeing it stop proves that onRefresh ended it.
            swipe.setRefreshing(true);
            empty.onRefresh();
            waitFor(() -> !swipe.isRefreshing());

            // Offline with no stock cached at login, both auto-booking entries refuse.
            app.getSharedPreferences("MyPref_login", 0).edit().putString("awbStock", "").commit();
            offline();
            DashboardCustomerActivity offline = Robolectric.buildActivity(DashboardCustomerActivity.class).setup().get();
            offline.findViewById(R.id.lay_booking_auto).performClick();
            assertEquals("Insufficient AWB Stock ....", lastToast());
            ((NavigationView) offline.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_bookingentry_auto, 0);
            // Neither the tile nor the drawer entry started a screen.
            assertNull(shadowOf(offline).peekNextStartedActivity());
        } finally {
            db.deleteBookings_Customer();
        }
    }
}

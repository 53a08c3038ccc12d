/*
 * Checks login and logout against the server data. A valid login stores the user's id, name and
 * group type in the MyPref_login preferences and opens the dashboard for that group. Staff open
 * DashboardActivity and customers open DashboardCustomerActivity. Bad input stays on the login
 * screen: a password shorter than six characters is refused on the form, and wrong credentials are
 * refused by the server with a toast. Logging out from either dashboard clears the stored login,
 * keeps the mobile registration id and returns to LoginActivity.
 */
package com.bravenix.franchexpress.activities;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.BasePosition;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: log in as staff or customer, and log out from either dashboard. */
public class LoginActivityTest extends AppTest {

    @Test
    public void loginOpensTheDashboardOfTheGroupType() {
        loginAs("staff1", "staff@123", DashboardActivity.class);
        SharedPreferences login = app.getSharedPreferences("MyPref_login", 0);
        assertEquals("11", login.getString("login_id", null));
        assertEquals("Ravi Kumar", login.getString("login_name", null));
        assertEquals("S", login.getString("group_type", null));
        assertEquals("W1011", login.getString("webAppId", null));
        // The mobile registration id lives in a separate preferences file, MyPref.
        assertEquals("MID10000001", app.getSharedPreferences("MyPref", 0).getString("reg_mobileid", null));
        // The user id is also kept in the static BasePosition.U_ID, which other screens use.
        assertEquals("11", BasePosition.U_ID);

        // A second login overwrites the same MyPref_login entries with the customer's values.
        loginAs("cust1", "cust@123", DashboardCustomerActivity.class);
        assertEquals("31", login.getString("login_id", null));
        assertEquals("C", login.getString("group_type", null));
        assertEquals("Y", login.getString("awbType", null));

        // Permissions not yet granted are asked for on opening; short or wrong credentials are refused.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // CAMERA is denied first, so opening the screen must request it.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Discards any activity started during setup, so the later peek sees only what the submit
        // taps start.
        shadowOf(screen).getNextStartedActivity();
        EditText user = screen.findViewById(R.id.edt_username), pwd = screen.findViewById(R.id.edt_password);
        user.setText("staff1");
        // Five characters are refused by the form before any request is sent.
        pwd.setText("staff");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Invalid password must need six charcters", pwd.getError().toString());
        // Long enough to pass the form, but wrong, so the refusal comes from the server.
        pwd.setText("staff@999");
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Invalid username or password".equals(lastToast()));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void logoutFromEitherDashboardClearsTheLogin() {
        logout(loginAs("staff2", "staff@234", DashboardActivity.class));
        logout(loginAs("cust2", "cust@234", DashboardCustomerActivity.class));
        // Two logouts in a row leave the mobile registration id in place.
        assertEquals("MID10000001", app.getSharedPreferences("MyPref", 0).getString("reg_mobileid", null));
    }

    private void logout(Activity dashboard) {
        SharedPreferences login = app.getSharedPreferences("MyPref_login", 0);
        // Asserting that a login exists first makes the null checks after logout meaningful.
        assertNotNull(login.getString("login_id", null));
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_logout, 0);
        // Logout must open LoginActivity and finish the dashboard.
        next(dashboard, LoginActivity.class);
        assertNull(login.getString("login_id", null));
        assertNull(login.getString("group_type", null));
        assertTrue(dashboard.isFinishing());
    }
}

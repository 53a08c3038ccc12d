/*
 * Checks how SplashScreenActivity routes at launch. route() clears earlier starts, launches the
 * splash, checks that nothing starts before the delay, then advances the main looper 2000 ms and
 * returns the class that was started. Each step adds stored data: with none the route is SendOTP,
 * registration leads to Login, a login with group "S" leads to Dashboard, and group "C" leads to
 * DashboardCustomer. A splash destroyed before the delay ends starts nothing.
 */
package com.bravenix.franchexpress.activities;

import android.content.Intent;
import android.os.Looper;

import com.bravenix.franchexpress.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launch routes by the stored registration and login, after the 2 s delay. */
public class SplashScreenActivityTest extends AppTest {

    private String route() {
        // getNextStartedActivity removes each intent it returns, so the empty loop drains the
        // app's queue of earlier starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started before this launch
        }
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // idle() runs only the tasks due now, so a null peek shows the route waits for the delayed
        // task.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void routesByRegistrationAndLogin() {
        assertEquals(SendOTPActivity.class.getName(), route());

        app.getSharedPreferences("MyPref", 0).edit().putString("reg_mobileno", "9876543210")
                .putString("reg_mobileid", "MID10000001").commit();
        // Registration alone, with no login stored, leads to login.
        assertEquals(LoginActivity.class.getName(), route());

        app.getSharedPreferences("MyPref_login", 0).edit().putString("login_id", "11")
                .putString("group_type", "S").commit();
        assertEquals(DashboardActivity.class.getName(), route());

        // Overwriting the same keys swaps the staff login for a customer login.
        app.getSharedPreferences("MyPref_login", 0).edit().putString("login_id", "31")
                .putString("group_type", "C").commit();
        assertEquals(DashboardCustomerActivity.class.getName(), route());

        // Back within the two seconds: the closed splash routes nowhere.
        org.robolectric.android.controller.ActivityController<SplashScreenActivity> closed =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The app-level queue is checked because the destroyed activity's own queue would say
        // nothing about the delayed task.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

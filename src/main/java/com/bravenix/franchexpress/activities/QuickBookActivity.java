package com.bravenix.franchexpress.activities;

/**
 * Staff quick booking: the customer quick booking with the staff scan, success and home screens.
 */
public class QuickBookActivity extends CustomerQuickBookActivity {

    @Override
    protected Class<?> homeScreen() {
        return DashboardActivity.class;
    }

    @Override
    protected Class<?> scanScreen() {
        return QuickBookingScanActivity.class;
    }

    @Override
    protected Class<?> successScreen() {
        return QuickBookingSuccessActivity.class;
    }
}

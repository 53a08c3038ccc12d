package com.bravenix.franchexpress.activities;

import com.bravenix.franchexpress.utils.BasePosition;

/**
 * Shows the logged-in user's web app on the web portal (the drawer's web link), chosen by the
 * "webAppId" that LoginActivity stores.
 */
public class WebLinkActivity extends WebPageActivity {

    @Override
    protected String pageTitle() {
        return "WEB LINK";
    }

    @Override
    protected String pageUrl() {
        return BasePosition.WEB_PORTAL + "webapp.php?id=" + getSharedPreferences("MyPref_login", MODE_PRIVATE).getString("webAppId", "");
    }
}

package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.utils.BasePosition;

/**
 * Shows the web portal's AWB tracking page (the staff dashboard's track icon).
 */
public class WebPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        TextView txt_header = findViewById(R.id.txt_header);
        txt_header.setText(pageTitle());
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(v -> onBackPressed());
        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(v -> startActivity(new Intent(this, DashboardActivity.class)));

        WebView web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(pageUrl());
    }

    protected String pageTitle() {
        return "TRACK SHIPMENT";
    }

    protected String pageUrl() {
        return BasePosition.WEB_PORTAL + "tracking.php";
    }
}

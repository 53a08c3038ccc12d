/*
 * Reduced settings screen for customers with only the printer name field, stored under btPrinter
 * in the SortBy preferences file that SettingsActivity also uses, so both screens show the same
 * value.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravenix.franchexpress.R;

public class SettingsCustomerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_customer);

        TextView txt_header = findViewById(R.id.txt_header);

        txt_header.setText("Settings");
        final AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsCustomerActivity.this, DashboardCustomerActivity.class);
                startActivity(intent);
            }
        });

        ImageView img_back = findViewById(R.id.img_back);
        // Back starts a new DashboardCustomerActivity just as the home icon does, without
        // finishing this screen.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsCustomerActivity.this, DashboardCustomerActivity.class);
                startActivity(intent);
            }
        });

        final SharedPreferences sharedPref = getSharedPreferences("SortBy", MODE_PRIVATE);

        final EditText txtBtPrinter = findViewById(R.id.txtBtPrinter);
        txtBtPrinter.setText(sharedPref.getString("btPrinter", ""));
        txtBtPrinter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Writes on each keystroke; apply saves in the background, so typing is not
                // blocked.
                sharedPref.edit().putString("btPrinter", charSequence.toString()).apply();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}

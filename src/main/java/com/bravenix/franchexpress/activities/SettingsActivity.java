/*
 * Settings screen that loads its controls from the SortBy preferences file and writes every change
 * straight back with apply. The sort radio buttons store a boolean under sort, true for ascending.
 * Two checkboxes store drs and awbscanner, and the printer field stores btPrinter on every
 * keystroke. Missing keys default to true for the booleans and to an empty string for the printer
 * name.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bravenix.franchexpress.R;

public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        TextView txt_header = findViewById(R.id.txt_header);

        txt_header.setText("Settings");
        final AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });

        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });

        // ServerSyncActivity reads imageloc from this same file, and SettingsCustomerActivity
        // shares the btPrinter key.
        final SharedPreferences sharedPref = getSharedPreferences("SortBy", MODE_PRIVATE);
        // Back calls onBackPressed rather than starting a new DashboardActivity.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The saved state is applied before the listener below is attached, so loading the value
        // does not write it back.
        if (sharedPref.getBoolean("sort", true))
            ((RadioButton) findViewById(R.id.radioAsc)).setChecked(true);
        else
            ((RadioButton) findViewById(R.id.radioDsc)).setChecked(true);

        ((RadioGroup) findViewById(R.id.radioHours)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The argument is the id of the newly checked button; an id other than these two
                // writes nothing.
                switch (i) {
                    case R.id.radioAsc:
                        sharedPref.edit().putBoolean("sort", true).apply();
                        break;
                    case R.id.radioDsc:
                        sharedPref.edit().putBoolean("sort", false).apply();
                        break;
                }
            }
        });

        CheckBox checkboxDRS = findViewById(R.id.checkboxDRS);
        // As with the radio group, the stored value is set before the listener is attached, so
        // only changes made by the user are saved.
        checkboxDRS.setChecked(sharedPref.getBoolean("drs", true));
        checkboxDRS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sharedPref.edit().putBoolean("drs", b).apply();
            }
        });

        CheckBox checkboxAWBScanner = findViewById(R.id.checkboxAWBScanner);
        checkboxAWBScanner.setChecked(sharedPref.getBoolean("awbscanner", true));
        checkboxAWBScanner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                sharedPref.edit().putBoolean("awbscanner", b).apply();
            }
        });

        final EditText txtBtPrinter = findViewById(R.id.txtBtPrinter);
        txtBtPrinter.setText(sharedPref.getString("btPrinter", ""));
        txtBtPrinter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Saves the full current text on each change, so a cleared field stores an empty
                // string, the same as the default.
                sharedPref.edit().putString("btPrinter", charSequence.toString()).apply();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}

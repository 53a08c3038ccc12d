/*
 * Keeps two strings in the private preferences file "LocalData": getDRS and setDRS read and write
 * one as is, while the other is stored as JSON that getLocalDRS parses into a DRSDataModel list
 * with Gson. Writes use apply, so they are saved in the background.
 */
package com.bravenix.franchexpress.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravenix.franchexpress.Model.DRSDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocalData {
    private SharedPreferences prefs;

    public LocalData(Context context) {
        prefs = context.getSharedPreferences("LocalData", Context.MODE_PRIVATE);
    }

    public String getDRS() {
        return prefs.getString("drsdetatils", "");
    }

    public void setDRS(String drsDetails) {
        prefs.edit().putString("drsdetatils", drsDetails).apply();
    }

    /**
     * An empty stored value is parsed by Gson as null, not an empty list; only JSON that fails to
     * parse reaches the catch and returns an empty list.
     */
    public List<DRSDataModel> getLocalDRS() {
        try {
            String drsResponse = prefs.getString("localdrsdetatils", "");
            Type listType = new TypeToken<List<DRSDataModel>>(){}.getType();
            return new Gson().fromJson(drsResponse, listType);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public void setLocalDRS(String localDrsDetails) {
        prefs.edit().putString("localdrsdetatils", localDrsDetails).apply();
    }
}

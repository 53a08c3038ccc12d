/*
 * Gson model for a response with a status string and an apiData list of ListUserModel entries;
 * getters return "" and an empty list in place of null.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckDeviceModel {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("apiData")
    @Expose
    private List<ListUserModel> apiData = new ArrayList<>();

    public String getStatus() {
        return BaseModel.string(status);
    }

    public List<ListUserModel> getApiData() {
        return BaseModel.list(apiData);
    }
}

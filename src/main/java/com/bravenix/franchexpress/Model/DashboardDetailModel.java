/*
 * Top-level Gson target for a response that carries a status string and six lists:
 * DashboardDetailListModel rows plus Drslist, Reason, Croute, Relationship and Drsdata entries.
 * Each getter passes its field through a BaseModel helper before returning it.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DashboardDetailModel {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Each list starts empty. Gson builds the object through its no-argument constructor and sets
     * only the fields whose keys appear, so an absent key leaves the empty list in place.
     */
    @SerializedName("apiData")
    @Expose
    private List<DashboardDetailListModel> apiData = new ArrayList<>();

    @SerializedName("drslist")
    @Expose
    private List<Drslist> drslist = new ArrayList<>();

    @SerializedName("reasons")
    @Expose
    private List<Reason> reasons = new ArrayList<>();

    @SerializedName("croutes")
    @Expose
    private List<Croute> croutes = new ArrayList<>();

    @SerializedName("relationship")
    @Expose
    private List<Relationship> relationship = new ArrayList<>();

    @SerializedName("drsdata")
    @Expose
    private List<Drsdata> drsdata = new ArrayList<>();

    public String getStatus() {
        return BaseModel.string(status);
    }

    public List<DashboardDetailListModel> getApiData() {
        return BaseModel.list(apiData);
    }

    public List<Drslist> getDrslist() {
        return BaseModel.list(drslist);
    }

    public List<Reason> getReasons() {
        return BaseModel.list(reasons);
    }

    public List<Croute> getCroutes() {
        return BaseModel.list(croutes);
    }

    public List<Relationship> getRelationship() {
        return BaseModel.list(relationship);
    }

    public List<Drsdata> getDrsdata() {
        return BaseModel.list(drsdata);
    }
}

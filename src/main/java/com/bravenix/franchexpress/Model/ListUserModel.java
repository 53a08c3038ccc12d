/*
 * A Gson-mapped bean of six String identifiers, each bound to a JSON key such as ho_id or sc_id.
 * The getters and setters do no conversion, so a key missing from the payload leaves its field
 * null.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListUserModel {

    /**
     * Ids are held as Strings, so callers compare them with equals. Gson still accepts a JSON
     * number for these keys by reading it as text.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("imei_for")
    @Expose
    private String imeiFor;
    @SerializedName("ho_id")
    @Expose
    private String hoId;
    @SerializedName("state_id")
    @Expose
    private String stateId;
    @SerializedName("hub_id")
    @Expose
    private String hubId;
    /**
     * sc_id is the last key mapped; any other key in the payload is ignored by Gson for this type.
     */
    @SerializedName("sc_id")
    @Expose
    private String scId;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImeiFor() {
        return imeiFor;
    }

    public void setImeiFor(String imeiFor) {
        this.imeiFor = imeiFor;
    }

    public String getHoId() {
        return hoId;
    }

    public void setHoId(String hoId) {
        this.hoId = hoId;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getHubId() {
        return hubId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public String getScId() {
        return scId;
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

}

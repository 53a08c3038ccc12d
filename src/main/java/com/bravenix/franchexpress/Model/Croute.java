/*
 * Gson model for one record with sc_id and sc_code strings; getters return "" for missing values,
 * while setters store whatever they receive, null included.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Croute {
    @SerializedName("sc_id")
    @Expose
    private String scId;
    @SerializedName("sc_code")
    @Expose
    private String scCode;

    public String getScId() {
        return BaseModel.string(scId);
    }

    public void setScId(String scId) {
        this.scId = scId;
    }

    public String getScCode() {
        return BaseModel.string(scCode);
    }

    public void setScCode(String scCode) {
        this.scCode = scCode;
    }

}

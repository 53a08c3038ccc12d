/*
 * A Gson bean of three String fields keyed uds_id, uds_type and uds_name. Every getter passes its
 * field through BaseModel.string and every setter stores its input unchanged, so whatever that
 * helper does with null applies to all three.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reason {

    @SerializedName("uds_id")
    @Expose
    private String udsId;
    @SerializedName("uds_type")
    @Expose
    private String udsType;
    @SerializedName("uds_name")
    @Expose
    private String udsName;

    public String getUdsId() {
        return BaseModel.string(udsId);
    }

    public void setUdsId(String udsId) {
        this.udsId = udsId;
    }

    public String getUdsType() {
        return BaseModel.string(udsType);
    }

    public void setUdsType(String udsType) {
        this.udsType = udsType;
    }

    public String getUdsName() {
        return BaseModel.string(udsName);
    }

    public void setUdsName(String udsName) {
        this.udsName = udsName;
    }

}

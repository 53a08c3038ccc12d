/*
 * A Gson bean pairing rel_id with rel_name, both Strings. The getters route through
 * BaseModel.string, while the setters store values unchanged.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Relationship {

    @SerializedName("rel_id")
    @Expose
    private String relId;
    @SerializedName("rel_name")
    @Expose
    private String relName;

    public String getRelId() {
        return BaseModel.string(relId);
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getRelName() {
        return BaseModel.string(relName);
    }

    public void setRelName(String relName) {
        this.relName = relName;
    }

}

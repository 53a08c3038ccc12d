/*
 * Holds two values from a response entry, an int allow_drs and a server_dt string, which are read
 * through BaseModel helpers and written by plain setters.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Drsdata {

    /**
     * This is a primitive int, so an absent allow_drs key leaves it at 0 rather than null.
     */
    @SerializedName("allow_drs")
    @Expose
    private int allowDrs;
    @SerializedName("server_dt")
    @Expose
    private String serverDt;

    public int getAllowDrs() {
        return BaseModel.integer(allowDrs);
    }

    public void setAllowDrs(int allowDrs) {
        this.allowDrs = allowDrs;
    }

    public String getServerDt() {
        return BaseModel.string(serverDt);
    }

    public void setServerDt(String serverDt) {
        this.serverDt = serverDt;
    }

}

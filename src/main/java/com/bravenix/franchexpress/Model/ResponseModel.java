/*
 * Gson target holding only an Integer read from the status key. getStatus passes it through
 * BaseModel.integer before returning it.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseModel {
    @SerializedName("status")
    @Expose
    private Integer status;

    public Integer getStatus() {
        return BaseModel.integer(status);
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}

/*
 * Gson model for a response holding a status object and a list of areas, each with an id and a
 * name. Getters replace null with defaults: an empty Status, an empty list, "" for text and "0"
 * for a missing area id. Callers can therefore chain calls without null checks.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AreasModel {

    @SerializedName("status")
    @Expose
    private Status status;
    @SerializedName("areas")
    @Expose
    private List<Area> areas = new ArrayList<>();

    public Status getStatus() {
        // A fresh Status is built on each call when none was parsed, so values set on it are not
        // stored here.
        return status == null ? new Status() : status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<Area> getAreas() {
        return BaseModel.list(areas);
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public class Status {

        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("msg")
        @Expose
        private String msg;

        public String getStatus() {
            return BaseModel.string(status);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return BaseModel.string(msg);
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

    public static class Area {

        @SerializedName("da_id")
        @Expose
        private String daId;
        @SerializedName("da_name")
        @Expose
        private String daName;

        public String getDaId() {
            // A missing da_id reads as "0", not "", so an Area built with new Area() reports id
            // "0" and name "".
            return BaseModel.string(daId, "0");
        }

        public void setDaId(String daId) {
            this.daId = daId;
        }

        public String getDaName() {
            return BaseModel.string(daName);
        }

        public void setDaName(String daName) {
            this.daName = daName;
        }

    }

}

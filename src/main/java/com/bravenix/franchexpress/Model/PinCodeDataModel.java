package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of get_pincode.php: a status block and the places found for the pincode.
 */
public class PinCodeDataModel {

    @SerializedName("status")
    @Expose
    private Status status;
    @SerializedName("pindatas")
    @Expose
    private List<Pindata> pindatas = new ArrayList<>();

    public Status getStatus() {
        return status == null ? new Status() : status;
    }

    public List<Pindata> getPindatas() {
        return BaseModel.list(pindatas);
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

        public String getMsg() {
            return BaseModel.string(msg);
        }

    }

    public static class Pindata {

        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("remote")
        @Expose
        private String remote;
        @SerializedName("remotemsg")
        @Expose
        private String remotemsg;
        @SerializedName("sooffice")
        @Expose
        private String sooffice;
        @SerializedName("hubname")
        @Expose
        private String hubname;

        public String getCity() {
            return BaseModel.string(city);
        }

        public String getRemote() {
            return BaseModel.string(remote);
        }

        public String getRemotemsg() {
            return BaseModel.string(remotemsg);
        }

        public String getSooffice() {
            return BaseModel.string(sooffice);
        }

        public String getHubname() {
            return BaseModel.string(hubname);
        }

    }

}

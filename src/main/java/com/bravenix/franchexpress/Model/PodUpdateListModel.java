/*
 * A read-only Gson target. It has no setters, so status and the apiData array are filled only by
 * Gson reflection. Each UpdateList entry exposes five String fields through plain getters.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PodUpdateListModel {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * The JSON key apiData feeds a field named updatelst. The list starts empty, and getUpdatelst
     * passes it through BaseModel.arrayList.
     */
    @SerializedName("apiData")
    @Expose
    private ArrayList<UpdateList> updatelst=new ArrayList<>();

    /**
     * Returned raw, so a payload without a status key yields null.
     */
    public String getStatus() {
        return status;
    }


    public ArrayList<UpdateList> getUpdatelst() {
        return BaseModel.arrayList(updatelst);
    }




    /**
     * Static and without setters, so Gson builds each entry without an outer instance and its
     * values cannot be changed afterwards through this API.
     */
    public static class UpdateList{

        @SerializedName("awb_no")
        @Expose
        private String awb_no;

        @SerializedName("drs_id")
        @Expose
        private String drs_id;

        @SerializedName("drsref")
        @Expose
        private String drsref;

        @SerializedName("delv_dtm")
        @Expose
        private String delv_dtm;

        @SerializedName("msg")
        @Expose
        private String msg;

        public String getAwb_no() {
            return awb_no;
        }

        public String getDelv_dtm() {
            return delv_dtm;
        }

        public String getDrsref() {
            return drsref;
        }


        public String getDrs_id() {
            return drs_id;
        }

        public String getMsg() {
            return msg;
        }
    }






}

/*
 * Gson target for a response that holds a status object and a pickup array. getStatus never hands
 * back null, building an empty Status when the field is null, and the list is routed through
 * BaseModel.list. Status is a non-static inner class while Pickup is a static nested class. A
 * Pickup can therefore be created on its own, but a Status needs an enclosing PickupListModel.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PickupListModel {

    @SerializedName("status")
    @Expose
    private Status status;


    /**
     * Starts as an empty ArrayList, so an object built with the no-arg constructor begins with an
     * empty list. setPickup can still replace it with null.
     */
    @SerializedName("pickup")
    @Expose

    private List<Pickup> pickup = new ArrayList<>();


    public Status getStatus() {
        // When the field is null, this builds a fresh Status on each call and does not store it,
        // so values set on that instance are lost on the next call.
        return status == null ? new Status() : status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }


    public List<Pickup> getPickup() {
        return BaseModel.list(pickup);
    }

    public void setPickup(List<Pickup> pickup) {
        this.pickup = pickup;
    }


    /**
     * Because the class is non-static, new Status() inside getStatus binds the new object to this
     * outer instance.
     */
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

    public static class Pickup {

        @SerializedName("reqid")
        @Expose
        private String reqid;
        @SerializedName("awbno")
        @Expose
        private String awbno;
        @SerializedName("refno")
        @Expose
        private String refno;

        /**
         * Typed Integer here, while PickupRequestModel maps the same pickupstatus key to a String.
         */
        @SerializedName("pickupstatus")
        @Expose
        private Integer pickupstatus;
        @SerializedName("custname")
        @Expose
        private String custname;

        public String getReqid() {
            // This is the only getter in Pickup that passes a second argument, "0", to
            // BaseModel.string, so reqid is handled differently from awbno, refno and custname.
            return BaseModel.string(reqid, "0");
        }

        public void setReqid(String reqid) {
            this.reqid = reqid;
        }

        public String getAwbno() {
            return BaseModel.string(awbno);
        }

        public void setAwbno(String awbno) {
            this.awbno = awbno;
        }

        public String getRefno() {
            return BaseModel.string(refno);
        }

        public void setRefno(String refno) {
            this.refno = refno;
        }

        public Integer getPickupstatus() {
            return BaseModel.integer(pickupstatus);
        }

        public void setPickupstatus(Integer pickupstatus) {
            this.pickupstatus = pickupstatus;
        }

        public String getCustname() {
            return BaseModel.string(custname);
        }

        public void setCustname(String custname) {
            this.custname = custname;
        }

    }


}

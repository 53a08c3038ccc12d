/*
 * A Gson bean of four String fields keyed awbno, reqid, pickupstatus and log_id. Every getter
 * passes its field through BaseModel.string, and every setter stores the value unchanged.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PickupRequestModel {

    @SerializedName("awbno")
    @Expose
    private String awbno;
    @SerializedName("reqid")
    @Expose
    private String reqid;
    /**
     * Same JSON key as Pickup.pickupstatus in PickupListModel, but typed String here. A value
     * taken from there must be converted before it is set here.
     */
    @SerializedName("pickupstatus")
    @Expose
    private String pickupstatus;

    @SerializedName("log_id")
    @Expose
    private String logId;

    public String getAwbno() {
        return BaseModel.string(awbno);
    }

    public void setAwbno(String awbno) {
        this.awbno = awbno;
    }

    public String getReqid() {
        return BaseModel.string(reqid);
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public String getPickupstatus() {
        return BaseModel.string(pickupstatus);
    }

    public void setPickupstatus(String pickupstatus) {
        this.pickupstatus = pickupstatus;
    }

    public String getLogId() {
        return BaseModel.string(logId);
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

}

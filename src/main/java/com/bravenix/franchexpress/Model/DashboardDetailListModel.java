/*
 * Holds one row of a parsed response list, with each field bound to a snake_case JSON key and
 * returned as a String by its getter. Every getter except getOtp_check passes the stored value
 * through BaseModel.string before returning it. DashboardDetailModel keeps these rows in its
 * apiData list.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardDetailListModel {

    @SerializedName("drs_id")
    @Expose
    private String drsId;
    @SerializedName("drs_dtm")
    @Expose
    private String drsDateTime;
    @SerializedName("awb_no")
    @Expose
    private String awbNo;
    @SerializedName("doc_type")
    @Expose
    private String docType;
    @SerializedName("bk_qty")
    @Expose
    private String bkQty;
    @SerializedName("bk_weight")
    @Expose
    private String bkWeight;
    @SerializedName("to_name")
    @Expose
    private String toName;
    @SerializedName("to_phone")
    @Expose
    private String toPhone;
    @SerializedName("to_pincode")
    @Expose
    private String toPinCode;
    @SerializedName("delv_status")
    @Expose
    private String delvStatus;
    @SerializedName("uds_id")
    @Expose
    private String udsId;
    @SerializedName("adrs_image")
    @Expose
    private String adrsImage;
    @SerializedName("drs_hrs")
    @Expose
    private String drsHrs;
    @SerializedName("area_name")
    @Expose
    private String areaName;
    @SerializedName("rcvd_name")
    @Expose
    private String rcvdName;
    @SerializedName("rel_id")
    @Expose
    private String relId;
    @SerializedName("otp")
    @Expose
    private String otp;
    /**
     * Amount, quantity and weight values are stored as Strings even when they look numeric, so
     * callers must parse them before doing arithmetic.
     */
    @SerializedName("cod_amount")
    @Expose
    private String codAmount;
    @SerializedName("pay_type")
    @Expose
    private String payType;
    /**
     * The underscore spelling of this field and otp_check carries over into the getter names
     * getMake_call and getOtp_check.
     */
    @SerializedName("make_call")
    @Expose
    private String make_call;
    @SerializedName("otp_check")
    @Expose
    private String otp_check;

    public String getDrsId() {
        return BaseModel.string(drsId);
    }

    public String getDrsDateTime() {
        return BaseModel.string(drsDateTime);
    }

    public String getAwbNo() {
        return BaseModel.string(awbNo);
    }

    public String getDocType() {
        return BaseModel.string(docType);
    }

    public String getBkQty() {
        return BaseModel.string(bkQty);
    }

    public String getBkWeight() {
        return BaseModel.string(bkWeight);
    }

    public String getToName() {
        return BaseModel.string(toName);
    }

    public String getToPhone() {
        return BaseModel.string(toPhone);
    }

    public String getToPinCode() {
        return BaseModel.string(toPinCode);
    }

    public String getDelvStatus() {
        return BaseModel.string(delvStatus);
    }

    public String getUdsId() {
        return BaseModel.string(udsId);
    }

    public String getAdrsImage() {
        return BaseModel.string(adrsImage);
    }

    public String getDrsHrs() {
        return BaseModel.string(drsHrs);
    }

    public String getAreaName() {
        return BaseModel.string(areaName);
    }

    public String getRcvdName() {
        return BaseModel.string(rcvdName);
    }

    public String getRelId() {
        return BaseModel.string(relId);
    }

    public String getOtp() {
        return BaseModel.string(otp);
    }

    public String getCodAmount() {
        return BaseModel.string(codAmount);
    }

    public String getPayType() {
        return BaseModel.string(payType);
    }

    public String getMake_call() {
        return BaseModel.string(make_call);
    }

    /**
     * Unlike every other getter here, this one returns the raw field without BaseModel.string, so
     * it returns null when the otp_check key was absent.
     */
    public String getOtp_check() {
        return otp_check;
    }
}

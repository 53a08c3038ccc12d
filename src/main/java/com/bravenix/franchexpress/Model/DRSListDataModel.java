/*
 * Gson model for one list entry of string fields read from keys such as awb_no, bk_weight, to_name
 * and dtm, with plain getters and setters. Unlike most models here, only the three to* getters map
 * null to ""; the others return the raw field.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DRSListDataModel {

    @SerializedName("awb_no")
    @Expose
    private String awbNo;
    @SerializedName("bk_weight")
    @Expose
    private String bkWeight;
    @SerializedName("bk_qty")
    @Expose
    private String bkQty;
    @SerializedName("adrs_image")
    @Expose
    private String adrsImage;
    @SerializedName("to_name")
    @Expose
    private String toName;
    @SerializedName("to_phone")
    @Expose
    private String toPhone;
    @SerializedName("to_pincode")
    @Expose
    private String toPinCode;

    @SerializedName("dtm")
    @Expose
    private String dtm;

    /**
     * Returns null when awb_no was absent or null, so callers must check before calling methods on
     * it; the same holds for bkQty, bkWeight, adrsImage and dtm.
     */
    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }

    public String getBkQty() {
        return bkQty;
    }

    public void setBkQty(String bkQty) {
        this.bkQty = bkQty;
    }

    public String getBkWeight() {
        return bkWeight;
    }

    public void setBkWeight(String bkWeight) {
        this.bkWeight = bkWeight;
    }

    public String getAdrsImage() {
        return adrsImage;
    }

    public void setAdrsImage(String adrsImage) {
        this.adrsImage = adrsImage;
    }

    public String getDtm() {
        return dtm;
    }

    public void setDtm(String dtm) {
        this.dtm = dtm;
    }

    public String getToName() {
        // Passes through BaseModel.string, so a missing to_name reads as "" rather than null.
        return BaseModel.string(toName);
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToPhone() {
        return BaseModel.string(toPhone);
    }

    public void setToPhone(String toPhone) {
        this.toPhone = toPhone;
    }

    public String getToPinCode() {
        return BaseModel.string(toPinCode);
    }

    public void setToPinCode(String toPinCode) {
        this.toPinCode = toPinCode;
    }
}

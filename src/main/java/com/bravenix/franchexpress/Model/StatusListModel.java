/*
 * A Gson-mapped, Serializable bean of seventeen String fields describing one entry, with JSON keys
 * mostly in snake_case. Only getToPinCode and getDrsDateTime pass through BaseModel.string. The
 * other getters return raw fields, which may be null.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so Java computes one from the class shape.
 * Adding, removing or retyping a field changes that value and stops older serialized copies from
 * being read. Every field is a String, which keeps the whole object serializable.
 */
public class StatusListModel implements Serializable {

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

    @SerializedName("delv_area")
    @Expose
    private String delvArea;

    /**
     * rcvdName and relId use camelCase JSON keys, unlike rcvd_name and rel_id in
     * ListUpdateDRSModel. Each model therefore reads these values only under its own spelling.
     */
    @SerializedName("rcvdName")
    @Expose
    private String rcvdName;

    @SerializedName("relId")
    @Expose
    private String relId;

    @SerializedName("adrs_image")
    @Expose
    private String adrs_image;

    /**
     * The JSON key drs_dtm is read into a field named drsDateTime. Renaming the field is harmless,
     * but the key string must match the payload.
     */
    @SerializedName("drs_dtm")
    @Expose
    private String drsDateTime;

    @SerializedName("delv_reason")
    @Expose
    private String delv_reason;


    @SerializedName("make_call")
    @Expose
    private String makeCall;

    /**
     * otp_check and otp are independent fields, and nothing in this class ties one to the other.
     */
    @SerializedName("otp_check")
    @Expose
    private String otp_check;

    @SerializedName("otp")
    @Expose
    private String otp;


    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }


    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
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

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToPhone() {
        return toPhone;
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

    public String getDelvStatus() {
        return delvStatus;
    }

    public void setDelvStatus(String delvStatus) {
        this.delvStatus = delvStatus;
    }

    public String getDelv_reason() {
        return delv_reason;
    }

    public void setDelv_reason(String delv_reason) {
        this.delv_reason = delv_reason;
    }

    public String getDelvArea() {
        return delvArea;
    }

    public void setDelvArea(String delvArea) {
        this.delvArea = delvArea;
    }

    public String getRcvdName() {
        return rcvdName;
    }

    public void setRcvdName(String rcvdName) {
        this.rcvdName = rcvdName;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getAdrs_image() {
        return adrs_image;
    }

    public void setAdrs_image(String adrs_image) {
        this.adrs_image = adrs_image;
    }

    public String getDrsDateTime() {
        // Passes an explicit "" as the second argument to BaseModel.string, whereas getToPinCode
        // uses the one-argument form.
        return BaseModel.string(drsDateTime,"");
    }

    public void setDrsDateTime(String drsDateTime) {
        this.drsDateTime = drsDateTime;
    }

    public String getMakeCall() {
        return makeCall;
    }

    public void setMakeCall(String makeCall) {
        this.makeCall = makeCall;
    }

    public String getOtp_check() {
        return otp_check;
    }

    public void setOtp_check(String otp_check) {
        this.otp_check = otp_check;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}

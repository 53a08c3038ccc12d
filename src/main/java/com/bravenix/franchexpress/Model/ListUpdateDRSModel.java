/*
 * A plain Gson-mapped bean of twenty-three String fields. Each field is bound by @SerializedName
 * to a snake_case JSON key and marked @Expose. There is no logic, so every getter returns its
 * field exactly as it was last set by a setter or by Gson, null included. The Java names differ
 * from the wire keys (staffId against staff_id), so renaming a Java field leaves the JSON
 * unchanged. Editing a @SerializedName string changes the key that is read and written.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no explicit constructor, so Gson and callers use the implicit no-arg one and fill the
 * object one field at a time.
 */
public class   ListUpdateDRSModel {

    @SerializedName("staff_id")
    @Expose
    private String staffId;

    @SerializedName("group_id")
    @Expose
    private String groupId;


    @SerializedName("awb_no")
    @Expose
    private String awbNo;

    @SerializedName("bk_qty")
    @Expose
    private String bkQty;

    @SerializedName("msrt_image")
    @Expose
    private String msrtImage;

    @SerializedName("delv_action")
    @Expose
    private String delvAction;

    @SerializedName("delv_status")
    @Expose
    private String delvStatus;

    @SerializedName("correct_sc")
    @Expose
    private String correctSc;

    @SerializedName("rcvd_name")
    @Expose
    private String rcvdName;

    @SerializedName("rel_id")
    @Expose
    private String relId;

    @SerializedName("uds_id")
    @Expose
    private String udsId;

    @SerializedName("ud_name")
    @Expose
    private String udName;

    @SerializedName("ud_phone")
    @Expose
    private String udPhone;

    @SerializedName("dtm")
    @Expose
    private String dtm;

    @SerializedName("pod_image")
    @Expose
    private String podImage;

    @SerializedName("sign_image")
    @Expose
    private String signImage;

    @SerializedName("other_image")
    @Expose
    private String otherImage;

    @SerializedName("rto_image")
    @Expose
    private String rtoImage;

    /**
     * Latitude and longitude are held as Strings rather than doubles, so number formatting is
     * decided by whoever calls the setter, and Gson writes them as JSON strings.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    /**
     * delv_by, mobid and make_call keep snake_case Java names, which is why their accessors are
     * getDelv_by, getMobid and getMake_call rather than camelCase.
     */
    @SerializedName("delv_by")
    @Expose
    private String delv_by;

    @SerializedName("mobid")
    @Expose
    private String mobid;

    @SerializedName("make_call")
    @Expose
    private String make_call;



    /**
     * Getters return the raw field with no default, unlike the models that route values through
     * BaseModel. A key absent from the JSON, or a field never set, therefore comes back as null.
     */
    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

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

    public String getDelvAction() {
        return delvAction;
    }

    public void setDelvAction(String delvAction) {
        this.delvAction = delvAction;
    }

    public String getDelvStatus() {
        return delvStatus;
    }

    public void setDelvStatus(String delvStatus) {
        this.delvStatus = delvStatus;
    }

    public String getDtm() {
        return dtm;
    }

    public void setDtm(String dtm) {
        this.dtm = dtm;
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

    public String getUdsId() {
        return udsId;
    }

    public void setUdsId(String udsId) {
        this.udsId = udsId;
    }

    public String getUdName() {
        return udName;
    }

    public void setUdName(String udName) {
        this.udName = udName;
    }

    public String getUdPhone() {
        return udPhone;
    }

    public void setUdPhone(String udPhone) {
        this.udPhone = udPhone;
    }

    public String getCorrectSc() {
        return correctSc;
    }

    public void setCorrectSc(String correctSc) {
        this.correctSc = correctSc;
    }

    public String getPodImage() {
        return podImage;
    }

    public void setPodImage(String podImage) {
        this.podImage = podImage;
    }

    public String getSignImage() {
        return signImage;
    }

    public void setSignImage(String signImage) {
        this.signImage = signImage;
    }

    public String getOtherImage() {
        return otherImage;
    }

    public void setOtherImage(String otherImage) {
        this.otherImage = otherImage;
    }

    public String getRtoImage() {
        return rtoImage;
    }

    public void setRtoImage(String rtoImage) {
        this.rtoImage = rtoImage;
    }

    /**
     * The accessors do not follow field order: getMsrtImage comes after getRtoImage even though
     * msrtImage is declared fifth. Gson reads and writes the fields rather than these methods, so
     * the order has no effect on the JSON.
     */
    public String getMsrtImage() {
        return msrtImage;
    }

    public void setMsrtImage(String msrtImage) {
        this.msrtImage = msrtImage;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDelv_by() {
        return delv_by;
    }

    public void setDelv_by(String delv_by) {
        this.delv_by = delv_by;
    }

    public String getMobid() {
        return mobid;
    }

    public void setMobid(String mobid) {
        this.mobid = mobid;
    }

    public String getMake_call() {
        return make_call;
    }

    public void setMake_call(String make_call) {
        this.make_call = make_call;
    }
}

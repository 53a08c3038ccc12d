/*
 * Parses a single-shipment response made of a status string and one nested AwbData object, each
 * with getters and setters. Getters pass their fields to BaseModel.string with a second argument
 * that varies by field: "0" for status, "N" for the document type, "-" for the text fields and
 * adrsImage, and an empty string for the other five image fields. getAwbData never returns null;
 * it builds a fresh AwbData when the response had none.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailsModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("awbData")
    @Expose
    private AwbData awbData;


    /**
     * Unlike getStatus in DashboardDetailModel, this call passes "0" as a second argument to
     * BaseModel.string.
     */
    public String getStatus() {
        return BaseModel.string(status, "0");
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A missing or null awbData yields a new AwbData whose fields are all null. The new object is
     * not stored, so every such call returns a different instance, and setters called on it leave
     * this model unchanged.
     */
    public AwbData getAwbData() {
        return awbData == null ? new AwbData() : awbData;
    }

    /**
     * Stores the reference as given, including null. On read, getAwbData replaces a null with a
     * fresh object.
     */
    public void setAwbData(AwbData awbData) {
        this.awbData = awbData;
    }


    /**
     * As a static nested class with an implicit no-argument constructor, this type can be built
     * both by Gson and by the direct call in getAwbData.
     */
    public static class AwbData {

        /**
         * Gson reads only the keys listed in this class, from drs_id through msrt_image, and
         * ignores any other key inside the awbData object.
         */
        @SerializedName("drs_id")
        @Expose
        private String drsId;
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
        @SerializedName("delv_status")
        @Expose
        private String delvStatus;
        @SerializedName("uds_id")
        @Expose
        private String udsId;
        @SerializedName("adrs_image")
        @Expose
        private String adrsImage;
        @SerializedName("rcvd_name")
        @Expose
        private String rcvdName;
        @SerializedName("rel_id")
        @Expose
        private String relId;
        @SerializedName("ud_name")
        @Expose
        private String udName;
        @SerializedName("ud_phone")
        @Expose
        private String udPhone;
        @SerializedName("correct_sc")
        @Expose
        private String correctSc;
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
        @SerializedName("msrt_image")
        @Expose
        private String msrtImage;

        /**
         * Passes "-" as the second argument to BaseModel.string, as the other text getters in this
         * class do.
         */
        public String getDrsId() {
            return BaseModel.string(drsId,"-");
        }

        /**
         * Setters store the argument unchanged. The second argument given to BaseModel.string is
         * used only in the matching getter, never on write.
         */
        public void setDrsId(String drsId) {
            this.drsId = drsId;
        }

        public String getAwbNo() {
            return BaseModel.string(awbNo,"-");
        }

        public void setAwbNo(String awbNo) {
            this.awbNo = awbNo;
        }

        /**
         * docType is the one text field that passes "N" instead of "-" as the second argument.
         */
        public String getDocType() {
            return BaseModel.string(docType,"N");
        }

        public void setDocType(String docType) {
            this.docType = docType;
        }

        public String getBkQty() {
            return BaseModel.string(bkQty,"-");
        }

        public void setBkQty(String bkQty) {
            this.bkQty = bkQty;
        }

        public String getBkWeight() {
            return BaseModel.string(bkWeight,"-");
        }

        public void setBkWeight(String bkWeight) {
            this.bkWeight = bkWeight;
        }

        public String getToName() {
            return BaseModel.string(toName,"-");
        }

        public void setToName(String toName) {
            this.toName = toName;
        }

        public String getToPhone() {
            return BaseModel.string(toPhone,"-");
        }

        public void setToPhone(String toPhone) {
            this.toPhone = toPhone;
        }

        public String getDelvStatus() {
            return BaseModel.string(delvStatus,"-");
        }

        public void setDelvStatus(String delvStatus) {
            this.delvStatus = delvStatus;
        }

        public String getUdsId() {
            return BaseModel.string(udsId,"-");
        }

        public void setUdsId(String udsId) {
            this.udsId = udsId;
        }

        /**
         * adrsImage passes "-" like the text fields, while the five image getters below pass an
         * empty string.
         */
        public String getAdrsImage() {
            return BaseModel.string(adrsImage,"-");
        }

        public void setAdrsImage(String adrsImage) {
            this.adrsImage = adrsImage;
        }

        public String getRcvdName() {
            return BaseModel.string(rcvdName,"-");
        }

        public void setRcvdName(String rcvdName) {
            this.rcvdName = rcvdName;
        }

        public String getRelId() {
            return BaseModel.string(relId,"-");
        }

        public void setRelId(String relId) {
            this.relId = relId;
        }

        public String getUdName() {
            return BaseModel.string(udName,"-");
        }

        public void setUdName(String udName) {
            this.udName = udName;
        }

        public String getUdPhone() {
            return BaseModel.string(udPhone,"-");
        }

        public void setUdPhone(String udPhone) {
            this.udPhone = udPhone;
        }

        public String getCorrectSc() {
            return BaseModel.string(correctSc,"-");
        }

        public void setCorrectSc(String correctSc) {
            this.correctSc = correctSc;
        }

        /**
         * This getter and the image getters after it pass an empty string rather than "-".
         */
        public String getPodImage() {
            return BaseModel.string(podImage,"");
        }

        public void setPodImage(String podImage) {
            this.podImage = podImage;
        }

        public String getSignImage() {
            return BaseModel.string(signImage,"");
        }

        public void setSignImage(String signImage) {
            this.signImage = signImage;
        }

        public String getOtherImage() {
            return BaseModel.string(otherImage,"");
        }

        public void setOtherImage(String otherImage) {
            this.otherImage = otherImage;
        }

        public String getRtoImage() {
            return BaseModel.string(rtoImage,"");
        }

        public void setRtoImage(String rtoImage) {
            this.rtoImage = rtoImage;
        }

        public String getMsrtImage() {
            return BaseModel.string(msrtImage,"");
        }

        public void setMsrtImage(String msrtImage) {
            this.msrtImage = msrtImage;
        }
    }
}

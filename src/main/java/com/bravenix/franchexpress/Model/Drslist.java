/*
 * Describes one entry of the drslist array in DashboardDetailModel: identifiers, a date, hours,
 * document type, area name, and totals for AWB count, quantity and weight. Every field is a String
 * mapped to a JSON key, read through BaseModel.string and written by a plain setter. The same
 * object can therefore be filled by Gson or built by hand.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Drslist {

    @SerializedName("drs_id")
    @Expose
    private String drsId;
    @SerializedName("drs_dt")
    @Expose
    private String drsDt;
    @SerializedName("drs_code")
    @Expose
    private String drsCode;
    @SerializedName("drs_hrs")
    @Expose
    private String drsHrs;
    @SerializedName("doc_type")
    @Expose
    private String docType;
    @SerializedName("area_name")
    @Expose
    private String areaName;
    /**
     * The totals are Strings. Gson still fills them from JSON number tokens, but callers must
     * parse them before doing arithmetic.
     */
    @SerializedName("total_awb")
    @Expose
    private String totalAwb;
    @SerializedName("total_qty")
    @Expose
    private String totalQty;
    @SerializedName("total_weight")
    @Expose
    private String totalWeight;

    /**
     * Getters pass each value through BaseModel.string, while setters store the raw argument. A
     * value set here is therefore read back only through that call.
     */
    public String getDrsId() {
        return BaseModel.string(drsId);
    }

    public void setDrsId(String drsId) {
        this.drsId = drsId;
    }

    public String getDrsDt() {
        return BaseModel.string(drsDt);
    }

    public void setDrsDt(String drsDt) {
        this.drsDt = drsDt;
    }

    public String getDrsCode() {
        return BaseModel.string(drsCode);
    }

    public void setDrsCode(String drsCode) {
        this.drsCode = drsCode;
    }

    public String getDrsHrs() {
        return BaseModel.string(drsHrs);
    }

    public void setDrsHrs(String drsHrs) {
        this.drsHrs = drsHrs;
    }

    public String getDocType() {
        return BaseModel.string(docType);
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getAreaName() {
        return BaseModel.string(areaName);
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTotalAwb() {
        return BaseModel.string(totalAwb);
    }

    public void setTotalAwb(String totalAwb) {
        this.totalAwb = totalAwb;
    }

    public String getTotalQty() {
        return BaseModel.string(totalQty);
    }

    public void setTotalQty(String totalQty) {
        this.totalQty = totalQty;
    }

    public String getTotalWeight() {
        return BaseModel.string(totalWeight);
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

}

package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One delivery run sheet as kept offline (LocalData) and sent to add_drs.php. The getters return
 * the raw field, so a missing value reads as null; awbData starts as an empty, changeable list.
 */
public class DRSDataModel {

    @SerializedName("drs_id")
    @Expose
    private String drsId;
    @SerializedName("staff_id")
    @Expose
    private String staffId;
    @SerializedName("area_id")
    @Expose
    private String areaId;
    @SerializedName("drs_hrs")
    @Expose
    private String drsHrs;
    @SerializedName("doc_type")
    @Expose
    private String docType;
    @SerializedName("dtm")
    @Expose
    private String dtm;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("awb_data")
    @Expose
    private List<DRSListDataModel> awbData = new ArrayList<>();

    public void setDrsId(String drsId) {
        this.drsId = drsId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDrsHrs() {
        return drsHrs;
    }

    public void setDrsHrs(String drsHrs) {
        this.drsHrs = drsHrs;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setDtm(String dtm) {
        this.dtm = dtm;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<DRSListDataModel> getAwbData() {
        return awbData;
    }

    public void setAwbData(List<DRSListDataModel> awbData) {
        this.awbData = awbData;
    }
}

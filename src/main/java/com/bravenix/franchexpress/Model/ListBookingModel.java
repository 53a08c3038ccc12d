/*
 * Carries one booking record between JSON and the app: the frm-prefixed and to-prefixed address
 * groups, goods details, coordinates, a timestamp and payment fields, all as Strings. Unlike the
 * other models in this package, its getters return fields exactly as stored with no BaseModel
 * call, so any key absent from the JSON reads back as null. The setters allow a record to be built
 * in code as well as read by Gson. The @SerializedName keys apply in both directions if it is
 * written out with Gson.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListBookingModel {


    /**
     * book_type and bktype below are separate JSON keys backed by separate fields, so setting one
     * does not change the other.
     */
    @SerializedName("book_type")
    @Expose
    private String book_type;

    /**
     * The key here is awbno, without the underscore that the other models use in awb_no. The same
     * Java name therefore maps to a different wire key.
     */
    @SerializedName("awbno")
    @Expose
    private String awbNo;
    @SerializedName("log_id")
    @Expose
    private String log_id;
    @SerializedName("orginsrc")
    @Expose
    private String orginsrc;
    @SerializedName("custid")
    @Expose
    private String custid;
    @SerializedName("frmname")
    @Expose
    private String frmName;
    @SerializedName("frmadd1")
    @Expose
    private String frmadd1;
    @SerializedName("frmadd2")
    @Expose
    private String frmadd2;
    @SerializedName("frmphone")
    @Expose
    private String frmphone;
    @SerializedName("frmcity")
    @Expose
    private String frmcity;
    @SerializedName("frmpincode")
    @Expose
    private String frmpincode;
    /**
     * The key is doctype here but doc_type in the other models. The Java field name docType is the
     * same in both, but the JSON key is not.
     */
    @SerializedName("doctype")
    @Expose
    private String docType;
    @SerializedName("transmode")
    @Expose
    private String transmode;
    @SerializedName("refno")
    @Expose
    private String refno;
    @SerializedName("qty")
    @Expose
    private String qty;
    @SerializedName("weight")
    @Expose
    private String weight;
    @SerializedName("goodsname")
    @Expose
    private String goodsname;
    @SerializedName("goodsvalue")
    @Expose
    private String goodsvalue;
    @SerializedName("toarea")
    @Expose
    private String toarea;
    @SerializedName("volweight")
    @Expose
    private String volweight;
    @SerializedName("adrsimage")
    @Expose
    private String adrsimage;
    @SerializedName("toname")
    @Expose
    private String toname;
    @SerializedName("tophone")
    @Expose
    private String tophone;
    @SerializedName("toadd1")
    @Expose
    private String toadd1;
    @SerializedName("toadd2")
    @Expose
    private String toadd2;
    @SerializedName("topincode")
    @Expose
    private String topincode;
    /**
     * Latitude and longitude are Strings whose precision is whatever text was supplied. Parse them
     * before any numeric use.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("dtm")
    @Expose
    private String dtm;

    /**
     * These two fields keep snake_case Java names that match their JSON keys, and their getter and
     * setter names follow that spelling.
     */
    @SerializedName("cod_amount")
    @Expose
    private String cod_amount;

    @SerializedName("pay_type")
    @Expose
    private String pay_type;
    @SerializedName("bktype")
    @Expose
    private String bktype;
    @SerializedName("mobid")
    @Expose
    private String mobid;


    /**
     * Returns the field as stored, which is null if book_type was absent from the JSON or never
     * set.
     */
    public String getBook_type() {
        return book_type;
    }

    /**
     * Setters store the argument unchanged, including null, with no check of format or length.
     */
    public void setBook_type(String book_type) {
        this.book_type = book_type;
    }

    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getOrginsrc() {
        return orginsrc;
    }

    public void setOrginsrc(String orginsrc) {
        this.orginsrc = orginsrc;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getFrmName() {
        return frmName;
    }

    public void setFrmName(String frmName) {
        this.frmName = frmName;
    }

    public String getFrmadd1() {
        return frmadd1;
    }

    public void setFrmadd1(String frmadd1) {
        this.frmadd1 = frmadd1;
    }

    public String getFrmadd2() {
        return frmadd2;
    }

    public void setFrmadd2(String frmadd2) {
        this.frmadd2 = frmadd2;
    }

    public String getFrmphone() {
        return frmphone;
    }

    public void setFrmphone(String frmphone) {
        this.frmphone = frmphone;
    }

    /**
     * The accessor pair is spelled FrmCity while the field and key stay frmcity. Gson parsing
     * depends only on the frmcity key, not on these method names.
     */
    public String getFrmCity() {
        return frmcity;
    }

    public void setFrmCity(String frmcity) {
        this.frmcity = frmcity;
    }

    public String getFrmpincode() {
        return frmpincode;
    }

    public void setFrmpincode(String frmpincode) {
        this.frmpincode = frmpincode;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getTransmode() {
        return transmode;
    }

    public void setTransmode(String transmode) {
        this.transmode = transmode;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsvalue() {
        return goodsvalue;
    }

    public void setGoodsvalue(String goodsvalue) {
        this.goodsvalue = goodsvalue;
    }

    public String getToarea() {
        return toarea;
    }

    public void setToarea(String toarea) {
        this.toarea = toarea;
    }

    public String getVolweight() {
        return volweight;
    }

    public void setVolweight(String volweight) {
        this.volweight = volweight;
    }

    public String getAdrsimage() {
        return adrsimage;
    }

    public void setAdrsimage(String adrsimage) {
        this.adrsimage = adrsimage;
    }

    public String getToname() {
        return toname;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public String getTophone() {
        return tophone;
    }

    public void setTophone(String tophone) {
        this.tophone = tophone;
    }

    public String getToadd1() {
        return toadd1;
    }

    public void setToadd1(String toadd1) {
        this.toadd1 = toadd1;
    }

    public String getToadd2() {
        return toadd2;
    }

    public void setToadd2(String toadd2) {
        this.toadd2 = toadd2;
    }

    public String getTopincode() {
        return topincode;
    }

    public void setTopincode(String topincode) {
        this.topincode = topincode;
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

    public String getDtm() {
        return dtm;
    }

    public void setDtm(String dtm) {
        this.dtm = dtm;
    }

    public String getCod_amount() {
        return cod_amount;
    }

    public void setCod_amount(String cod_amount) {
        this.cod_amount = cod_amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getBktype() {
        return bktype;
    }

    public void setBktype(String bktype) {
        this.bktype = bktype;
    }

    public String getMobid() {
        return mobid;
    }

    public void setMobid(String mobid) {
        this.mobid = mobid;
    }
}

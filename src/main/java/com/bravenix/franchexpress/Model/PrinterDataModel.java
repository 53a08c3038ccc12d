/*
 * Gson target for a response that pairs a status object with a bkdatas array of Bkdata records.
 * Each record is a flat set of twenty-five Strings, with groups prefixed frm and to plus goods,
 * quantity and weight values. Unlike PickupListModel, no getter here substitutes a default:
 * getStatus and getBkdatas return their fields as they are, so either can be null. Status and
 * Bkdata are non-static inner classes, so code outside this class needs an enclosing
 * PrinterDataModel instance to construct them.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrinterDataModel {

    @SerializedName("status")
    @Expose
    private Status status;
    /**
     * Explicitly null rather than an empty list. A response without bkdatas therefore leaves
     * getBkdatas returning null, and callers must check before iterating.
     */
    @SerializedName("bkdatas")
    @Expose
    private List<Bkdata> bkdatas = null;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every other
     * holder of this model.
     */
    public List<Bkdata> getBkdatas() {
        return bkdatas;
    }

    public void setBkdatas(List<Bkdata> bkdatas) {
        this.bkdatas = bkdatas;
    }

    /**
     * Same shape as PickupListModel.Status but without BaseModel wrapping, so getStatus and getMsg
     * can return null.
     */
    public class Status {

        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("msg")
        @Expose
        private String msg;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }


    /**
     * All twenty-five fields are Strings, including qty, weight, volweight and goodsvalue. Gson
     * accepts any text or number for them, so numeric checks fall to whoever parses the values.
     */
    public class Bkdata {

        @SerializedName("bkid")
        @Expose
        private String bkid;
        @SerializedName("bkdate")
        @Expose
        private String bkdate;
        /**
         * bkdate and bkdtm arrive under separate keys and are both kept as unparsed text, with
         * nothing here checking that they agree.
         */
        @SerializedName("bkdtm")
        @Expose
        private String bkdtm;
        @SerializedName("awbno")
        @Expose
        private String awbno;
        @SerializedName("frmsrc")
        @Expose
        private String frmsrc;
        @SerializedName("frmhub")
        @Expose
        private String frmhub;
        @SerializedName("frmname")
        @Expose
        private String frmname;
        /**
         * Addresses are split into add1 and add2 on both the frm and to sides. frmsrc has no to
         * counterpart and toarea has no frm counterpart, so the two sides are not symmetrical.
         */
        @SerializedName("frmadd1")
        @Expose
        private String frmadd1;
        @SerializedName("frmadd2")
        @Expose
        private String frmadd2;
        @SerializedName("frmpincode")
        @Expose
        private String frmpincode;
        @SerializedName("frmphone")
        @Expose
        private String frmphone;
        @SerializedName("toname")
        @Expose
        private String toname;
        @SerializedName("toadd1")
        @Expose
        private String toadd1;
        @SerializedName("toadd2")
        @Expose
        private String toadd2;
        @SerializedName("toarea")
        @Expose
        private String toarea;
        @SerializedName("topincode")
        @Expose
        private String topincode;
        @SerializedName("tophone")
        @Expose
        private String tophone;
        @SerializedName("goodsname")
        @Expose
        private String goodsname;
        @SerializedName("goodsvalue")
        @Expose
        private String goodsvalue;
        @SerializedName("doctype")
        @Expose
        private String doctype;
        @SerializedName("transmode")
        @Expose
        private String transmode;
        @SerializedName("qty")
        @Expose
        private String qty;
        @SerializedName("weight")
        @Expose
        private String weight;
        @SerializedName("volweight")
        @Expose
        private String volweight;
        @SerializedName("tohub")
        @Expose
        private String tohub;




        /**
         * The accessors below are plain pass-throughs: none of them trims, validates or supplies a
         * default.
         */
        public String getBkid() {
            return bkid;
        }

        public void setBkid(String bkid) {
            this.bkid = bkid;
        }

        public String getBkdate() {
            return bkdate;
        }

        public void setBkdate(String bkdate) {
            this.bkdate = bkdate;
        }

        public String getBkdtm() {
            return bkdtm;
        }

        public void setBkdtm(String bkdtm) {
            this.bkdtm = bkdtm;
        }

        public String getAwbno() {
            return awbno;
        }

        public void setAwbno(String awbno) {
            this.awbno = awbno;
        }

        public String getFrmsrc() {
            return frmsrc;
        }

        public void setFrmsrc(String frmsrc) {
            this.frmsrc = frmsrc;
        }

        public String getFrmhub() {
            return frmhub;
        }

        public void setFrmhub(String frmhub) {
            this.frmhub = frmhub;
        }

        public String getFrmname() {
            return frmname;
        }

        public void setFrmname(String frmname) {
            this.frmname = frmname;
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

        public String getFrmpincode() {
            return frmpincode;
        }

        public void setFrmpincode(String frmpincode) {
            this.frmpincode = frmpincode;
        }

        public String getFrmphone() {
            return frmphone;
        }

        public void setFrmphone(String frmphone) {
            this.frmphone = frmphone;
        }

        public String getToname() {
            return toname;
        }

        public void setToname(String toname) {
            this.toname = toname;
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

        public String getToarea() {
            return toarea;
        }

        public void setToarea(String toarea) {
            this.toarea = toarea;
        }

        public String getTopincode() {
            return topincode;
        }

        public void setTopincode(String topincode) {
            this.topincode = topincode;
        }

        public String getTophone() {
            return tophone;
        }

        public void setTophone(String tophone) {
            this.tophone = tophone;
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

        public String getDoctype() {
            return doctype;
        }

        public void setDoctype(String doctype) {
            this.doctype = doctype;
        }

        public String getTransmode() {
            return transmode;
        }

        public void setTransmode(String transmode) {
            this.transmode = transmode;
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

        public String getVolweight() {
            return volweight;
        }

        public void setVolweight(String volweight) {
            this.volweight = volweight;
        }

        public String getTohub() {
            return tohub;
        }

        public void setTohub(String tohub) {
            this.tohub = tohub;
        }

    }
}

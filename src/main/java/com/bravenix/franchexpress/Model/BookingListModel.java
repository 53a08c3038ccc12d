/*
 * Gson model for a response with a status object and a list of bookings. Each booking is a flat
 * set of string fields read from keys that match the Java field names. Every getter passes its
 * field through BaseModel, so a missing or null value comes back as "" and a missing list as an
 * empty list. Setters store values as given, null included; the null only disappears on read.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookingListModel {

    /**
     * Status is an inner class, so each instance is tied to a BookingListModel; getStatus below
     * can create one directly because it runs inside an instance.
     */
    @SerializedName("status")
    @Expose
    private Status status;
    /**
     * Initialised empty so a model built with new BookingListModel() has a list to read.
     */
    @SerializedName("bookings")
    @Expose
    private ArrayList<Booking> bookings = new ArrayList<>();

    public Status getStatus() {
        // When no status was parsed, each call returns a new Status whose getStatus and getMsg
        // both give "". Changes made to it are not kept.
        return status == null ? new Status() : status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ArrayList<Booking> getBookings() {
        // Returns the stored list itself, not a copy, so adding or removing bookings through it
        // changes this model. Only a null field is swapped for a new empty list, and that list is
        // not stored either.
        return BaseModel.arrayList(bookings);
    }

    /**
     * Stores the given list, null included; getBookings then returns a new empty list on each call
     * until a list is set again.
     */
    public void setBookings(ArrayList<Booking> bookings) {
        this.bookings = bookings;
    }

    /**
     * Same shape as the Status classes in AreasModel and CustomerModel but a separate type, so
     * instances cannot be passed between them.
     */
    public class Status {

        /**
         * Both fields come from the nested status object of the response, keyed status and msg.
         */
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("msg")
        @Expose
        private String msg;

        public String getStatus() {
            return BaseModel.string(status);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMsg() {
            return BaseModel.string(msg);
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

    /**
     * Static nested class, so bookings can be created and parsed without an enclosing
     * BookingListModel.
     */
    public static class Booking {

        @SerializedName("bkid")
        @Expose
        private String bkid;
        @SerializedName("bkdate")
        @Expose
        private String bkdate;
        @SerializedName("bkdtm")
        @Expose
        private String bkdtm;
        @SerializedName("awbno")
        @Expose
        private String awbno;
        @SerializedName("custid")
        @Expose
        private String custid;
        @SerializedName("refno")
        @Expose
        private String refno;
        /**
         * The frm* fields and the to* fields form two parallel groups of name, add1, add2, pincode
         * and phone; only the to side also has toarea.
         */
        @SerializedName("frmname")
        @Expose
        private String frmname;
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
        /**
         * goodsvalue, qty, weight and volweight are kept as text and nothing here parses them.
         * Code doing arithmetic must parse them itself and handle the "" returned when a key is
         * missing.
         */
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

        /**
         * Kept as the raw string from the response; this class does not interpret it.
         */
        @SerializedName("adrsimage")
        @Expose
        private String adrsimage;

        public String getBkid() {
            // As with every getter in Booking, "" here means the key was absent, was null, or
            // really held "", and this getter cannot tell those cases apart.
            return BaseModel.string(bkid);
        }

        public void setBkid(String bkid) {
            // A null passed here is kept in the field and turned into "" only when getBkid is
            // called.
            this.bkid = bkid;
        }

        public String getBkdate() {
            return BaseModel.string(bkdate);
        }

        public void setBkdate(String bkdate) {
            this.bkdate = bkdate;
        }

        public String getBkdtm() {
            return BaseModel.string(bkdtm);
        }

        public void setBkdtm(String bkdtm) {
            this.bkdtm = bkdtm;
        }

        public String getAwbno() {
            return BaseModel.string(awbno);
        }

        public void setAwbno(String awbno) {
            this.awbno = awbno;
        }

        public String getCustid() {
            return BaseModel.string(custid);
        }

        public void setCustid(String custid) {
            this.custid = custid;
        }

        public String getRefno() {
            return BaseModel.string(refno);
        }

        public void setRefno(String refno) {
            this.refno = refno;
        }

        public String getFrmname() {
            return BaseModel.string(frmname);
        }

        public void setFrmname(String frmname) {
            this.frmname = frmname;
        }

        public String getFrmadd1() {
            return BaseModel.string(frmadd1);
        }

        public void setFrmadd1(String frmadd1) {
            this.frmadd1 = frmadd1;
        }

        public String getFrmadd2() {
            return BaseModel.string(frmadd2);
        }

        public void setFrmadd2(String frmadd2) {
            this.frmadd2 = frmadd2;
        }

        public String getFrmpincode() {
            return BaseModel.string(frmpincode);
        }

        public void setFrmpincode(String frmpincode) {
            this.frmpincode = frmpincode;
        }

        public String getFrmphone() {
            return BaseModel.string(frmphone);
        }

        public void setFrmphone(String frmphone) {
            this.frmphone = frmphone;
        }

        public String getToname() {
            return BaseModel.string(toname);
        }

        public void setToname(String toname) {
            this.toname = toname;
        }

        public String getToadd1() {
            return BaseModel.string(toadd1);
        }

        public void setToadd1(String toadd1) {
            this.toadd1 = toadd1;
        }

        public String getToadd2() {
            return BaseModel.string(toadd2);
        }

        public void setToadd2(String toadd2) {
            this.toadd2 = toadd2;
        }

        public String getToarea() {
            return BaseModel.string(toarea);
        }

        public void setToarea(String toarea) {
            this.toarea = toarea;
        }

        public String getTopincode() {
            return BaseModel.string(topincode);
        }

        public void setTopincode(String topincode) {
            this.topincode = topincode;
        }

        public String getTophone() {
            return BaseModel.string(tophone);
        }

        public void setTophone(String tophone) {
            this.tophone = tophone;
        }

        public String getGoodsname() {
            return BaseModel.string(goodsname);
        }

        public void setGoodsname(String goodsname) {
            this.goodsname = goodsname;
        }

        public String getGoodsvalue() {
            return BaseModel.string(goodsvalue);
        }

        public void setGoodsvalue(String goodsvalue) {
            this.goodsvalue = goodsvalue;
        }

        public String getDoctype() {
            return BaseModel.string(doctype);
        }

        public void setDoctype(String doctype) {
            this.doctype = doctype;
        }

        public String getTransmode() {
            return BaseModel.string(transmode);
        }

        public void setTransmode(String transmode) {
            this.transmode = transmode;
        }

        public String getQty() {
            return BaseModel.string(qty);
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getWeight() {
            return BaseModel.string(weight);
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        /**
         * Like weight, this returns "" rather than "0" when missing, so parsing it as a number
         * needs a guard for the empty case.
         */
        public String getVolweight() {
            return BaseModel.string(volweight);
        }

        public void setVolweight(String volweight) {
            this.volweight = volweight;
        }

        public String getAdrsimage() {
            return BaseModel.string(adrsimage);
        }

        public void setAdrsimage(String adrsimage) {
            this.adrsimage = adrsimage;
        }

    }
}

/*
 * Gson model for a response holding a status object and a list of customers, each with an id and a
 * name. Getters never return null: a missing status gives a new empty Status, a missing list an
 * empty list, a missing id "0" and other text "".
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomerModel {

    @SerializedName("status")
    @Expose
    private Status status;
    @SerializedName("customers")
    @Expose
    private List<Customer> customers = new ArrayList<>();

    public Status getStatus() {
        return status == null ? new Status() : status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<Customer> getCustomers() {
        return BaseModel.list(customers);
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    public class Status {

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

    public static class Customer {

        /**
         * The Java names differ from the JSON keys: daCusId reads cust_id and daCusName reads
         * cust_name, so renaming these fields leaves parsing unchanged.
         */
        @SerializedName("cust_id")
        @Expose
        private String daCusId;
        @SerializedName("cust_name")
        @Expose
        private String daCusName;

        public String getDaCusId() {
            // A missing id yields "0"; for example, a customer sent with only cust_name reports id
            // "0" and that name.
            return BaseModel.string(daCusId, "0");
        }

        public void setDaCusId(String daCusId) {
            this.daCusId = daCusId;
        }

        public String getDaCusName() {
            return BaseModel.string(daCusName);
        }

        public void setDaCusName(String daCusName) {
            this.daCusName = daCusName;
        }

    }

}

/*
 * Gson model for a login check response: a status string plus an apiData list of user records. All
 * values arrive as strings, with "" for any missing key and an empty list when apiData is absent.
 * Reading the first record therefore needs a size check first.
 */
package com.bravenix.franchexpress.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckUserLoginModel {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Holds records of the inner type below; getApiData returns this same list, not a copy.
     */
    @SerializedName("apiData")
    @Expose
    private List<LoginUserDataModel> apiData = new ArrayList<>();

    public String getStatus() {
        return BaseModel.string(status);
    }

    public List<LoginUserDataModel> getApiData() {
        return BaseModel.list(apiData);
    }

    /**
     * Non-static inner class with getters only, so within this code its values come only from
     * parsed JSON, and each instance belongs to an enclosing CheckUserLoginModel.
     */
    public class LoginUserDataModel {

        @SerializedName("msg")
        @Expose
        private String msg;
        @SerializedName("log_id")
        @Expose
        private String logId;
        @SerializedName("usr_name")
        @Expose
        private String usrName;
        @SerializedName("usr_type")
        @Expose
        private String usrType;
        @SerializedName("group_id")
        @Expose
        private String groupId;
        @SerializedName("group_code")
        @Expose
        private String groupCode;
        @SerializedName("usr_code")
        @Expose
        private String usrCode;
        @SerializedName("group_type")
        @Expose
        private String groupType;

        /**
         * These three keep the JSON key spelling as their Java names, unlike the fields above, so
         * their getters are named getAuto_stock, getAuto_awbno and getWebapp_id.
         */
        @SerializedName("auto_stock")
        @Expose
        private String auto_stock;
        @SerializedName("auto_awbno")
        @Expose
        private String auto_awbno;
        @SerializedName("webapp_id")
        @Expose
        private String webapp_id;

        public String getMsg() {
            return BaseModel.string(msg);
        }

        public String getLogId() {
            return BaseModel.string(logId);
        }

        public String getUsrName() {
            return BaseModel.string(usrName);
        }

        public String getUsrType() {
            return BaseModel.string(usrType);
        }

        public String getGroupId() {
            return BaseModel.string(groupId);
        }

        public String getGroupCode() {
            return BaseModel.string(groupCode);
        }

        public String getUsrCode() {
            return BaseModel.string(usrCode);
        }

        public String getGroupType() {
            return BaseModel.string(groupType);
        }

        public String getAuto_stock() {
            return BaseModel.string(auto_stock);
        }

        public String getAuto_awbno() {
            return BaseModel.string(auto_awbno);
        }

        public String getWebapp_id() {
            return BaseModel.string(webapp_id);
        }
    }
}

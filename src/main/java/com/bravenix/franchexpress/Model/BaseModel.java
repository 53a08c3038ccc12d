/*
 * Generic response envelope whose Details field takes its type from T. It also holds static
 * helpers the other models call to turn null into a default: 0, false, "", an empty list or a new
 * instance.
 */
package com.bravenix.franchexpress.Model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseModel<T> {

    @SerializedName("SuccessFlag")
    @Expose
    private String successFlag;
    @SerializedName("Details")
    @Expose
    private T details;
    @SerializedName("ServerCurrentTime")
    @Expose
    private String serverCurrentTime;
    @SerializedName("Timezone")
    @Expose
    private String timezone;
    @SerializedName("Tz")
    @Expose
    private String tz;

    public static Integer integer(Integer integer) {
        return integer != null ? integer : 0;
    }

    public static Boolean bool(Boolean bool) {
        return bool != null ? bool : false;
    }

    public String getSuccessFlag() {
        return string(successFlag);
    }

    public T getDetails() {
        // When details is null the class used is Object, so the result is a new plain Object
        // rather than a T.
        return (T) object(details, (Class<?>) (details != null ? details.getClass() : Object.class));
    }

    public String getServerCurrentTime() {
        return string(serverCurrentTime);
    }

    public String getTimezone() {
        return string(timezone);
    }

    public String getTz() {
        return string(tz);
    }

    /**
     * Returns the argument itself when it is not null. Otherwise it tries the no-argument
     * constructor of tClass; if that throws, it logs the message under tag "Error" and returns a
     * plain Object.
     */
    public static <T> Object object(Object object, Class<T> tClass) {
        try {
            return object == null ? tClass.newInstance() : object;
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            return new Object();
        }
    }

    public static List list(List data) {
        return data == null ? new ArrayList<>() : data;
    }

    public static ArrayList arrayList(ArrayList arrayList) {
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    /**
     * Only null is replaced: string(null, "0") gives "0", while string("", "0") stays "".
     */
    public static String string(String string, String def) {
        return string == null ? def : string;
    }

    public static String string(String string) {
        return string == null ? "" : string;
    }
}

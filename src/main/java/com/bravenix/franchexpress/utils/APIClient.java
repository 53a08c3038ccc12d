/*
 * Provides one shared Retrofit-backed ApiService for the app's backend calls. getApiService builds
 * it lazily with double-checked locking over a volatile field, so the first caller creates it
 * through getRetrofit and later callers reuse it. getRetrofit uses BasePosition.BASE_API as the
 * base URL, 50-second timeouts and Gson for JSON conversion. ApiService declares POST endpoints of
 * three kinds: form-encoded field calls, JSON-body list uploads and one multipart upload. Calls
 * typed with model lists have their JSON arrays decoded by Gson, while ResponseBody calls leave
 * parsing to the caller.
 */
package com.bravenix.franchexpress.utils;

import com.bravenix.franchexpress.Model.AreasModel;
import com.bravenix.franchexpress.Model.BookingListModel;
import com.bravenix.franchexpress.Model.CustomerModel;
import com.bravenix.franchexpress.Model.DRSDataModel;
import com.bravenix.franchexpress.Model.DetailsModel;
import com.bravenix.franchexpress.Model.ListBookingModel;
import com.bravenix.franchexpress.Model.ListUpdateDRSModel;
import com.bravenix.franchexpress.Model.PickupListModel;
import com.bravenix.franchexpress.Model.PickupRequestModel;
import com.bravenix.franchexpress.Model.PinCodeDataModel;
import com.bravenix.franchexpress.Model.PodUpdateListModel;
import com.bravenix.franchexpress.Model.PrinterDataModel;
import com.bravenix.franchexpress.Model.ResponseModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class APIClient {
    /**
     * volatile makes the fully built instance visible to other threads that read it in the
     * unsynchronized first check.
     */
    private static volatile ApiService apiService_instance = null;

    public static ApiService getApiService() {
        // The first check skips locking once the field is set. The second check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (apiService_instance == null) {
            synchronized (APIClient.class) {
                if (apiService_instance == null) {
                    apiService_instance = getRetrofit().create(ApiService.class);
                }
            }
        }
        return apiService_instance;
    }

    private static Retrofit getRetrofit() {
        OkHttpClient client = new OkHttpClient();
        client.connectTimeoutMillis();
        client.readTimeoutMillis();

        // Connect, read and write timeouts are each 50 seconds, so a slow upload or response fails
        // only after that long.
        OkHttpClient okClient = new OkHttpClient().newBuilder().connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS).writeTimeout(50, TimeUnit.SECONDS).build();

        // Each relative endpoint path, such as get_customers.php, resolves against this base URL.
        // Retrofit rejects a base URL whose path does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(BasePosition.BASE_API)
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public interface ApiService {
        @FormUrlEncoded
        @POST("get_customers.php")
        Call<List<CustomerModel>> getCustomerList(@Field("log_id") String log_id);

        @FormUrlEncoded
        @POST("get_area.php")
        Call<List<AreasModel>> getAreaList(@Field("log_id") String log_id);

        @FormUrlEncoded
        @POST("get_pickuplist.php")
        Call<List<PickupListModel>> getPickupList(@Field("log_id") String log_id, @Field("cust_id") String cust_id);

        @POST("add_pickup.php")
        Call<ResponseBody> updatePickupDetails(@Body List<PickupRequestModel> pickups);

        @FormUrlEncoded
        @POST("get_bookings.php")
        Call<List<BookingListModel>> getBookingList(@Field("log_id") String log_id);

        @POST("bookings.php")
        Call<ResponseBody> updateBookingDetails(@Body List<ListBookingModel> bookings);

        @POST("auto-bookings.php")
        Call<ResponseBody> updateCustomerBookingDetails(@Body List<ListBookingModel> bookings);

        @FormUrlEncoded
        @POST("verifyotp.php")
        Call<ResponseBody> getMobileID(@Field("mobno") String mobno, @Field("mpin") String mpin);

        @FormUrlEncoded
        @POST("app_login.php")
        Call<ResponseBody> userLogin(@Field("mobid") String mobid, @Field("user") String user, @Field("pwd") String pwd, @Field("app_version") String app_version);

        @FormUrlEncoded
        @POST("imei_validate.php")
        Call<ResponseBody> postCheckDevice(@Field("imei") String imei, @Field("app_version") String app_version);

        @FormUrlEncoded
        @POST("regno_validate.php")
        Call<ResponseBody> postCheckMobileNumber(@Field("reg_mobile_no") String mobile_no, @Field("app_version") String app_version);

        /**
         * Returns the raw body rather than a typed list, so the caller must parse the DRS response
         * itself.
         */
        @FormUrlEncoded
        @POST("get_drs.php")
        Call<ResponseBody> getDRSList(@Field("mobid") String mobid, @Field("log_id") String log_id, @Field("app_version") String app_version);

        /**
         * The key, log_id and pincode values are sent as form fields exactly as the caller passes
         * them.
         */
        @FormUrlEncoded
        @POST("get_pincode.php")
        Call<List<PinCodeDataModel>> getPinCodeData(@Field("key") String key, @Field("log_id") String log_id, @Field("pincode") String pincode);

        @FormUrlEncoded
        @POST("get_bkdata.php")
        Call<List<PrinterDataModel>> getPrinterData(@Field("key") String key, @Field("log_id") String log_id, @Field("awbno") String awbno);

        @FormUrlEncoded
        @POST("get_nopod.php")
        Call<List<PodUpdateListModel>> getPodUpdateList(@Field("log_id") String log_id, @Field("list") String list, @Field("delv_dt") String delv_dt);

        @FormUrlEncoded
        @POST("awbstock.php")
        Call<ResponseBody> getCustomerAwbCount(@Field("log_id") String log_id);

        @FormUrlEncoded
        @POST("awbstatus.php")
        Call<List<DetailsModel>> getDetails(@Field("log_id") String log_id, @Field("awb_no") String awbno);

        /**
         * pod_image goes as a form field string, unlike callSendMedia, which uploads a multipart
         * part.
         */
        @FormUrlEncoded
        @POST("pod_update.php")
        Call<ResponseBody> updatePODImage(@Field("group_id") String group_id, @Field("staff_id") String staff_id, @Field("awb_no") String awb_no,@Field("pod_image") String pod_image);

        /**
         * Shares otpverify.php with resendDeliveryPin. The two differ only in whether an otp field
         * is sent alongside mode.
         */
        @FormUrlEncoded
        @POST("otpverify.php")
        Call<ResponseBody> getDeliveryPin(@Field("log_id") String log_id, @Field("mode") String mode, @Field("awbno") String awbno, @Field("otp") String otp);

        @FormUrlEncoded
        @POST("otpverify.php")
        Call<ResponseBody> resendDeliveryPin(@Field("log_id") String log_id, @Field("mode") String mode, @Field("awbno") String awbno);

        @FormUrlEncoded
        @POST("sendotp.php")
        Call<ResponseBody> sendOTPPin(@Field("mobno") String mobno);

        /**
         * Posts the awbno and mobid pair and returns the raw reply body.
         */
        @FormUrlEncoded
        @POST("callpatch.php")
        Call<ResponseBody> makeCallPatch(@Field("awbno") String awbno, @Field("mobid") String mobid);

        @POST("delivery.php")
        Call<ResponseBody> updateDrsDetails(@Body List<ListUpdateDRSModel> updates);

        /**
         * This is the only JSON-body upload whose reply Gson decodes, here into a list of
         * ResponseModel.
         */
        @POST("add_drs.php")
        Call<List<ResponseModel>> updateGenerateDrsDetails(@Body List<DRSDataModel> drsList);

        @Multipart
        @POST("pod_image.php")
        Call<ResponseBody> callSendMedia(@Part MultipartBody.Part image);

    }
}

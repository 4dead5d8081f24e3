/*
 * Declares the backend endpoints as Retrofit calls: each method returns a Call that the caller
 * runs with execute() or enqueue(), and Gson turns the JSON answer into the named model type.
 * Form-encoded methods send their fields as application/x-www-form-urlencoded. The two multipart
 * methods send text parts plus files. Calls made for a logged-in rider take the authorization
 * header, while the phone, OTP, registration and password calls send none.
 */
package com.zaltevia.boy.restapi;

import com.zaltevia.boy.model.AcceptOrder;
import com.zaltevia.boy.model.BankModel;
import com.zaltevia.boy.model.BoyDetails;
import com.zaltevia.boy.model.Check_User_Otp_Model;
import com.zaltevia.boy.model.Check_User_Phone_Model;
import com.zaltevia.boy.model.Login;
import com.zaltevia.boy.model.NewOrder;
import com.zaltevia.boy.model.OTPMODEL;
import com.zaltevia.boy.model.OrderDetail;
import com.zaltevia.boy.model.Orders;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The backend's REST calls. Every call is a POST to the path named after the method, relative to
 * the base URL of {@link ApiClient}; the authorization argument is the stored "Bearer <token>".
 */
public interface ApiInterface {

    /**
     * Returns the raw ResponseBody, so the caller reads or closes it itself.
     */
    @FormUrlEncoded
    @POST("getUpdateLocation")
    Call<ResponseBody> getUpdateLocation(@Header("Authorization") String authorization,
                                         @FieldMap HashMap<String, String> params);

    /**
     * In the tests this call runs before checkUserotp for the same phone number, after
     * registration.
     */
    @FormUrlEncoded
    @POST("checkUserphone")
    Call<Check_User_Phone_Model> checkUserphone(@Field("phone_number") String phone_number);

    /**
     * The tests send "phone_number" and "otp" and read the access token, id, name and phone number
     * from the answer's data.
     */
    @FormUrlEncoded
    @POST("checkUserotp")
    Call<Check_User_Otp_Model> checkUserotp(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("createotp")
    Call<OTPMODEL> createotp(@Field("mobile") String mobile, @Field("mobile_num") String mobile_num);

    /**
     * Each map value is one text part named by its key. The file list may be empty, as the tests
     * pass, and then only the text parts go out.
     */
    @Multipart
    @POST("userRegister")
    Call<Login> userRegister(@PartMap HashMap<String, RequestBody> params,
                             @Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST("userForgetPassword")
    Call<OTPMODEL> userForgetPassword(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("restepwd")
    Call<OTPMODEL> restepwd(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("newOrder")
    Call<Orders> newOrder(@Header("Authorization") String authorization,
                          @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("orderAccept")
    Call<NewOrder> orderAccept(@Header("Authorization") String authorization,
                               @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("orderdelivery")
    Call<AcceptOrder> orderdelivery(@Header("Authorization") String authorization,
                                    @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("orderdetails")
    Call<OrderDetail> orderdetails(@Header("Authorization") String authorization,
                                   @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("setBoyStatus")
    Call<BankModel> setBoyStatus(@Header("Authorization") String authorization,
                                 @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("accountdetails")
    Call<BoyDetails> accountdetails(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("bankdetails")
    Call<BankModel> bankdetails(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("changenumber")
    Call<OTPMODEL> changenumber(@Field("phone_number") String phone_number);

    @FormUrlEncoded
    @POST("resendotp")
    Call<OTPMODEL> resendotp(@FieldMap HashMap<String, String> params);

    /**
     * Sends the edited fields as text parts plus one image part for the avatar.
     */
    @Multipart
    @POST("profileedit")
    Call<Login> profileedit(@Header("Authorization") String authorization,
                            @PartMap HashMap<String, RequestBody> params,
                            @Part MultipartBody.Part avatar);

    /**
     * The user type and group id travel as form fields next to the bearer header.
     */
    @FormUrlEncoded
    @POST("LogoutApi")
    Call<ResponseBody> LogoutApi(@Header("Authorization") String authorization,
                                 @Field("user_type") String user_type,
                                 @Field("group_id") String group_id);
}

package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the one-time-code responses (createotp, changenumber, resendotp,
 * userForgetPassword, restepwd); id is "1" when a code was sent.
 */
public class OTPMODEL {

    /**
     * A String, so compare it with "1".equals(...), not as a number.
     */
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * A String here, unlike the int otp of Check_User_Phone_Model.
     */
    @SerializedName("otp")
    @Expose
    private String otp;

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("boy_id")
    @Expose
    private String boyId;

    public String getId() {
        return id;
    }

    public String getOtp() {
        return otp;
    }

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public String getBoy_id() {
        return boyId;
    }
}

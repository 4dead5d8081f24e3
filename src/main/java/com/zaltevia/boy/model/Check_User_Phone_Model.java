package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the checkUserphone response: the code sent to the number, and whether the
 * number still has to register (register is null for a known number).
 */
public class Check_User_Phone_Model {

    @SerializedName("result")
    @Expose
    private String result;

    @SerializedName("data")
    @Expose
    private Data data;

    public String getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * An int, unlike OTPMODEL's String otp. When the field is absent, Gson leaves it 0, not
         * null.
         */
        @SerializedName("otp")
        @Expose
        private int otp;

        @SerializedName("register")
        @Expose
        private String register;

        public int getOtp() {
            return otp;
        }

        public String getRegister() {
            return register;
        }
    }
}

/*
 * Holds the parsed answer to a code check: a result string, plus a data object with the rider's
 * id, access token, name, avatar and phone number. Gson fills each field from its JSON name.
 */
package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the checkUserotp response: the logged-in rider and the access token.
 */
public class Check_User_Otp_Model {

    /**
     * Kept as the raw string; this class does not interpret it.
     */
    @SerializedName("result")
    @Expose
    private String result;

    /**
     * Null when the answer carries no data key, so callers check it before reading the token.
     */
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

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("access_token")
        @Expose
        private String accessToken;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("avatar")
        @Expose
        private String avatar;

        @SerializedName("phone_number")
        @Expose
        private String phoneNumber;

        public String getId() {
            return id;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}

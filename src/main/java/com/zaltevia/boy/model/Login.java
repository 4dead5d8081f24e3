/*
 * A Gson target with one nested type. The outer object carries the server's text, and User carries
 * the profile fields. Each field is left null when its key is missing.
 */
package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the userRegister and profileedit responses: a message and the rider's profile
 * (src is the avatar URL).
 */
public class Login {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("user")
    @Expose
    private User user;

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public static class User {

        @SerializedName("username")
        @Expose
        private String username;

        @SerializedName("phone_number")
        @Expose
        private String phoneNumber;

        /**
         * Held apart from phone_number; nothing here joins the two into one full number.
         */
        @SerializedName("phone_code")
        @Expose
        private String phoneCode;

        @SerializedName("src")
        @Expose
        private String src;

        public String getUsername() {
            return username;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPhoneCode() {
            return phoneCode;
        }

        public String getSrc() {
            return src;
        }
    }
}

/*
 * Holds the parsed account answer: a top-level message and a nested object with the rider's bank
 * and contact fields. Gson fills the private fields by their JSON names, and nothing here checks
 * their values.
 */
package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the accountdetails response: message "success" and the rider's bank details.
 */
public class BoyDetails {

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Null when the answer has no account_details key, so check it before reading the nested
     * getters.
     */
    @SerializedName("account_details")
    @Expose
    private AccountDetails accountDetails;

    public String getMessage() {
        return message;
    }

    public AccountDetails getAccountDetails() {
        return accountDetails;
    }

    /**
     * Maps the nested account_details object; each field stays null when its key is absent.
     */
    public static class AccountDetails {

        @SerializedName("bank_name")
        @Expose
        private String bankName;

        @SerializedName("bank_code")
        @Expose
        private String bankCode;

        @SerializedName("bank_acc_name")
        @Expose
        private String bankAccName;

        @SerializedName("bank_acc_number")
        @Expose
        private String bankAccNumber;

        @SerializedName("mobile")
        @Expose
        private String mobile;

        @SerializedName("email")
        @Expose
        private String email;

        public String getBankName() {
            return bankName;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getBankAccName() {
            return bankAccName;
        }

        public String getBankAccNumber() {
            return bankAccNumber;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }
    }
}

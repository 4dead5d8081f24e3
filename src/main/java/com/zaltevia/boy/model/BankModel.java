package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the bankdetails and setBoyStatus responses: the server's message.
 */
public class BankModel {

    /**
     * Null when the body has no message field.
     */
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}

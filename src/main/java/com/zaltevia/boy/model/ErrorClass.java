package com.zaltevia.boy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an error body: {"message": "..."}.
 */
public class ErrorClass {

    /**
     * Null when the error body has no message field.
     */
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}

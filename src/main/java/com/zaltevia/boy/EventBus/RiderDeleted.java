/*
 * Wraps one message string fixed at construction, returned unchanged by getMessage.
 */
package com.zaltevia.boy.EventBus;

public class RiderDeleted {
    private final String message;

    public RiderDeleted(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Immutable event holding a single message string, exposed by getMessage.
 */
package com.zaltevia.boy.EventBus;

public class Filtertype {
    private final String message;

    public Filtertype(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

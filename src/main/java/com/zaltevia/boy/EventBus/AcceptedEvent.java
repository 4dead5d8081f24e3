/*
 * Carries one final message string, set when built and read through getMessage.
 */
package com.zaltevia.boy.EventBus;

public class AcceptedEvent {
    private final String message;

    public AcceptedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Defines error codes for failing to start a flexible or immediate update, plus both update modes.
 */
package com.zaltevia.boy.ForceToUpdate.inApp;

public class Constants {


    public static final int UPDATE_ERROR_START_APP_UPDATE_FLEXIBLE = 100;
    public static final int UPDATE_ERROR_START_APP_UPDATE_IMMEDIATE = 101;

    public enum UpdateMode {
        FLEXIBLE,
        IMMEDIATE
    }
}

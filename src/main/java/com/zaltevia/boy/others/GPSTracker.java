package com.zaltevia.boy.others;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Gives the device's last known position from the GPS and network providers, whichever is newer.
 * The position is looked up again on each canGetLocation() call.
 */
public class GPSTracker {

    private static final String TAG = "GPSTracker";

    private final Context mContext;
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when an enabled provider knows a position; getLatitude() and getLongitude() then give
     * it.
     */
    public boolean canGetLocation() {
        // Cleared first, so a position found on an earlier call is not returned when none is known
        // now.
        location = null;
        // GPS is checked before network, and the newer fix wins. For example, a GPS fix at time
        // 1000 and a network fix at time 2000 give the network fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A missing permission skips only that provider. The other is still tried, and the
            // result is false if neither gives a position.
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    // The strict > keeps the GPS fix when both share the same time.
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            } catch (SecurityException e) {
                Log.e(TAG, "No location permission: " + e.getMessage());
            }
        }
        return location != null;
    }

    /**
     * The latitude of the last position found, 0 when none.
     */
    public double getLatitude() {
        // 0 cannot be told from a real latitude of 0, so call canGetLocation first.
        return location != null ? location.getLatitude() : 0;
    }

    /**
     * The longitude of the last position found, 0 when none.
     */
    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Tells the user that no position is known and offers to open the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Location")
                .setMessage("Your location is not available. Do you want to turn on location in the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings. A position is only found after a
                        // later canGetLocation call.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}

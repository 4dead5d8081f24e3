/*
 * Listens for passive location fixes and pushes each usable fix to two places: a REST endpoint
 * through Retrofit, and the Firebase "boy_location" node through GeoFire, keyed by the stored user
 * id. onCreate gets the LocationManager, reads the user id from shared preferences and registers
 * the one listener, which onDestroy unregisters. Each fix flows onLocationChanged →
 * updateLocationToFirebase → geofire, which starts updateLocation and geoFire.setLocation side by
 * side. previousBearing is shared between the listener and geofire, so every position is sent with
 * the most recent non-zero bearing.
 */
package com.zaltevia.boy.Services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zaltevia.boy.Geofire.GeoFire;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationService extends Service {
    private static final String TAG = "MyLocationService";
    public double latitude,longitude;
    private LocationManager mLocationManager = null;
    /**
     * Minimum time between updates in milliseconds for requestLocationUpdates, so 1000 means at
     * most one fix per second.
     */
    private static final int LOCATION_INTERVAL = 1000;
    /**
     * Minimum movement in metres before a new fix is delivered; both limits apply together.
     */
    private static final float LOCATION_DISTANCE = 10f;
    private float previousBearing = 0.0f;
    DatabaseReference update_db;
    String userid;
    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * A single listener on the passive provider, which only receives fixes that other requests
     * cause and never powers up a provider itself; onDestroy loops over this array to unregister.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.PASSIVE_PROVIDER   ),
    };

    public LocationService() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after killing it; onCreate then
        // runs again and re-registers the listener.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate");
        initializeLocationManager();
        sharedPreferenceHelper = new SharedPreferenceHelper(getApplicationContext());
        // The user id is read only here, so a value saved after the service was created is not
        // seen until it is recreated; a null default makes geofire skip every fix.
        userid = sharedPreferenceHelper.getString("user_id", null);
        Log.e("user_id....!", userid + "");
        // A missing location permission throws SecurityException; it is only logged, and the
        // service stays alive without receiving fixes.
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                    mLocationListeners[0]
            );
        } catch (SecurityException ex) {
            Log.i(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "network provider does not exist, " + ex.getMessage());
        }

    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    // If neither fine nor coarse permission is granted, the method returns without
                    // calling removeUpdates for any listener.
                    if (ActivityCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listener, ignore", ex);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; returning null means bindService clients get no binder.
        return null;
    }

    private class LocationListener implements android.location.LocationListener {
        Location mLastLocation;

        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null){
                // A bearing of exactly 0.0 is treated as "no bearing" and does not overwrite the
                // previous one; the fix is stored with the bearing kept here.
                if (location.getBearing() != 0.0f) {
                    previousBearing = location.getBearing();
                }
                updateLocationToFirebase(location);
            }

        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: " + provider);
        }
    }

    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager - LOCATION_INTERVAL: " + LOCATION_INTERVAL + " LOCATION_DISTANCE: " + LOCATION_DISTANCE);
        if (mLocationManager == null) {
            // Fetched lazily; the null guard keeps a repeated call from replacing the manager that
            // already holds the registration.
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }


    private GeoFire geoFire;
    /**
     * Builds a fresh GeoFire on the shared node for every fix, then drops fixes where either
     * coordinate is exactly 0, e.g. latitude 0.0 on the equator.
     */
    public void updateLocationToFirebase(final Location location) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("boy_location");
        geoFire = new GeoFire(databaseReference);
        if (location.getLatitude() != 0 && location.getLongitude() != 0) {

            geofire(location, geoFire);

        }
    }

    private void geofire(Location location, GeoFire geoFire) {
        // The id must be non-null and not the text "null" in any case, so "NULL" is also rejected.
        if (!(userid == null || userid.equalsIgnoreCase("null")) && location != null) {

            HashMap<String, String> map = new HashMap<>();
            map.put("user_type", "delivery");
            map.put("action", "location");
            map.put("group_id", "8");
            map.put("latitude", String.valueOf(location.getLatitude()));
            map.put("longitude", String.valueOf(location.getLongitude()));

            // The REST call and the GeoFire write are started independently; neither waits for the
            // other or is retried on failure.
            updateLocation(map);

            System.out.println("location which is updated in==>"+ location.getLatitude() + "<====>"+location.getLongitude());
            geoFire.setLocation(userid, new GeoLocation(location.getLatitude(), location.getLongitude()), previousBearing, new GeoFire.CompletionListener() {
                @Override
                public void onComplete(String key, DatabaseError error) {
                    if (error != null) {
                        System.err.println("There was an error saving the location to GeoFire: " + location.getLatitude() + location.getLongitude());
                    } else {
                        System.out.println("OnlineOflline Location saved on server successfully!");
                    }
                }
            });
        }
    }

    /**
     * Creates a new Retrofit interface for each fix and enqueues the call asynchronously; the
     * response is only logged.
     */
    private void updateLocation(HashMap<String, String> map) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getUpdateLocation(sharedPreferenceHelper.getString("", ""), map).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    System.out.println("entet the response body in android"+ response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("onFailure", t.toString());
            }
        });

    }



}

package com.zaltevia.boy.Geofire;

import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.core.GeoHash;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes positions in the GeoFire layout under a database node: each key holds its geohash "g",
 * its [latitude, longitude] pair "l" and the rider's "bearing".
 */
public class GeoFire {

    /**
     * Told when a location write has finished; error is null on success.
     */
    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    private final DatabaseReference databaseReference;

    public GeoFire(DatabaseReference databaseReference) {
        this.databaseReference = databaseReference;
    }

    /**
     * Replaces the location stored under key.
     */
    public void setLocation(final String key, GeoLocation location, float bearing,
                            final CompletionListener completionListener) {
        // setValue replaces the whole node, so any other child under key is dropped on each write.
        Map<String, Object> value = new HashMap<>();
        value.put("g", new GeoHash(location).getGeoHashString());
        // Latitude comes first and longitude second, the order the GeoFire layout reads back.
        value.put("l", Arrays.asList(location.latitude, location.longitude));
        value.put("bearing", bearing);
        databaseReference.child(key).setValue(value, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                // completionListener must not be null. It is called for both success and failure,
                // and error is null on success.
                completionListener.onComplete(key, error);
            }
        });
    }
}

/*
 * Logs in a rider, grants fine location, creates LocationService and feeds it fixes through the
 * shadow location manager. A fix at latitude 0 must reach nothing. A fix at 59.91, 10.75 with
 * bearing 90 must reach the backend as strings and reach Firebase as GeoFire's list and geohash,
 * plus the bearing.
 */
package com.zaltevia.boy.Services;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.core.GeoHash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zaltevia.boy.RiderTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** Each location fix of the rider goes to the backend and, through GeoFire, to boy_location/<id>. */
public class LocationServiceTest extends RiderTestBase {

    @Test
    public void sendsFixToBackendAndGeoFireButDropsLatitudeZero() throws Exception {
        String id = loggedInRider(newPhone());
        // Granted before the service is created, so the service can ask for updates at start.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        Robolectric.buildService(LocationService.class).create();
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

        locations.simulateLocation(fix(0, 10.75));
        // Two seconds of main-looper time let any delayed send run before the path is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Nothing at the path reads as null, so this shows the zero-latitude fix was dropped.
        assertNull(firebase("boy_location/" + id));

        Location heading = fix(59.91, 10.75);
        heading.setBearing(90);
        locations.simulateLocation(heading);
        // The backend answers on its own thread, so the test polls while running the main looper.
        waitFor(() -> backend.lastLocation(id) != null);
        // The backend records the form fields as strings, so 59.91 arrives as "59.91".
        assertEquals("59.91", backend.lastLocation(id).get("latitude"));
        assertEquals("10.75", backend.lastLocation(id).get("longitude"));
        Map<?, ?> stored = (Map<?, ?>) firebase("boy_location/" + id);
        // GeoFire keeps the position as the list [latitude, longitude] under "l" and its geohash
        // under "g".
        assertEquals(Arrays.asList(59.91, 10.75), stored.get("l"));
        assertEquals(new GeoHash(new GeoLocation(59.91, 10.75)).getGeoHashString(), stored.get("g"));
        // Read through Number, since the stored 90 may come back as a whole-number type rather
        // than a Double.
        assertEquals(90.0, ((Number) stored.get("bearing")).doubleValue(), 0);
    }

    /**
     * Provider, accuracy, wall time and elapsed-realtime are all set, which Android requires of a
     * complete Location.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The value at a path of the Firebase stand-in. */
    private static Object firebase(String path) {
        // A one-element array lets the anonymous listener hand its value back to this method.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Runs the listener's first callback on the main looper; if it has not fired, null is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}

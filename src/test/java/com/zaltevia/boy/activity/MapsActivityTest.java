/*
 * Robolectric tests for the map address screen. open grants fine location, gives the GPS provider
 * a last known fix and launches the activity with a login extra. Each test then types an address
 * and clicks confirm. A non-blank address must come back trimmed with RESULT_OK, and the position
 * and address must be saved in shared preferences. A blank one must set a field error and leave
 * the result and preferences untouched.
 */
package com.zaltevia.boy.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.others.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The address picker keeps the device's position and the typed address and hands the address back. */
public class MapsActivityTest extends RiderTestBase {

    /**
     * The permission, the enabled provider and its last fix must all be in place before setup(),
     * because setup() drives the activity through onCreate, onStart and onResume. The coordinates
     * asserted later come from this fix.
     */
    private MapsActivity open() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.91);
        here.setLongitude(10.75);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Intent intent = new Intent(app, MapsActivity.class).putExtra("login", "1");
        return Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
    }

    @Test
    public void confirmedAddressIsKeptAndHandedBack() {
        MapsActivity maps = open();
        ((EditText) maps.findViewById(R.id.edt_map_address)).setText(" Storgata 1, Oslo ");
        maps.findViewById(R.id.btn_confirm_address).performClick();

        assertTrue(maps.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(maps).getResultCode());
        // The padded input is expected back trimmed, both in the result intent and in the
        // preferences below.
        assertEquals("Storgata 1, Oslo", shadowOf(maps).getResultIntent().getStringExtra("address"));
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
        // Both coordinates are stored as strings and must match the fix set in open.
        assertEquals("59.91", prefs.getString("latitude", null));
        assertEquals("10.75", prefs.getString("longitude", null));
        assertEquals("Storgata 1, Oslo", prefs.getString("address", null));
    }

    @Test
    public void emptyAddressIsRefused() {
        MapsActivity maps = open();
        EditText address = maps.findViewById(R.id.edt_map_address);
        // Whitespace alone counts as empty, so the field error is expected.
        address.setText("  ");
        maps.findViewById(R.id.btn_confirm_address).performClick();

        assertEquals("Enter your address", address.getError().toString());
        assertFalse(maps.isFinishing());
        // RESULT_CANCELED is an activity's default result, so this also shows that no result was
        // set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(maps).getResultCode());
        assertEquals(null, new SharedPreferenceHelper(app).getString("address", null));
    }
}

/*
 * Lets the rider confirm an address built from the device position. onCreate asks GPSTracker for
 * the newest known position and fills the text field with its geocoded address, or shows a
 * location-settings prompt when no position is known. Confirming requires non-blank text, then
 * saves the coordinates and address to preferences and returns the address to the caller.
 */
package com.zaltevia.boy.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltevia.boy.R;
import com.zaltevia.boy.others.GPSTracker;
import com.zaltevia.boy.others.SharedPreferenceHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Address picker for the registration screen: the current position is turned into an address the
 * rider can edit. Confirming keeps latitude, longitude and address in the "ImakanBoy" preferences
 * and returns the address as extra "address" with RESULT_OK.
 */
public class MapsActivity extends AppCompatActivity {

    EditText edt_map_address;
    Button btn_confirm_address;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Both stay 0 when no position is known.
     */
    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        edt_map_address = findViewById(R.id.edt_map_address);
        btn_confirm_address = findViewById(R.id.btn_confirm_address);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        GPSTracker gpsTracker = new GPSTracker(this);
        // canGetLocation must run first, because it looks up and stores the position that
        // getLatitude and getLongitude then return.
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            // When nothing is found the field is set to empty text, so the rider must type the
            // address.
            edt_map_address.setText(addressOf(latitude, longitude));
        } else {
            gpsTracker.showSettingsAlert();
        }

        btn_confirm_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so that input made only of spaces counts as empty.
                String address = edt_map_address.getText().toString().trim();
                if (address.isEmpty()) {
                    edt_map_address.setError("Enter your address");
                    return;
                }
                // With no known position these store "0.0" for both, because the fields keep their
                // default 0.
                sharedPreferenceHelper.putString("latitude", String.valueOf(latitude));
                sharedPreferenceHelper.putString("longitude", String.valueOf(longitude));
                sharedPreferenceHelper.putString("address", address);
                Intent intent = new Intent();
                intent.putExtra("address", address);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The first address line the geocoder finds for the position, or "" when it finds none.
     */
    private String addressOf(double latitude, double longitude) {
        // Without a geocoder backend on the device the lookup cannot run, so it is skipped.
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            // Asks for at most one result, with address text in the device's default locale.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // A null list, an empty list and a result without a first line each fall through to
            // "".
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Log.e("MapsActivity", "Geocoder failed: " + e.getMessage());
        }
        return "";
    }
}

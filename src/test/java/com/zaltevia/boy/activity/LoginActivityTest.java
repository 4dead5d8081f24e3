/*
 * Drives LoginActivity the way a rider would, through its country picker dialog, MapsActivity for
 * the address and the image picker for the passport. The first test checks the fields the backend
 * recorded, including the uploaded file's part name, file name and size. The second presses
 * sign-up after each step and checks the message that names the next missing field. Dialogs and
 * toasts are read through Robolectric shadows, and each click idles the main looper so its effects
 * land before checking.
 */
package com.zaltevia.boy.activity;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.kroegerama.imgpicker.BottomSheetImagePicker;
import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Registration, with the country from the picker, the address from MapsActivity and a passport image. */
public class LoginActivityTest extends RiderTestBase {

    private LoginActivity reg;

    /** Opens the form as the login screen does, location allowed at the start. */
    private void open(String phone) {
        // Granted before setup, so the screen finds location allowed when it starts.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        reg = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
                .putExtra("phoneNumber", phone)).setup().get();
    }

    private void click(int id) {
        reg.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return reg.findViewById(id);
    }

    @Test
    public void riderRegistersWithPassport() throws Exception {
        String phone = newPhone();
        open(phone);
        // The phone number passed as an extra fills the mobile field.
        assertEquals(phone, field(R.id.edt_mobile_number).getText().toString());
        field(R.id.edt_name).setText("Kari Nordmann");

        click(R.id.edt_country);
        // The country picker opens as a dialog whose view is a plain list of labels.
        ListView countries = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < countries.getCount(); i++) {
            // Each row is matched by its label and clicked by position; the view argument may be
            // null here.
            if (countries.getItemAtPosition(i).equals("Norway (+47)")) countries.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Picking "Norway (+47)" leaves only the dial code "+47" in the field.
        assertEquals("+47", field(R.id.edt_country).getText().toString());

        click(R.id.edt_address);
        IntentForResult toMap = shadowOf(reg).getNextStartedActivityForResult();
        // MapsActivity is told it was opened from registration by the "login" extra "1".
        assertEquals("1", toMap.intent.getStringExtra("login"));
        // Built from the very intent the form sent, so the map screen sees the same extras.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, toMap.intent).setup().get();
        ((EditText) maps.findViewById(R.id.edt_map_address)).setText("Storgata 1, Oslo");
        maps.findViewById(R.id.btn_confirm_address).performClick();
        // The map's result code and intent are handed back to the form as if the map had finished.
        shadowOf(reg).receiveResult(toMap.intent, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
        assertEquals("Storgata 1, Oslo", field(R.id.edt_address).getText().toString());

        click(R.id.bike_no);
        click(R.id.passport_yes);
        click(R.id.upload_passport);
        // The image picker is the only fragment on the form, so it is taken from position 0.
        BottomSheetImagePicker picker = (BottomSheetImagePicker) reg.getSupportFragmentManager().getFragments().get(0);
        ViewGroup buttons = (ViewGroup) picker.getView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // The gallery button is found by its shown text, not by id.
            if (shows(buttons.getChildAt(i), "Gallery")) buttons.getChildAt(i).performClick();
        }
        IntentForResult toGallery = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toGallery.intent.getAction());
        File passport = new File(app.getCacheDir(), "passport.jpg");
        // 1234 zero bytes; the size the backend records must match this count.
        Files.write(passport.toPath(), new byte[1234]);
        // A file Uri in the result stands for the image the gallery returned.
        shadowOf(reg).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(passport)));
        shadowOf(Looper.getMainLooper()).idle();

        click(R.id.btn_sign_up);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        terms.findViewById(R.id.checkbox_terms).performClick();
        // Sign-up posts to the backend off the main thread, so the test polls until the form
        // finishes.
        waitFor(reg::isFinishing);

        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = backend.registrations().stream()
                .filter(r -> phone.equals(r.get("phone_number"))).findFirst().get();
        // Latitude and longitude are expected as "0.0" even though the map supplied an address,
        // and device_id as this device's ANDROID_ID.
        String[][] expected = {{"username", "Kari Nordmann"}, {"phone_code", "+47"}, {"address", "Storgata 1, Oslo"},
                {"latitude", "0.0"}, {"longitude", "0.0"}, {"motorbike", "no"}, {"motorbikelicense", "no"},
                {"passport", "yes"}, {"device_id", DEVICE}};
        for (String[] e : expected) assertEquals(e[0], e[1], sent.get(e[0]));
        List<?> files = (List<?>) sent.get("files");
        assertEquals(1, files.size());
        Map<?, ?> file = (Map<?, ?>) files.get(0);
        // The passport goes up as part "passport_file" with the picked file's name and its 1234
        // bytes.
        assertEquals(Arrays.asList("passport_file", "passport.jpg", 1234),
                Arrays.asList(file.get("name"), file.get("filename"), file.get("size")));
    }

    /** Sign up with what is filled so far; the toast it gave, or null. */
    private String signUp() {
        // Cleared first, so a sign-up that shows no toast returns null and not an earlier toast.
        ShadowToast.reset();
        click(R.id.btn_sign_up);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void formSaysWhatIsMissingInOrder() {
        // Opened with no phone extra, so the mobile field starts empty.
        open(null);
        signUp();
        assertEquals("Please enter the user name", field(R.id.edt_name).getError().toString());
        field(R.id.edt_name).setText("Kari Nordmann");
        // A missing country code is reported by toast, not as a field error.
        assertEquals("Required country code", signUp());
        field(R.id.edt_country).setText("+47");
        signUp();
        // newPhone gives "9" plus nine digits, for example "9000000003" for the third rider, which
        // is the ten digits required.
        assertEquals("Please Enter 10 Digit mobile number", field(R.id.edt_mobile_number).getError().toString());
        field(R.id.edt_mobile_number).setText(newPhone());
        signUp();
        assertEquals("Please Select the Address", field(R.id.edt_address).getError().toString());
        field(R.id.edt_address).setText("Storgata 1, Oslo");
        assertEquals("Please Select Own Motor bike Option", signUp());
        click(R.id.bike_yes);
        assertEquals("Please Select Motor License", signUp());
        click(R.id.license_B);
        assertEquals("Please Upload your License", signUp());
        // After a license type is chosen, no_license still has to be clicked before the passport
        // question comes up.
        click(R.id.no_license);
        assertEquals("Please choose passport option", signUp());
        click(R.id.passport_yes);
        assertEquals("Please upload your passport", signUp());
        // Choosing passport "yes" alone opens no image picker.
        assertEquals(Collections.emptyList(), reg.getSupportFragmentManager().getFragments());
        click(R.id.passport_no);
        // With every field filled no toast appears, and the terms dialog with its checkbox opens
        // instead.
        assertEquals(null, signUp());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkbox_terms) != null);
    }
}

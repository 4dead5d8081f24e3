/*
 * Robolectric tests for the account tab of the main screen, run against the test backend.
 * accountTab builds the main screen and taps the account tab. click, type and text act on its
 * views, and click drains the main looper so posted work runs. The tests cover editing the name
 * and bank details, a failed bank update, changing the number through code dialogs with resend,
 * and skipping the camera when no photo file can be made. They also cover logout clearing the
 * session, revoking the token, stopping the location service and dropping a socket.
 */
package com.zaltevia.boy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.zaltevia.boy.R;
import com.zaltevia.boy.RiderTestBase;
import com.zaltevia.boy.Services.LocationService;
import com.zaltevia.boy.activity.BottomActivity;
import com.zaltevia.boy.activity.NewLoginactivity;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;

/** The account tab shows the profile and changes name, bank details and number; logout. */
public class AccountFragmentTest extends RiderTestBase {

    /**
     * Set by accountTab and used by every helper, so accountTab must run before any of them.
     */
    private BottomActivity main;

    @Test
    public void editsNameAndBankDetails() throws Exception {
        String phone = newPhone(), id = loggedInRider(phone);
        HashMap<String, String> bank = new HashMap<>();
        bank.put("delboy_id", id);
        bank.put("Bank_Name", "Sparebank 1");
        // Bank details are seeded at the backend with a synchronous call before the tab opens, so
        // the form can load them later.
        ApiClient.getClient().create(ApiInterface.class).bankdetails(bank).execute();
        accountTab();
        // The name field starts with the name given at login, "Rider " followed by the number.
        assertEquals("Rider " + phone, text(R.id.edt_place));
        assertEquals(phone, text(R.id.edt_mobile));

        click(R.id.img_edit);
        type(R.id.edt_place, "Kari Nordmann");
        click(R.id.img_profile_save);
        // The save is asynchronous, so preferences are polled until the new name arrives.
        waitFor(() -> "Kari Nordmann".equals(new SharedPreferenceHelper(app).getString("user_name", null)));
        assertEquals("Kari Nordmann", backend.rider(phone).get("username"));
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());

        click(R.id.txt_bank);
        waitFor(() -> "Sparebank 1".equals(text(R.id.edt_bank_name)));
        type(R.id.edt_bank_name, "DNB");
        type(R.id.edt_bank_accNo, "12345678903");
        click(R.id.btn_change_acc);
        waitFor(() -> "Bank details updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("DNB", backend.riderById(id).get("bank_name"));
        assertEquals("12345678903", backend.riderById(id).get("bank_acc_number"));
        // A successful update hides the bank form.
        assertEquals(View.GONE, main.findViewById(R.id.layout_bankaccount).getVisibility());
    }

    @Test
    public void changesNumberThroughCodeAndResend() throws Exception {
        String id = loggedInRider(newPhone()), next = newPhone();
        accountTab();
        click(R.id.txt_mobile);
        // Dropping the first character makes the number fail the local check, so no code may be
        // issued for it.
        type(R.id.edt_mobile_acc, next.substring(1));
        click(R.id.btn_change);
        assertEquals("Enter valid number", ShadowToast.getTextOfLatestToast());
        assertNull(backend.code(next.substring(1)));

        type(R.id.edt_mobile_acc, next);
        click(R.id.btn_change);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.resend_otp).performClick();
        // Resend must replace the dialog with a new instance, which is detected by identity.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.edt_otp)).setText("00000");
        code.findViewById(R.id.btn_otp).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(next, backend.riderById(id).get("phone_number"));

        // A new change request must open yet another dialog, and the issued code goes into that
        // one.
        click(R.id.btn_change);
        waitFor(() -> ShadowDialog.getLatestDialog() != code && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.edt_otp)).setText(backend.code(next));
        again.findViewById(R.id.btn_otp).performClick();
        waitFor(() -> next.equals(new SharedPreferenceHelper(app).getString("user_phone_number", null)));
        assertEquals(next, backend.riderById(id).get("phone_number"));
        // Success must update preferences, the backend and the number shown on the tab.
        assertEquals(next, text(R.id.edt_mobile));
    }

    @Test
    public void bankDetailsThatFailStayOnTheForm() throws Exception {
        String id = loggedInRider(newPhone());
        HashMap<String, String> bank = new HashMap<>();
        bank.put("delboy_id", id);
        bank.put("Bank_Name", "Sparebank 1");
        ApiClient.getClient().create(ApiInterface.class).bankdetails(bank).execute();
        accountTab();
        click(R.id.txt_bank);
        waitFor(() -> "Sparebank 1".equals(text(R.id.edt_bank_name)));
        // answering is given a 500 response with a message body before the update is sent.
        answering(new MockResponse().setResponseCode(500).setBody("{\"message\":\"Server Error\"}"));
        type(R.id.edt_bank_name, "DNB");
        click(R.id.btn_change_acc);
        // There is no toast to wait for here, so half a second is allowed to pass before checking
        // that the form stays open.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bankaccount).getVisibility());

        click(R.id.txt_bank);
        // Reopening bank details after the failure is expected to show the no-details toast.
        waitFor(() -> "no bank details".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noCameraWithoutAFileForThePhoto() throws Exception {
        loggedInRider(newPhone());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        // A camera activity is registered so the capture intent resolves. An empty result below
        // then comes from the file check rather than from a missing camera.
        camera.activityInfo.packageName = camera.activityInfo.applicationInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder must exist before the blocking file can be created inside it.
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        // a file stands where the photos' folder belongs, so no photo file can be made
        assertTrue(new File(pictures, "pics").createNewFile());
        accountTab();
        click(R.id.img_edit);
        // Earlier starts are cleared so only what the photo tap starts is checked.
        shadowOf(main).clearNextStartedActivities();
        click(R.id.crlimg_profile_account);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoutClearsUserRevokesTokenClosesSocketStopsLocationAndOpensLogin() throws Exception {
        String id = loggedInRider(newPhone());
        app.onCreate();
        // The raw token after the "Bearer " prefix, used to check revocation at the backend.
        String token = new SharedPreferenceHelper(app).getString("", null).substring("Bearer ".length());
        accountTab();
        waitFor(() -> sockets.registrations().contains("boy_" + id));
        // The connection count before logout; logout must bring it below this.
        int connected = sockets.connectedClients();
        click(R.id.btn_logout);
        // Logout takes effect only after confirming in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_log).performClick();
        waitFor(() -> backend.riderForToken(token) == null);
        assertNull(new SharedPreferenceHelper(app).getString("user_id", null));
        assertEquals(NewLoginactivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The stopped service must be the location service.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
        waitFor(() -> sockets.connectedClients() < connected);
    }

    private void accountTab() {
        main = Robolectric.buildActivity(BottomActivity.class).setup().get();
        click(R.id.lyt_account);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }
}

/*
 * Runs a sign-up form: name, dialing code, phone number, an address picked on a map screen, yes/no
 * answers about owning a motorbike, a licence and a passport, and optional licence and passport
 * images. The radio-group listeners, the image picker callback and onActivityResult write the
 * shared fields (str_own, str_license, str_passort, license_path, passport_path and the map
 * values). Register then checks those fields and opens a terms dialog, and ticking its box sends
 * everything as one multipart Retrofit request; a successful reply closes the activity. Picked
 * images are first copied into app-specific storage by filestorage. Other methods drive OTP
 * dialogs, a password reset flow, a Firebase device-id update, permission requests and the loading
 * indicator.
 */
package com.zaltevia.boy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kroegerama.imgpicker.BottomSheetImagePicker;
import com.kroegerama.imgpicker.ButtonType;
import com.zaltevia.boy.AppController.AppController;
import com.zaltevia.boy.R;
import com.zaltevia.boy.model.ErrorClass;
import com.zaltevia.boy.model.Login;
import com.zaltevia.boy.model.OTPMODEL;
import com.zaltevia.boy.others.Constants;
import com.zaltevia.boy.others.Network_detector;
import com.zaltevia.boy.others.PrefManager;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;
import com.wang.avi.AVLoadingIndicatorView;
import com.ybs.countrypicker.CountryPicker;
import com.ybs.countrypicker.CountryPickerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*This Class is used for Boy Registration*/
public class LoginActivity extends AppCompatActivity implements BottomSheetImagePicker.OnImagesSelectedListener {
    /**
     * Name of the SharedPreferences file that onActivityResult reads the map latitude, longitude
     * and address from.
     */
    public static final String MyPREFERENCES = "ImakanBoy";
    /**
     * Request code for the location permission requests; onRequestPermissionsResult only has a
     * case for MY_PERMISSIONS_REQUEST, so location results show no toast.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /*UI Components*/
    LinearLayout layout_register, passport_lyt, txtlay_motor_license, license_lyt;
    EditText edt_country, edt_mobile_number, edt_passowrd_sign, edt_name, edt_address, edt_bank, edt_bank_code, edt_acc_name, edt_acc_no;
    EditText edt_date_birth, upload_licence, upload_passport;
    Button btn_login_main, btn_sign_up;
    RadioButton yes, no, license_b, license_b1, license_b2, passport_no, passport_yes, no_lic;
    RadioGroup own_grp, license_grp, passport_grp;
    AVLoadingIndicatorView rotateloading;
    TextView txt_signin_fb, txt_new_user, txt_terms_cndtn;
    CheckBox checkbox_condition;
    CountryPicker picker;
    /**
     * address_selcet is set when the map screen is opened and makes onActivityResult read the
     * location; log decides whether Back clears the form or finishes the activity.
     */
    Boolean address_selcet = false, log = false;
    Context context = this;
    Network_detector detect = new Network_detector();
    /**
     * Push token sent as mobile_token; it is static, so its value is shared by every instance of
     * this activity.
     */
    public static String str_token;
    /**
     * ANDROID_ID of the device, sent in the registration request and in the Firebase update; the
     * upload calls requireNonNull on it.
     */
    private String device_id;
    private Timer timer;
    /**
     * Zero is the only request code handled in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST = 0; // camera permission request code
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * str_own and str_license start empty, so Register's length checks fail until a radio choice
     * is made; str_passort starts null, which Register checks before its length.
     */
    String otp, str_mobile, str_country, str_name, str_address, str_own = "", str_license = "", str_nric = "",
            str_loginemail, str_passort, id_type;
    private Activity activity;
    AppController app;
    PrefManager pref;
    String passport_select;
    /**
     * The Uris are what is actually read when uploading; the File fields only supply a file name
     * and mark that an image was picked, and file1 holds the most recent copy made by filestorage.
     */
    Uri passport_uri, licenseuri;
    File file1, license_path, passport_path;
    String user_id;
    String str_map_address, str_map_lat, str_map_longi;
    private ViewGroup license_image, passport_image;
    /**
     * click is cleared when an OTP or reset dialog opens and set again when resend is tapped.
     */
    Boolean click = true;
    /**
     * otp_forgot and boy_id come from the forgot-password response, and boy_id is sent by
     * changepassword; time comes from the createotp response.
     */
    private String otp_forgot = "", boy_id = "", time = "";
    /**
     * Either "license" or "passport", set just before the picker opens; onImagesSelected treats
     * any value other than "license" as the passport.
     */
    String selection;

    /**
     * Wires the form: finds the views, fills the token and device id, asks for permissions and
     * installs the listeners that feed Register.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView; calling it after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        activity = this;
        sharedPreferenceHelper = new SharedPreferenceHelper(LoginActivity.this);

        pref = new PrefManager(this);

        Intent i = getIntent();
        // Starts the location permission request at launch; the returned flag is not used here.
        getPermissionToReadUserLocation();

        // Prefers the token kept by PrefManager and only asks FirebaseInstanceId when it is empty;
        // that call can return null, which is why the upload wraps str_token with
        // Objects.toString.
        str_token = pref.getToken();
        if (str_token.isEmpty()) {
            str_token = FirebaseInstanceId.getInstance().getToken();

        }
        layout_register = findViewById(R.id.layout_register);
        passport_lyt = findViewById(R.id.passport_lyt);
        txtlay_motor_license = findViewById(R.id.txtlay_motor_license);
        license_lyt = findViewById(R.id.license_lyt);

        rotateloading = findViewById(R.id.rotateloading);

        edt_bank = findViewById(R.id.edt_bank_name);
        edt_bank_code = findViewById(R.id.edt_bank_code);
        edt_acc_name = findViewById(R.id.edt_bank_accName);
        edt_acc_no = findViewById(R.id.edt_bank_accNo);
        edt_mobile_number = findViewById(R.id.edt_mobile_number);
        // Pre-fills the number from the phoneNumber extra; with no extra, setText receives null
        // and the field shows empty.
        edt_mobile_number.setText(i.getStringExtra("phoneNumber"));
        edt_country = findViewById((R.id.edt_country));
        edt_name = findViewById(R.id.edt_name);
        edt_address = findViewById(R.id.edt_address);
        license_image = findViewById(R.id.license_img);
        passport_image = findViewById(R.id.passport_img);
        checkbox_condition = findViewById(R.id.checkbox_condition);
        txt_terms_cndtn = findViewById(R.id.txt_terms_cndtn);
         /*Onclick event for buttons and other activities*/
        btn_sign_up = findViewById(R.id.btn_sign_up);

        own_grp = findViewById(R.id.own_grp);
        yes = findViewById(R.id.bike_yes);
        no = findViewById(R.id.bike_no);
        license_b = findViewById(R.id.license_B);
        passport_yes = findViewById(R.id.passport_yes);
        passport_no = findViewById(R.id.passport_no);
        no_lic = findViewById(R.id.no_license);
        passport_grp = findViewById(R.id.passport_grp);
        upload_licence = findViewById(R.id.upload_license);
        upload_passport = findViewById(R.id.upload_passport);

        // The field has no initializer, so on every new instance the ANDROID_ID is read and saved
        // under device_id.
        if (device_id == null) {
            device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            sharedPreferenceHelper.putString("device_id", device_id);
            Log.e("device", device_id);
        }
        // Asks for the camera, which the image picker's camera button needs; the grant or denial
        // is reported by onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST);
        }
        license_grp = findViewById(R.id.license_grp);
        // Picking either ownership answer first reveals the licence question. A "no" then forces
        // str_license to "no" and hides the question and the upload row. Its clearCheck fires the
        // licence listener with id -1; findViewById(-1) returns null, so that listener leaves the
        // forced "no" alone.
        own_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                txtlay_motor_license.setVisibility(View.VISIBLE);
                license_grp.setVisibility(View.VISIBLE);
                if (checkedRadioButton != null) {
                    // The answer is taken from the button's label, compared without case; any
                    // label other than "Yes" counts as no.
                    if (checkedRadioButton.getText().toString().equalsIgnoreCase("Yes")) {
                        str_own = "yes";
                    } else {
                        str_own = "no";
                        str_license = "no";
                        license_grp.clearCheck();
                        txtlay_motor_license.setVisibility(View.GONE);
                        license_grp.setVisibility(View.GONE);
                        license_lyt.setVisibility(View.GONE);
                    }
                }
            }
        });
        // A "yes" label shows the licence upload row; any other label records "no" and hides it. A
        // null checked button, as after clearCheck, changes nothing.
        license_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);

                if (checkedRadioButton != null) {
                    license_lyt.setVisibility(View.VISIBLE);

                    if (checkedRadioButton.getText().toString().equalsIgnoreCase("yes")) {
                        str_license = "yes";
                    } else {
                        str_license = "no";
                        license_lyt.setVisibility(View.GONE);
                    }

                }
            }
        });

        // The passport upload row is made visible before the label is checked and hidden again for
        // any label other than "Yes", so str_passort ends as "yes" or "no".
        passport_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                passport_lyt.setVisibility(View.VISIBLE);

                if (checkedRadioButton != null) {

                    if (checkedRadioButton.getText().toString().equalsIgnoreCase("Yes")) {
                        str_passort = "yes";

                    } else {
                        str_passort = "no";
                        passport_lyt.setVisibility(View.GONE);

                    }
                }
            }
        });

        // Opens the terms page in whatever app handles ACTION_VIEW for the Uri.
        txt_terms_cndtn.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/termscus"));
                                                   startActivity(i);
                                               }
                                           }

        );
        // Sign-up only runs the checks; the request itself is sent from the terms dialog's
        // checkbox.
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Register();
            }
        });

        // The chosen country's dial code becomes the text of edt_country, which Register reads as
        // str_country and sends as phone_code.
        picker = CountryPicker.newInstance("Select Country");  // dialog title
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                // Only the dial code is kept; the country name, the ISO code and the flag are
                // dropped.
                edt_country.setText(dialCode);
                picker.dismiss();
            }
        });

        edt_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show Dialog.
                picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });
        // selection is set before the picker opens, because onImagesSelected relies on it to know
        // which container and fields to fill.
        upload_licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "license";
                // The file_provider string is passed to the picker builder for the camera capture;
                // the "single" tag is not read by onImagesSelected.
                new BottomSheetImagePicker.Builder(getString(R.string.file_provider))
                        .cameraButton(ButtonType.Button)
                        .galleryButton(ButtonType.Button)
                        .peekHeight(R.dimen.peekHeight)
                        .requestTag("single")
                        .show(getSupportFragmentManager(), null);


            }
        });
        // Same picker as for the licence, but with selection set to "passport".
        upload_passport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selection = "passport";
                new BottomSheetImagePicker.Builder(getString(R.string.file_provider))
                        .cameraButton(ButtonType.Button)
                        .galleryButton(ButtonType.Button)
                        .peekHeight(R.dimen.peekHeight)
                        .requestTag("single")
                        .show(getSupportFragmentManager(), null);


            }
        });
        // Opens the map screen with request code 1 and raises address_selcet, which
        // onActivityResult needs before it reads the location.
        edt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this, MapsActivity.class);
                intent.putExtra("login", "1");
                address_selcet = true;
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
            }
        });
    }

    /**
     * Only the camera request is reported; an empty grantResults, as when the request is
     * cancelled, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Camera permission granted.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Camera permission denied.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /*This method is used to validate the user*/
    private void Register() {

        // Copies the current field text into the str_ fields each time, so the upload later sends
        // exactly what was checked here.
        str_mobile = edt_mobile_number.getText().toString();
        str_country = edt_country.getText().toString();
        str_name = edt_name.getText().toString();
        str_address = edt_address.getText().toString();

        // Checks in a fixed order: name, country code, phone length, address, ownership, licence,
        // passport, then network. The first failure shows an error and stops, and only a full pass
        // reaches openTermsDialog.
        if (str_name.length() > 0) {
            if (str_country.length() > 0) {

                // Length is counted in characters: 6 fails, 7 through 15 pass and 16 fails.
                if (str_mobile.length() < 7 || str_mobile.length() > 15) {

                    edt_mobile_number.setError("Please Enter 10 Digit mobile number");

                } else {

                    if (str_address.length() > 0) {
                        if (str_own.length() > 0) {
                            if (str_license != null && str_license.length() > 0) {

                                // A "yes" licence needs license_path from the picker; a "no"
                                // passes without a file. An empty str_license never gets here
                                // because of the check above.
                                if ((str_license.equals("yes") && license_path != null) || str_license.equals("no")) {

                                    if (str_passort != null && str_passort.length() > 0) {
                                        // A "yes" passport with a picked file and a plain "no"
                                        // both go on to the network check; a "yes" without a file
                                        // drops to the upload toast below.
                                        if ((str_passort.equals("yes") && passport_path != null)) {
                                            if (detect.isNetworkAvailable(context)) {//checking the availability of network
                                                openTermsDialog();

                                            } else {
                                                Toast.makeText(getApplicationContext(), R.string.network, Toast.LENGTH_SHORT).show();
                                            }

                                        } else if (str_passort.equals("no")) {
                                            if (detect.isNetworkAvailable(context)) {//checking the availability of network
                                                openTermsDialog();

                                            } else {
                                                Toast.makeText(getApplicationContext(), R.string.network, Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(), "Please upload your passport",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please choose passport option",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Upload your License", Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Select Motor License", Toast.LENGTH_SHORT).show();

                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Please Select Own Motor bike Option", Toast.LENGTH_SHORT).show();

                        }

                    } else {

                        edt_address.setError("Please Select the Address");
                    }

                }


            } else {

                Toast.makeText(context, "Required country code", Toast.LENGTH_SHORT).show();

            }
        } else {

            edt_name.setError("Please enter the user name");
        }
    }

    /**
     * Shows the terms layout in a dialog that cannot be cancelled; in this code the only way out
     * is ticking its checkbox, which also submits the registration.
     */
    private void openTermsDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.terms_dialogue, null);
        TextView txt_terms = dialoglayout.findViewById(R.id.txt_terms);
        CheckBox checkbox_terms = dialoglayout.findViewById(R.id.checkbox_terms);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set above view in alert dialog.
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        final AlertDialog alert11 = builder.create();
        alert11.show();


        // Ticking the box closes the dialog and builds the text parts. Each requireNonNull field
        // must already be set, including the map address, latitude and longitude from
        // onActivityResult and the client id and secret that NewLoginactivity holds in static
        // fields. A null throws NullPointerException before any request or loader starts.
        checkbox_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert11.dismiss();
                HashMap<String, RequestBody> params = new HashMap<>();
                params.put("username", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(str_name)));
                params.put("phone_number", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(str_mobile)));
                params.put("phone_code", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(str_country)));
                // group_id and device are fixed values sent with every registration.
                params.put("group_id", RequestBody.create(MediaType.parse("text/plain"), "8"));
                params.put("device", RequestBody.create(MediaType.parse("text/plain"), "android"));
                params.put("device_id", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(device_id)));
                // A null token is sent as an empty string instead of failing the request.
                params.put("mobile_token", RequestBody.create(MediaType.parse("text/plain"), Objects.toString(str_token, "")));
                params.put("client_id", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(NewLoginactivity.str_client_id)));
                params.put("client_secret", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(NewLoginactivity.str_secret)));
                params.put("address", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(str_map_address)));
                params.put("latitude", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(str_map_lat)));
                params.put("longitude", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(str_map_longi)));
                params.put("motorbike", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(str_own)));
                params.put("motorbikelicense", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(str_license)));
                params.put("passport", RequestBody.create(MediaType.parse("text/plain"), Objects.requireNonNull(str_passort)));

                // filestorage is called twice per image, once in the test and once for the body,
                // so each image is copied twice to the same target file. For a Uri whose last
                // segment is 42, the licence part is named 42.jpg from file1, and the passport
                // part is named 42 from passport_path.
                List<MultipartBody.Part> requestList = new ArrayList<>();
                try {
                    if (license_path != null && filestorage(license_path, licenseuri) != null) {
                        RequestBody mFile = RequestBody.create(MediaType.parse("*/*"), filestorage(license_path, licenseuri));
                        MultipartBody.Part certImage = MultipartBody.Part.createFormData("motorbikelicense_file", file1.getName(), mFile);
                        requestList.add(certImage);
                    }
                    if (passport_path != null && filestorage(passport_path, passport_uri) != null) {
                        RequestBody mFile = RequestBody.create(MediaType.parse("*/*"), filestorage(passport_path, passport_uri));
                        MultipartBody.Part certImage = MultipartBody.Part.createFormData("passport_file", passport_path.getName(), mFile);
                        requestList.add(certImage);
                    }
                    // The loader is shown only once every part is built; an exception while
                    // copying skips both the loader and the request, and is only printed.
                    showloader();
                    register_Process(params, requestList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The mobile number and phone code are saved whether or not the request was
                // started.
                sharedPreferenceHelper.putString("mobile", edt_mobile_number.getText().toString());
                sharedPreferenceHelper.putString("phone_code", edt_country.getText().toString());
                checkbox_terms.setChecked(false);

            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled for typing an OTP, and clears click. Resend asks
     * createotp for a new code, and createotp opens a fresh dialog when generation succeeds.
     */
    private void openDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.otp_alert, null);
        TextView txt_otp = dialoglayout.findViewById(R.id.txt_otp);
        EditText edt_otp = dialoglayout.findViewById(R.id.edt_otp);
        Button btn_otp = dialoglayout.findViewById(R.id.btn_otp);
        TextView txt_resend_otp = dialoglayout.findViewById(R.id.resend_otp);
        // Build an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        // Set above view in alert dialog.
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        final AlertDialog alert11 = builder.create();
        alert11.show();

        click = false;

        txt_resend_otp.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    click = true;

                                                    // The same number is passed for both createotp
                                                    // arguments.
                                                    createotp(str_mobile, str_mobile);
                                                    alert11.dismiss();
                                                }
                                            }

        );

        btn_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed text is compared with otp, without case, as set by the last createotp
                // response; on a mismatch a toast is shown and the dialog closes.
                if (edt_otp.getText() != null && !edt_otp.getText().toString().equalsIgnoreCase(otp)) {

                    Toast.makeText(context, "Mismatch,Resend OTP", Toast.LENGTH_SHORT).show();
                    alert11.dismiss();
                }
            }
        });
    }

    /**
     * Requests an OTP for the number. Success is judged only by the reply message equalling "OTP
     * Generated Successfully." (case ignored), in which case otp is stored and the entry dialog
     * opens. Any other message is only toasted, and a network failure is logged.
     */
    private void createotp(String mobile, String mobile_num) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<OTPMODEL> call = apiInterface.createotp(mobile, mobile_num);
        call.enqueue(new Callback<OTPMODEL>() {
            @Override
            public void onResponse(retrofit2.Call<OTPMODEL> call, Response<OTPMODEL> response) {
                closeloader();
                // time is stored from every parsed reply, before the message is checked.
                time = response.body().getTime();
                click = false;
                if (response.body().getMessage().equalsIgnoreCase("OTP Generated Successfully.")) {
                    otp = response.body().getOtp();
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    openDialog();
                } else {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(retrofit2.Call<OTPMODEL> call, Throwable t) {
                Log.d("onFailure", t.toString());
                closeloader();
            }

        });

    }

    /**
     * Sends the text map and the file parts as one multipart call. The loader is hidden first in
     * every outcome. On success the server message is toasted and the activity finishes.
     */
    private void register_Process(HashMap<String, RequestBody> map, List<MultipartBody.Part> profile) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<Login> call = apiInterface.userRegister(map, profile);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(retrofit2.Call<Login> call, Response<Login> response) {
                closeloader();
                if (response.isSuccessful()) {
                    Toast.makeText(LoginActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    finish();
                }

                // The error body is read as a JSON ErrorClass to show its message; if reading or
                // parsing fails, the exception is swallowed and no toast appears.
                if (!response.isSuccessful()) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass mError = new ErrorClass();
                    try {
                        mError = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getApplicationContext(), mError.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e) {
                        // handle failure to read or parse the error
                    }


                }
            }

            @Override
            public void onFailure(retrofit2.Call<Login> call, Throwable t) {
                Log.d("onFailure", t.toString());
                closeloader();
            }

        });

    }

    /*This method is used to change the user password  */
    private void forgot_Process(HashMap<String, String> map) {
        // Sends the map to the forgot-password endpoint. When the reply does not say "Cant find
        // phone number", it shows a cancelable dialog whose submit button opens changepassword.
        // otp_forgot and boy_id are saved from the reply first, so changepassword uses the boy_id
        // from the latest response.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<OTPMODEL> call = apiInterface.userForgetPassword(map);
        call.enqueue(new Callback<OTPMODEL>() {

            @SuppressLint("InflateParams")
            @Override
            public void onResponse(retrofit2.Call<OTPMODEL> call, Response<OTPMODEL> response) {

                closeloader();

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialoglayout = inflater.inflate(R.layout.forgot_otp_password, null);
                EditText edt_otp = dialoglayout.findViewById(R.id.edt_otp);
                Button btn_submit = dialoglayout.findViewById(R.id.btn_submit);
                otp_forgot = response.body().getOtp();
                boy_id = response.body().getBoy_id();

                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();

                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        // The not-found case is detected by the exact message text, compared
                        // without case.
                        if (!response.body().getMessage().equalsIgnoreCase("Cant find phone number")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

                            // Set above view in alert dialog.
                            builder.setView(dialoglayout);
                            builder.setCancelable(true);
                            final AlertDialog alert11 = builder.create();
                            alert11.show();

                            click = false;

                            btn_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    changepassword();

                                    alert11.dismiss();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<OTPMODEL> call, Throwable t) {
                Log.d("onFailure", t.toString());
                closeloader();
            }
        });// enqueue
    }

    /**
     * Shows a dialog that cannot be cancelled, for a new password entered twice. Both entries are
     * trimmed, must be non-empty and must match ignoring case: "Abc1" and " abc1 " pass, and the
     * confirm value is sent. The reset request carries boy_id from forgot_Process.
     */
    private void changepassword() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.reset_password, null);
        TextView txt_change = dialoglayout.findViewById(R.id.txt_change_psw);
        EditText edt_new = dialoglayout.findViewById(R.id.edt_new_psw);
        EditText edt_confirm = dialoglayout.findViewById(R.id.edt_new_cn_psw);
        Button btn_save = dialoglayout.findViewById(R.id.btn_save_new_psw);
        // Build an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set above view in alert dialog.
        builder.setView(dialoglayout);
        builder.setCancelable(false);
        final AlertDialog alert11 = builder.create();
        alert11.show();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_new = edt_new.getText().toString().trim();
                String str_confirm = edt_confirm.getText().toString().trim();
                if (str_new.length() == 0) {
                    edt_new.setError("Please input the new password");
                } else if (str_confirm.length() == 0) {
                    edt_confirm.setError("Please input the confirm password");

                } else if (!(str_new.equalsIgnoreCase(str_confirm))) {
                    Toast.makeText(LoginActivity.this, "New and Confirm Password Mismatch", Toast.LENGTH_LONG).show();

                } else {
                    alert11.dismiss();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("boy_id", boy_id);

                    params.put("password", str_confirm);

                    closeloader();
                    changepsw_Process(params);

                }
            }
        });

    }

    /**
     * Posts boy_id and password to the reset endpoint; the loader is hidden and the message
     * toasted only for a successful reply with a body, while a failure is logged and also hides
     * the loader.
     */
    private void changepsw_Process(HashMap<String, String> map) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<OTPMODEL> call = apiInterface.restepwd(map);
        call.enqueue(new Callback<OTPMODEL>() {

            @Override
            public void onResponse(retrofit2.Call<OTPMODEL> call, Response<OTPMODEL> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {

                        closeloader();
                        Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }


            @Override
            public void onFailure(retrofit2.Call<OTPMODEL> call, Throwable t) {

                Log.e("the failure", t.toString());
                closeloader();
            }

        });

    }

    /**
     * When log is set, Back clears the mobile, name and address fields and stays on the screen;
     * otherwise it finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (log) {
            log = false;
            edt_mobile_number.setText("");
            edt_name.setText("");
            edt_address.setText("");
        } else {
            finish();
        }
    }

    /*This method is used to update the device token in firebase */
    private void updateDeviceToken(String userid) {
        // Writes device_id and user_id under boy/<userid> in the Firebase Realtime Database;
        // updateChildren changes only these two keys and leaves the node's other children alone.
        // The listener prints the error, which is null on success.
        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference().child("boy").child(userid);
        HashMap<String, Object> taskMap = new HashMap<>();
        taskMap.put("device_id", device_id);
        taskMap.put("user_id", userid);

        databaseRef.updateChildren(taskMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                System.out.println("enter the database error" + databaseError);

            }
        });
    }

    /*This method is used to get the permission for location*/
    public boolean getPermissionToReadUserLocation() {
        // Returns true when fine location is already granted. Otherwise it starts a request and
        // returns false at once: fine and coarse location when a rationale is due, fine only when
        // it is not. The answer arrives later with code 99.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                // No explanation needed, we can request the permission.

            }
            return false;
        } else {
            return true;
        }
    }

    /*This method is for calling progress bar*/
    public void showloader() {
        // Passes this activity and the indicator view to Constants, which does the showing.
        Constants.showLoader(activity, rotateloading);
    }

    /*This method is for closing progress bar*/
    public void closeloader() {
        // Counterpart of showloader; it is called at the start of every network callback in this
        // class.
        Constants.hideLoader(activity, rotateloading);
    }

    /**
     * For each picked Uri, the target container is emptied and one new ImageView is added and
     * loaded by Glide, so when several Uris arrive only the last stays shown and stored. Any
     * exception, including a null selection, is printed and the loop moves on to the next Uri.
     */
    @Override
    public void onImagesSelected(List<? extends Uri> uri, String tag) {
        for (Uri uri1 : uri) {
            try {
                ViewGroup image = findViewById(R.id.license_img);
                LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
                ImageView imageView = (ImageView) inflater.inflate(R.layout.scrollitem_image, image, false);
                if (selection.equals("license")) {
                    license_image.removeAllViews();
                    licenseuri = uri1;
                    // The File is built from the Uri's string form; it only carries a name and
                    // marks that a licence was picked, while the bytes are read through
                    // licenseuri.
                    license_path = new File(uri1.toString());
                    license_image.addView(imageView);
                    Glide
                            .with(LoginActivity.this)
                            .load(uri1)
                            .into(imageView);
                } else {
                    ViewGroup image1 = findViewById(R.id.passport_img);
                    ImageView imageView1 = (ImageView) inflater.inflate(R.layout.scrollitem_image, image1, false);
                    passport_image.removeAllViews();
                    // Same as the licence case, with the passport container, file and Uri.
                    passport_path = new File(uri1.toString());
                    passport_image.addView(imageView1);
                    passport_uri = uri1;
                    Glide
                            .with(LoginActivity.this)
                            .load(uri1)
                            .into(imageView1);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    /**
     * Acts only on RESULT_OK when address_selcet is set; the request code is not checked.
     * Latitude, longitude and address come from the MyPREFERENCES file and are null when missing.
     * The visible text comes from the intent's address extra, and the flag is then reset so later
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            SharedPreferences prefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

            if (address_selcet) {

                str_map_lat = prefs.getString("latitude", null);
                str_map_longi = prefs.getString("longitude", null);
                str_map_address = prefs.getString("address", null);
                if (data.getStringExtra("address") != null) {
                    edt_address.setText(data.getStringExtra("address"));
                }
                address_selcet = false;

            }

        }
    }

    /*Copies the picked image into a local .jpg file; falls back to the last stored file*/
    private File filestorage(File file, Uri uri) {
        if (file != null) {
            try {
                File tempFile = createTempFile(getApplicationContext(), file.getName(), ".jpg");

                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return file;
                }
                copyStreamToFile(inputStream, tempFile);
                file1 = new File(tempFile.getAbsolutePath());
                return file1;

            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
        }

        return file1;
    }

    /**
     * Despite the name, this builds a fixed path rather than a unique temporary file, so the same
     * name overwrites the earlier copy; when getExternalFilesDir returns null, the File is built
     * from the name alone.
     */
    public static File createTempFile(Context context, String name, String suffix) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        return new File(root, name + suffix);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns no more bytes, then closes both
     * streams; any error is printed and not passed on, so a partial file can remain.
     */
    private void copyStreamToFile(InputStream inputStream, File outputFile) {
        try {
            OutputStream out = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            out.close();
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Signs a delivery user in with a phone number and a one-time code. Tapping the next button checks
 * the number's length, shows a loader and asks the server whether the phone exists. The reply
 * either offers a registration snackbar or opens the OTP dialog. That dialog either hands the
 * number to LoginActivity for registration or posts the code, together with device and push-token
 * fields, to the OTP endpoint. On success the returned profile is saved through
 * SharedPreferenceHelper, the device id is written under the user's Firebase node and
 * BottomActivity starts. The fields strPhone_number, strOtp, str_token and str_device_id carry
 * state between these steps, so validatePhoneNumber has to run before the dialog can send a
 * correct request.
 */
package com.zaltevia.boy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltevia.boy.AppController.AppController;
import com.zaltevia.boy.R;
import com.zaltevia.boy.model.Check_User_Otp_Model;
import com.zaltevia.boy.model.Check_User_Phone_Model;
import com.zaltevia.boy.model.ErrorClass;
import com.zaltevia.boy.notification.AppUtils;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewLoginactivity extends AppCompatActivity {

    EditText edt_phone_login,edt_address;
    ImageButton img_next;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * strPhone_number is set only when validation passes, strOtp is set by the dialog's OK button,
     * and str_device_id is set in onCreate; CheckUserOtp reads all three.
     */
    String id_type, strPhone_number, strOtp, str_device_id;
    static String str_grant_type = "password", str_client_id = "YOUR_CLIENT_ID", str_secret = "YOUR_CLIENT_SECRET";
    /**
     * Holds whatever FirebaseInstanceId returned when onCreate ran, and CheckUserOtp sends it as
     * mobile_token.
     */
    public static String str_token;
    int otp;
    /**
     * These are filled only by onActivityResult, from the MyPREFERENCES file.
     */
    String str_map_lat, str_map_longi, str_map_address;
    String str_nric = "", str_own = "", str_license = "";
    AppController app;
    /**
     * Name of the preferences file that onActivityResult reads the picked location from.
     */
    public static final String MyPREFERENCES = "ImakanBoy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);

        // The token is read synchronously once per onCreate, so a token issued later is not picked
        // up by this screen.
        str_token = FirebaseInstanceId.getInstance().getToken();
        // The ANDROID_ID is stored under "device_id" so that other screens read the same value
        // this activity sends to the server.
        str_device_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        edt_phone_login = findViewById(R.id.edt_phone_login);
        img_next = findViewById(R.id.img_next);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.putString("device_id", str_device_id);

        img_next.setOnClickListener(view -> {
            validatePhoneNumber();
        });
    }

    private void validatePhoneNumber() {
        // An empty field only gets an inline error and sends no request.
        if (!edt_phone_login.getText().toString().isEmpty()) {
            // The length must be from 7 to 15 characters inclusive: "9876543" (7 characters) is
            // sent, while "123456" (6 characters) shows the toast.
            if (edt_phone_login.getText().toString().length() >= 7 && edt_phone_login.getText().toString().length() <= 15) {
                // The loader stays up until one of CallApi's two callbacks dismisses it.
                AppUtils.ShowLoader(this);
                this.CallApi(edt_phone_login.getText().toString());
                sharedPreferenceHelper.putString("phoneNumber", edt_phone_login.getText().toString());
                // enqueue in CallApi is asynchronous, and its callback runs only after this method
                // returns, so strPhone_number is already set when the dialog text is built.
                strPhone_number = edt_phone_login.getText().toString();
            }
            else {
                AppUtils.showToast(this, "Phone number must have length 6 to 15 ");
            }
        } else {
            edt_phone_login.setError("Enter Valid phone number");
        }
    }

    private void CallApi(String phone_number) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Asks the server whether the phone number exists; the answer decides between the login
        // path and the register path.
        Call<Check_User_Phone_Model> call = apiInterface.checkUserphone(phone_number);
        call.enqueue(new Callback<Check_User_Phone_Model>() {
            @Override
            public void onResponse(Call<Check_User_Phone_Model> call, Response<Check_User_Phone_Model> response) {
                AppUtils.DismissLoader();
                // A non-null register field is treated as "number not registered" and brings up
                // the snackbar; otherwise the result message is shown and the OTP dialog opens in
                // login mode.
                if (response.isSuccessful() && response.body() != null) {
                    otp = response.body().getData().getOtp();
                    if (response.body().getData().getRegister() != null) {
                       showRegisterAction();
                    } else {
                        Toast.makeText(getApplicationContext(), "" + response.body().getResult(), Toast.LENGTH_LONG).show();
                        otpDialog(false);
                    }
                }
                // The error body is parsed into ErrorClass for its message; an IOException or
                // parse failure is swallowed, so no message appears.
                if (!response.isSuccessful()) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass pojo = new ErrorClass();
                    try {
                        pojo = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getApplicationContext(), pojo.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<Check_User_Phone_Model> call, Throwable t) {
                // A network failure only hides the loader and logs, so the user sees nothing and
                // must tap next again.
                AppUtils.DismissLoader();
                // Log error here since request failed
                Log.d("onFailure", t.toString());
            }
        });
    }


    private void showRegisterAction() {
        // The snackbar is anchored on R.id.container, and setDuration(10000) replaces LENGTH_LONG
        // with 10 seconds; its action opens the OTP dialog in register mode.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.container), "Number is not Exist", Snackbar.LENGTH_LONG)
                .setDuration(10000)
                .setAction("Register here", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        otpDialog(true);
                    }
                });

        snackbar.show();
    }

    /**
     * The register flag picks what OK does: true goes to LoginActivity, false verifies the code
     * with the server.
     */
    private void otpDialog(boolean register) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.otp_popup, null);
        EditText edit_Otp = dialogView.findViewById(R.id.edit_otp);
        Button button_ok = dialogView.findViewById(R.id.button_ok_otp);
        TextView txtTitle = dialogView.findViewById(R.id.txtPhoneNumber);
        String strMessage = "Note : The 5 Digits OTP was successfully send to " + strPhone_number + " Check your inbox ";
        txtTitle.setText(strMessage);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        // Because the dialog is cancelable, back or an outside tap closes it without sending
        // anything.
        dialogBuilder.setCancelable(true);
        final AlertDialog alert = dialogBuilder.create();
        alert.show();

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Up to 5 characters are accepted: "12345" continues, while "123456" shows the
                // toast.
                if (edit_Otp.getText().toString().length() <= 5) {
                    strOtp = edit_Otp.getText().toString();
                    if (register) {
                        // The register path starts LoginActivity straight away, without a server
                        // check or a loader.
                        callRegister();
                    } else {
                        AppUtils.ShowLoader(NewLoginactivity.this);
                        CheckUserOtp();
                    }
                } else {
                    AppUtils.showToast(NewLoginactivity.this, "Enter otp");

                }
                // The dialog closes in every branch, including the toast branch, so a rejected
                // code means starting again from the next button.
                alert.dismiss();
            }
        });
    }

    private void callRegister() {
        // Only the phone number is passed on, under the "phoneNumber" extra.
        Intent intent = new Intent(NewLoginactivity.this, LoginActivity.class);
        intent.putExtra("phoneNumber", strPhone_number);
        startActivity(intent);
    }

    private void CheckUserOtp() {
        // Despite the map's name, it is passed as the parameter map of checkUserotp; group_id is a
        // fixed "8", and the client credentials plus grant_type "password" travel with the phone,
        // code, push token and device id.
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("group_id", "8");
        headerMap.put("phone_number", strPhone_number);
        headerMap.put("otp", strOtp);
        headerMap.put("mobile_token", str_token);
        headerMap.put("client_id", str_client_id);
        headerMap.put("client_secret", str_secret);
        headerMap.put("grant_type", str_grant_type);
        headerMap.put("device_id", str_device_id);
        callCheckUserOtp(headerMap);
    }

    private void callCheckUserOtp(final HashMap<String, String> postParam) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Check_User_Otp_Model> call = apiInterface.checkUserotp(postParam);
        call.enqueue(new Callback<Check_User_Otp_Model>() {
            @Override
            public void onResponse(Call<Check_User_Otp_Model> call, Response<Check_User_Otp_Model> response) {
                AppUtils.DismissLoader();
                // On success the token, id, name, avatar and phone number are saved before
                // BottomActivity starts, so the next screen can read them from preferences.
                if (response.isSuccessful()) {
                    Toast.makeText(NewLoginactivity.this, "" + response.body().getResult(), Toast.LENGTH_LONG).show();
                    // The access token is stored with the "Bearer " prefix already added.
                    sharedPreferenceHelper.putString("", "Bearer " + response.body().getData().getAccessToken());
                    sharedPreferenceHelper.putString("user_id", response.body().getData().getId());
                    sharedPreferenceHelper.putString("user_name", response.body().getData().getName());
                    sharedPreferenceHelper.putString("avatar", response.body().getData().getAvatar());
                    Log.e("profile_edit", "onResponse: " + response.body().getData().getName());
                    // The Firebase write and AppController.checkDeviceID run only when the server
                    // returned an id; the cast works only if the application class is
                    // AppController.
                    if (response.body().getData().getId() != null) {
                        updateDeviceToken(response.body().getData().getId());
                        app = (AppController) getApplicationContext();
                        app.checkDeviceID(response.body().getData().getId());
                    }

                    sharedPreferenceHelper.putString("user_phone_number", response.body().getData().getPhoneNumber());

                    // This activity is not finished, so back from BottomActivity returns to the
                    // login screen.
                    Intent iMain = new Intent(NewLoginactivity.this, BottomActivity.class);
                    startActivity(iMain);
                }
                // When the error message equals "Account Not Found! Please Register" (case
                // ignored), the registration snackbar is also shown; a null message throws inside
                // the try and is swallowed.
                if (!response.isSuccessful()) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass pojo = new ErrorClass();
                    try {
                        pojo = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getApplicationContext(), pojo.getMessage(), Toast.LENGTH_LONG).show();
                        if (pojo.getMessage().equalsIgnoreCase("Account Not Found! Please Register")) {
                            showRegisterAction();
                        }

                    } catch (IOException | RuntimeException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<Check_User_Otp_Model> call, Throwable t) {
                AppUtils.DismissLoader();
                // Log error here since request failed
                Log.d("onFailure", t.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled: latitude, longitude and address come from MyPREFERENCES with
        // null defaults, and the shown address comes from the intent's "address" extra.
        if (resultCode == RESULT_OK) {
            SharedPreferences preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            str_map_lat = preferences.getString("latitude", null);
            str_map_longi = preferences.getString("longitude", null);
            str_map_address = preferences.getString("address", null);
            Log.e("response", str_map_lat + "////" + str_map_longi + "///" + str_map_address);
            edt_address.setText(data.getStringExtra("address"));
        }
    }


    private void updateDeviceToken(String user_id) {
        // Writes under boy/<user_id>; updateChildren merges device_id and user_id and leaves any
        // other children of that node in place.
        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference().child("boy").child(user_id);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("device_id", str_device_id);
        hashMap.put("user_id", user_id);
        databaseRef.updateChildren(hashMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                // The callback receives a null error on success, so this prints on every
                // completion.
                System.out.println("enter the database error" + error);
            }
        });
    }

}

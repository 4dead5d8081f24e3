/*
 * Runs a delivery partner's account screen, built from values stored in shared preferences, with
 * four flows: editing the profile (name, phone, avatar), viewing and saving bank details, changing
 * the phone number through a one-time code, and logging out. onCreateView reads the stored values,
 * fills the views and wires every click listener. Each flow then calls its own Retrofit endpoint
 * asynchronously and updates views or preferences from the callback. Fields carry state between
 * steps: the bank values fetched on open are sent back on save, photoFile and body carry a camera
 * shot into the next upload, and phonenumber and time carry the number being changed into the code
 * dialog and its resend.
 */
package com.zaltevia.boy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltevia.boy.AppController.AppController;
import com.zaltevia.boy.R;
import com.zaltevia.boy.Services.LocationService;
import com.zaltevia.boy.activity.NewLoginactivity;
import com.zaltevia.boy.model.BankModel;
import com.zaltevia.boy.model.BoyDetails;
import com.zaltevia.boy.model.ErrorClass;
import com.zaltevia.boy.model.Login;
import com.zaltevia.boy.model.OTPMODEL;
import com.zaltevia.boy.model.Orders;
import com.zaltevia.boy.others.Constants;
import com.zaltevia.boy.others.Network_detector;
import com.zaltevia.boy.others.PermissionManager;
import com.zaltevia.boy.others.SharedPreferenceHelper;
import com.zaltevia.boy.restapi.ApiClient;
import com.zaltevia.boy.restapi.ApiInterface;
import com.zaltevia.boy.restapi.SocketManager;
import com.wang.avi.AVLoadingIndicatorView;
import com.ybs.countrypicker.CountryPicker;
import com.ybs.countrypicker.CountryPickerListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment with no arguments; everything it shows comes from SharedPreferenceHelper or from the
 * responses of its own network calls.
 */
public class AccountFragment extends Fragment {
    Activity activity;
    public String mobile;
    String str_address, str_avatar;
    String str_latitude, str_longitude;

    Button btn_logout;
    LinearLayout account_txt, txt_mobile;
    ImageView img_edit, img_profile_save, img_location, img_mobile, img_time;
    EditText edt_country, edt_name_acc, edt_loaction, edt_mobile, edt_mobile_acc, edt_bank_name, edt_bank_code, edt_acc_name, edt_acc_no, edt_start_time, edt_end_time;
    LinearLayout layoutprofile, layout_mobile1, lay_bank;
    SharedPreferenceHelper sharedPreferenceHelper;
    RatingBar rating;
    /**
     * Bank and contact values. They stay null until viewdelboyaccdetails succeeds, and the bank
     * save sends whatever they hold at that moment.
     */
    public String str_mobile, bank_name,bank_code,acc_name,acc_no,email;
    String user_id, username, useremail, userphone, userdob;
    /**
     * Lets onActivityResult tell the camera result apart; any other successful result is handled
     * as a location pick.
     */
    private static final int PHOTO_REQUEST_CODE = 102;
    Button change, change_acc;
    AppController app;
    Network_detector detect = new Network_detector();
    Orders.AOrder order = new Orders.AOrder();
    TextView txt_profile, change_mobile_txt, rating_txt;
    public String path;
    /**
     * The last avatar part built for upload. It stays set after the first photo, so later profile
     * or code submissions send it again. It is null when no photo was taken, and null is then
     * passed to profileedit.
     */
    MultipartBody.Part body;
    /**
     * Set by takePicture before the camera opens; the camera app writes into this file through a
     * FileProvider URI.
     */
    File photoFile;
    NestedScrollView scrl;
    String str_map_lat, str_map_longi, str_map_address;
    CircleImageView crlimg_profile;
    CountryPicker picker;
    /**
     * time comes from the code-request response and is sent back on resend; phonenumber is the
     * 10-character number typed into the change-number field.
     */
    private String authorization, time, phonenumber;
    String phonecode;
    AVLoadingIndicatorView rotateloading;

    /**
     * Takes no arguments; all state is loaded in onCreateView.
     */
    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Nullable
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.fragment_account, container, false);
        PermissionManager permissionManager = new PermissionManager();
        activity = getActivity();
        // Casting to AppController throws ClassCastException if the application object is of
        // another type.
        app = (AppController) getActivity().getApplicationContext();

        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        user_id = sharedPreferenceHelper.getString("user_id", null);
        // Captured once here. LogoutApi later sends this value after the preferences have already
        // been cleared.
        authorization = sharedPreferenceHelper.getString("", null);

        username = sharedPreferenceHelper.getString("user_name", null);
        useremail = sharedPreferenceHelper.getString("user_email", null);
        userphone = sharedPreferenceHelper.getString("user_phone_number", null);
        userdob = sharedPreferenceHelper.getString("user_dob", null);
        str_avatar = sharedPreferenceHelper.getString("avatar", null);
        str_latitude = sharedPreferenceHelper.getString("latitude", null);
        str_longitude = sharedPreferenceHelper.getString("longitude", null);
        str_address = sharedPreferenceHelper.getString("address", null);

        rating = view.findViewById(R.id.rating);
        Log.e("bank details", "onCreateView: " + str_avatar);
        txt_profile = view.findViewById(R.id.txt_profile);
        change_mobile_txt = view.findViewById(R.id.change_mobile_txt);
        rating_txt = view.findViewById(R.id.rating_txt);
        account_txt = view.findViewById(R.id.txt_bank);
        edt_country = view.findViewById(R.id.edt_country_code);
        img_edit = view.findViewById(R.id.img_edit);
        img_profile_save = view.findViewById(R.id.img_profile_save);
        img_location = view.findViewById(R.id.img_location);
        img_mobile = view.findViewById(R.id.img_mobile);
        edt_name_acc = view.findViewById(R.id.edt_place);
        edt_loaction = view.findViewById(R.id.edt_loaction);
        edt_mobile = view.findViewById(R.id.edt_mobile);
        edt_mobile_acc = view.findViewById(R.id.edt_mobile_acc);
        edt_bank_name=view.findViewById(R.id.edt_bank_name);
        layoutprofile = view.findViewById(R.id.layoutprofile);
        edt_bank_code=view.findViewById(R.id.edt_bank_code);
        edt_acc_name=view.findViewById(R.id.edt_bank_accName);
        edt_acc_no=view.findViewById(R.id.edt_bank_accNo);
        btn_logout = view.findViewById(R.id.btn_logout);
        change = view.findViewById(R.id.btn_change);
        change_acc=view.findViewById(R.id.btn_change_acc);

        txt_mobile = view.findViewById(R.id.txt_mobile);
        layout_mobile1 = view.findViewById(R.id.layout_mobile1);
        lay_bank=view.findViewById(R.id.layout_bankaccount);
        crlimg_profile = view.findViewById(R.id.crlimg_profile_account);
        rotateloading = view.findViewById(R.id.rotateloading);

        // Profile fields start read-only; img_edit turns editing on and img_profile_save turns it
        // off again.
        edt_name_acc.setClickable(false);
        edt_name_acc.setFocusable(false);
        edt_loaction.setClickable(false);
        crlimg_profile.setClickable(false);
        crlimg_profile.setFocusable(false);
        crlimg_profile.setFocusableInTouchMode(false);
        edt_loaction.setFocusable(false);
        edt_loaction.setFocusableInTouchMode(false);
        edt_mobile.setClickable(false);
        edt_mobile.setFocusable(false);


        edt_name_acc.setText(username);

        edt_loaction.setText(str_address);
        edt_mobile.setText(userphone);
        // On a first creation these fields are still null, and setText(null) shows an empty field.
        edt_bank_name.setText(bank_name);
        edt_bank_code.setText(bank_code);
        edt_acc_name.setText(acc_name);
        edt_acc_no.setText(acc_no);

        edt_loaction.setSelected(true);

        // The picker writes only the dial code into edt_country, then closes itself.
        picker = CountryPicker.newInstance("Select Country");
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                edt_country.setText(dialCode);
                picker.dismiss();
            }
        });

        // An avatar URL is loaded only if one is stored; thumbnail(0.5f) first shows a half-size
        // version while the full image loads.
        if (str_avatar != null) {
            Glide.with(activity)
                    .load(str_avatar)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(crlimg_profile);
        }



        // Shows the bank panel right away. Its fields fill in only when viewdelboyaccdetails gets
        // a "success" reply.
        account_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("user_id", "onClick: "+user_id );

                viewdelboyaccdetails(user_id);
                lay_bank.setVisibility(View.VISIBLE);
            }
        });

        // Opens the change-number panel and also copies the last known bank values back into the
        // bank fields, which discards any unsaved edits there.
        txt_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layout_mobile1.setVisibility(View.VISIBLE);

                edt_bank_name.setText(bank_name);
                edt_bank_code.setText(bank_code);
                edt_acc_name.setText(acc_name);
                edt_acc_no.setText(acc_no);

            }
        });


        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Accepts any text exactly 10 characters long, for example "9876543210"; other
                // lengths only show a toast. The value is stored in phonenumber because the code
                // dialog and resend read it later.
                if (edt_mobile_acc.getText() != null && edt_mobile_acc.getText().toString().length() == 10) {
                    phonenumber = edt_mobile_acc.getText().toString();

                    getotp(edt_mobile_acc.getText().toString());
                } else {
                    Toast.makeText(activity, "Enter valid number", Toast.LENGTH_SHORT).show();
                }


            }
        });

        change_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed bank values replace the fields. Email and Mobile are not editable
                // here: they come from the last viewdelboyaccdetails response and are null if the
                // panel was never loaded.
                bank_name=edt_bank_name.getText().toString();
                bank_code=edt_bank_code.getText().toString();
                acc_name=edt_acc_name.getText().toString();
                acc_no=edt_acc_no.getText().toString();

                Log.e("bank process", "onClick: "+bank_code+bank_name+acc_no+acc_name+email+mobile+user_id );

                HashMap<String,String>data=new HashMap<>();
                data.put("Bank_Name",bank_name);
                data.put("Bank_Code",bank_code);
                data.put("Bank_AccName",acc_name);
                data.put("Bank_AccNumber",acc_no);
                data.put("Email",email);
                data.put("Mobile",mobile);
                data.put("delboy_id",user_id);

                bank_process(data);


            }
        });




        // Enters edit mode: the save icon replaces the edit icon, and the name, location and
        // avatar views become focusable. The country and avatar listeners are attached only here,
        // so those taps do nothing until edit has been pressed. Each press attaches new listeners
        // that replace the old ones.
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_profile_save.setVisibility(View.VISIBLE);
                img_edit.setVisibility(View.GONE);
                edt_name_acc.setClickable(true);

                edt_name_acc.setFocusable(true);
                edt_name_acc.isCursorVisible();
                crlimg_profile.setClickable(true);
                crlimg_profile.setFocusable(true);
                crlimg_profile.setFocusableInTouchMode(true);
                edt_name_acc.setFocusableInTouchMode(true);
                edt_loaction.setClickable(true);
                edt_loaction.setFocusable(true);
                edt_loaction.setFocusableInTouchMode(true);
                edt_mobile.setFocusableInTouchMode(true);
                crlimg_profile.setEnabled(true);



                edt_country.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        picker.show(getActivity().getSupportFragmentManager(), "COUNTRY_PICKER");
                    }
                });


                crlimg_profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera opens only after PermissionManager reports the permission
                        // granted; otherwise the request is made and the user must tap again.
                        if (permissionManager.userHasPermission(activity)) {
                            takePicture();
                        } else {
                            permissionManager.requestPermission(activity);
                        }
                    }
                });



                edt_loaction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });
            }
        });


        img_profile_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a name that is non-empty after trimming, then a trimmed
                // mobile of 6 to 15 characters, then a network connection. For example, "12345"
                // fails and "123456" passes. Edit mode is left only when every check passes, so
                // the user can correct the input and retry.
                str_mobile = edt_mobile.getText().toString().trim();
                if (edt_name_acc.getText().toString().trim().length() > 0) {

                    if (edt_mobile.getText().toString().trim().length() >= 6 && edt_mobile.getText().toString().trim().length() <= 15) {
                        if (detect.isNetworkAvailable(getContext())) {
                            img_edit.setVisibility(View.VISIBLE);
                            img_profile_save.setVisibility(View.GONE);
                            edt_name_acc.setClickable(false);
                            edt_name_acc.setFocusable(false);
                            edt_name_acc.isCursorVisible();
                            edt_name_acc.setFocusableInTouchMode(false);

                            edt_loaction.setClickable(false);
                            edt_loaction.setFocusable(false);
                            edt_loaction.setFocusableInTouchMode(false);
                            edt_mobile.setClickable(false);
                            edt_mobile.setFocusable(false);

                            crlimg_profile.setClickable(false);
                            crlimg_profile.setFocusable(false);
                            crlimg_profile.setFocusableInTouchMode(false);


                            edt_mobile.setFocusableInTouchMode(false);

                            // Text parts of the multipart request. user_type "delivery" and
                            // group_id "8" are fixed and match the pair that LogoutApi sends.
                            HashMap<String, RequestBody> data = new HashMap<>();
                            data.put("user_type", RequestBody.create(MediaType.parse("text/plain"), "delivery"));
                            data.put("group_id", RequestBody.create(MediaType.parse("text/plain"), "8"));
                            data.put("username", RequestBody.create(MediaType.parse("text/plain"), edt_name_acc.getText().toString()));
                            data.put("phone_code", RequestBody.create(MediaType.parse("text/plain"), edt_country.getText().toString()));
                            data.put("phone_number", RequestBody.create(MediaType.parse("text/plain"), str_mobile));

                            // A new avatar part is built only when a photo file exists; otherwise
                            // the field keeps its previous value or stays null.
                            if (photoFile != null) {
                                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), photoFile);
                                body = MultipartBody.Part.createFormData("avatar", photoFile.getName(), requestFile);
                            }

                            profileedit_Process(data, body);
                        } else {
                            Toast.makeText(activity, R.string.network, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        edt_mobile.setError("This Mobile Number is invalid");
                    }

                } else {
                    edt_name_acc.setError("Please enter your name");
                }
            }
        });


        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logout_Dialog();
            }
        });



        return view;
    }

    /**
     * Fetches bank and contact details for the given id. Only a body whose message equals
     * "success", ignoring case, fills the fields; any other body, or a null body, shows "no bank
     * details".
     */
    private void viewdelboyaccdetails(String user_id) {
        Call<BoyDetails> call=ApiClient.getClient().create(ApiInterface.class).accountdetails(user_id);
        call.enqueue(new Callback<BoyDetails>() {
            @Override
            public void onResponse(Call<BoyDetails> call, Response<BoyDetails> response) {

                if (response.body() != null && response.body().getMessage().equalsIgnoreCase("success")){

                    closeloader();

                    // Stores the values in fields as well as in the views, because the bank save
                    // and the mobile-panel listener read them later.
                    bank_name=response.body().getAccountDetails().getBankName();
                    bank_code=response.body().getAccountDetails().getBankCode();
                    acc_name=response.body().getAccountDetails().getBankAccName();
                    acc_no=response.body().getAccountDetails().getBankAccNumber();
                    mobile=response.body().getAccountDetails().getMobile();
                    email=response.body().getAccountDetails().getEmail();

                    edt_bank_name.setText(bank_name);
                    edt_bank_code.setText(bank_code);
                    edt_acc_name.setText(acc_name);
                    edt_acc_no.setText(acc_no);

                }
                else{
                    Toast.makeText(getContext(), "no bank details", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(Call<BoyDetails> call, Throwable t) {
                closeloader();
                Log.e("bank details not valid", "bank account");
            }
        });
    }

    /**
     * Posts the bank map. Any non-null body shows the server message and hides the panel. A null
     * body, as on an HTTP error, leaves the panel open with no message.
     */
    private void bank_process(HashMap<String, String> data) {
        Call<BankModel>call=ApiClient.getClient().create(ApiInterface.class).bankdetails(data);
        call.enqueue(new Callback<BankModel>() {
            @Override
            public void onResponse(Call<BankModel> call, Response<BankModel> response) {

                closeloader();
                if (response.body() != null) {
                    Toast.makeText(getContext(), ""+response.body().getMessage(), Toast.LENGTH_LONG).show();
                    lay_bank.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BankModel> call, Throwable t) {
                closeloader();
                Log.e("bank details not valid", "bank account");
            }
        });
    }


    /**
     * Asks the server to send a code to the new number. Only an id of "1" opens the dialog and
     * stores time for a later resend; other replies and failures do nothing visible.
     */
    private void getotp(String phone) {
        Call<OTPMODEL> call = ApiClient.getClient().create(ApiInterface.class).changenumber(phone);
        call.enqueue(new Callback<OTPMODEL>() {
            @Override
            public void onResponse(Call<OTPMODEL> call, Response<OTPMODEL> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getId().equalsIgnoreCase("1")) {
                        time = response.body().getTime();

                        otpdialog();
                    }
                }

            }

            @Override
            public void onFailure(Call<OTPMODEL> call, Throwable t) {

            }
        });
    }

    /**
     * Builds a cancellable dialog for entering the code. The confirm button and the resend link
     * each dismiss this dialog before starting their request.
     */
    private void otpdialog() {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflaterAndroid.inflate(R.layout.otp_alert, null);
        TextView textotp = view.findViewById(R.id.txt_otp);
        TextView txtresend = view.findViewById(R.id.resend_otp);
        EditText edtotp = view.findViewById(R.id.edt_otp);

        Button btnotp = view.findViewById(R.id.btn_otp);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();

        btnotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The server checks the code that was entered; profileedit answers an error for a
                // wrong one.
                if (edtotp.getText() != null) {
                    // An empty entry shows "Mismatch" and leaves the dialog open. A non-empty
                    // entry is sent as otp together with boy_id and the new phone_number through
                    // the same profileedit call used by the profile save.
                    if (!edtotp.getText().toString().isEmpty()) {
                        alert11.dismiss();

                        HashMap<String, RequestBody> data = new HashMap<>();
                        data.put("otp", RequestBody.create(MediaType.parse("text/plain"), edtotp.getText().toString()));
                        data.put("boy_id", RequestBody.create(MediaType.parse("text/plain"), user_id));
                        data.put("phone_number", RequestBody.create(MediaType.parse("text/plain"), phonenumber));
                        if (photoFile != null) {
                            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), photoFile);
                            body = MultipartBody.Part.createFormData("avatar", photoFile.getName(), requestFile);
                        }

                        profileedit_Process(data, body);


                    } else
                        Toast.makeText(activity, "Mismatch", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The resend request carries the number, the partner id and the time from the first code
        // response. resendotp opens a fresh dialog only when the reply id is "1".
        txtresend.setOnClickListener(view1 -> {
            HashMap<String, String> data = new HashMap<>();
            data.put("phone_number", phonenumber);
            data.put("partner_id", user_id);
            data.put("time", time);
            resendotp(data);
            alert11.dismiss();
        });
    }

    private void resendotp(HashMap<String, String> data) {
        Call<OTPMODEL> call = ApiClient.getClient().create(ApiInterface.class).resendotp(data);
        call.enqueue(new Callback<OTPMODEL>() {
            @Override
            public void onResponse(Call<OTPMODEL> call, Response<OTPMODEL> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getId().equalsIgnoreCase("1")) {
                        otpdialog();
                    }
                }

            }

            @Override
            public void onFailure(Call<OTPMODEL> call, Throwable t) {

            }
        });
    }

    /**
     * Does nothing if no app can handle the capture intent. The target file is created before
     * launch so the camera app can write the full-size image into it; if creation throws
     * IOException, nothing is launched.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            Uri imageUri = null;
            try {
                photoFile = createImageFileWith();
                path = photoFile.getAbsolutePath();
                imageUri = FileProvider.getUriForFile(activity, getString(R.string.file_provider_authority), photoFile);
                Log.e("response", path + "////" + imageUri);
            } catch (IOException ex) {
                Log.e("TakePicture", ex.getMessage());
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // On these older versions, the URI is attached as ClipData with a write-permission
            // flag, so the camera app gets access to the FileProvider URI.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                intent.setClipData(ClipData.newRawUri("", imageUri));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            startActivityForResult(intent, PHOTO_REQUEST_CODE);
        }
    }

    /**
     * A successful camera result shows photoFile in the avatar. Any other successful request is
     * handled as a location result: stored coordinates are logged and the address extra from the
     * returned intent is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Glide.with(activity)
                    .load(photoFile)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(crlimg_profile);
            Log.e("response", "" + path);
        } else if (resultCode == Activity.RESULT_OK) {
            str_map_lat = sharedPreferenceHelper.getString("latitude", null);
            str_map_longi = sharedPreferenceHelper.getString("longitude", null);
            str_map_address = sharedPreferenceHelper.getString("address", null);
            Log.e("response", str_map_lat + "////" + str_map_longi + "///" + str_map_address);

            edt_loaction.setText(data.getStringExtra("address"));
        }
    }

    private static BitmapFactory.Options provideCompressionBitmapFactoryOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        return options;
    }

    /**
     * Names the file "JPEG_" plus a yyyyMMdd_HHmmss timestamp in a "pics" folder under the public
     * Pictures directory. createTempFile appends random characters, so two shots in the same
     * second get different names. The result of mkdirs is not checked; if the folder cannot be
     * created, createTempFile throws IOException, which takePicture catches.
     */
    public File createImageFileWith() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "pics");
        storageDir.mkdirs();
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Shared by the profile save and the code confirmation. The header value is read from
     * preferences on each call, and the avatar part may be null.
     */
    private void profileedit_Process(HashMap<String, RequestBody> data, MultipartBody.Part body) {
        Call<Login> call = ApiClient.getClient().create(ApiInterface.class).profileedit(sharedPreferenceHelper.getString("", ""), data, body);

        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(@NonNull Call<Login> call, @NonNull Response<Login> response) {
                closeloader();

                if (response.body() != null && response.isSuccessful()) {

                    // A server message is shown only when it is non-null and non-empty; the stored
                    // profile is updated either way.
                    if (response.body().getMessage() != null && !(response.body().getMessage().equalsIgnoreCase(""))) {

                        Toast.makeText(activity, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("profile view", "" + response.body().getMessage());
                    }
                    // Writes the returned profile back into preferences so the next onCreateView
                    // shows it, then refreshes the avatar, country code, name and mobile views
                    // from the same response.
                    sharedPreferenceHelper.putString("user_name", response.body().getUser().getUsername());
                    Log.e("profile_edit", "onResponse: " + response.body().getUser().getUsername());
                    sharedPreferenceHelper.putString("user_phone_number", response.body().getUser().getPhoneNumber());
                    sharedPreferenceHelper.putString("phone_code", response.body().getUser().getPhoneCode());
                    sharedPreferenceHelper.putString("avatar", response.body().getUser().getSrc());

                    Glide.with(activity).load(response.body().getUser().getSrc()).into(crlimg_profile);
                    edt_country.setText(response.body().getUser().getPhoneCode());
                    edt_name_acc.setText(response.body().getUser().getUsername());
                    edt_mobile.setText(response.body().getUser().getPhoneNumber());
                }


                // Error bodies are parsed into ErrorClass for a toast. A read or parse failure is
                // swallowed, so the user sees nothing.
                if (!response.isSuccessful()) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass errorResponse = new ErrorClass();
                    try {
                        errorResponse = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e1) {
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
                Log.d("onFailure", t.toString());
                closeloader();
            }
        });

    }

    /**
     * A non-cancellable dialog, so the user must choose yes or no.
     */
    public void Logout_Dialog() {
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflaterAndroid.inflate(R.layout.logout_dialog, null);
        final Button btn_no, btn_yes;
        btn_yes = view.findViewById(R.id.btn_yes_log);
        btn_no = view.findViewById(R.id.btn_no_log);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        final AlertDialog alert11 = alertDialogBuilder.create();
        try {
            alert11.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_yes.setOnClickListener(view1 -> {

            // Preferences are cleared first, but LogoutApi still has the authorization value
            // captured in onCreateView. finishAffinity closes every activity in this task, leaving
            // the newly started login screen.
            sharedPreferenceHelper.clearpreferenceData();
            new SocketManager().disconnect();
            startActivity(new Intent(activity, NewLoginactivity.class));
            activity.overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
            activity.finishAffinity();
            LogoutApi(user_id);

            // Also stops the location service, so no location work continues after logout.
            activity.stopService(new Intent(activity, LocationService.class));
        });

        btn_no.setOnClickListener(view12 -> alert11.dismiss());
    }


    /**
     * Both helpers pass this fragment's activity and loading indicator to Constants.
     */
    public void showloader() {
        Constants.showLoader(activity, rotateloading);
    }

    public void closeloader() {
        Constants.hideLoader(activity, rotateloading);
    }

    /**
     * Sends the captured authorization with the fixed "delivery" and "8" values. Only a 422 error
     * body is turned into a toast; other outcomes are just logged or printed.
     */
    private void LogoutApi(String user_id) {
        Call<ResponseBody> call = ApiClient.getClient().create(ApiInterface.class).LogoutApi(authorization, "delivery", "8");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful() && response.body() != null) {
                    System.out.println("enter the response body in android" + response.body());
                }


                if (response.code() == 422) {
                    Gson gson = new GsonBuilder().create();
                    ErrorClass errorResponse = new ErrorClass();
                    try {
                        errorResponse = gson.fromJson(response.errorBody().string(), ErrorClass.class);
                        Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (IOException | RuntimeException e1) {
                    }
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("onFailure", t.toString());
            }
        });

    }

}

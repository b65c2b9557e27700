/*
 * Shows and edits the signed-in user's profile. Each resume fetches the profile, fills the name,
 * email and phone fields, and builds the country spinner from a cached country-list response
 * before refreshing it from the network. The user can save names and email, upload a new profile
 * photo, or start a face check. The face check downloads the stored face image and detects a face
 * in it (index 0), then opens the camera and detects a face in the photo (index 1), then verifies
 * the two face ids. Detection and verification run as AsyncTasks that share the progress dialog,
 * the bitmaps and the face-id fields kept on the activity.
 */
package com.fenrofen.Application.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.VerifyResult;
import com.microsoft.projectoxford.face.samples.helper.ImageHelper;
import com.microsoft.projectoxford.face.samples.helper.LogHelper;
import com.squareup.picasso.Picasso;
import com.fenrofen.Application.Adapter.AdapterSpnCountry;
import com.fenrofen.Application.Interface.Events;
import com.fenrofen.Application.MaasRide;
import com.fenrofen.Application.Model.CountryModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.Loger;
import com.fenrofen.Services.ServiceGenerator;
import com.fenrofen.Services.ServiceGeneratorWithoutDialog;
import com.fenrofen.View.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements Events so the country spinner adapter, which receives this activity as a listener,
 * can call onItemSelectedLister when a country is picked.
 */
public class PersonalProfileActivity extends CommonActivity implements Events {
    /**
     * Request code for the face-check camera capture; onActivityResult tells it apart from the
     * image-picker codes 1102 and 1103.
     */
    public static final int REQUEST_TAKE_PHOTO = 257;
    /**
     * Request code for the face-enrolment photo, taken through the image picker so that it comes
     * back as a file that can be uploaded.
     */
    public static final int REQUEST_FACE_IMAGE = 258;
    ImageView imgFace, btnChange, imgChangeNumber, imgBackRight, imgBackLeft, imgVoice;
    TextView txtFaceRecognization, txtVoiceRecognization, txtPassword;
    CircleImageView imgProfile;
    EditText edtFname, edtLname, edtEmail, edtPhNo;
    Button btnUpdateProfile;
    /**
     * These start as empty strings so the equals("") checks work before the profile has loaded; an
     * empty face_verification sends a face-check tap to getFaceImage instead of the
     * download-and-verify path.
     */
    String profile_image = "", first_name = "", last_name = "", email = "", isd_code = "", mobile_no = "", voice_verification = "", face_verification = "", driver_business_category_id = "", user_id = "", face_image_path = "";
    Snackbar snackbar;
    /**
     * image_path is taken from the picked image's Uri path and cleared after a failed single-face
     * detection; country_iso_code stays null until getProfile succeeds, which is why
     * getCountryList is only started from there.
     */
    String image_path, country_iso_code;
    /**
     * progressDialog is shared by the detection and verification tasks, so any of them may dismiss
     * a dialog another one showed.
     */
    ProgressDialog progressDialog, progressForSingle;
    LinearLayout lln_facerecognition;
    Spinner spnCountry;
    AdapterSpnCountry adapter;
    /**
     * Static, so it outlives this activity; getCountryList clears and refills it in place, and
     * spinner positions and selectedCountryPositionOfUser are indexes into it.
     */
    public static ArrayList<CountryModel> COUNTRYLIST = new ArrayList<>();
    RelativeLayout relativeMain, relativePassword;
    /**
     * Country index kept as a string, null until a country in the list matches the profile's
     * country code; ChangeNumberActivity receives it as the "position" extra.
     */
    String selectedCountryPositionOfUser = null;
    /**
     * Becomes true only after the spinner is built and a country is selected; the change-number
     * button clears it on use, and the next onResume sets it again through getProfile and
     * getCountryList.
     */
    boolean backGroundProcessOver = false;
    /**
     * mBitmap0 holds the stored face image and mBitmap1 the camera photo; FaceListAdapter crops
     * its thumbnails from them, and setUiAfterDetection clears each one once its adapter has been
     * built.
     */
    private Bitmap mBitmap0, mBitmap1;
    /**
     * The selected face id from each detection; VerificationTask compares mFaceId0 with mFaceId1.
     */
    private UUID mFaceId0;
    private UUID mFaceId1;
    View view;
    private Uri filePath1;
    /**
     * Stops a second tap from starting another face check while one is running; it is cleared when
     * verification ends, when single-face detection ends, and when the retake dialog is cancelled.
     */
    boolean isStartRecognization = false;
    /**
     * Symbols stripped from first and last names by the input filters in init.
     */
    private String blockCharacterSet = "!@#$%^&*()_+}{[]:';,<>/?`~-=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Arabic layout is picked from the language stored for the user, not from the device
        // locale.
        if (Content.getUserLangName(getApplicationContext()).equalsIgnoreCase("ar")) {
            setContentView(R.layout.activity_personal_profile_ar);
        } else {
            setContentView(R.layout.activity_personal_profile);
        }
        // Called again in onResume so the shared context points back at this screen after other
        // activities have replaced it.
        MaasRide.setContext(this);
        // Read once here; the multipart uploads send it as the user part.
        user_id = Content.getString(getApplicationContext(), Content.USER_ID);
        // Must run before the listeners below because it binds btnUpdateProfile and imgProfile.
        init();
        btnUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateProfile();
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogForImagePicker();
            }
        });
    }

    /**
     * Binds the views, installs the name and email input filters, and wires the password,
     * change-number and face-check buttons; the face lists are wired first through
     * initializeFaceList.
     */
    public void init() {
        initializeFaceList(0);
        initializeFaceList(1);
        spnCountry = (Spinner) findViewById(R.id.spinner);

        // Not cancelable, so it stays up until a detection or verification step dismisses it.
        progressDialog = new ProgressDialog(PersonalProfileActivity.this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressForSingle = progressDialog;

        lln_facerecognition = (LinearLayout) findViewById(R.id.lln_facerecognition);
        txtFaceRecognization = (TextView) findViewById(R.id.face_recognization_txt);
        txtVoiceRecognization = (TextView) findViewById(R.id.voice_recognization_txt);
        imgFace = (ImageView) findViewById(R.id.img_face);
        imgVoice = (ImageView) findViewById(R.id.img_voice);
        btnChange = (ImageView) findViewById(R.id.btn_change);
        imgBackLeft = (ImageView) findViewById(R.id.img_back);
        imgBackLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        edtFname = (EditText) findViewById(R.id.edt_first_name);
        edtLname = (EditText) findViewById(R.id.edt_last_name);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPhNo = (EditText) findViewById(R.id.edt_phone);
        imgProfile = (CircleImageView) findViewById(R.id.img_profile);
        btnUpdateProfile = (Button) findViewById(R.id.btn_update_profile);
        relativeMain = (RelativeLayout) findViewById(R.id.main);
        relativePassword = (RelativeLayout) findViewById(R.id.relative_password);
        txtPassword = (TextView) findViewById(R.id.txt_pass);
        imgChangeNumber = (ImageView) findViewById(R.id.btn_change_number);

        // If the whole inserted text is letters (Latin, the listed accented letters or the Arabic
        // range) with optional trailing whitespace, it is kept as is. Otherwise each character is
        // checked on its own: ASCII and Arabic-Indic digits and blockCharacterSet symbols are
        // dropped and all else is kept. For example, pasting "Jo3!n" gives "Jon", and "Ann Marie"
        // keeps its space.
        edtFname.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence cs, int start,
                                               int end, Spanned spanned, int dStart, int dEnd) {
                        String stopStr = "";
                        // An empty source is a deletion, so it is passed through untouched.
                        if (cs.equals("")) {
                            return cs;
                        }
                        if (cs.toString().matches("[A-Za-zàâäèéêëîïôœùûüÿçÀÂÄÈÉÊËÎÏÔŒÙÛÜŸÇ\u0621-\u064a]*\\s*")) {
                            return cs;
                        }
                        if (end > start) {
                            char[] chars = new char[] { '0','1','2','3','4','5','6','7','8','9','٠','١','٢','٣','٤','٥','٦','٧','٨','٩' };   // arabic english both
                            String finalStr = "";
                            while (start < end) {
                                // A character is kept only if it is in neither set, so symbols
                                // outside blockCharacterSet, such as '.', still get through.
                                if ( ! new String(chars).contains(String.valueOf(cs.charAt(start))) && ! blockCharacterSet.contains(String.valueOf(cs.charAt(start)))) {
                                    finalStr = finalStr + ""+cs.charAt(start);
                                }
                                start++;
                            }
                            return finalStr;
                        }
                        return stopStr;
                    }
                }
        });

        // Same rules as the first-name filter: pasting "Li#2" leaves "Li".
        edtLname.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence cs, int start,
                                               int end, Spanned spanned, int dStart, int dEnd) {
                        String stopStr = "";
                        if (cs.equals("")) {
                            return cs;
                        }
                        if (cs.toString().matches("[A-Za-zàâäèéêëîïôœùûüÿçÀÂÄÈÉÊËÎÏÔŒÙÛÜŸÇ\u0621-\u064a]*\\s*")) {
                            return cs;
                        }
                        if (end > start) {
                            char[] chars = new char[] { '0','1','2','3','4','5','6','7','8','9','٠','١','٢','٣','٤','٥','٦','٧','٨','٩' };   // arabic english both
                            String finalStr = "";
                            while (start < end) {
                                if ( ! new String(chars).contains(String.valueOf(cs.charAt(start))) && ! blockCharacterSet.contains(String.valueOf(cs.charAt(start)))) {
                                    finalStr = finalStr + ""+cs.charAt(start);
                                }
                                start++;
                            }
                            return finalStr;
                        }
                        return stopStr;
                    }
                }
        });

        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start,
            int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
        };
        edtEmail.setFilters(new InputFilter[]{filter});

        // The password label and change-password row stay visible only when USER_REGISTER_VIA is
        // "0"; any other value hides both.
        if (!Content.getString(getApplicationContext(), Content.USER_REGISTER_VIA).equals("0")) {
            txtPassword.setVisibility(View.GONE);
            relativePassword.setVisibility(View.GONE);
        }

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonalProfileActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        imgChangeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits until getCountryList has matched the user's country and finished building
                // the spinner; until then a tap only shows the wait message.
                if (selectedCountryPositionOfUser != null && backGroundProcessOver == true) {
                    // Cleared before leaving, so a second quick tap gets the wait message and
                    // cannot open the screen twice.
                    backGroundProcessOver = false;
                    Intent intent = new Intent(PersonalProfileActivity.this, ChangeNumberActivity.class);
                    intent.putExtra("mobile_no", mobile_no);
                    intent.putExtra("position", selectedCountryPositionOfUser);
                    startActivity(intent);
                } else {
                    Content.showSnackbar(getApplicationContext(), relativeMain, "Please wait...");
                }
            }
        });

        // Starts the face check: enrolment through getFaceImage when no face image is stored, or
        // else a download of the stored image for comparison.
        lln_facerecognition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isStartRecognization) {
                    isStartRecognization = true;
                    if (face_verification.equals("")) {
                        getFaceImage();
                    } else {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        // The stored image is fetched off the UI thread, so a slow network does
                        // not freeze the screen; detection starts back on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    URL url = new URL(face_verification);
                                    // Downloads and decodes the stored face image in one step;
                                    // decodeStream gives null when the data is not a decodable
                                    // image, and then no detection starts and the check can be
                                    // started again.
                                    mBitmap0 = BitmapFactory.decodeStream((InputStream) url.getContent());
                                    if (mBitmap0 != null) {
                                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                        // Re-encodes the bitmap to PNG bytes because detect takes a
                                        // stream; the PNG quality argument has no effect on lossless
                                        // output. mBitmap0 is kept for cropping the thumbnails later.
                                        mBitmap0.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                                        byte[] inputData = outputStream.toByteArray();
                                        final ByteArrayInputStream inputStream = new ByteArrayInputStream(
                                                inputData);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A screen left during the download shows nothing.
                                                if (isFinishing()) {
                                                    return;
                                                }
                                                if (progressDialog != null)
                                                    progressDialog.show();
                                                // Index 0 marks the stored image; setUiAfterDetection
                                                // then opens the camera for the second image.
                                                new DetectionTask(0, inputStream)
                                                        .execute();
                                            }
                                        });
                                    } else {
                                        isStartRecognization = false;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    isStartRecognization = false;
                                }
                            }
                        }).start();
                    }
                }
            }
        });
    }

    /**
     * Fetches the profile, stores the fields, picks the face-service zone, tints the verified
     * badges, fills the form and then loads the country list.
     */
    public void getProfile() {
        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--getSOSUser", "@@" + jsonObject);
                    // When status is false, the server's message is shown and no field changes.
                    if (jsonObject.optBoolean("status")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // getString throws when a key is missing, and the catch below then shows
                        // the retry message, leaving later fields unset.
                        profile_image = jsonObject1.getString("profile_image");
                        first_name = jsonObject1.getString("first_name");
                        last_name = jsonObject1.getString("last_name");
                        email = jsonObject1.getString("email");
                        isd_code = jsonObject1.getString("isd_code");
                        mobile_no = jsonObject1.getString("mobile_no");
                        voice_verification = jsonObject1.getString("voice_verification");
                        face_verification = jsonObject1.getString("face_verification");
                        country_iso_code = jsonObject1.getString("country_code");

                        // optString returns "" for a missing key; zone_key is used when it and
                        // zone_url are set, zone_key2 only as the fallback, and with neither the
                        // face client is not changed.
                        String zoneKey = jsonObject1.optString("zone_key");
                        String zoneKey2 = jsonObject1.optString("zone_key2");
                        String zoneUrl = jsonObject1.optString("zone_url");

                        if (zoneKey != null && zoneUrl != null && !zoneKey.equalsIgnoreCase("") && !zoneUrl.equalsIgnoreCase("")) {
                            MaasRide.setFaceServiceClient(zoneUrl, zoneKey);
                        } else if (zoneKey2 != null && zoneUrl != null && !zoneKey2.equalsIgnoreCase("") && !zoneUrl.equalsIgnoreCase("")) {
                            MaasRide.setFaceServiceClient(zoneUrl, zoneKey2);
                        }

                        // A non-empty face_verification marks face recognition as done by tinting
                        // its label and icon green; the same rule applies to voice.
                        if (!face_verification.equals("")) {
                            txtFaceRecognization.setTextColor(getResources().getColor(R.color.green));
                            imgFace.setColorFilter(imgFace.getContext().getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
                        }
                        if (!voice_verification.equals("")) {
                            txtVoiceRecognization.setTextColor(getResources().getColor(R.color.green));
                            imgVoice.setColorFilter(imgVoice.getContext().getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
                        }

                        // The image URL is cached in Content storage only when non-empty, so a
                        // missing image keeps the earlier cached one.
                        if (!Content.isEmpty(profile_image)) {
                            Content.setString(getApplicationContext(), Content.USER_IMG_URL, profile_image);
                            Content.loadS3Img(imgProfile, profile_image, PersonalProfileActivity.this);
                        }
                        edtFname.setText(first_name);
                        edtLname.setText(last_name);
                        edtEmail.setText(email);
                        edtPhNo.setText(mobile_no);
                        // Must come after country_iso_code is set above, because getCountryList
                        // compares every country code against it.
                        getCountryList();

                        // Mirrors the loaded values into Content storage; the display name joins
                        // first and last name with one space.
                        Content.setString(getApplicationContext(), Content.USER_DISPLAY_NAME, (first_name + " " + last_name));
                        Content.setString(getApplicationContext(), Content.USER_EMAIL, email);
                        Content.setString(getApplicationContext(), Content.USER_ISD_CODE, isd_code);
                        Content.setString(getApplicationContext(), Content.USER_PHONE_NUM, mobile_no);
                    } else {
                        Content.showSnackbar(getApplicationContext(), relativeMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ABC ERROR", "" + e.toString());
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).get_profile(Content.getString(this, Content.USER_ID),Content.getString(this, Content.USER_ROLE_ID), Content.getUserLangId(getApplicationContext())), false);
    }

    /**
     * Reads the trimmed form values into the shared fields before validating, because
     * validationChack and the request both read the fields, not the views.
     */
    public void updateProfile() {
        first_name = edtFname.getText().toString().trim();
        last_name = edtLname.getText().toString().trim();
        email = edtEmail.getText().toString().trim();
        Loger.LogError("FIRST NAME==>", "@@" + first_name);
        Loger.LogError("LAST NAMAE===>", "@@" + last_name);
        Loger.LogError("EMAIL===>", "@@" + email);
        Loger.LogError("ISD_CODE===>", "@@" + isd_code);
        Loger.LogError("PHONE NUM===>", "@@" + mobile_no);
        // The request also resends the stored voice and face verification values and
        // driver_business_category_id as they are.
        if (validationChack()) {
            new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
                @Override
                public void OnSuccess(Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        Loger.LogError("onResponse--getSOSUser", "@@" + jsonObject);
                        if (jsonObject.optBoolean("status")) {
                            // The cached values are updated only after the server confirms the
                            // save.
                            Content.setString(getApplicationContext(), Content.USER_DISPLAY_NAME, (first_name + " " + last_name));
                            Content.setString(getApplicationContext(), Content.USER_EMAIL, email);
                            Content.setString(getApplicationContext(), Content.USER_ISD_CODE, isd_code);
                            Content.setString(getApplicationContext(), Content.USER_PHONE_NUM, mobile_no);

                            // The snackbar stays until OK is tapped, and OK closes the activity,
                            // so the user sees the server's message before leaving.
                            snackbar = Snackbar.make(relativeMain, jsonObject.getString("message"), Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                    finish();
                                }
                            });
                            snackbar.show();
                        } else {
                            Content.showSnackbar(getApplicationContext(), relativeMain, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        Loger.LogError("ABC ERROR", "" + e.toString());
                        Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                        e.printStackTrace();
                    }
                }
            }, ServiceGenerator.CreateAPi(this).update_profile(Content.getString(this, Content.USER_ID), Content.getString(this, Content.USER_ROLE_ID), first_name, last_name, email, voice_verification, face_verification, driver_business_category_id, Content.getUserLangId(getApplicationContext())), false);
        }
    }

    /**
     * Runs every check instead of stopping at the first, so all invalid fields show errors at
     * once. An empty email gets only the required error; a non-empty one is checked for format.
     */
    public boolean validationChack() {
        boolean valid = true;
        if (Content.isEmpty(first_name)) {
            edtFname.setError(getString(R.string.this_feild_required));
            valid = false;
        }
        if (Content.isEmpty(last_name)) {
            edtLname.setError(getString(R.string.this_feild_required));
            valid = false;
        }
        if (Content.isEmpty(email)) {
            edtEmail.setError(getString(R.string.this_feild_required));
            valid = false;
        }
        if (!Content.isEmpty(email)) {
            if (!Content.ValidateEmailTask(email)) {
                edtEmail.setError(getString(R.string.enter_valid_email));
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Offers camera, gallery or cancel in a custom dialog; onActivityResult treats request codes
     * 1102 and 1103 as picker results.
     */
    private void AlertDialogForImagePicker() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(PersonalProfileActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout;
        // Uses equals here but equalsIgnoreCase in onCreate, so only a lowercase "ar" gives the
        // Arabic popup.
        if (Content.getUserLangName(getApplicationContext()).equals("ar")) {
            dialogLayout = inflater.inflate(R.layout.image_picker_pouup_ar, null);
        } else {
            dialogLayout = inflater.inflate(R.layout.image_picker_popup, null);
        }
        alertDialog.setView(dialogLayout);
        final AlertDialog dialog = alertDialog.create();
        LinearLayout camera = dialogLayout.findViewById(R.id.camera);
        LinearLayout gallery = dialogLayout.findViewById(R.id.gallery);
        LinearLayout cancel = dialogLayout.findViewById(R.id.cancel);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the picker starts, so it is not left behind when
                // the picker returns.
                dialog.dismiss();
                Content.pickCameraImage(PersonalProfileActivity.this,null);
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Content.pickGalleryImage(PersonalProfileActivity.this,null);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Request code 123.
     */
    private void requestCamPermission() {
        ActivityCompat.requestPermissions(PersonalProfileActivity.this,
                new String[]{Manifest.permission.CAMERA}, 123);
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(PersonalProfileActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 321);
    }

    /**
     * Uploads the picked image as the multipart part "upload_file" together with the user id, then
     * shows and caches the URL the server returns.
     */
    public void update_profile_image(String path) {
        RequestBody lat = RequestBody.create(MediaType.parse("multipart/form-data"), new File(path));
        MultipartBody.Part body = null;
        // With an empty path no file part is built and null is passed for it.
        if (!path.equals("")) {
            body = MultipartBody.Part.createFormData("upload_file", new File(path).getName(), lat);
        }

        RequestBody user = RequestBody.create(MediaType.parse("multipart/form-data"), user_id);
        new ServiceGenerator(PersonalProfileActivity.this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // Read before the status check, so a response without data throws here and the
                    // catch shows the retry message.
                    JSONObject jObjectData = jsonObject.getJSONObject("data");
                    if (jsonObject.optBoolean("status")) {
                        // An empty URL in a successful response changes nothing and shows no
                        // toast.
                        if (!jObjectData.getString("profile_image").equals("")) {
                            Content.loadS3Img(imgProfile, jObjectData.getString("profile_image"), PersonalProfileActivity.this);
                            Content.setString(getApplicationContext(), Content.USER_IMG_URL, jObjectData.getString("profile_image"));
                            Toast.makeText(getApplicationContext(), getString(R.string.your_profile_picture_updated_successfully), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Content.showSnackbar(getApplicationContext(), relativeMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.sorry_plz_try_again));
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(PersonalProfileActivity.this).update_profile_image(user, body), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the change-number or change-password screen
        // reloads the profile and rebuilds the country spinner.
        MaasRide.setContext(this);
        getProfile();
        // Closes this screen whenever a pending notification object is set.
        if (Content.LATEST_NOTIFY_OBJECT != null) {
            finish();
        }
    }
    /**
     * Detects faces in one image and, only when exactly one face is found, uploads the file at
     * path as the user's face image.
     */
    private class DetectionTaskForSingle extends AsyncTask<Void, Void, Void> {
        private boolean mSucceed = true;
        Face[] faces;
        InputStream inputStream;
        String path = "";

        public DetectionTaskForSingle(String path, InputStream inputStream) {
            this.inputStream = inputStream;
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Get an instance of face service client to detect faces in image.
            FaceServiceClient faceServiceClient = MaasRide.getFaceServiceClient();
            // Without a face client, faces stays null and onPostExecute shows the retry message.
            if (faceServiceClient != null) {
                try {
                    // Start detection.
                    faces = faceServiceClient.detect(
                            inputStream,  /* Input stream of image to detect */
                            true,       /* Whether to return face ID */
                            false,       /* Whether to return face landmarks */
                            null);
                    // Zero or several faces both count as failure; the result array is kept so
                    // onPostExecute can tell the two apart.
                    if (faces.length > 1 || faces.length == 0) {
                        mSucceed = false;
                    }
                } catch (Exception e) {
                    mSucceed = false;
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            // Show the result on screen when detection is done.

            isStartRecognization = false;
            try {
                if (faces != null) {
                    Loger.LogError("face===>", "@@" + faces);
                    // Only a single face with a successful call leads to the upload; the dialog
                    // stays up until the upload response arrives.
                    if (faces.length == 1 && mSucceed) {
                        update_image_login_with_face(path);
                    } else if (faces.length > 1) {
                        progressForSingle.dismiss();
                        Content.showSnackbar(PersonalProfileActivity.this.getApplicationContext(), PersonalProfileActivity.this.relativeMain, "There are more than one person in a image.");
                        image_path = "";
                    } else if (faces.length == 0) {
                        progressForSingle.dismiss();
                        Content.showSnackbar(PersonalProfileActivity.this.getApplicationContext(), PersonalProfileActivity.this.relativeMain, "0 face detect.");
                        image_path = "";
                    }
                } else {
                    progressForSingle.dismiss();
                    Content.showSnackbar(PersonalProfileActivity.this.getApplicationContext(), PersonalProfileActivity.this.relativeMain, getString(R.string.sorry_plz_try_again));
                }
            } catch (Exception e) {
                progressForSingle.dismiss();
            }
        }
    }

    /**
     * Handles a finished detection for index 0 (stored image) or 1 (camera photo): it keeps the
     * first face id, shows the thumbnails, then either opens the camera or starts verification.
     */
    private void setUiAfterDetection(Face[] result, int index) {
        setSelectImageButtonEnabledStatus(true, index);
        if (result.length > 0) {
            // Set the information about the detection result.
            addLog("Response: Success. Detected " + result.length
                    + " face(s) in image" + index);
            Loger.LogError("result.length==>", "--" + result.length);
        }
        // No face in either image opens the retake dialog instead of continuing.
        if (result.length == 0) {
            reOpenCamera();
        } else {
            // Show the detected faces in the list.
            FaceListAdapter faceListAdapter = new FaceListAdapter(result,
                    index);
            // The first detected face becomes the selected one by default; tapping a thumbnail can
            // change it later.
            if (faceListAdapter.faces.size() != 0) {
                if (index == 0) {
                    mFaceId0 = faceListAdapter.faces.get(0).faceId;
                } else {
                    mFaceId1 = faceListAdapter.faces.get(0).faceId;
                }
            }
            ListView listView = (ListView) findViewById(index == 0 ? R.id.list_faces_0
                    : R.id.list_faces_1);
            listView.setAdapter(faceListAdapter);
            listView.setVisibility(View.VISIBLE);

            // The adapter has already cropped its thumbnails, so the full bitmap is dropped here.
            if (index == 0) {
                mFaceListAdapter0 = faceListAdapter;
                mBitmap0 = null;
            } else {
                mFaceListAdapter1 = faceListAdapter;
                mBitmap1 = null;
            }
            if (result != null && result.length > 0) {

            }

            if ((index == 0 && mBitmap1 == null)
                    || (index == 1 && mBitmap0 == null)
                    || index == 2) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            // Enable verification once both face ids are known.
            if (mFaceId0 != null && mFaceId1 != null) {
                setVerifyButtonEnabledStatus(true);
            }

            // After the camera photo (index 1) both ids are in place and verification starts;
            // after the stored image the camera opens for the live photo.
            if (index == 1) {
                new PersonalProfileActivity.VerificationTask(mFaceId0, mFaceId1).execute();
            } else {
                // Without camera permission it only asks for it and returns, so the face check
                // goes no further this time and can be started again.
                if (ContextCompat.checkSelfPermission(PersonalProfileActivity.this, android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    isStartRecognization = false;
                    requestCamPermission();
                    return;
                }
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraintent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            // ACTION_IMAGE_CAPTURE without an output Uri returns a small bitmap in the "data"
            // extra, and that bitmap is what gets detected.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                setVerifyButtonEnabledStatus(false);
                mBitmap1 = photo;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                mBitmap1.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                byte[] inputData = outputStream.toByteArray();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(
                        inputData);
                // Index 1 marks the camera photo, so setUiAfterDetection moves on to verification.
                new PersonalProfileActivity.DetectionTask(1, inputStream)
                        .execute();
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // A cancelled capture ends the face check, so that it can be started again.
            isStartRecognization = false;
        } else if (requestCode == REQUEST_FACE_IMAGE) {
            // The enrolment photo is checked for a single face and then uploaded; a cancelled or
            // unreadable photo ends the enrolment so that it can be started again.
            if (resultCode == RESULT_OK && data != null) {
                face_image_path = data.getData().getPath();
                try {
                    progressForSingle.show();
                    new DetectionTaskForSingle(face_image_path, new FileInputStream(face_image_path)).execute();
                } catch (IOException e) {
                    progressForSingle.dismiss();
                    isStartRecognization = false;
                }
            } else {
                isStartRecognization = false;
            }
        }else if (requestCode == 1103 || requestCode == 1102) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri fileUri = data.getData();
                    filePath1 = fileUri;
                    image_path = filePath1.getPath();
                    Picasso.get().load(fileUri).into(imgProfile);
                    update_profile_image(image_path);
                }
            } else if (resultCode == ImagePicker.RESULT_ERROR) {
                // ImagePicker.getError reads the error message from the result intent.
                Toast.makeText(getApplicationContext(), ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Task Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Tells the user no face was recognised. OK reopens the camera, or without permission asks
     * for it and ends the check; Cancel clears isStartRecognization so the check can start again.
     */
    public void reOpenCamera() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = null;
        // Unlike the rest of the screen, this reads the device's system locale, not the user's
        // stored language.
        if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("ar")) {
            dialogView = inflater.inflate(R.layout.popup_close_ar, null);
        } else {
            dialogView = inflater.inflate(R.layout.popup_close, null);
        }
        dialogBuilder.setView(dialogView);
        TextView txtOk = (TextView) dialogView.findViewById(R.id.txt_ok);
        TextView txtCancel = (TextView) dialogView.findViewById(R.id.txt_cancel);
        TextView txtDesc = (TextView) dialogView.findViewById(R.id.txt_desc);
        txtDesc.setText(getString(R.string.face_not_recognize));
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (ContextCompat.checkSelfPermission(PersonalProfileActivity.this, android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    isStartRecognization = false;
                    requestCamPermission();
                    return;
                }
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraintent, REQUEST_TAKE_PHOTO);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isStartRecognization = false;
                alertDialog.dismiss();
            }
        });
    }

    private void setInfo(String info) {
    }

    private void addLog(String log) {
        LogHelper.addVerificationLog(log);
    }

    /**
     * List adapter for detected faces: faces and faceThumbnails are parallel lists, so thumbnail i
     * belongs to face i.
     */
    private class FaceListAdapter extends BaseAdapter {
        // The detected faces.
        List<Face> faces = new ArrayList<Face>();
        // The thumbnails of detected faces.
        List<Bitmap> faceThumbnails = new ArrayList<Bitmap>();
        int mIndex = 0;

        // Initialize with detection result.
        FaceListAdapter(Face[] detectionResult, int index) {
            this.mIndex = index;
            if (detectionResult != null) {
                // Arrays.asList gives a fixed-size view of the result array, so faces cannot be
                // added or removed later.
                faces = Arrays.asList(detectionResult);
                for (Face face : faces) {
                    try {
                        // Crop the face thumbnail from the original image.
                        Bitmap mBitmap = index == 0 ? mBitmap0 : mBitmap1;
                        faceThumbnails.add(ImageHelper.generateFaceThumbnail(
                                mBitmap, face.faceRectangle));
                    } catch (IOException e) {
                        setInfo(e.getMessage());
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public Object getItem(int i) {
            return faces.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_face, parent, false);
            }

            // The row's view id becomes its position.
            convertView.setId(position);

            // Show the face thumbnail.
            Bitmap face = faceThumbnails.get(position);
            // The selected face for this list gets a highlighted thumbnail.
            if (mIndex == 0 && faces.get(position).faceId.equals(mFaceId0)) {
                face = ImageHelper.highlightSelectedFaceThumbnail(face);
            } else if (mIndex == 1 && faces.get(position).faceId.equals(mFaceId1)) {
                face = ImageHelper.highlightSelectedFaceThumbnail(face);
            }
            ((ImageView) convertView.findViewById(R.id.image_face))
                    .setImageBitmap(face);

            return convertView;
        }
    }

    /**
     * Kept so the list click listeners can reach the adapter currently set on each list.
     */
    protected FaceListAdapter mFaceListAdapter0, mFaceListAdapter1;

    /**
     * Wires taps on face list 0 or 1: a tap on an unselected face makes its id the selected one
     * for that index and shows its thumbnail in image_0 or image_1.
     */
    private void initializeFaceList(int index) {
        // When user click the image, select the corresponding face related to
        // the image.
        ListView listView = (ListView) findViewById(index == 0 ? R.id.list_faces_0
                : R.id.list_faces_1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                FaceListAdapter faceListAdapter;
                if (index == 0) {
                    faceListAdapter = mFaceListAdapter0;
                } else {
                    faceListAdapter = mFaceListAdapter1;
                }
                // Tapping the face that is already selected changes nothing except the adapter
                // reset below.
                if (!faceListAdapter.faces
                        .get(position)
                        .faceId
                        .equals(index == 0 ? mFaceId0 : mFaceId1)) {
                    if (index == 0) {
                        mFaceId0 = faceListAdapter.faces
                                .get(position).faceId;
                    } else {
                        mFaceId1 = faceListAdapter.faces
                                .get(position).faceId;
                    }
                    ImageView faceImageView = (ImageView) findViewById(index == 0 ? R.id.image_0
                            : R.id.image_1);
                    faceImageView.setImageBitmap(faceListAdapter.faceThumbnails
                            .get(position));
                }

                ListView listView = (ListView) findViewById(index == 0 ? R.id.list_faces_0
                        : R.id.list_faces_1);
                // Setting the adapter again redraws the rows, so the highlight moves to the newly
                // selected face.
                listView.setAdapter(faceListAdapter);
            }
        });
    }

    /**
     * Needs a button with id verify in the current layout.
     */
    private void setVerifyButtonEnabledStatus(boolean isEnabled) {
        Button button = (Button) findViewById(R.id.verify);
        button.setEnabled(isEnabled);
    }

    /**
     * Enables or disables the select button for the given index and the view_log button together.
     */
    private void setSelectImageButtonEnabledStatus(boolean isEnabled, int index) {
        Button button = (index == 0 ? (Button) findViewById(R.id.select_image_0)
                : (Button) findViewById(R.id.select_image_1));
        button.setEnabled(isEnabled);
        Button view_log = (Button) findViewById(R.id.view_log);
        view_log.setEnabled(isEnabled);
    }
    /**
     * Detects faces in the given image stream in the background and passes the result with its
     * index to setUiAfterDetection.
     */
    private class DetectionTask extends AsyncTask<Void, Void, Void> {

        Face[] faces;
        private int mIndex = 0;
        private boolean mSucceed = true;
        InputStream inputStream;

        public DetectionTask(int index, InputStream inputStream) {
            this.mIndex = index;
            this.inputStream = inputStream;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The face-check tap may already have shown the dialog, so it is only shown if hidden.
            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Get an instance of face service client to detect faces in image.
            FaceServiceClient faceServiceClient = MaasRide.getFaceServiceClient();
            // Without a face client, or when detect throws, faces stays null and the retry dialog
            // is shown.
            if (faceServiceClient != null) {
                try {
                    // Start detection.
                    faces = faceServiceClient.detect(
                            inputStream,  /* Input stream of image to detect */
                            true,       /* Whether to return face ID */
                            false,       /* Whether to return face landmarks */
                            null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            // Show the result on screen when detection is done.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (faces != null) {
                Loger.LogError("face===>", "@@" + faces);
                setUiAfterDetection(faces, mIndex);
            } else {
                isStartRecognization = false;
                Content.showDialog(getString(R.string.sorry_plz_try_again), PersonalProfileActivity.this);
            }
        }
    }

    /**
     * Compares two face ids in the background; the ids are copied in at construction, so later
     * taps on a thumbnail do not change a running check.
     */
    private class VerificationTask extends AsyncTask<Void, String, VerifyResult> {
        // The IDs of two face to verify.
        private UUID mFaceId0;
        private UUID mFaceId1;

        VerificationTask(UUID faceId0, UUID faceId1) {
            Loger.LogError("faceId0===>", "--" + faceId0);
            Loger.LogError("faceId1===>", "--" + faceId1);
            mFaceId0 = faceId0;
            mFaceId1 = faceId1;
        }

        @Override
        protected VerifyResult doInBackground(Void... params) {
            // Get an instance of face service client to verify the faces.
            FaceServiceClient faceServiceClient = MaasRide.getFaceServiceClient();
            try {
                progressDialog.show();
                // Start verification.
                return faceServiceClient.verify(
                        mFaceId0,      /* The first face ID to verify */
                        mFaceId1);     /* The second face ID to verify */
            } catch (Exception e) {
                // Sends the error text to onProgressUpdate, which sets it as the dialog message on
                // the UI thread, and records it in the verification log.
                publishProgress(e.getMessage());
                addLog(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            progressDialog.setMessage(progress[0]);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(VerifyResult result) {
            if (result != null) {
                // A match shows a snackbar that stays until OK is tapped, and OK then calls
                // getFaceImage; a mismatch only shows a message.
                if (result.isIdentical) {
                    snackbar = Snackbar.make(relativeMain, getString(R.string.face_match_successfully), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            snackbar.dismiss();
                            getFaceImage();
                        }
                    });
                    snackbar.show();
                } else {
                    Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.face_not_recognize));
                }
            }
            // Runs for match, mismatch and failure alike, so the face check can always be
            // restarted.
            isStartRecognization = false;
            setUiAfterVerification(result);
        }
    }

    private void setUiAfterVerification(VerifyResult result) {
        // Dismisses the shared progress dialog whether or not a result came back.
        progressDialog.dismiss();
        // verification is done. Show the result on screen.
        if (result != null) {
            DecimalFormat formatter = new DecimalFormat("#0.00");
            String verificationResult = (result.isIdentical ? "The same person"
                    : "Different persons")
                    + ". The confidence is "
                    + formatter.format(result.confidence);
        }
    }

    /**
     * Uploads the image at image_path as the user's face image and, on success, stores the
     * returned face_verification value and tints the face badge green.
     */
    public void update_image_login_with_face(String image_path) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(image_path));
        MultipartBody.Part user_face = MultipartBody.Part.createFormData("upload_file", new File(image_path).getName(), requestBody);
        RequestBody user = RequestBody.create(MediaType.parse("multipart/form-data"), user_id);

        new ServiceGenerator(this, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--Signup", "@@" + jsonObject);
                    if (jsonObject.optBoolean("status")) {
                        JSONObject jObjectData = jsonObject.getJSONObject("data");
                        String message = jObjectData.optString("message");
                        progressForSingle.dismiss();
                        JSONObject jsonObjectData = jObjectData.getJSONObject("data");
                        // The new value sits two levels down, at data.data.face_verification in
                        // the response.
                        face_verification = jsonObjectData.getString("face_verification");
                        // The success message and green tint appear only when the server returns a
                        // non-empty value.
                        if (!face_verification.equalsIgnoreCase("")) {
                            txtFaceRecognization.setTextColor(getResources().getColor(R.color.green));
                            imgFace.setColorFilter(imgFace.getContext().getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
                            Content.showSnackbar(getApplicationContext(), relativeMain, getString(R.string.face_update_successfully));
                        }
                    } else {
                        progressForSingle.dismiss();
                        Content.showSnackbar(getApplicationContext(), relativeMain, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    Loger.LogError("ERROR  ==> ", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGenerator.CreateAPi(this).update_image_login_with_face(user, user_face), false);
    }

    /**
     * Face enrolment: takes a photo of the user's face; onActivityResult passes it on to
     * DetectionTaskForSingle.
     */
    public void getFaceImage() {
        ImagePicker.with(this).cameraOnly().crop().compress(1024).start(REQUEST_FACE_IMAGE);
    }

    /**
     * Builds the country list twice: first from the cached response so the spinner shows at once,
     * then from the network, which replaces the list and cache only when the response differs.
     */
    public void getCountryList() {
        COUNTRYLIST.clear();
        // An empty cache or the value "-1" skips the cached pass; the network request below runs
        // either way.
        if (!Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("") && !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals("-1")) {
            try {
                JSONObject jsonObject = new JSONObject(Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE));
                Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + jsonObject);
                if (jsonObject.optBoolean("status")) {
                    JSONArray countryArray = jsonObject.getJSONObject("data").getJSONArray("country_list");
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject countryObj = countryArray.getJSONObject(i);
                        String country_id = countryObj.getString("country_id");
                        String country_name = countryObj.getString("lang_country_name");
                        String country_code = countryObj.getString("code");
                        String country_isd_code = countryObj.getString("lang_country_isd");
                        String phone_format = countryObj.getString("phone_format");
                        String phone_hint = countryObj.getString("phone_hint");
                        String country_code_number = countryObj.getString("country_code");
                        String country_currency = countryObj.getString("country_currency");
                        String lang_country_iso = countryObj.getString("lang_country_iso");
                        COUNTRYLIST.add(new CountryModel(country_id, country_name, country_code, country_isd_code, phone_format, phone_hint, country_code_number, country_currency, lang_country_iso));

                        // Matches the profile's country_code against each country's "code"; when
                        // several match, the last one wins.
                        if (country_iso_code.equalsIgnoreCase(country_code)) {
                            selectedCountryPositionOfUser = i + "";
                        }
                    }
                    adapter = new AdapterSpnCountry(PersonalProfileActivity.this, R.layout.item_spn_flag, COUNTRYLIST, this, spnCountry);
                    spnCountry.setAdapter(adapter);
                    adapter.setDropDownViewResource(R.layout.item_spn_flag);
                    // If no country matched, the position is null and Integer.valueOf throws; the
                    // catch logs it and backGroundProcessOver stays false, so the change-number
                    // button keeps showing the wait message.
                    spnCountry.setSelection(Integer.valueOf(selectedCountryPositionOfUser));
                    edtPhNo.setHint(COUNTRYLIST.get(Integer.valueOf(selectedCountryPositionOfUser)).getPhoneFormatHint());

                    backGroundProcessOver = true;

                }
            } catch (Exception e) {
                Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                e.printStackTrace();
            }
        }
        // Always asks the server for a fresh list, even after a successful cached pass.
        new ServiceGeneratorWithoutDialog(PersonalProfileActivity.this, new ServiceGeneratorWithoutDialog.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    Loger.LogError("onResponse--GET COUNTRY LIST", "@@" + jsonObject);
                    if (jsonObject.optBoolean("status")) {
                        JSONArray countryArray = jsonObject.getJSONObject("data").getJSONArray("country_list");
                        // An empty list or a response equal to the cached text leaves the spinner
                        // as the cached pass built it; otherwise the new text is cached first and
                        // the list is rebuilt.
                        if (countryArray.length() > 0 && !Content.getString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE).equals(response.body().toString())) {
                            Content.setString(getApplicationContext(), Content.COUNTRY_LIST_RESPONSE, response.body().toString());
                            COUNTRYLIST.clear();
                            for (int i = 0; i < countryArray.length(); i++) {
                                JSONObject countryObj = countryArray.getJSONObject(i);
                                String country_id = countryObj.getString("country_id");
                                String country_name = countryObj.getString("lang_country_name");
                                String country_code = countryObj.getString("code");
                                String country_isd_code = countryObj.getString("lang_country_isd");
                                String phone_format = countryObj.getString("phone_format");
                                String phone_hint = countryObj.getString("phone_hint");
                                String country_code_number = countryObj.getString("country_code");
                                String country_currency = countryObj.getString("country_currency");
                                String lang_country_iso = countryObj.getString("lang_country_iso");
                                COUNTRYLIST.add(new CountryModel(country_id, country_name, country_code, country_isd_code, phone_format, phone_hint, country_code_number, country_currency, lang_country_iso));

                                if (country_iso_code.equalsIgnoreCase(country_code)) {
                                    selectedCountryPositionOfUser = i + "";
                                }

                            }

                            // The adapter from the cached pass is reused; the list object it was
                            // given is refilled in place, so a notify is enough.
                            if (adapter == null) {
                                adapter = new AdapterSpnCountry(PersonalProfileActivity.this, R.layout.item_spn_flag, COUNTRYLIST, PersonalProfileActivity.this, spnCountry);
                                spnCountry.setAdapter(adapter);
                                adapter.setDropDownViewResource(R.layout.item_spn_flag);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // Fails the same way as the cached pass when no country matches, and
                            // is caught the same way.
                            spnCountry.setSelection(Integer.valueOf(selectedCountryPositionOfUser));
                            edtPhNo.setHint(COUNTRYLIST.get(Integer.valueOf(selectedCountryPositionOfUser)).getPhoneFormatHint());

                            backGroundProcessOver = true;
                        }

                    }
                } catch (Exception e) {
                    Loger.LogError("GET COUNTRY LIST ERROR IN CATCH", "" + e.toString());
                    e.printStackTrace();
                }
            }
        }, ServiceGeneratorWithoutDialog.CreateAPi(this).get_country_city_list(Content.getUserLangId(getApplicationContext())), false);
    }

    /**
     * Called when a country is picked from the spinner's item views: it reflectively calls
     * Spinner's onDetachedFromWindow and then applies the choice; reflection errors are only
     * printed, so the selection still runs.
     */
    @Override
    public void onItemSelectedLister(AdapterView<?> parent, View view, final int position, long id) {
        try {
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            try {
                method.invoke(spnCountry);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Posted to the spinner's queue so selection, hint and refresh run after the current
        // event, not inside it.
        spnCountry.post(new Runnable() {
            public void run() {
                // Skipped when the list is empty, so the position is never used on an empty list.
                if (COUNTRYLIST.size() > 0) {
                    spnCountry.setSelection(position);
                    // The phone field's hint follows the chosen country's phone format.
                    edtPhNo.setHint(COUNTRYLIST.get(position).getPhoneFormatHint());
                    spnCountry.setSelected(true);
                    ((AdapterSpnCountry) spnCountry.getAdapter()).notifyDataSetChanged();

                }
            }
        });
    }


}

/*
 * Shows the signed-in driver's profile on top of the shared profile screen and lets the driver
 * edit it. On create it sets the user type to driver before the base setup runs, fetches
 * "drivers/me" to fill the name, email, mobile, company and photo views, and starts in view mode.
 * The right nav button switches between view and edit mode, and edit mode makes only the name,
 * password and photo fields clickable. A new photo from the camera, the gallery or a crop result
 * is written as one JPEG at a fixed path under /sdcard/easiway and posted to "drivers/update". A
 * success dialog then reloads the profile. currentPhotoPath links the camera launch to its result
 * and is kept across instance-state saves.
 */
package com.prisania.easiwaydriver.android.DriverApp.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestClient;
import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.ChangeNameActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.ProfileActivity;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.DownloadImageTask;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.SharePreferencesUsage;
import com.prisania.easiwaydriver.android.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.EActivity;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class ProfileActivityDriver extends ProfileActivity{

    private String TAG = "ProfileActivityDriver";

    /**
     * Bundle key under which currentPhotoPath is saved and restored, so a pending camera capture
     * can still be found after the activity is recreated.
     */
    private static final String IMAGE_PATH = "path";

    /**
     * Filled by requestUserData from the server response; photo holds a path that is appended to
     * EasiwayRestClient.BASE_URL to build the download URL.
     */
    String photo;
    String email;
    String name;
    String mobile;
    String company;

    /**
     * Set by setupPhotoFile just before the camera starts and read when its result returns; null
     * means the file couldn't be made, and empty means no capture was set up.
     */
    String currentPhotoPath = "";
    /**
     * Set by setupPhotoGFile to the temporary PNG copy of a gallery image, and reset to null when
     * copying that image fails.
     */
    String galleryPhotoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate so the driver type is already in place while the base
        // class sets itself up.
        userType = USER_TYPE.DRIVER;
        super.onCreate(savedInstanceState);
        // The request is asynchronous, so the fields and views are filled later in its onSuccess,
        // which also reapplies view mode.
        requestUserData();

        setNavBar();
        showModeFieldSetting();

    }

    @Override
    public void onClickBottomBtn(View v){
        // Asks for confirmation before signing out; the work happens only in confrim.
        AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK_CANCEL,
                                                                       getResources().getString(R.string.profile_sign_out_message),
                                                                       "OK",
                                                                       "CANCEL",
                                                                       true,
																	   true) {
            @Override
            public void confrim() {
				// The phone and the remembered login input are read first because editor.clear
				// wipes every stored preference.
				String phone = getRawPhone() ;
				String iemail = SharePreferencesUsage.getInstance().getSharedPreferences().getString("input_email", null);
				String ipassword = SharePreferencesUsage.getInstance().getSharedPreferences().getString("input_password", null);
				SharedPreferences.Editor editor = SharePreferencesUsage.getInstance().getEditor();
				// The clear is committed before the two login keys are written back, so after
				// sign-out only the remembered email and password and the raw phone remain.
				editor.clear();
				editor.commit();
                editor.putString("input_email", iemail);
                editor.putString("input_password", ipassword);
				editor.commit();
				myPrefs.rawPhone().put(phone);
                // Opens login and then finishes this screen, so Back can't return to the
                // signed-out profile.
                goToLogin(mContext);
                finish();
            }

            @Override
			public void cancel(){
				super.cancel();
			}
		};

        showAlertDialog(mContext, alertDialogHandler);
    }


    @Override
    public void onNavBarRightBtnPressed(View v){
        // Leaving edit mode only resets the fields and the button label; it doesn't reload data or
        // undo anything.
        if(profilemode == PROFILEMODE.SHOW){
            profilemode = PROFILEMODE.EDIT;
            editModelFieldSetting();
            setNavBarTextBtnRight(R.string.profile_cancel);
        }else{
            profilemode = PROFILEMODE.SHOW;
            showModeFieldSetting();
            setNavBarTextBtnRight(R.string.profile_navbar_text_edit);
        }
    }

    /**
     * Puts all six fields in view mode: none is clickable and every edit icon is hidden. It runs
     * on create, after each data load, after a name change and when edit mode is cancelled.
     */
    private void showModeFieldSetting(){
        LinearLayout nameF = (LinearLayout) findViewById(R.id.name_field);
        LinearLayout passwdF = (LinearLayout) findViewById(R.id.password_field);
        LinearLayout mobileF = (LinearLayout) findViewById(R.id.mobile_field);
        RelativeLayout photoF = (RelativeLayout) findViewById(R.id.photo_field);
        LinearLayout companyF = (LinearLayout) findViewById(R.id.companyField);
        LinearLayout emailF = (LinearLayout) findViewById(R.id.email_field);

        nameF.setClickable(false);
        passwdF.setClickable(false);
        mobileF.setClickable(false);
        photoF.setClickable(false);
        companyF.setClickable(false);
        emailF.setClickable(false);

        ImageView name_edit = (ImageView) findViewById(R.id.name_edit);
        ImageView password_edit = (ImageView) findViewById(R.id.password_edit);
        ImageView mobile_edit = (ImageView) findViewById(R.id.mobile_edit);
        TextView photo_edit = (TextView) findViewById(R.id.photo_edit);
        ImageView vancom_edit = (ImageView) findViewById(R.id.vanCompany_edit);
        ImageView email_edit = (ImageView) findViewById(R.id.email_edit);


        name_edit.setVisibility(View.GONE);
        password_edit.setVisibility(View.GONE);
        mobile_edit.setVisibility(View.GONE);
        photo_edit.setVisibility(View.GONE);
        vancom_edit.setVisibility(View.GONE);
        email_edit.setVisibility(View.GONE);
    }

    /**
     * Edit mode enables only the name, password and photo fields and their icons; mobile, company
     * and email keep the state view mode gave them.
     */
    private void editModelFieldSetting(){
        LinearLayout nameF = (LinearLayout) findViewById(R.id.name_field);
        LinearLayout passwdF = (LinearLayout) findViewById(R.id.password_field);
        LinearLayout mobileF = (LinearLayout) findViewById(R.id.mobile_field);
        RelativeLayout photoF = (RelativeLayout) findViewById(R.id.photo_field);
        LinearLayout companyF = (LinearLayout) findViewById(R.id.companyField);
        LinearLayout emailF = (LinearLayout) findViewById(R.id.email_field);

        nameF.setClickable(true);
        passwdF.setClickable(true);

        photoF.setClickable(true);

        ImageView name_edit = (ImageView) findViewById(R.id.name_edit);
        ImageView password_edit = (ImageView) findViewById(R.id.password_edit);
        TextView photo_edit = (TextView) findViewById(R.id.photo_edit);

        name_edit.setVisibility(View.VISIBLE);
        password_edit.setVisibility(View.VISIBLE);
        photo_edit.setVisibility(View.VISIBLE);
    }

    public void onClickField(View v){
        Log.i("filed", "click");
        // Name opens the name editor under CHANGE_NAME; password opens the driver password editor
        // under CHANGE_PASSWORD, passing the email as currently displayed. Email has no action.
        switch(v.getId()) {
            case R.id.name_field:
                Intent intent = new Intent(mContext, ChangeNameActivity.class);
                intent.putExtra("from", "driver");
                startActivityForResult(intent, CHANGE_NAME);
                overridePendingTransition(R.anim.activity_pull_in_up, R.anim.activity_there);
                break;
            case R.id.password_field:
                Intent intent1 = new Intent(mContext, ChangePasswordActivityDriver.class);
                intent1.putExtra("email", ((TextView)findViewById(R.id.email)).getText().toString());
                intent1.putExtra("from", "driver");
                startActivityForResult(intent1, CHANGE_PASSWORD);
                overridePendingTransition(R.anim.activity_pull_in_up, R.anim.activity_there);
                break;
            case R.id.email_field:

                break;
        }
    }

    /**
     * Loads the driver's profile with a GET to "drivers/me" with no parameters, then updates both
     * the fields and the views.
     */
    private void requestUserData(){

        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("driver data", response.toString());
                try {
                    photo = response.getString("photo");
                    // The photo download URL is BASE_URL plus the returned path, and every "https"
                    // in it becomes "http" before the image task loads it into the profile photo
                    // view.
                    String photoUrl = EasiwayRestClient.BASE_URL + photo;

                    DownloadImageTask dt = new DownloadImageTask((ImageView)findViewById(R.id.profilePhoto));
                    dt.execute(photoUrl.replace("https", "http"));

                    email = response.getString("email");
                    name = response.getString("name");
                    // The mobile number comes from the locally stored raw phone, not from the
                    // response.
                    mobile = getRawPhone();

                    // A missing "Company" object throws JSONException here. The email, name,
                    // mobile and company views are then left unchanged and view mode isn't
                    // reapplied, although email and name were already stored.
                    JSONObject companyJson = response.getJSONObject("Company");
                    company = companyJson.getString("name");
                    TextView emailTx = (TextView) findViewById(R.id.email);
                    emailTx.setText(email);

                    TextView nameEt = (TextView) findViewById(R.id.name);
                    nameEt.setText(name);

                    TextView mobileTx = (TextView) findViewById(R.id.mobile);

                    mobileTx.setText(mobile);

                    TextView companyTx = (TextView) findViewById(R.id.vanCompany);
                    companyTx.setText(company);

                    showModeFieldSetting();


                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Status 0 is treated as no connection; any other failure shows the generic
                // load-failure message.
                if (statusCode == 0) {
                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.internet_not_available),
                            "OK",
                            true);

                    showAlertDialog(mContext, alertDialogHandler);

                }else {
                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.fail_data_load),
                            "OK",
                            true);

                    showAlertDialog(mContext, alertDialogHandler);
                }
            }
        };

        RequestParams requestParams = new RequestParams();
        EasiwayRestUsage.getInstance().get(mContext, "drivers/me", requestParams, jsonHttpResponseHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a "SUCESS" result from the name editor resets the screen to view mode and reloads;
        // any other result is just logged.
        if(requestCode == CHANGE_NAME){
            if(data!=null && data.getStringExtra("result").equals("SUCESS")){
                profilemode = PROFILEMODE.SHOW;
                showModeFieldSetting();
                setNavBarTextBtnRight(R.string.profile_navbar_text_edit);
                requestUserData();
            }else{
                Log.i("Select country code", "no change");
            }
        }else if(requestCode == CHANGE_MOBILE){
            if(data!=null && data.getStringExtra("result").equals("SUCESS")){
                requestUserData();
            }else{
                Log.i("Select country code", "no change");
            }
        }

        // This chain is separate from the one above, so every request code is also checked against
        // the three photo sources.
        if (requestCode == CAPTURE_IMAGE_FROM_CAMERA ) {

            // No path means no photo file could be made for the camera.
            if(currentPhotoPath == null || currentPhotoPath.isEmpty()){
                Log.i("Nothing", "Nothing");
            }else {

                try {
                    File f = new File(currentPhotoPath);
                    Uri mImageCaptureUri = null;
                    mImageCaptureUri = Uri.fromFile(f);

                    Log.i("uri", mImageCaptureUri.toString());
                    Bitmap photo = null;
                    // The capture is downsampled with a target of 256×256 and saved as JPEG
                    // quality 95 to the single upload path, replacing any earlier photo there;
                    // requestPhotoUpdate reads that same path.
                    photo = decodeFile(f, 256, 256);
                    File dir = new File("/sdcard/easiway");
                    dir.mkdir();
                    OutputStream fOut = new FileOutputStream(
                            "/sdcard/easiway/photo" + ".jpg");
                    photo.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
                    fOut.close();
                    requestPhotoUpdate();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (requestCode == SELECT_IMAGE_FROM_GALLERY) {

            if (data != null) {

                // A gallery image is decoded at full size, saved as a timestamped PNG (Android
                // ignores the quality value for PNG), then decoded again downsampled and saved as
                // JPEG at the upload path.
                Uri imageUri = data.getData();

                try{

                    InputStream inputStream = getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    File file = null;

                    try {
                        file = setupPhotoGFile ();
                        FileOutputStream out = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.close();
                        Bitmap photo = decodeFile(file,256, 256);
                        File dir = new File("/sdcard/easiway");
                        dir.mkdir();
                        OutputStream fOut = new FileOutputStream(
                                "/sdcard/easiway/photo" + ".jpg");
                        photo.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
                        fOut.close();

                        requestPhotoUpdate();

                    }catch (IOException | NullPointerException e) { // match any of listed exceptions
                        e.printStackTrace();
                        galleryPhotoPath = null;
                    }


                }catch(IOException e){
                    e.printStackTrace();
                }

            }

        }else if (requestCode == CROP_IMAGE) {

            // A cropped bitmap from the "data" extra is written straight to the upload path
            // without downscaling. If the file can't be opened, a toast is shown and the method
            // returns before uploading.
            Bundle extras = data != null ? data.getExtras() : null;

            OutputStream fout = null;

            if (extras != null) {
                ImageView iv = (ImageView)findViewById(R.id.profilePhoto);

                Bitmap photo = extras.getParcelable("data");
                Canvas canvas = new Canvas(photo);
                try {
                    File dir = new File("/sdcard/easiway");
                    dir.mkdir();
                    fout = new FileOutputStream("/sdcard/easiway/photo" + ".jpg");

                    photo.compress(Bitmap.CompressFormat.JPEG, 95, fout);

                } catch (FileNotFoundException e) {
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached only when the file was written.
                requestPhotoUpdate();


            }

        }


    }

    /**
     * Decodes the file in two passes: the first reads only the dimensions, and the second decodes
     * with a power-of-two sample size. The scale doubles while both halved sides still reach the
     * target. For a 1024×768 image and a 256×256 target, scale 1 gives 512 and 384, so it doubles
     * to 2. Scale 2 gives 256 and 192, and 192 is below 256, so it stops at 2 and the result is
     * 512×384. Any IOException, including a missing file, returns null.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {

        Bitmap bitmap = null;

        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, boundsOptions);
            in.close();

            final int REQUIRED_WIDTH = WIDTH;
            final int REQUIRED_HIGHT = HIGHT;
            int scale = 1;
            while (boundsOptions.outWidth / scale / 2 >= REQUIRED_WIDTH
                    && boundsOptions.outHeight / scale / 2 >= REQUIRED_HIGHT)
                scale *= 2;

            /* Decode with inSampleSize */
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = scale;

            in = new FileInputStream(f);
            bitmap = BitmapFactory.decodeStream(in, null, sampleOptions);
            in.close();

        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * Draws the ImageView's current drawable into an ARGB_8888 bitmap the size of its bounds and
     * saves it as JPEG quality 95 to the fixed upload path.
     */
    static void saveDrawable(ImageView iv, String name) throws FileNotFoundException {
        FileOutputStream fout = null;
        Bitmap bitmap = null;
        Drawable d = iv.getDrawable();
        Rect rect = d.getBounds();
        bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.draw(canvas);
        try {
            File dir = new File("/sdcard/easiway");
            dir.mkdir();
            fout = new FileOutputStream("/sdcard/easiway/photo" + ".jpg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fout);

        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Only builds a File under /sdcard/easiway; it doesn't check that the file exists.
     */
    static File getDrawble(String name) throws FileNotFoundException {
        File file = new File("/sdcard/easiway/" + name);
        return file;
    }

    /**
     * Sends the photo at the fixed upload path as multipart field "photo" in a POST to
     * "drivers/update". If adding the file throws FileNotFoundException, the request is still sent
     * without the photo.
     */
    private void requestPhotoUpdate() {

        RequestParams requestParams = new RequestParams();

        try {
            File photo = getDrawble("photo" + ".jpg");
            requestParams.put("photo", photo);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK,
                        getResources().getString(R.string.profile_photo_change_success),
                        "OK",
                        true){
                    @Override
                    public void confrim(){
                        // Back to view mode, then the profile is reloaded once the dialog is confirmed.
                        profilemode = PROFILEMODE.SHOW;
                        setNavBarTextBtnRight(R.string.profile_navbar_text_edit);
                        requestUserData();
                    }
                };

                showAlertDialog(mContext, alertDialogHandler);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("err", String.valueOf(errorResponse));
                // As in requestUserData, status 0 is treated as no connection; other statuses show
                // the photo-change failure message.
                if (statusCode == 0) {

                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.internet_not_available),
                            "OK",
                            true);

                    showAlertDialog(mContext, alertDialogHandler);
                }else{
                    AlertDialogHandler alertDialogHandler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK,
                            getResources().getString(R.string.profile_photo_change_fail),
                            "OK",
                            true);

                    showAlertDialog(mContext, alertDialogHandler);
                }


            }
        };

        boolean basicRequest = false;
        EasiwayRestUsage.getInstance().post(this, "drivers/update", requestParams, jsonHttpResponseHandler, basicRequest);

    }

    /**
     * Makes a uniquely named file in the public Pictures folder for the gallery copy.
     * createTempFile adds random digits after the timestamp, so two files made in the same second
     * still get different names.
     */
    private File setupPhotoGFile () throws IOException {
        Log.i("setup", "photo");
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = "JPEG_" + timeStamp + "_";

        File albumF = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);



        Log.i("dir", albumF.toString());
        File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
        galleryPhotoPath = imageF.getAbsolutePath();
        Log.i("galleryPhotoPath", galleryPhotoPath);
        return imageF;
    }

    @Override
    public void onClickPhoto(View v){

        // The order of the items sets the indexes tested in onClick below: 0 opens the gallery and
        // 1 opens the camera.
        CharSequence[] items = {getApplicationContext().getString(R.string.choose_from_library), getApplicationContext().getString(R.string.take_a_photo)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("select photo");
        builder.setItems(items, new DialogInterface.OnClickListener(){


            @Override
            public void onClick(DialogInterface dialog, int item){

                if (item == 0) {
                    selectPhotoFromGallery();
                }
                else if (item == 1) {
                    dispatchTakePhotoIntent(CAPTURE_IMAGE_FROM_CAMERA);

                }


            }

        });

        AlertDialog alert = builder.create();
        alert.show();


    }


    @Override
    public void onNavBarLeftBtnPressed(View view) {
        // The left nav button and Back both return to the menu, passing this class's name as
        // "from", then play the left transition and finish.
        Intent toMenu = new Intent();
        toMenu.putExtra("from", getClass().getName());
        goToMenu(this, toMenu);
        toLeft();
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent toMenu = new Intent();
        toMenu.putExtra("from", getClass().getName());
        goToMenu(this, toMenu);
        toLeft();
        finish();
    }

    /**
     * For a camera request, a file is made first and its URI is passed as EXTRA_OUTPUT so the
     * camera writes the full image there. The path is kept in currentPhotoPath because the camera
     * result data need not carry the image. If the file can't be made, the path is null, the
     * camera still starts, and the result is ignored.
     */
    private void dispatchTakePhotoIntent (int actionCode) {
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if(actionCode == CAPTURE_IMAGE_FROM_CAMERA) {
            try {
                Log.i("setup", " b photo");
                File photo = setupPhotoFile();
                Log.i("setup", " a photo");

                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                currentPhotoPath = photo.getAbsolutePath();
                setResult(RESULT_OK, takePicture);
                takePicture.putExtra("return-data", true);
            }catch(IOException e){
                e.printStackTrace();
                currentPhotoPath = null;
            }
        }
        startActivityForResult(takePicture, actionCode);

    }

    /**
     * Same steps as setupPhotoGFile, but the path is stored in currentPhotoPath for the camera
     * flow.
     */
    private File setupPhotoFile () throws IOException {
        Log.i("setup", "photo");
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = "JPEG_" + timeStamp + "_";

        File albumF = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);



        Log.i("dir", albumF.toString());
        File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
        currentPhotoPath = imageF.getAbsolutePath();
        Log.i("path", currentPhotoPath);
        return imageF;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the pending capture path so a result that arrives after the activity is recreated
        // can still find the file.
        savedInstanceState.putString(IMAGE_PATH, currentPhotoPath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the key is absent, getString gives null, which the camera result treats as "no
        // photo".
        currentPhotoPath = savedInstanceState.getString(IMAGE_PATH);
    }




}

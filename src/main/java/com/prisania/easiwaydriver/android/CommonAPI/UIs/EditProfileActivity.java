/*
 * Collects license photos for a driver profile in two passes of the same screen, where the
 * intent's "location" extra picks the Hong Kong (0) or China (nonzero) section. The user picks a
 * photo from the gallery or the camera through onClickPhoto. onActivityResult decodes the photo,
 * shows it in that section's image view and calls activate so the user can move on. The bottom
 * button saves the photo, then either reopens this screen for China after Hong Kong or goes to the
 * car screen after China. currentPhotoPath carries the camera file from the capture request to its
 * result and survives recreation through the saved instance state.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prisania.easiwaydriver.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.androidannotations.annotations.EActivity;

@EActivity
public class EditProfileActivity extends CommonActivity {

    private String TAG = "EditProfileActivity";
    /**
     * 0 for the Hong Kong pass and 1 for China; set from the intent in setNavBar and read when
     * saving and showing photos.
     */
    private int locationType = 0;
    private boolean isFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userType = USER_TYPE.DRIVER;

        setContentView(R.layout.common_edit_profile_activity);
        setNavBar();
        deactivate();
    }

    @Override
    public void onNavBarLeftBtnPressed(View v){
        this.onBackPressed();
        toLeft();
    }

    @Override
    public void onNavBarRightBtnPressed(View v){

    }

    @Override
    public void setNavBar(){
        super.setNavBar();
        String location = "";
        Intent intent = getIntent();
        // A missing extra gives 0, so the first launch is the Hong Kong pass; any nonzero value is
        // stored as 1.
        locationType = intent.getIntExtra("location", 0);
        LinearLayout hongkong;
        LinearLayout china;
        if (locationType == 0) {
            location = "HONGKONG";
            this.locationType = 0;
            hongkong = (LinearLayout) findViewById(R.id.hongkongContainer);
            china = (LinearLayout) findViewById(R.id.chinaContainer);
            hongkong.setVisibility(View.VISIBLE);
            china.setVisibility(View.GONE);
            displayNavTextBtnRight(DISPLAY.HIDE);
        } else {
            location = "CHINA";
            this.locationType = 1;
            hongkong = (LinearLayout) findViewById(R.id.hongkongContainer);
            china = (LinearLayout) findViewById(R.id.chinaContainer);
            hongkong.setVisibility(View.GONE);
            china.setVisibility(View.VISIBLE);
        }
        // The location word fills the placeholder in the title format string.
        setNavTitle(getResources().getString(R.string.editprofile_navbar_text, location));
        EditText name = (EditText) findViewById(R.id.name);
        name.setText(intent.getStringExtra("name"));
        displayNavImgBtn(DISPLAY.HIDE);
        displayNavTextBtnLeft(DISPLAY.SHOW);
        // The right text button is labelled as next but stays hidden until activate shows it once
        // a photo is set.
        displayNavTextBtnRight(DISPLAY.HIDE);
        setNavBarTextBtnLeft(R.string.navbar_back);
        setNavBarTextBtnRight(R.string.navbar_next);
    }

    /**
     * Called after a photo is placed in an image view; it shows the next button and enables the
     * bottom button.
     */
    public void activate() {
        displayNavTextBtnRight(DISPLAY.SHOW);
        this.bottomButtonActivate();
        this.isFilled = true;
    }

    /**
     * Runs at creation, so each pass starts with both ways forward disabled until a photo appears.
     */
    public void deactivate() {
        displayNavTextBtnRight(DISPLAY.HIDE);
        this.bottomButtnDeactivate();
        this.isFilled = false;
    }

    public void onClickDate(final View v) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so it is incremented; the text reads month/day/year
                // without zero padding, so month index 2 and day 7 show as 3/7 followed by the
                // year.
                String msg = String.format("%d/%d/%d",(monthOfYear + 1), dayOfMonth,year);
                // The clicked view's id is looked up again, so the chosen date is written onto the
                // button that opened the picker.
                Button button = (Button) findViewById(v.getId());
                button.setText(msg);

            }
        };
        // The picker opens on today's date.
        final GregorianCalendar calendar = new GregorianCalendar();
        int year = calendar.get(GregorianCalendar.YEAR);
        int month = calendar.get(GregorianCalendar.MONTH);
        int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
        DatePickerDialog datePicker = new DatePickerDialog(this, dateSetListener, year, month, day);
        datePicker.show();
    }

    @Override
    public void onClickBottomBtn(View v) {
        super.onClickBottomBtn(v);
        Intent intent = getIntent();

        // In the Hong Kong pass the same intent is reused with location set to 1, so the next
        // launch of this screen shows the China section with the same name extra; if saving
        // throws, a toast is shown and the screen stays.
        if (locationType == 0) {
            Log.v(TAG, "locationType == 0");
            intent.putExtra("location", 1);
            ImageView imageView = (ImageView) findViewById(R.id.hongkongPhoto);
            try {
                saveDrawable(imageView, "hklicense.jpg");
                goToEditProfile(this, intent);
            } catch (FileNotFoundException e) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        } else {
            // In the China pass a failed save still shows the error toast, but the car screen
            // opens either way.
            Log.v(TAG, "locationType == 1");
            ImageView imageView = (ImageView) findViewById(R.id.chinaPhoto);
            try {
                saveDrawable(imageView, "cnlicense.jpg");
            } catch (FileNotFoundException e) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            goToCar(this, intent);
        }
    }

    /**
     * Decodes an image at reduced size: the first pass reads only the bounds, then the sample size
     * doubles while both halved dimensions stay at or above the target. For a 4000x3000 file and a
     * 980x670 target, 2000x1500 passes (scale 2), 1000x750 passes (scale 4) and 500 fails, so the
     * bitmap decodes near 1000x750. Returns null if the file cannot be read.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT){
        Bitmap bitmap = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
            // allocates no pixels.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            //The new size we want to scale to
            final int REQUIRED_WIDTH=WIDTH;
            final int REQUIRED_HIGHT=HIGHT;
            //Find the correct scale value. It should be the power of 2.
            int scale=1;
            while(o.outWidth/scale/2>=REQUIRED_WIDTH && o.outHeight/scale/2>=REQUIRED_HIGHT) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            bitmap  = BitmapFactory.decodeStream(in, null, o2);
            in.close();

        } catch (IOException e) {}
        return bitmap;
    }

    // handles camera, gallery and crop results for the license photo

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.i("activity result", "from photo");

        Log.i("request code:", Integer.toString(requestCode));
        // In the camera case the image was written to currentPhotoPath. A cancelled camera, or a
        // null or empty path (file setup failed), shows nothing.
        if (requestCode == CAPTURE_IMAGE_FROM_CAMERA) {

            if (resultCode != RESULT_OK || currentPhotoPath == null || currentPhotoPath.isEmpty()) {
                Log.i("Nothing", "Nothing");
            } else {
                try {
                    File file = new File(currentPhotoPath);
                    Uri imageUri = Uri.fromFile(file);
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(imageUri, "image/*");
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("aspectX", 980);
                    cropIntent.putExtra("aspectY", 670);
                    cropIntent.putExtra("outputX", 980);
                    cropIntent.putExtra("outputY", 670);
                    cropIntent.putExtra("return-data", true);
                    // The photo is read back from the file the camera wrote and scaled down toward
                    // 980x670 before it is shown.
                    Bitmap photo = decodeFile(file, 980, 670);

                    // The bitmap goes to the section that matches the current pass.
                    if (locationType == 0) {
                        ImageView drawer = (ImageView) findViewById(R.id.hongkongPhoto);
                        drawer.setImageBitmap(photo);
                    } else {
                        ImageView drawer = (ImageView) findViewById(R.id.chinaPhoto);
                        drawer.setImageBitmap(photo);
                    }
                    this.activate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        else if (requestCode == SELECT_IMAGE_FROM_GALLERY) {
            // Null result data, as when the picker is backed out of, leaves the screen unchanged.
            if (data != null) {
                Uri selectedImage = data.getData();

                File file = null;

                try {
                    // The picked content is decoded in full and copied into a new file in the
                    // public pictures folder, so decodeFile can work from a File.
                    InputStream in = getContentResolver().openInputStream(selectedImage);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    try {
                        file = setupPhotoGFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality value of 90 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        file = null;
                        // When the copy fails, both file and galleryPhotoPath are cleared.
                        galleryPhotoPath = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An image that could not be read or copied leaves the screen as it was.
                if (file == null) return;

                Uri imageUri = Uri.fromFile(file);
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                cropIntent.setDataAndType(imageUri, "image/*");
                cropIntent.putExtra("crop", "true");
                cropIntent.putExtra("aspectX", 980);
                cropIntent.putExtra("aspectY", 670);
                cropIntent.putExtra("outputX", 980);
                cropIntent.putExtra("outputY", 670);
                cropIntent.putExtra("return-data", true);
                Bitmap photo = decodeFile(file, 980, 670);
                if (locationType == 0) {
                    ImageView drawer = (ImageView) findViewById(R.id.hongkongPhoto);
                    drawer.setImageBitmap(photo);
                } else {
                    ImageView drawer = (ImageView) findViewById(R.id.chinaPhoto);
                    drawer.setImageBitmap(photo);
                }
                this.activate();

            }
        }
        else if (requestCode == CROP_IMAGE) {
            Log.i("crop result", "crop result");

            // get the returned data
            if (data != null) {
                Bundle extras = data.getExtras();
                // get the cropped bitmap
                if (extras != null) {
                    // The cropped image is read from the "data" extra as a bitmap.
                    Bitmap photo = extras.getParcelable("data");
                    if (locationType == 0) {
                        ImageView drawer = (ImageView) findViewById(R.id.hongkongPhoto);
                        drawer.setImageBitmap(photo);
                    } else {
                        ImageView drawer = (ImageView) findViewById(R.id.chinaPhoto);
                        drawer.setImageBitmap(photo);
                    }

                    this.activate();
                }
            }
        }
    }

    // capture photo from the camera
    private void dispatchTakePhotoIntent(int actionCode) {
        // The capture intent is started for any action code, but only CAPTURE_IMAGE_FROM_CAMERA
        // gets an output file.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (actionCode == CAPTURE_IMAGE_FROM_CAMERA) {

            try {
                Log.i("setup", " b photo");
                // setupPhotoFile also records the path; if it throws, currentPhotoPath becomes
                // null, so onActivityResult shows nothing for this capture.
                File photo = this.setupPhotoFile();
                Log.i("setup", " a photo");

                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photo));
                currentPhotoPath = photo.getAbsolutePath();
                setResult(RESULT_OK, takePhotoIntent);
                takePhotoIntent.putExtra("return-data", true);
            } catch (IOException e) {
                e.printStackTrace();
                currentPhotoPath = null;
            }
        }
        startActivityForResult(takePhotoIntent, actionCode);
    }


    // setting the photo save path as well as time stamp
    private File setupPhotoFile() throws IOException {
        Log.i("setup", "photo");
        // The prefix is timestamped, and createTempFile adds a unique suffix, so two captures
        // within the same second get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =  Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
        Log.i("dir", storageDir.toString());
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        Log.i("path", currentPhotoPath);
        return image;
    }


    private File setupPhotoGFile() throws IOException {
        Log.i("setup", "photo");
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir =  Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
        Log.i("dir", storageDir.toString());
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Records the copy's path in galleryPhotoPath and leaves currentPhotoPath to the camera
        // flow.
        galleryPhotoPath = image.getAbsolutePath();
        Log.i("galleryPhotoPath", galleryPhotoPath);
        return image;
    }

    /**
     * Bundle key under which currentPhotoPath is kept.
     */
    private static final String IMAGE_PATH = "path";
    String currentPhotoPath = "";
    String galleryPhotoPath = "";

    // onSaveInstanceState and onRestoreInstanceState keep the photo path when the activity is recreated
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the camera path is saved, because the activity may be recreated while the camera
        // app is open, and the result handler needs the path.
        outState.putString(IMAGE_PATH, currentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // If the key is absent this yields null, which the camera branch of onActivityResult
        // treats as no photo.
        currentPhotoPath = savedInstanceState.getString(IMAGE_PATH);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClickPhoto(View v) {
        // Item order matters: index 0 calls selectPhotoFromGallery and index 1 starts the camera
        // capture.
        final CharSequence[] items = {getApplicationContext().getString(R.string.choose_from_library), getApplicationContext().getString(R.string.take_a_photo)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("select photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Do something with the selection
                if (item == 0) {
                    //chose image from gallery
                    selectPhotoFromGallery();
                } else if (item == 1) {
                    //take a photo from camera
                    dispatchTakePhotoIntent(CAPTURE_IMAGE_FROM_CAMERA);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // resolve a uri to a file path
    public String getPath(Uri uri) {
        // Returns null for a null uri.
        String path = null;
        if(uri != null){
            // Queries the media store's DATA column, which holds a file path for the image.
            String[] projection = { MediaStore.Images.Media.DATA };
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(uri, projection, null, null,
                    null);



            if (cursor != null) {

                // Throws if the cursor has no DATA column; otherwise the first row's value is
                // used.
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
            }else{
                // Without a cursor, the uri's own path is returned, as for file uris.
                path = uri.getPath();
            }
        }

        return path;
    }
}

/*
 * Abstract base activity for the driver screens. In onCreate it creates the preference,
 * phone-number and location-listener helpers into static fields, points Utils.activityContext at
 * itself and installs a crash handler wrapper once per process. Subclasses get helpers for the
 * navigation bar and bottom button, navigation methods that start other screens with a matching
 * slide animation, and several PopupWindow dialogs. All the popups share one
 * popupWindow/popupState pair and dim the screen through disableBg and enableBg. Server calls go
 * through EasiwayRestUsage with JsonHttpResponseHandler callbacks; after login,
 * sendDevicePushTokenToServer chains into sendDeviceTokenToServer, which opens the schedule
 * screen.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestClient;
import com.prisania.easiwaydriver.android.CommonAPI.Networking.EasiwayRestUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.AlertDialogHandler;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.MyPrefs_;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.PhoneNumberManager;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.PhoneNumberManager_;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.SharePreferencesUsage;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.TouchAreaExpand;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.Utils;
import com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter.ScheduleCustomerEntity;
import com.prisania.easiwaydriver.android.CustomerApp.Utils.AlertDialogCustomerBottomBtnStackHandler;
import com.prisania.easiwaydriver.android.CustomerApp.Utils.AlertDialogPaymentBottomBtnStackHandler;
import com.prisania.easiwaydriver.android.DriverApp.Utils.AlertDialogDriverBottomBtnStackHandler;
import com.prisania.easiwaydriver.android.DriverApp.Utils.AlertDialogDriverReservationPushHandler;
import com.prisania.easiwaydriver.android.DriverApp.Utils.MyLocationListener;
import com.prisania.easiwaydriver.android.DriverApp.Utils.MyLocationListener_;
import com.prisania.easiwaydriver.android.DriverApp.View.CarActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ForgotPasswordActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.LoginActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.MenuActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ProfileActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.RegisterActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleDetailActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleMapActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleResultActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.SupportActivityDriver;
import com.prisania.easiwaydriver.android.DriverApplication_;
import com.prisania.easiwaydriver.android.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public abstract class CommonActivity extends Activity implements CommonInterface{
    /**
     * Log tag used only by the Log.v calls in this class.
     */
    private static final String TAG = "CommonActivity";

    /**
     * Assigned by hand in every onCreate, so this static field holds the preferences object of the
     * most recently created activity of any subclass.
     */
    @Pref public static MyPrefs_ myPrefs;
    /**
     * Replaced in onCreate with PhoneNumberManager_.getInstance_(this), so it always tracks the
     * last created activity.
     */
    @Bean public static PhoneNumberManager phoneNumberManager;
    /**
     * Same static handling as the other beans. locationServiceStart registers this instance with
     * each new LocationClient, so every location update goes to one shared listener.
     */
    @Bean public static MyLocationListener myListener;

    /**
     * Set to this in both onCreate and onResume. The asynchronous HTTP callbacks pass it to
     * showAlertDialog and the navigation methods as the activity to act in.
     */
    public Context mContext;
    /**
     * onCreate sets this back to DRIVER after super.onCreate. A subclass that wants CLIENT has to
     * assign it after calling super.onCreate, or isClient stays false.
     */
    public USER_TYPE userType = USER_TYPE.DRIVER;

    /**
     * Filled only by updateScheduleDataForLast and handed to the result screen as the "schedule"
     * extra.
     */
    private ScheduleCustomerEntity lSchedule;
    /**
     * The single popup shown at a time. Every show method replaces it, after first closing the
     * previous one when popupState says OPEN.
     */
    private PopupWindow popupWindow;
    /**
     * Set to OPEN by each show method and back to CLOSE by popupClose and by every dismiss
     * listener. onPause, onStop and onClickDim check it so that popupClose only runs when a popup
     * exists.
     */
    private POPUP_STATE popupState = POPUP_STATE.CLOSE;

    /**
     * Read once in onCreate to decide whether to install the keyboard listener. A subclass must
     * set it to false before super.onCreate runs, for example in a field initializer, to skip the
     * listener.
     */
    protected boolean isBottomBtnExist = true;
    public ProgressDialog progressDialog;
    /**
     * Keyboard state kept by the global-layout listener. It is true while the height gap suggests
     * the soft keyboard is showing.
     */
    public boolean isOpened = false;
    // phone numbers of the logged-in driver
    public ArrayList<String> driverPhones = new ArrayList<String>();

    /**
     * Stays null until locationServiceStart runs. Each call to that method replaces it with a new
     * client.
     */
    public LocationClient mLocationClient = null;  // Baidu Location Client

    /**
     * Request codes for startActivityForResult. The values are plain ints and 2 and 3 also appear
     * in the PICKING group below, so a screen tells results apart only by which group it uses.
     */
    public int VERTIFY_MOBILE = 2;
    public int SELECT_COUNTRY_CODE = 3;
    public int PICKING_DATE_TIME = 0;
    public int PICKING_PICKUP_LOCATION = 1;
    public int PICKING_DESTINATION = 2;
    public int PICKING_VANCAMPANY = 3;
    public int ADD_CARD = 4;
    public int ADD_HOME = 5;
    public int ADD_WORK = 6;
    public int CHANGE_NAME = 7;
    public int CHANGE_PASSWORD = 8;
    public int CHANGE_MOBILE = 9;
    /**
     * Keys of Android system properties, read through getSystemPropertyValue to build the locale
     * that sendDeviceTokenToServer sends.
     */
    public String SYS_COUNTRY = "persist.sys.country";
    public String SYS_LANG = "persist.sys.language";
    /**
     * Request codes passed by selectPhotoFromGallery (10) and capturePhoto (11). A subclass's
     * onActivityResult matches them to find the returned image.
     */
    public int SELECT_IMAGE_FROM_GALLERY = 10;
    public int CAPTURE_IMAGE_FROM_CAMERA = 11;
    public int CROP_IMAGE = 12;

    /**
     * onCreate always resets userType to DRIVER, so this returns true only when a subclass changes
     * the field after super.onCreate.
     */
    public boolean isClient() {
        return userType == USER_TYPE.CLIENT;
    }

    public boolean isDriver() {
        return userType == USER_TYPE.DRIVER;
    }

    /**
     * onCreate sets DRIVER. isClient and isDriver compare against these values.
     */
    public enum USER_TYPE {
        CLIENT, DRIVER
    }

    /**
     * Argument for the display helpers. SHOW makes a view visible and any other value hides it
     * with GONE.
     */
    public enum DISPLAY {
        SHOW, HIDE
    }

    /**
     * Values of popupState. Only OPEN triggers popupClose in the lifecycle and dim callbacks.
     */
    public enum POPUP_STATE {
        OPEN, CLOSE
    }

    public enum SEARCHMODE {
        COUNTRYCODE, VANCOMPANY
    }

    /**
     * Order matters here. super.onCreate runs first, then the helper singletons and global context
     * are set, then the keyboard listener and crash handler are installed before the subclass
     * continues its own setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers are created here directly, so the static fields are valid as soon as any
        // subclass's onCreate returns.
        myPrefs = new MyPrefs_(this);
        phoneNumberManager = PhoneNumberManager_.getInstance_(this);
        myListener = MyLocationListener_.getInstance_(this);

        this.mContext = this;
        // Global context read from Utils. onResume resets it again, so it follows whichever
        // activity was resumed last.
        Utils.activityContext = this;

        this.userType = USER_TYPE.DRIVER;

	    // The listener looks up bottomBtn on every layout pass instead of once. So the button does
	    // not have to exist yet when this runs, before the subclass sets its content view.
	    if (isBottomBtnExist) {
            setListenerToRootView();
        }
        
        // The first onCreate wraps whatever default handler is current at that moment; a later
        // activity finds it in place and leaves it, so the chain does not grow and the handler
        // holds no activity. A crash still reaches the wrapped handler. Exit status 2 is used only
        // when no default handler existed at all.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(oldHandler instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(oldHandler));
    }

    /**
     * Wrapper kept as the process default handler. It is static, so it captures only the earlier
     * handler passed into its constructor.
     */
    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler oldHandler;

        CrashHandler(Thread.UncaughtExceptionHandler oldHandler) {
            this.oldHandler = oldHandler;
        }

        @Override
        public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
            if (oldHandler != null)
                oldHandler.uncaughtException(paramThread, paramThrowable); //Delegates to Android's error handling
            else
                System.exit(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
	    // Make sure the global context is the current Activity
        this.mContext = this;
        Utils.activityContext = this;
        // Paired with DriverApplication_.activityPaused in onPause, so every resume of a subclass
        // is reported to the application class.
        DriverApplication_.activityResumed();
    }

    /**
     * An open popup is closed before the pause is reported. Its window and the dimmed background
     * do not carry over to the next screen.
     */
    @Override
    protected void onPause() {
        if(popupState == POPUP_STATE.OPEN) popupClose();
        DriverApplication_.activityPaused();
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(TAG, "onNewIntent");
        Log.v(TAG, intent.toString());
        intent.getStringExtra("type");
    }
    @Override
    public void setNavBar (){

    }
    /**
     * getOr("") means a device token that was never saved comes back as an empty string, not null.
     * That empty string is what sendDeviceTokenToServer would then send.
     */
    public String getDeviceToken(){
        return myPrefs.deviceToken().getOr("");
    }

    /**
     * Same stored value that sendDeviceTokenToServer sends as the "phone" parameter.
     */
    public String getRawPhone() {
        return myPrefs.rawPhone().get();
    }

    /**
     * Reads "phone" from the shared preferences, with "" when the key is missing. A stored literal
     * "null" (for example from a JSON null turned into a string) becomes a real null. Callers can
     * therefore receive "", null or a number.
     */
    public String getUserPhoneNumber(){
        String phone = SharePreferencesUsage.getInstance().getSharedPreferences().getString("phone", "");
        if(phone.toString().equals("null")) phone = null;
        return phone;
    }

    /**
     * Alias that returns exactly what getUserPhoneNumber returns.
     */
    public String getPhone() {
        return getUserPhoneNumber();
    }
     /**
      * Calls the hidden android.os.SystemProperties.get(key, "") through reflection, so a property
      * that is not set yields "". Reflection failures do not throw: they return a short
      * description of the error as the value. A caller such as sendDeviceTokenToServer cannot tell
      * an error text from a real property value.
      */
     public String getSystemPropertyValue(String name) {
        String value;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            try {
                Method get = systemProperties.getMethod("get", new Class<?>[] {
                        String.class, String.class
                });
                if (get == null) {
                    return "Failure!?";
                }
                try {
                    // get is a static method, so the receiver argument passed to invoke is
                    // ignored. Only name and the default "" matter.
                    value = (String) get.invoke(systemProperties, name, "");
                } catch (IllegalAccessException e) {
                   value = "IllegalAccessException";
                } catch (IllegalArgumentException e) {
                   value = "IllegalArgumentException";
                } catch (InvocationTargetException e) {
                   value = "InvocationTargetException";
                }
                } catch (NoSuchMethodException e) {
                    value = "SystemProperties.get(String key, String def) method is not found";
            }
            }catch (ClassNotFoundException e) {
                value = "SystemProperties class is not found";
        }
        return value;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClickBottomBtn(View v) {
    }

    /**
     * Calls Activity.onBackPressed through super. This skips any onBackPressed override in this
     * class or in subclasses, then plays the same slide-back animation as toLeft.
     */
    @Override
    public void onNavBarLeftBtnPressed(View v) {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_pull_in_left, R.anim.activity_push_out_right);
    }

    @Override
    public void onNavBarRightBtnPressed(View v) {
        // Placeholder behaviour. Screens that show a right navigation button override this.
        Toast.makeText(CommonActivity.this, "right nav clicked", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when the current layout has no navBarTextView, so screens without a navigation
     * bar can call it.
     */
    @Override
    public void setNavTitle(String title) {
        TextView t = (TextView) findViewById(R.id.navBarTextView);
        if (t != null) {
            t.setText(title);
        }
    }
    /**
     * Expects all four arrow views in the layout. It shows both arrow images and makes both
     * surrounding areas clickable and enabled.
     */
    public void showArrowBtns () {
        ImageView leftArrow = (ImageButton) findViewById(R.id.leftArrow);
        ImageView rightArrow = (ImageButton) findViewById(R.id.rightArrow);
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);

        RelativeLayout l = (RelativeLayout) findViewById(R.id.leftArrowArea);
        RelativeLayout r = (RelativeLayout) findViewById(R.id.rightArrowArea);
        l.setClickable(true);
        l.setEnabled(true);
        r.setClickable(true);
        r.setEnabled(true);
    }

    public void setNavTitle(int resid) {
        // Resolves the string resource first. String.valueOf turns any styled text into plain text
        // before the String overload sets it.
        setNavTitle(String.valueOf(getResources().getText(resid)));
    }


    /**
     * Default arrow handlers only log. Subclasses that show the arrows override them to react.
     */
    public void onClickLeftArrow (View v) {
        Log.v(TAG, "left arrow clicked");
    }

    public void onClickRightArrow (View v) {
        Log.v(TAG, "right arrow clicked");
    }

    /**
     * Applies the same DISPLAY value to both image buttons, one after the other.
     */
    public void displayNavImgBtn(DISPLAY display) {
        displayNavImgBtnLeft(display);
        displayNavImgBtnRight(display);
    }

    /**
     * SHOW makes the left image button visible, clickable and enabled, and widens its touch area
     * through TouchAreaExpand with 50. Any other value hides it with GONE, which frees its layout
     * space, and turns off clicks.
     */
    public void displayNavImgBtnLeft(DISPLAY display) {
        ImageButton leftImageBtn = (ImageButton) findViewById(R.id.navBarLeftImgBtn);
        if (display == DISPLAY.SHOW) {
            leftImageBtn.setVisibility(View.VISIBLE);
            leftImageBtn.setClickable(true);
            leftImageBtn.setEnabled(true);
            TouchAreaExpand.expandTouchArea(leftImageBtn, 50);
        } else { //hide
            leftImageBtn.setVisibility(View.GONE);
            leftImageBtn.setClickable(false);
            leftImageBtn.setEnabled(false);

        }
    }

    /**
     * Mirror of displayNavImgBtnLeft for navBarRightImgBtn, with the same SHOW and hide steps.
     */
    public void displayNavImgBtnRight(DISPLAY display) {
        ImageButton rightImageBtn = (ImageButton) findViewById(R.id.navBarRightImgBtn);
        if (display == DISPLAY.SHOW) {
            rightImageBtn.setVisibility(View.VISIBLE);
            rightImageBtn.setClickable(true);
            rightImageBtn.setEnabled(true);
            TouchAreaExpand.expandTouchArea(rightImageBtn, 50);
        } else { //hide
            rightImageBtn.setVisibility(View.GONE);
            rightImageBtn.setClickable(false);
            rightImageBtn.setEnabled(false);
        }
    }

    /**
     * Returns true only when the key exists and its value's string form is not "null". A missing
     * key throws inside get; the exception is printed and the method returns false. For example
     * {"rated":null} gives false, {"rated":false} gives true, and the string "null" also gives
     * false.
     */
    public boolean checkResponse (JSONObject res, String arg){
        boolean resp= false;
        try {
            Object msg = res.get(arg);
            if(msg.toString().equals("null")) resp= false;
            else resp= true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Clears the button background so only the drawable from resid is drawn. The right-hand
     * version below does the same for the other button.
     */
    public void setNavBarImgBtnLeft(int resid) {
        ImageButton leftImageBtn = (ImageButton) findViewById(R.id.navBarLeftImgBtn);
        leftImageBtn.setBackground(null);
        leftImageBtn.setImageDrawable(getResources().getDrawable(resid));
    }

    public void setNavBarImgBtnRight(int resid) {
        ImageButton rightImageBtn = (ImageButton) findViewById(R.id.navBarRightImgBtn);
        rightImageBtn.setBackground(null);
        rightImageBtn.setImageDrawable(getResources().getDrawable(resid));
    }

    /**
     * Sets the left text button's label from a string resource. Its visibility is unchanged.
     */
    public void setNavBarTextBtnLeft(int resid) {
        Button leftTextBtn = (Button) findViewById(R.id.navBarLeftTxtBtn);
        leftTextBtn.setText(getResources().getString(resid));
    }

    public void setNavBarTextBtnRight(int resid) {
        Button rightTextBtn = (Button) findViewById(R.id.navBarRightTxtBtn);
        rightTextBtn.setText(getResources().getString(resid));
    }

    /**
     * Applies the same DISPLAY value to both text buttons.
     */
    public void displayNavTextBtn(DISPLAY display) {
        displayNavTextBtnLeft(display);
        displayNavTextBtnRight(display);
    }

    /**
     * Unlike the image-button helpers, this only changes visibility and touch area. It leaves the
     * clickable and enabled flags as the layout set them.
     */
    public void displayNavTextBtnLeft (DISPLAY display) {
        Button leftBtn = (Button) findViewById(R.id.navBarLeftTxtBtn);
        if (display == DISPLAY.SHOW) {
            leftBtn.setVisibility(View.VISIBLE);
            TouchAreaExpand.expandTouchArea(leftBtn, 50);
        } else {
            leftBtn.setVisibility(View.GONE);
        }
    }

    public void displayNavTextBtnRight (DISPLAY display) {
        Button rightBtn = (Button) findViewById(R.id.navBarRightTxtBtn);
        if (display == DISPLAY.SHOW) {
            rightBtn.setVisibility(View.VISIBLE);
            TouchAreaExpand.expandTouchArea(rightBtn, 50);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Placeholder toasts. Screens with a bottom button override these handlers.
     */
    public void onClickBottomBtnLeft (View v) {
        Toast.makeText(CommonActivity.this, "bottom btn clicked", Toast.LENGTH_SHORT).show();
    }

    public void onClickBottomBtnRight (View v) {
        Toast.makeText(CommonActivity.this, "bottom btn clicked", Toast.LENGTH_SHORT).show();
    }

    /**
     * The activity argument is used only as the Intent's context; the start and the slide
     * animation run on this activity. putExtras copies every extra of the given intent into the
     * new one.
     */
    protected void goToMenu (Context activity, Intent intent) {
        Intent i = new Intent(activity, MenuActivityDriver.class);
        i.putExtras(intent);
        startActivity(i);
        toRight();
    }

    /**
     * CLEAR_TOP finishes the activities above an existing login screen in the task. This activity
     * also finishes itself, so back does not return here.
     */
    protected void goToLogin (Context activity) {
        Intent i = new Intent(activity, LoginActivityDriver_.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
        finish();
    }

    /**
     * Starts registration with the forward slide, keeping this activity in the back stack.
     */
    protected void goToRegister (Context activity) {
        Intent i = new Intent(activity, RegisterActivityDriver.class);
        startActivity(i);
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
    }
    /**
     * Starts the push service with the "api_key" value read through Utils.getMetaValue, then
     * registers a custom notification layout. Resource ids are looked up by name with
     * getIdentifier, which returns 0 for a name that is missing from the package.
     */
    protected void registerToken() {
        Log.i("call", "register token");
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();
        // Push: PushManager
        PushManager.startWork(getApplicationContext(),
                0,
                Utils.getMetaValue(mContext, "api_key"));


        // Push: setNotificationBuilder
        /*
         First parameter is the context,
         Second parameter is Notification id ,
         Third parameter is the object of CustomPushNotificationBuilder.
         */
        CustomPushNotificationBuilder cBuilder;
        cBuilder = new CustomPushNotificationBuilder(
                getApplicationContext(),
                resource.getIdentifier("notification_custom_builder",
                        "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        // FLAG_AUTO_CANCEL removes the notification when the user taps it. The defaults add the
        // system sound and vibration.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        // Registers the custom builder under id 1 for this context.
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }

    /**
     * Builds a new LocationClient on every call and stores it in mLocationClient. Options ask for
     * GPS, high accuracy, full address data and bd09ll coordinates, with updates sent to the
     * shared myListener every 15000 ms.
     */
    public void locationServiceStart() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);	// Turn on GPS
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setAddrType("all");// Address should be taken too
        option.setCoorType("bd09ll");// Coordinate Type _ ( Baidu Map )
        option.setScanSpan(15 * 1000);// Location update interval: 15 seconds

        mLocationClient = new LocationClient ( getApplicationContext());

        mLocationClient.registerLocationListener(myListener);
        mLocationClient.setLocOption(option);

        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * Reads the SIM's line number and country ISO code and parses them with libphonenumber, using
     * the upper-cased ISO as the default region. It then formats the result as E.164. For example
     * a line number of "0412 345 678" with ISO "au" gives "+61412345678". It returns null when
     * parsing fails or the formatted text is empty.
     */
    protected String makePhoneNumber () {
        Phonenumber.PhoneNumber phNumberProto = null;
        String phoneN;
        String code;
        String res;
        PhoneNumberUtil phoneUtil = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phoneUtil = PhoneNumberUtil.getInstance();
            phoneN = telephonyManager.getLine1Number();
            code = telephonyManager.getSimCountryIso();
            phNumberProto = phoneUtil.parse(phoneN, code.toUpperCase());
        } catch (NumberParseException e) {
            Log.i("NumberParseException:", e.toString());
        }

        if(phNumberProto == null) return null;
        else {
            res = phoneUtil.format(phNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
            if((res.equals(""))) return null;
        }
        return res;
    }

    /**
     * Opens SearchActivity in country-code mode. The pick comes back in the caller's
     * onActivityResult under requestCode, and the slide-up animation matches toUp.
     */
    protected void goToSearch (Context activity, int requestCode) {
        Intent intent = new Intent(activity , SearchActivity.class);
        intent.putExtra("mode", "select_country_code");
        startActivityForResult( intent, requestCode);
        overridePendingTransition(R.anim.activity_pull_in_up, R.anim.activity_there);
    }

    /**
     * Same as goToSearch except the "mode" extra, which selects the van-company list.
     */
    protected void goToSearchVanCompany (Context activity, int requestCode) {
        Intent intent = new Intent(activity , SearchActivity.class);
        intent.putExtra("mode", "select_van_company");
        startActivityForResult(intent, requestCode);
        overridePendingTransition (R.anim.activity_pull_in_up, R.anim.activity_there);
    }

    /**
     * Forwards all extras of the given intent to the mobile verification screen. The result comes
     * back under requestCode.
     */
    protected void goToVertifyMobile (Context activity, Intent intent, int requestCode) {
        Intent i = new Intent( activity, VerifyMobileActivity_.class );
        i.putExtras(intent);
        startActivityForResult(i, requestCode);
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
    }

    /**
     * Opens profile editing with the caller's extras copied over and the forward slide.
     */
    protected void goToEditProfile (Context activity, Intent intent) {
        Intent i = new Intent( activity, EditProfileActivity_.class );
        i.putExtras(intent);
        startActivity(i);
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
    }

    /**
     * Opens the car screen with the caller's extras, using the same forward slide as toRight.
     */
    protected void goToCar(Context activity, Intent intent) {
        Intent i = new Intent( activity, CarActivityDriver.class );
        i.putExtras( intent );
        startActivity(i);
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
    }

    /**
     * Opens password recovery with no extras.
     */
    protected void goToForgotPassword(Context activity) {
        Intent i = new Intent( activity, ForgotPasswordActivityDriver.class );
        startActivity(i);
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
    }


    /**
     * Opens the account screen with the caller's extras.
     */
    protected void goToAccount (Context activity, Intent intent) {
        Intent i = new Intent( activity, AccountActivity_.class );
        i.putExtras( intent );
        startActivity(i);
        overridePendingTransition( R.anim.activity_pull_in_right, R.anim.activity_push_out_left );
    }

    /**
     * Opens the profile screen; toRight applies the forward slide.
     */
    protected void goToProfile (Context activity) {
        Intent i = new Intent( activity, ProfileActivityDriver_.class );
        startActivity(i);
        toRight();
    }

    protected void goToMyPocket (Context activity) {
        Intent i = new Intent ( activity, MyPocketActivity.class );
        startActivity ( i );
        overridePendingTransition ( R.anim.activity_pull_in_right, R.anim.activity_push_out_left );
    }

    /**
     * Forwards the caller's extras to the pocket detail screen.
     */
    protected void goToMyPocketDetail (Context activity, Intent intent) {
        Intent i = new Intent ( activity, MyPocketDetailActivity.class );
        i.putExtras(intent);
        startActivity ( i );
        toRight();
    }

    protected void goToSupport (Context activity) {
        Intent i = new Intent( activity, SupportActivityDriver.class );
        startActivity( i );
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
    }

    /**
     * Opens the schedule list. sendDeviceTokenToServer calls this after a successful device
     * registration.
     */
    protected void goToSchedule (Context activity) {
        Intent i = new Intent( activity, ScheduleActivityDriver_.class );
        startActivity( i );
        toRight();
    }

    protected void goToScheduleHistory (Context activity) {
        Intent i = new Intent ( activity, ScheduleHistoryActivity.class );
        startActivity( i );
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
    }

    /**
     * Forwards the caller's extras, which typically carry the schedule item, to the detail screen.
     */
    protected void goToScheduleDetail (Context activity, Intent intent) {
        Intent i = new Intent( activity, ScheduleDetailActivityDriver.class );
        i.putExtras( intent );
        startActivity(i);
        toRight();
    }

    /**
     * Opens the map screen sliding up from the bottom, with the caller's extras.
     */
    protected void goToScheduleMap(Context activity, Intent intent) {
        Intent i = new Intent(activity, ScheduleMapActivityDriver.class);
        i.putExtras( intent );
        startActivity(i);
        toUp();
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true when any WIFI or MOBILE
     * type network is connected. Other network types do not count. Any exception during the scan
     * is printed and leads to false.
     */
    protected boolean isNetworkAvailable() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        Log.i("com2", "com2");

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return haveConnectedWifi || haveConnectedMobile;
    }


    /**
     * Opens the trip result screen with the caller's extras. updateScheduleDataForLast uses it
     * with "schedule" and "from" extras.
     */
    protected void goToScheduleResult (Context activity, Intent intent) {
        Intent i = new Intent(activity, ScheduleResultActivityDriver.class);
        i.putExtras(intent);
        startActivity(i);
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
    }

    /**
     * Opens the claim screen with the slide-up animation and no extras.
     */
    protected void goToClaim(Context context) {
        Intent i = new Intent(context, ClaimActivity.class);
        startActivity(i);
        toUp();
    }


    /**
     * Wraps the work in runOnUiThread so HTTP callbacks can call it directly. Nothing is shown
     * when the activity is finishing. The handler's type chooses the layout, and only
     * NOTITLE_OK_CANCEL adds a wired cancel button.
     */
    public void showAlertDialog(final Context context, final AlertDialogHandler mHandler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {

                    // Closing first means popupClose runs enableBg. disableBg then dims the screen
                    // again for the new popup, so the dim view ends in the dimmed, disabled state.
                    if(popupState == POPUP_STATE.OPEN) popupClose();
                    popupState = POPUP_STATE.OPEN;
                    // background disable
                    disableBg();

                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

                    View popupWindowLayout = null;
                    boolean cancelBtn = false;
                    switch (mHandler.getType()) {
                        case NOTITLE_LOGO_OK:
                            popupWindowLayout = inflater.inflate(R.layout.alert_dialog_no_title_logo_ok, null);
                            break;
                        case NOTITLE_OK:
                            popupWindowLayout = inflater.inflate(R.layout.alert_dialog_no_title_ok, null);
                            break;
                        case TITLE_OK:
                            popupWindowLayout = inflater.inflate(R.layout.alert_dialog_title_ok, null);
                            break;
                        case NOTITLE_OK_CANCEL:
                            popupWindowLayout = inflater.inflate(R.layout.alert_dialog_no_title_ok_cancel, null);
                            cancelBtn = true;
                            break;
                    }
                    // The popup wraps its content and shows centred on screen. The empty
                    // BitmapDrawable background together with outsideTouchable makes a touch
                    // outside the popup dismiss it.
                    popupWindow = new PopupWindow(popupWindowLayout);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // using it for catching touch event on other view
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setAnimationStyle(R.style.popwin_anim_style);
                    popupWindow.showAtLocation(popupWindowLayout, Gravity.CENTER, 0, 0);
                    // Outside touches and the back key dismiss the window without calling
                    // popupClose. This listener resets popupState and undims the screen for those
                    // paths as well.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        public void onDismiss() {
                            popupState = POPUP_STATE.CLOSE;
                            enableBg();
                        }
                    });

                    // The title is filled only when the handler has one. The message and confirm
                    // text are always set, so every chosen layout must have message and confirm
                    // views.
                    if (mHandler.isTitle()) {
                        TextView title = (TextView) popupWindowLayout.findViewById(R.id.title);
                        title.setText(mHandler.getTitle());
                    }
                    TextView message = (TextView) popupWindowLayout.findViewById(R.id.message);
                    message.setText(mHandler.getMessage());
                    Button confirm = (Button) popupWindowLayout.findViewById(R.id.confirm);
                    confirm.setText(mHandler.getConfirmBtnText());
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Here the popup closes before confirm() runs, so a popup opened by
                            // the handler stays on screen. The bottom-stack and push alert
                            // dialogs use the same order; the reservation push runs its button
                            // first.
                            if (mHandler.isCloseAfterConfirm()) popupClose();
                            mHandler.confrim();
                        }
                    });
                    // Cancel is wired only for the OK/cancel layout. Whether it closes the popup
                    // depends on isCloseAfterCancel, and the handler's cancel() runs afterwards.
                    if (cancelBtn) {
                        Button cancel = (Button) popupWindowLayout.findViewById(R.id.cancel);
                        cancel.setText(mHandler.getCancelBtnText());
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mHandler.isCloseAfterCancel()) popupClose();
                                mHandler.cancel();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * POSTs to "drivers/catch_trip/" followed by the id, with no parameters; for example tripId 42
     * goes to "drivers/catch_trip/42". Success shows a confirmation whose OK does nothing more.
     * Status code 0, which the HTTP library reports when no response arrived, shows the
     * no-internet message; any other failure shows the start-trip failure text.
     */
    public void accept(long tripId) {
        RequestParams params = new RequestParams();

        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_LOGO_OK, getResources().getString(R.string.success_start_trip), "OK", true) {
                    @Override
                    public void confrim() {}
                };
                showAlertDialog(mContext, handler);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (statusCode == 0) {
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true);
                    showAlertDialog(mContext, handler);
                }
                else {
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.fail_start_trip), "OK", true);
                    showAlertDialog(mContext, handler);
                }
            }
        };

        EasiwayRestUsage.getInstance().post(this, "drivers/catch_trip/" + tripId, params, handler, false);
    }
    @UiThread(delay=3)
    public void showAlertDriverReservationPush(final Context context,final AlertDialogDriverReservationPushHandler mHandler) {
        if (!isFinishing()) {
            if(popupState == POPUP_STATE.OPEN) popupClose();
            popupState = POPUP_STATE.OPEN;
            disableBg();

            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


            View popupWindowLayout = inflater.inflate(R.layout.alert_driver_reservation_push, null);
            popupWindow = new PopupWindow(popupWindowLayout);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // using it for catching touch event on other view
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            popupWindow.showAtLocation(popupWindowLayout, Gravity.CENTER, 0, 0);
            TextView time = (TextView) popupWindowLayout.findViewById(R.id.time);
            TextView day = (TextView) popupWindowLayout.findViewById(R.id.day);
            TextView dep = (TextView) popupWindowLayout.findViewById(R.id.departure);
            TextView des = (TextView) popupWindowLayout.findViewById(R.id.destination);
            Button bottomButton = (Button)popupWindowLayout.findViewById(R.id.confirm);
            // Cancel always just closes the popup and calls nothing on the handler.
            Button cancel = (Button)popupWindowLayout.findViewById(R.id.cancel);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.bottomButton();
                    if(mHandler.isCloseAfterBottomBtn()) popupClose();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   popupClose();
                }
            });
            time.setText(mHandler.getTime());
            day.setText(mHandler.getDay());
            dep.setText(mHandler.getDep());
            des.setText( mHandler.getDes());
            bottomButton.setText(mHandler.getButtonText());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    popupState = POPUP_STATE.CLOSE;
                    enableBg();
                }
            });
        }
    }

    /**
     * Runs on the UI thread after the same 3 ms delay. The layout has a fixed confirm and cancel
     * pair; cancel only closes the popup.
     */
    @UiThread(delay=3)
    public void showAlertPush(final Context context,final AlertDialogHandler mHandler) {
        if (!isFinishing()) {
            if(popupState == POPUP_STATE.OPEN) popupClose();
            popupState = POPUP_STATE.OPEN;
            disableBg();

            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            View popupWindowLayout = inflater.inflate(R.layout.push_alert_dialog_no_title_logo_ok_cancel, null);
            popupWindow = new PopupWindow(popupWindowLayout);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // using it for catching touch event on other view
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            popupWindow.showAtLocation(popupWindowLayout, Gravity.CENTER, 0, 0);
            TextView message = (TextView) popupWindowLayout.findViewById(R.id.message);
            message.setText(mHandler.getMessage());
            Button confirm = (Button) popupWindowLayout.findViewById(R.id.confirm);
            confirm.setText(mHandler.getConfirmBtnText());
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is always closed before confirm() runs, so a popup opened from
                    // confirm() stays on screen.
                    popupClose();

                    mHandler.confrim();
                }
            });
            // The cancel label comes from the handler even though tapping it only closes the
            // popup.
            Button cancel = (Button) popupWindowLayout.findViewById(R.id.cancel);
            cancel.setText(mHandler.getCancelBtnText());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupClose();
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    popupState = POPUP_STATE.CLOSE;
                    enableBg();
                }
            });
        }
    }


    /**
     * Bottom-anchored sheet with four buttons. Here the isCloseAfterBtnN flags decide which
     * buttons are shown: a false flag hides that button with GONE. For example flags true, false,
     * true, false leave only buttons 1 and 3. Every shown button closes the popup and then calls
     * its handler.
     */
    protected void showPaymentBtnStackCustomer(Context context, final AlertDialogPaymentBottomBtnStackHandler mHandler) {
        Log.i("show edit confirm popup", "visible");
        if(popupState == POPUP_STATE.OPEN) popupClose();
        popupState = POPUP_STATE.OPEN;
        disableBg();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupWindowLayout = inflater.inflate(R.layout.alert_customer_payment_stack, null);
        popupWindow = new PopupWindow(popupWindowLayout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // using it for catching touch event on other view
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(popupWindowLayout, Gravity.BOTTOM, 0, 0);
        Button button1 = (Button) popupWindowLayout.findViewById(R.id.button1);
        Button button2 = (Button) popupWindowLayout.findViewById(R.id.button2);
        Button button3 = (Button) popupWindowLayout.findViewById(R.id.button3);
        Button button4 = (Button) popupWindowLayout.findViewById(R.id.button4);

        if(mHandler.isCloseAfterBtn1() == false) button1.setVisibility(View.GONE);
        if(mHandler.isCloseAfterBtn2() == false) button2.setVisibility(View.GONE);
        if(mHandler.isCloseAfterBtn3() == false) button3.setVisibility(View.GONE);
        if(mHandler.isCloseAfterBtn4() == false) button4.setVisibility(View.GONE);

        button1.setText(mHandler.getButton1Text());
        button2.setText(mHandler.getButton2Text());
        button3.setText(mHandler.getButton3Text());
        button4.setText(mHandler.getButton4Text());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupState = POPUP_STATE.CLOSE;
                enableBg();
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupClose();
                mHandler.button1Click();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupClose();
                mHandler.button2Click();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupClose();
                mHandler.button3Click();
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupClose();
                mHandler.button4Click();
            }
        });
    }
    /**
     * Driver sheet anchored at the bottom with all four buttons shown. The isCloseAfterBtnN flags
     * decide only whether a tap also closes the popup.
     */
    protected void showBottomBtnStack(Context context, final AlertDialogDriverBottomBtnStackHandler mHandler) {
        Log.i("show edit confirm popup", "visible");
        if(popupState == POPUP_STATE.OPEN) popupClose();
        popupState = POPUP_STATE.OPEN;
        disableBg();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupWindowLayout = inflater.inflate(R.layout.alert_driver_bottom_btn_stack, null);
        popupWindow = new PopupWindow(popupWindowLayout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // using it for catching touch event on other view
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(popupWindowLayout, Gravity.BOTTOM, 0, 0);

        Button button1 = (Button) popupWindowLayout.findViewById(R.id.button1);
        Button button2 = (Button) popupWindowLayout.findViewById(R.id.button2);
        Button button3 = (Button) popupWindowLayout.findViewById(R.id.button3);
        Button button4 = (Button) popupWindowLayout.findViewById(R.id.button4);


        button1.setText(mHandler.getButton1Text());
        button2.setText(mHandler.getButton2Text());
        button3.setText(mHandler.getButton3Text());
        button4.setText(mHandler.getButton4Text());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupState = POPUP_STATE.CLOSE;
                enableBg();
            }
        });

        // The close check runs before the handler, so a popup that button1Click opens stays on
        // screen. The same holds for buttons 2 to 4.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler.isCloseAfterBtn1()) popupClose();
                mHandler.button1Click();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler.isCloseAfterBtn2()) popupClose();
                mHandler.button2Click();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler.isCloseAfterBtn3()) popupClose();
                mHandler.button3Click();
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler.isCloseAfterBtn4()) popupClose();
                mHandler.button4Click();
            }
        });
    }

    /**
     * Customer sheet that spans the full screen width. Only buttons 3 and 4 get text and
     * listeners; any other views in the layout keep their layout defaults.
     */
    protected void showBottomBtnStackForCustomer(Context context, final AlertDialogCustomerBottomBtnStackHandler mHandler) {
        if(popupState == POPUP_STATE.OPEN) popupClose();
        popupState = POPUP_STATE.OPEN;
        disableBg();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupWindowLayout = inflater.inflate(R.layout.alert_customer_bottom_btn_stack, null);

        // Getting real screen width and height to make popwindow wide
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // widthPixels of the default display gives the popup's width, because WRAP_CONTENT would
        // size it to its buttons.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        popupWindow = new PopupWindow(popupWindowLayout);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // using it for catching touch event on other view
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(popupWindowLayout, Gravity.BOTTOM, 0, 0);

        Button button3 = (Button) popupWindowLayout.findViewById(R.id.button3);
        Button button4 = (Button) popupWindowLayout.findViewById(R.id.button4);
        // Logs both labels before they are set.
        Log.i("b3", mHandler.getButton3Text());
        Log.i("b4", mHandler.getButton4Text());

        button3.setText(mHandler.getButton3Text());
        button4.setText(mHandler.getButton4Text());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupState = POPUP_STATE.CLOSE;
                enableBg();
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler.isCloseAfterBtn3()) popupClose();
                mHandler.button3Click();
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler.isCloseAfterBtn4()) popupClose();
                mHandler.button4Click();
            }
        });

    }

    /**
     * Needs a popup to have been created, because popupWindow is used without a null check.
     * dismiss fires the dismiss listener, which repeats the state reset and enableBg, so both
     * paths end with popupState CLOSE and the background enabled.
     */
    @UiThread
    public void popupClose(){
        popupWindow.dismiss();
        popupState = POPUP_STATE.CLOSE;
        enableBg();
    }

    /**
     * Plays the fade-in on the dim view; setFillAfter keeps its last frame after the animation
     * ends. It then disables the dim view and every view under it, so the screen behind the popup
     * ignores input.
     */
    public void disableBg() {
        Animation an = AnimationUtils.loadAnimation(this, R.anim.popup_fade_in);
        an.setFillAfter(true);
        RelativeLayout backComponent =(RelativeLayout) findViewById(R.id.dim);

        backComponent.startAnimation(an);
        enableDisableView(backComponent, false);
    }

    /**
     * Reverse of disableBg. It fades the dim view out, keeping the final frame, and re-enables its
     * whole subtree.
     */
    public void enableBg() {
        Animation an = AnimationUtils.loadAnimation(this, R.anim.popup_fade_out);
        an.setFillAfter(true);
        RelativeLayout backComponent =(RelativeLayout) findViewById(R.id.dim);

        backComponent.startAnimation(an);
        enableDisableView(backComponent, true);
    }


    /**
     * Walks the tree depth first and sets the same enabled flag on every view. For example a dim
     * layout holding one LinearLayout with two buttons gets four setEnabled calls.
     */
    public void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;

            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /* Tracks whether the soft keyboard is up and shows the bottom button again once it closes */
    
    public void setListenerToRootView() {
        // On every layout pass it compares the window root height with the content view height.
        // For example root 1920 and content 1100 give 820, which is over 100, so the keyboard
        // counts as open. Root 1920 and content 1845 give 75, which counts as closed. On that
        // open-to-closed change the bottom button is made visible again.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                Button btn = (Button) findViewById(R.id.bottomBtn);
                if (btn != null ){
                    if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                        if(isOpened == false) {
                        }
                        isOpened = true;
                    } else if (isOpened) {
                        isOpened = false;
                        btn.setVisibility (View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Item index 0 is the gallery and 1 the camera, in the same order as the items array. Either
     * choice returns through the subclass's onActivityResult.
     */
    public void onClickPhoto(View v) {
        final CharSequence[] items = {getApplicationContext().getString(R.string.choose_from_library),
                getApplicationContext().getString(R.string.take_a_photo)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    selectPhotoFromGallery();
                } else if (item == 1) {
                    capturePhoto();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * With EXTRA_OUTPUT set, the camera writes the photo to temp.jpg at the root of external
     * storage instead of returning it in the result data. The subclass reads that file when
     * request code 11 comes back.
     */
    public void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra( MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File( Environment.getExternalStorageDirectory(), "temp.jpg" )));
        startActivityForResult(intent, CAPTURE_IMAGE_FROM_CAMERA);
    }

    
    public void selectPhotoFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("return-data", true);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE_FROM_GALLERY);
    }


    /**
     * Greys the bottom button with the deactivated colours and turns off both enabled and
     * clickable. bottomButtonActivate undoes this.
     */
    public void bottomButtnDeactivate() {
        Button btn = (Button) findViewById(R.id.bottomBtn);
        btn.setBackgroundColor(getResources().getColor(R.color.bottom_btn_deavtivate_background));
        btn.setTextColor(getResources().getColor(R.color.bottom_btn_text_deactivate));
        btn.setEnabled(false);
        btn.setClickable(false);
    }

    /**
     * Changes only the background colour. The enabled state and text colour stay as they were.
     */
    public void bottomButtnSetBg() {
        Button btn = (Button) findViewById(R.id.bottomBtn);
        btn.setBackgroundColor(getResources().getColor(R.color.bottom_btn_deavtivate_background));
    }
    
    /**
     * GETs the user's last trip. A non-null JSON object is passed to updateScheduleDataForLast; no
     * failure override is given, so errors get only the library's default handling.
     */
    public void requestLastTrip(){
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess ( int statusCode, Header[] headers, JSONObject response ) {
                Log.i("last re", String.valueOf(response));
                if (response != null) {
                    lSchedule = new ScheduleCustomerEntity();
                    updateScheduleDataForLast (response);
                }
            }
        };
        RequestParams params = new RequestParams();
        EasiwayRestUsage.getInstance().get(mContext, "users/my/last_trip", params, handler);
    }
    private void updateScheduleDataForLast (JSONObject row) {
        boolean rated = true;
        // rated starts true, so the trip is handled only when "rated" is present, not null, and
        // false. A missing or null "rated" means nothing happens.
        if (checkResponse (row, "rated")) {
            try {
                rated = row.getBoolean("rated");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Copies only the keys that checkResponse reports as present and non-null, so absent
        // fields keep the entity's defaults. A JSONException or ParseException on any field stops
        // the copying and skips the navigation, because both are caught outside the whole block.
        if(rated == false) {
            Log.i("sch data", row.toString());
            lSchedule = new ScheduleCustomerEntity();
            try {
                // The 'Z' in the pattern is a quoted literal, not a zone field. The formatter's
                // zone is therefore set to UTC so timestamps ending in Z are read as UTC, with
                // exactly three millisecond digits expected.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                if (checkResponse (row, "from_latitude")) {
                    lSchedule.setFrom_latitude(row.getDouble("from_latitude"));
                }

                if (checkResponse (row, "from_longitude")) {
                    lSchedule.setFrom_longitude(row.getDouble("from_longitude"));
                }

                if (checkResponse (row, "from_address")) {
                    lSchedule.setFrom_address(row.getString("from_address"));
                }

                if (checkResponse (row, "to_latitude")) {
                    lSchedule.setTo_latitude(row.getDouble("to_latitude"));
                }

                if (checkResponse (row, "to_longitude")) {
                    lSchedule.setTo_longitude(row.getDouble("to_longitude"));
                }

                if (checkResponse (row, "to_address")) {
                    lSchedule.setTo_address(row.getString("to_address"));
                }

                if (checkResponse (row, "id")) {
                    lSchedule.setId(row.getLong("id"));
                }

                if (checkResponse (row, "booked_at")) {
                    lSchedule.setBooked_at(dateFormat.parse(row.getString("booked_at")));
                }

                if (checkResponse (row, "from_name")) {
                    lSchedule.setFrom_name(row.getString("from_name"));
                }

                if (checkResponse (row, "to_name")) {
                    lSchedule.setTo_name(row.getString("to_name"));
                }

                if (checkResponse (row, "started_at")) {
                    lSchedule.setStarted_at(dateFormat.parse(row.getString("started_at")));
                }

                if (checkResponse (row, "finished_at")) {
                    lSchedule.setFinished_at(dateFormat.parse(row.getString("finished_at")));
                }

                if (checkResponse (row, "status")) {
                    lSchedule.setStatus(row.getInt("status"));
                }

                if (checkResponse (row, "user_id")) {
                    lSchedule.setUser_id(row.getInt("user_id"));
                }

                if (checkResponse (row, "Driver")) {
                    lSchedule.setDriver(row.getJSONObject("Driver"));
                }

                // Passes the built entity with from="last" to the result screen. Any exception
                // while adding extras or starting it is printed and dropped.
                Intent intent = new Intent();
                try {
                    intent.putExtra("schedule", lSchedule);
                    intent.putExtra("from", "last");
                    goToScheduleResult(mContext, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tapping the dim view closes an open popup; when none is open it only logs.
     */
    public void onClickDim(View v) {
        Log.i("open", "open");
        if(popupState == POPUP_STATE.OPEN) popupClose();
    }
    
    /**
     * Restores the normal bottom-button drawable and text colour and turns input back on.
     * bottomButtonActivateBright does the same with the alternate drawable.
     */
    public void bottomButtonActivate() {
        Button btn;
        btn = (Button) findViewById(R.id.bottomBtn);
        btn.setBackground(getResources().getDrawable(R.drawable.bottom_button_background));
        btn.setTextColor(getResources().getColor(R.color.bottom_btn_text));
        btn.setEnabled(true);
        btn.setClickable(true);
    }

    public void bottomButtonActivateBright() {
        Button btn;
        btn = (Button) findViewById(R.id.bottomBtn);
        btn.setBackground(getResources().getDrawable(R.drawable.bottom_button_background_new));
        btn.setTextColor(getResources().getColor(R.color.bottom_btn_text));
        btn.setEnabled(true);
        btn.setClickable(true);
    }

    /**
     * GONE removes the bottom button from layout. The keyboard listener sets it VISIBLE again when
     * the keyboard closes.
     */
    public void bottomButtonHidden() {
        Button btn;
        btn = (Button) findViewById(R.id.bottomBtn);
        btn.setVisibility(View.GONE);
    }

    public void bottomButtonShow() {
        Button btn;
        btn = (Button) findViewById(R.id.bottomBtn);
        btn.setVisibility(View.VISIBLE);
    }
    
    /**
     * Changes only the label; state and colours are untouched.
     */
    public void bottomButtonSetText(String s) {
        Button btn = (Button) findViewById(R.id.bottomBtn);
        btn.setText(s);
    }

    /**
     * Draws the ImageView's drawable at its current bounds into an ARGB_8888 bitmap and writes it
     * as JPEG at quality 95 to /sdcard/easiway/<name>. Bitmap.createBitmap throws when the bounds
     * have zero width or height. mkdir creates only the last directory of the path, and the stream
     * is closed in finally even when compression fails.
     */
    static void saveDrawable(ImageView imageView, String name) throws FileNotFoundException {
        Drawable drawable = imageView.getDrawable();
        Rect bounds = drawable.getBounds();
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        OutputStream fOut = null;
        try {
            File file = new File("/sdcard/easiway");
            file.mkdir();
            fOut = new FileOutputStream("/sdcard/easiway/" + name);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
        } finally {
            try {
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only builds the path that saveDrawable writes to. It does not check whether the file exists
     * and throws nothing itself.
     */
    static File getDrawble(String name) throws FileNotFoundException {
        File file = new File("/sdcard/easiway/" + name);
        return file;
    }


    /**
     * matches() requires the whole text to fit the platform's email pattern, so surrounding spaces
     * make it false.
     */
    public boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Converts a value in density independent pixels to device pixels.
     *
     * @param dp A value in dp unit
     * @return the pixel value, truncated to int
     */
    public int dp2px(int dp) {
        float pixels;
        // applyDimension multiplies by the display density and the cast truncates. For example 16
        // dp at density 2.0 gives 32, and 15 dp at density 1.5 gives 22.5, returned as 22.
        pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return (int) pixels;
    }

    /**
     * Empty hook. Subclasses that offer reservations override it.
     */
    public void goToReservation() {
    }

    public void toLeft() {
        overridePendingTransition(R.anim.activity_pull_in_left, R.anim.activity_push_out_right);
    }

    public void toRight() {
        overridePendingTransition(R.anim.activity_pull_in_right, R.anim.activity_push_out_left);
    }

    public void toUp(){
        overridePendingTransition(R.anim.activity_pull_in_up, R.anim.activity_there);
    }

    public void toDown(){
        overridePendingTransition(R.anim.activity_there, R.anim.activity_push_out_down);
    }

    public void fade(){
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Expects a view in the activity to have focus, because the token of getCurrentFocus is used
     * directly.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
     * showing hides it.
     */
    public void showSoftKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
        }
    }

    /**
     * Asks for the keyboard on a specific field; the request has an effect when that field can
     * take focus.
     */
    public void showSoftKeyboard(EditText editText){
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * GETs the driver's own record, saves email, name and id to shared preferences, and then calls
     * sendDeviceTokenToServer. Each Mobiles entry's phone is appended to driverPhones, so a second
     * call adds the numbers again. A missing key throws JSONException before commit, which skips
     * saving and the device registration.
     */
    public void sendDevicePushTokenToServer() {
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    SharedPreferences.Editor editor = SharePreferencesUsage.getInstance().getEditor();
                    String email, name, userId;

                    email = response.getString("email");
                    name = response.getString("name");
                    userId = response.getString("id");

                    JSONArray mbArray = response.getJSONArray("Mobiles");
                    for (int i = 0; i<mbArray.length() ; i++)   {
                        JSONObject row     = mbArray.getJSONObject(i);
                        driverPhones.add(row.getString("phone"));
                    }

                    editor.putString("email", email); editor.putString("name", name); editor.putString("userId", userId);
                    DriverApplication_.setCrashlyticsInfos(userId, email, name);
                    editor.commit();
                    sendDeviceTokenToServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only status 0, meaning no response arrived, gets a dialog; its OK finishes the
            // activity. Other failures show nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (statusCode == 0) {
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true) {
                        @Override
                        public void confrim() {
                            finish();
                        }
                    };
                    showAlertDialog(mContext, handler);
                }
            }
        };

        RequestParams params = new RequestParams();
        EasiwayRestUsage.getInstance().get(mContext, "drivers/me", params, handler);
    }


    /**
     * POSTs the stored raw phone, locale country, the platform name and the push device token to
     * the device registration endpoint. On success it opens the schedule and finishes this
     * activity. As in the other handlers, only a failure with status 0 shows a dialog.
     */
    public void sendDeviceTokenToServer(){
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess ( int statusCode, Header[] headers, JSONObject response ) {
                goToSchedule(mContext);
                finish();
            }
            @Override
            public void onFailure (int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("fail send device token", String.valueOf(errorResponse));
                if (statusCode == 0) {
                    AlertDialogHandler handler = new AlertDialogHandler(AlertDialogHandler.ALERT_TPYE.NOTITLE_OK, getResources().getString(R.string.internet_not_available), "OK", true) {
                        @Override
                        public void confrim() {
                            finish ();
                        }
                    };
                    showAlertDialog(mContext, handler);
                }
            }
        };

        RequestParams params = new RequestParams();

        // The Locale constructor upper-cases the country argument, so a property value of "cn" is
        // sent as "CN". If the property is unset the empty string is sent, and if reflection fails
        // its error text is sent.
        Locale locale = new Locale(getSystemPropertyValue(SYS_LANG), getSystemPropertyValue(SYS_COUNTRY));
        String devicePhone = myPrefs.rawPhone().get();

        params.put("phone", devicePhone);
        params.put("locale", locale.getCountry());
        params.put("platform", "android");
        params.put("device_token", getDeviceToken());
        // The log shows getUserPhoneNumber, which reads the "phone" preference, while the request
        // sends myPrefs.rawPhone, a different stored value.
        Log.i("before register device", getUserPhoneNumber() + "/" + getDeviceToken()  );

        EasiwayRestUsage.getInstance().post( mContext, "drivers/register_device", params, handler, false );
    }

    /**
     * Compares BASE_URL with one fixed URL string. Any other base URL makes this return true.
     */
    public boolean isDev() {
        if (EasiwayRestClient.BASE_URL.equals("http://api.service.example/")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * commit writes the "refresh" flag synchronously before returning, so a screen that reads it
     * next sees false.
     */
    protected void releaseRefreshState(){
        SharedPreferences.Editor editor = SharePreferencesUsage.getInstance().getEditor();
        editor.putBoolean("refresh", false);
        editor.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(popupState == POPUP_STATE.OPEN) popupClose();
    }
}

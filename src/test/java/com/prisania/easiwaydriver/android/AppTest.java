package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.DriverApp.Utils.MyLocationListener_;
import com.prisania.easiwaydriver.android.DriverApp.View.LoginActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.MenuActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in as a user runs it: the screens the
 * app starts are opened in turn, finished ones are closed and their results handed back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String EMAIL = "driver@example.com";
    protected static final String PASSWORD = "secret1";
    protected static BackendServer server;

    /** Intents for other apps (dialer, mail, camera, gallery ...) that the app started. */
    protected final List<Intent> outside = new ArrayList<>();
    private final Deque<Screen> stack = new ArrayDeque<>();

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    @BeforeClass
    public static void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("driver.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        }
    }

    /**
     * Each test is a fresh start of the app, as a new process would be, on a device that has the
     * folders the app writes photos to.
     */
    @Before
    public void freshState() throws ReflectiveOperationException {
        server.reset();
        new File("/sdcard/easiway").mkdirs();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // CommonActivity exits the JVM on an uncaught exception when no default handler exists
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // the location listener singleton made for an earlier test's application would store
        // fixes in that application's preferences
        Field instance = MyLocationListener_.class.getDeclaredField("instance_");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Closes the screens left open, so that their requests and timers (a schedule list keeps
     * paging) do not run on into the next test.
     */
    @After
    public void closeScreens() {
        for (int i = 0; i < 20 && current() != null; i++) {
            current().finish();
            settle();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its manifest launcher and lets it settle on its first screen. */
    protected Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(intent, -1);
        return settle();
    }

    /** Opens a screen the way another app or a link would, then lets it settle. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        open(intent, -1);
        return (T) settle();
    }

    protected Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Leaves the app for a moment (the home key) and comes back to the same screen. */
    protected void leaveAndReturn() {
        stack.peek().controller.pause().stop();
        settle();
        stack.peek().controller.restart().resume();
        settle();
    }

    /** Runs the main looper (its clock included) and the network until the screens settle. */
    protected Activity settle() {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 10; i++) {
            quiet = step() ? 0 : quiet + 1;
        }
        return current();
    }

    /** Runs the app until the condition holds; fails after 40 s of app time. */
    protected void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue("never came: " + what, condition.getAsBoolean());
    }

    /** Runs until the top screen is of the given class. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T waitFor(Class<T> screen) {
        until(screen.getSimpleName(), () -> screen.isInstance(current()));
        return (T) current();
    }

    private boolean step() {
        boolean moved = false;
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
        IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().startsWith(getClass().getPackage().getName())) {
                open(next.intent, next.requestCode);
            } else {
                outside.add(next.intent);
            }
            moved = true;
        }
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Screen done = stack.pop();
            Activity activity = done.controller.get();
            done.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Activity caller = stack.peek().controller.get();
                if (done.requestCode >= 0) {
                    shadowOf(caller).callOnActivityResult(done.requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                stack.peek().controller.resume();
            }
            moved = true;
        }
        long nextTask = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        return moved || !shadowOf(Looper.getMainLooper()).isIdle()
                || (nextTask > 0 && nextTask - SystemClock.uptimeMillis() < 1500);
    }

    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.peek().controller.pause();
            }
            stack.push(new Screen(Robolectric.buildActivity(screen, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- what a user does and sees ----

    protected void tap(int id) {
        View view = current().findViewById(id);
        assertTrue("no view " + id, view != null && view.isShown());
        view.performClick();
        settle();
    }

    /** Taps the shown view whose text is the given one (rows, links without an id). */
    protected void tapText(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void type(int id, String text) {
        ((EditText) current().findViewById(id)).setText(text);
        settle();
    }

    /** The popup the app shows last (alerts, push dialogs, button stacks), while shown. */
    protected View popup() {
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    protected String popupMessage() {
        until("a popup", () -> popup() != null);
        return ((TextView) popup().findViewById(R.id.message)).getText().toString();
    }

    protected void tapInPopup(int id) {
        until("a popup", () -> popup() != null);
        popup().findViewById(id).performClick();
        settle();
    }

    /** Picks an item of the list dialog the screen shows last. */
    protected void chooseInDialog(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    /** The media store, which the platform asks for a content address of the file that the camera is to write. */
    public static class MediaStoreProvider extends ContentProvider {
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps a photo view, chooses the camera and cancels it there. */
    protected void cancelCamera(int photoView) {
        tap(photoView);
        chooseInDialog(1);
        shadowOf(current()).receiveResult(outside.get(outside.size() - 1), Activity.RESULT_CANCELED, new Intent());
        settle();
    }

    /** Taps a photo view, chooses the library and picks a picture of the given size there. */
    protected void pickPhoto(int photoView, int width, int height) throws Exception {
        tap(photoView);
        chooseInDialog(0);
        File picture = File.createTempFile("picked", ".png");
        picture.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(current()).receiveResult(outside.get(outside.size() - 1), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        settle();
    }

    // ---- signing in ----

    /** The SIM of this phone holds the given (Hong Kong) number. */
    protected static void simNumber(String number) {
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number(number);
        shadowOf(phone).setSimCountryIso("hk");
    }

    protected LoginActivityDriver_ openLogin() {
        launch();
        return waitFor(LoginActivityDriver_.class);
    }

    /** On the Login screen: types the email and password and taps sign in. */
    protected void logIn(String email, String password) {
        type(R.id.email, email);
        type(R.id.password, password);
        tap(R.id.bottomBtn);
    }

    /** Signs in through Login on a phone whose SIM holds the driver's number; ends on the schedule list. */
    protected ScheduleActivityDriver_ signIn(String email, String password, String simNumber) {
        simNumber(simNumber);
        openLogin();
        logIn(email, password);
        return waitFor(ScheduleActivityDriver_.class);
    }

    protected ScheduleActivityDriver_ signIn() {
        return signIn(EMAIL, PASSWORD, "+85291234567");
    }

    /** Taps the screen's menu button, then the menu item. */
    protected void openFromMenu(int item) {
        tap(R.id.navBarLeftImgBtn);
        waitFor(MenuActivityDriver.class);
        tap(item);
    }

    protected static String text(int resId) {
        return app().getString(resId);
    }

    /** The texts a user sees on a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected List<String> screenTexts() {
        return texts(current().getWindow().getDecorView());
    }
}

package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.DriverApp.View.LoginActivityDriver_;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** What the start, sign-in, password and sign-up tests share. */
abstract class EntryTest extends AppTest {
    protected static final String EMAIL = "driver@example.com";
    protected static final String PASSWORD = "secret1";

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

    /** The app's own preferences file, where sign-in keeps the tokens. */
    protected static SharedPreferences prefs() {
        return app().getSharedPreferences(text(R.string.SharedPreferences_file_name), 0);
    }

    /** The SIM of this phone holds the given Hong Kong number. */
    protected static void simNumber(String number) {
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number(number);
        shadowOf(phone).setSimCountryIso("hk");
    }

    protected LoginActivityDriver_ openLogin() {
        launch();
        return waitFor(LoginActivityDriver_.class);
    }

    protected void signIn(String email, String password) {
        type(R.id.email, email);
        type(R.id.password, password);
        tap(R.id.bottomBtn);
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

    protected String textOf(int id) {
        return ((TextView) current().findViewById(id)).getText().toString();
    }

    /** Picks an item of the list dialog the screen shows last. */
    protected void chooseInDialog(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    /** Taps a photo view, chooses the library and picks a picture there. */
    protected void pickPhoto(int photoView) throws Exception {
        tap(photoView);
        chooseInDialog(0);
        File picture = File.createTempFile("picked", ".png");
        picture.deleteOnExit();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        Activity screen = current();
        shadowOf(screen).receiveResult(outside.get(outside.size() - 1), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        settle();
    }

    /** Posts a form to the backend stand-in, as another client (a mail link, a browser) would. */
    protected static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}

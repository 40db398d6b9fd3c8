package com.prisania.easiwaydriver.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** What the start, sign-in, password and sign-up tests share: the stored preferences, field texts, posts to the backend. */
abstract class EntryTest extends AppTest {
    /** The app's own preferences file, where sign-in keeps the tokens. */
    protected static SharedPreferences prefs() {
        return app().getSharedPreferences(text(R.string.SharedPreferences_file_name), 0);
    }

    protected String textOf(int id) {
        return ((TextView) current().findViewById(id)).getText().toString();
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

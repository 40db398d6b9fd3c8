package com.prisania.easiwaydriver.android.CommonAPI.Networking;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.SharePreferencesUsage;

import java.util.HashMap;

/**
 * Singleton in front of EasiwayRestClient that builds each request's headers. Requests carry
 * "Authorization: Bearer <access token>" except post(..., basic = true), which sends no user token.
 */
public class EasiwayRestUsage {

    private static EasiwayRestUsage instance = null;

    private String bearerHeader = null;

    private EasiwayRestUsage() {
    }

    public static synchronized EasiwayRestUsage getInstance() {
        if (instance == null) {
            instance = new EasiwayRestUsage();
        }
        return instance;
    }

    /**
     * Keeps the token for the Authorization header of later requests.
     */
    public void MakeBearerHeader(String accessToken) {
        bearerHeader = "Bearer " + accessToken;
    }

    /**
     * The header made by MakeBearerHeader, else one from the token stored at login; no header when
     * neither exists.
     */
    private HashMap<String, String> bearerHeaders() {
        HashMap<String, String> header = new HashMap<String, String>();
        String bearer = bearerHeader;
        if (bearer == null) {
            String accessToken = SharePreferencesUsage.getInstance().getSharedPreferences().getString("access_token", null);
            if (accessToken != null) {
                bearer = "Bearer " + accessToken;
            }
        }
        if (bearer != null) {
            header.put("Authorization", bearer);
        }
        return header;
    }

    public void get(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        EasiwayRestClient.get(url, bearerHeaders(), params, responseHandler);
    }

    public void post(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler, boolean basic) {
        HashMap<String, String> header;
        if (basic) {
            header = new HashMap<String, String>();
        } else {
            header = bearerHeaders();
        }
        EasiwayRestClient.post(url, header, params, responseHandler);
    }

    /**
     * Called from the location callback, with a handler already in synchronous mode: the request
     * runs on a thread of its own, without a looper, so the sync client sends it.
     */
    public void postForGps(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        new Thread(() -> EasiwayRestClient.post(url, bearerHeaders(), params, responseHandler)).start();
    }
}

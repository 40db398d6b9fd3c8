/*
 * Sends HTTP requests to a base URL picked once from the build phase or a system property. get,
 * post and file each clear both clients' headers, reset the SSL socket factory and turn the
 * caller's header map into per-request headers. They choose the sync client on a thread without a
 * Looper and the async one otherwise. get and post also apply a user agent kept in a static field
 * after its first read from shared preferences. getAbsoluteUrl(String) joins and percent-encodes
 * each request URL, while its four-argument overload sends a GET with headers set on the clients.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Networking;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.prisania.easiwaydriver.android.BuildConfig;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.CommonActivity;
import com.prisania.easiwaydriver.android.CommonAPI.Utils.SharePreferencesUsage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.DefaultedHttpContext;
import org.apache.http.protocol.HttpContext;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over one shared async client and one shared sync client. get, post and file hand
 * either client their headers with each request: a client's own headers are read only when the
 * request runs, by which time a call on another thread may have replaced them.
 */
public class EasiwayRestClient extends CommonActivity {

    /**
     * Computed once when the class loads, so a later change to the system property does not reach
     * requests.
     */
    public static final String BASE_URL = initBaseUrl();
    public static final int IDLE = 0;
    public static final int REST_REQUEST = 1;
    public static final int REFRESH_TOKEN_REQUEST = 2;

    // Each request runs in a context of its own over the client's shared one (its cookies): two
    // requests out at once would otherwise swap their connections in it, and one fails as offline.
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new DefaultedHttpContext(new BasicHttpContext(), httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    private static SyncHttpClient syncClient = new SyncHttpClient();
    private static int restMode = IDLE;
    private static EasiwayRestClient instance = null;
    private static String TAG = "EasiwayRestClinet";
    private static String userAgent = "";

    // Return base url of different stage depends on compile time
    public static String initBaseUrl() {
        String url;
        switch (BuildConfig.DEPLOY_PHASE) {
            case Debug:
                url = "https://dev.service.example/";
                break;
            case Stage:
                url = "https://api.service.example/";
                break;
            case Release:
                url = "https://api.service.example/";
                break;
            default:
                url = "https://api.service.example/";
                break;
        }

        // A driver.baseUrl system property, when set, overrides the build-phase choice. Stage,
        // Release and any other phase share one URL.
        return System.getProperty("driver.baseUrl", url);
    }

    /**
     * Called before every request so both clients use the same factory. Any exception leaves the
     * clients' factory as it was, and the request still proceeds.
     */
    public static void useDefaultSocketFactory() {
        try {
            // Default certificate and hostname verification
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            client.setSSLSocketFactory(sf);
            syncClient.setSSLSocketFactory(sf);
        } catch (Exception e) {}
    }

    public static void get(String url, HashMap<String, String> header, RequestParams params, JsonHttpResponseHandler responseHandler) {
        // Clears headers left on the clients themselves by the four-argument getAbsoluteUrl, since
        // this call's headers travel with the request instead.
        client.removeAllHeaders();
        syncClient.removeAllHeaders();

        useDefaultSocketFactory();

        try {
            // The user agent is read from preferences while the field is empty (an absent
            // preference keeps it empty), then reused by later calls. Any exception here is
            // printed and the request still goes out.
            if (userAgent.equals("")) {
                userAgent = SharePreferencesUsage.getInstance().getSharedPreferences().getString("user_agent", "");
            }
            client.setUserAgent(userAgent);
            syncClient.setUserAgent(userAgent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each map entry becomes one request header, so an empty map sends no extra headers. A
        // null map throws NullPointerException before any request is made.
        Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
        List<Header> requestHeaders = new ArrayList<Header>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String headerTitle = entry.getKey();
            String headerContent = entry.getValue();
            requestHeaders.add(new BasicHeader(headerTitle, headerContent));
        }

        // A thread with no Looper uses the sync client, which runs the request on this thread and
        // returns only after the handler has been called. A Looper thread, such as the main
        // thread, uses the async client and returns at once.
        if (Looper.myLooper() == null) {
            syncClient.get(null, getAbsoluteUrl(url), requestHeaders.toArray(new Header[0]), params, responseHandler);
        } else {
            client.get(null, getAbsoluteUrl(url), requestHeaders.toArray(new Header[0]), params, responseHandler);
        }
    }

    /**
     * Same steps as get, but sends a POST and logs the user agent. The content type is passed as
     * null, so the body built from params sets its own: form-encoded, or multipart once files are
     * added.
     */
    public static void post(String url, HashMap<String, String> header, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.removeAllHeaders();
        syncClient.removeAllHeaders();

        useDefaultSocketFactory();

        try {
            if(!userAgent.equals("")) {
                // user agent has been set
            }
            else {
                userAgent = SharePreferencesUsage.getInstance().getSharedPreferences().getString("user_agent", "");
            }

            client.setUserAgent(userAgent);
            syncClient.setUserAgent(userAgent);

            Log.i("user-agent", userAgent);


        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
        List<Header> requestHeaders = new ArrayList<Header>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String headerTitle = entry.getKey();
            String headerContent = entry.getValue();
            requestHeaders.add(new BasicHeader(headerTitle, headerContent));
        }

        if (Looper.myLooper() == null) {
            syncClient.post(null, getAbsoluteUrl(url), requestHeaders.toArray(new Header[0]), params, null, responseHandler);
        } else {
            client.post(null, getAbsoluteUrl(url), requestHeaders.toArray(new Header[0]), params, null, responseHandler);
        }
    }

    /**
     * Posts like post but accepts any AsyncHttpResponseHandler, not only a JSON one. It sets no
     * user agent, so the clients keep whichever agent an earlier get or post set.
     */
    public static void file(String url, HashMap<String, String> header, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        useDefaultSocketFactory();

        client.removeAllHeaders();
        syncClient.removeAllHeaders();

        Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
        List<Header> requestHeaders = new ArrayList<Header>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String headerTitle = entry.getKey();
            String headerContent = entry.getValue();
            requestHeaders.add(new BasicHeader(headerTitle, headerContent));
        }

        if (Looper.myLooper() == null) {
            syncClient.post(null, getAbsoluteUrl(url), requestHeaders.toArray(new Header[0]), params, null, responseHandler);
        } else {
            client.post(null, getAbsoluteUrl(url), requestHeaders.toArray(new Header[0]), params, null, responseHandler);
        }
    }

    /**
     * Joins BASE_URL and relativeUrl by plain concatenation. Each base chosen here ends in a
     * slash, so a relative path is written without one, as in drivers.
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        String urlString = BASE_URL + relativeUrl;

        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        URI uri = null;
        try {
            // The multi-argument URI constructor quotes characters that are not legal in each
            // part, and toASCIIString percent-encodes any non-ASCII text as UTF-8. So search/a b
            // ends in search/a%20b. The constructor always quotes %, so input must not be
            // pre-encoded: %20 would become %2520.
            uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        Log.v(TAG, uri.toASCIIString());

        return uri.toASCIIString();
    }

    /**
     * Unlike get, this overload adds the caller's headers to both clients themselves, where they
     * stay until the next call clears them. It sets no user agent and joins BASE_URL and url
     * without the encoding done by getAbsoluteUrl(String).
     */
    public static void getAbsoluteUrl(String url, HashMap<String, String> header, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.removeAllHeaders();
        syncClient.removeAllHeaders();

        useDefaultSocketFactory();

        Iterator<Map.Entry<String, String>> iterator = header.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String headerTitle = entry.getKey();
            String headerContent = entry.getValue();
            client.addHeader(headerTitle, headerContent);
            syncClient.addHeader(headerTitle, headerContent);
        }

        if (Looper.myLooper() == null) {
            syncClient.get(BASE_URL + url, params, responseHandler);
        } else {
            client.get(BASE_URL + url, params, responseHandler);
        }
    }

}

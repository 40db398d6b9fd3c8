/*
 * Wraps the private shared-preferences file "MyPrefs" with one typed accessor per key, using the
 * same names and defaults declared in MyPrefs. Reads go through the field objects returned by the
 * outer methods, whose default applies when a key was never written. Writes go through edit(),
 * which hands back a chaining editor over the same SharedPreferences object. Each key string
 * appears twice, once for reading and once in the editor, so a renamed key must change in both
 * places or reads and writes would address different entries.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPrefs_
    extends SharedPreferencesHelper
{

    /**
     * MODE_PRIVATE keeps the file to this app, and every instance built from any Context of the
     * app addresses the same file by name, so values written through one instance are seen by all.
     */
    public MyPrefs_(Context context) {
        super(context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call builds a new editor, and its puts reach the file only once that editor is applied.
     */
    public MyPrefs_.MyPrefsEditor_ edit() {
        return new MyPrefs_.MyPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField deviceToken() {
        return stringField("deviceToken", "");
    }

    public StringPrefField accessToken() {
        return stringField("accessToken", "");
    }

    public StringPrefField refreshToken() {
        return stringField("refreshToken", "");
    }

    public StringPrefField inputEmail() {
        return stringField("inputEmail", "");
    }

    public StringPrefField inputPassword() {
        return stringField("inputPassword", "");
    }

    /**
     * The only boolean key, so it uses booleanField and reads false until something writes it.
     */
    public BooleanPrefField refresh() {
        return booleanField("refresh", false);
    }

    public StringPrefField rawPhone() {
        return stringField("rawPhone", "");
    }

    public StringPrefField currentLat() {
        return stringField("currentLat", "");
    }

    public StringPrefField currentLng() {
        return stringField("currentLng", "");
    }

    public StringPrefField appMode() {
        return stringField("appMode", "");
    }

    public StringPrefField userAgent() {
        return stringField("userAgent", "");
    }

    /**
     * Editor whose field methods are typed to return the editor itself, so puts chain, as in
     * edit().accessToken().put(a).refresh().put(true), before the single apply.
     */
    public static final class MyPrefsEditor_
        extends EditorHelper<MyPrefs_.MyPrefsEditor_>
    {

        /**
         * Package-private, so other code gets an editor only through edit() on the outer class.
         */
        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> deviceToken() {
            return stringField("deviceToken");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> accessToken() {
            return stringField("accessToken");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> refreshToken() {
            return stringField("refreshToken");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> inputEmail() {
            return stringField("inputEmail");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> inputPassword() {
            return stringField("inputPassword");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> refresh() {
            return booleanField("refresh");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> rawPhone() {
            return stringField("rawPhone");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> currentLat() {
            return stringField("currentLat");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> currentLng() {
            return stringField("currentLng");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> appMode() {
            return stringField("appMode");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> userAgent() {
            return stringField("userAgent");
        }

    }

}

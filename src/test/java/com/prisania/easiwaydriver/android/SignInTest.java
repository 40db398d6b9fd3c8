/*
 * Robolectric tests of the driver sign-in screen, run on EntryTest's helpers against the test
 * server held in `server`. They cover four things: rejected input, a sign-in that stores tokens, a
 * sign-in that must first verify a phone by SMS, and the long-press edit menu of the email field.
 * Each check reads shared preferences, the screen on top, or the server's copy of the driver's
 * devices.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.SearchActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.VerifyMobileActivity_;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;

import org.junit.Test;

import java.util.Arrays;

public class SignInTest extends EntryTest {

    @Test
    public void signInAlertsOnBadEmailShortPasswordAndWrongPassword() {
        openLogin();
        // The address has no dot after the @, so it must be refused as an invalid email before any
        // password check.
        logIn("driver@example", PASSWORD);
        assertEquals(text(R.string.invalid_email), popupMessage());
        tapInPopup(R.id.confirm);

        // A five-character password is answered with the password_placeholder text rather than a
        // server error.
        logIn(EMAIL, "12345");
        assertEquals(text(R.string.password_placeholder), popupMessage());
        tapInPopup(R.id.confirm);

        logIn(EMAIL, "secret2");
        assertEquals(text(R.string.wrong_email_password), popupMessage());
        // After a refused sign-in, nothing may be stored under the access_token key.
        assertNull(prefs().getString(text(R.string.access_token), null));
    }

    @Test
    public void signInStoresTokensAndOpensScheduleWhenThePhoneIsKnown() throws Exception {
        simNumber("91234567");
        openLogin();
        logIn(EMAIL, PASSWORD);

        waitFor(ScheduleActivityDriver_.class);
        assertTrue(prefs().getString(text(R.string.access_token), "").length() > 0);
        assertTrue(prefs().getString(text(R.string.refresh_token), "").length() > 0);
        assertEquals(EMAIL, prefs().getString("input_email", null));
        // The password must not appear as a value in either the default preferences or "MyPrefs".
        assertFalse(prefs().getAll().containsValue(PASSWORD));
        assertFalse(app().getSharedPreferences("MyPrefs", 0).getAll().containsValue(PASSWORD));
        assertEquals("+85291234567", server.driver(EMAIL).getJSONArray("devices").getJSONObject(0).getString("phone"));
    }

    @Test
    public void signInWithoutPhoneVerifiesAPickedCountryNumberBySms() throws Exception {
        // No SIM number is set here, so sign-in must stop at the mobile verification screen.
        openLogin();
        logIn(EMAIL, PASSWORD);
        waitFor(VerifyMobileActivity_.class);

        tap(R.id.contryCode);
        waitFor(SearchActivity.class);
        type(R.id.search, "CHI");
        // "CHI" must narrow the country list to exactly one row.
        assertEquals(Arrays.asList("China (+86)"), texts(current().findViewById(R.id.searchList)));
        tapText("China (+86)");
        waitFor(VerifyMobileActivity_.class);
        assertEquals("+86", textOf(R.id.contryCode));

        type(R.id.mobileForm, "13800138000");
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.waiting_code), popupMessage());
        tapInPopup(R.id.confirm);
        String code = server.smsCode("+8613800138000");

        // Types a code sure to differ from the real one: 111111 if the server happened to make
        // 000000, otherwise 000000.
        type(R.id.code, code.equals("000000") ? "111111" : "000000");
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.fail_verified), popupMessage());
        tapInPopup(R.id.confirm);
        // A failed verification must clear the code field.
        assertEquals("", textOf(R.id.code));

        type(R.id.code, code);
        tap(R.id.bottomBtn);
        waitFor(ScheduleActivityDriver_.class);
        assertEquals("+8613800138000", server.driver(EMAIL).getJSONArray("devices").getJSONObject(0).getString("phone"));

        // Going back from the schedule must close the app's last screen; a remaining activity
        // means a second schedule list was opened below.
        current().onBackPressed();
        settle();
        assertNull("a second schedule list lay below", current());
    }

    @Test
    public void emailLongPressMenuCopiesCutsPastesAndSelects() {
        openLogin();
        type(R.id.email, EMAIL);
        EditText email = current().findViewById(R.id.email);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Robolectric's Activity.getCurrentFocus() answers only what it is told, not the focused view
        shadowOf(current()).setCurrentFocus(email);

        email.performLongClick();
        // Menu items by position, as the assertions show: 2 copies, 1 cuts, 3 pastes, 0 selects
        // all.
        chooseInDialog(2);
        assertEquals(EMAIL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        email.performLongClick();
        chooseInDialog(1);
        assertEquals("", email.getText().toString());

        email.performLongClick();
        // The paste restores EMAIL from the clipboard filled by the earlier copy, since the cut
        // left the field empty.
        chooseInDialog(3);
        assertEquals(EMAIL, email.getText().toString());

        email.performLongClick();
        chooseInDialog(0);
        assertEquals(0, email.getSelectionStart());
        assertEquals(EMAIL.length(), email.getSelectionEnd());
    }
}

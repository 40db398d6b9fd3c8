/*
 * Opens customer and shared screens directly by intent and checks their texts, focus handling,
 * results and what they store or send to the server. scan() plays the card.io scanner's part. It
 * takes the last intent the register screen sent out, checks that it targets CardIOActivity, and
 * returns a scan result through the activity shadow. settle() then lets the screen react. The card
 * test reads the shared preferences file named by the SharedPreferences_file_name string.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.ClaimActivity;
import com.prisania.easiwaydriver.android.CustomerApp.View.ChangePasswordActivityCustomer;
import com.prisania.easiwaydriver.android.CustomerApp.View.PromotionCodeActivityCustomer;
import com.prisania.easiwaydriver.android.CustomerApp.View.RegisterActivityCustomer;
import com.prisania.easiwaydriver.android.DriverApp.View.MenuActivityDriver;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.List;

public class OtherScreensTest extends AppTest {

    @Test
    public void claimFocusesItsFieldsAndSendOnlyToasts() {
        ClaimActivity claim = start(new Intent(app(), ClaimActivity.class));
        assertTrue(screenTexts().containsAll(List.of(text(R.string.send_claim), text(R.string.send))));
        // Tapping a container row moves focus into its field; this is checked for content, then
        // title.
        tap(R.id.contentcon);
        assertTrue(claim.findViewById(R.id.content).hasFocus());
        tap(R.id.titlecon);
        assertTrue(claim.findViewById(R.id.title).hasFocus());
        tap(R.id.navBarRightTxtBtn);
        // The send button only raises this toast; the test checks no server call.
        assertEquals("right nav clicked", ShadowToast.getTextOfLatestToast());
        tap(R.id.navBarLeftImgBtn);
        assertTrue(claim.isFinishing());
    }

    /** The card.io scanner answers with a card. */
    private void scan(RegisterActivityCustomer register, CreditCard card) {
        tap(R.id.payment);
        // The scanner launch is the latest outside intent, so it is read right after the payment
        // tap.
        Intent scanner = outside.get(outside.size() - 1);
        assertEquals(CardIOActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(register).receiveResult(scanner, CardIOActivity.RESULT_CARD_INFO,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
        settle();
    }

    @Test
    public void customerRegisterTakesAScannedCardWithExpiryAndCvv() {
        RegisterActivityCustomer register = start(new Intent(app(), RegisterActivityCustomer.class));
        SharedPreferences prefs = app().getSharedPreferences(text(R.string.SharedPreferences_file_name), 0);
        // The fourth argument is the CVV. A card scanned without one keeps the add-card prompt and
        // the optional label, and stores no card number.
        scan(register, new CreditCard("4111111111111111", 12, 2035, null, null, null));
        assertTrue(screenTexts().containsAll(List.of(text(R.string.add_card), text(R.string.optional))));
        assertFalse(prefs.contains("credit_card_number"));

        scan(register, new CreditCard("4111111111111111", 12, 2035, "123", null, null));
        // With a CVV the card is taken: the number is shown masked to its last four digits, and
        // only the last four and the type are stored.
        assertTrue(screenTexts().contains("•••• •••• •••• 1111"));
        assertFalse(screenTexts().contains(text(R.string.optional)));
        assertEquals("1111", prefs.getString("credit_card_last_four", null));
        assertEquals("Visa", prefs.getString("credit_card_type", null));
        // Neither the full number nor the CVV may appear among any stored preference values.
        assertFalse(prefs.getAll().containsValue("4111111111111111") || prefs.getAll().containsValue("123"));
    }

    @Test
    public void promotionCodeGoesBackToTheMenu() {
        start(new Intent(app(), PromotionCodeActivityCustomer.class));
        assertTrue(screenTexts().contains(text(R.string.menu_promotion)));
        // Back from the promotion screen has to lead to the menu activity.
        current().onBackPressed();
        settle();
        waitFor(MenuActivityDriver.class);
    }

    @Test
    public void customerChangePasswordChangesIt() {
        // The email extra names the account whose password the server changes.
        Activity screen = start(new Intent(app(), ChangePasswordActivityCustomer.class).putExtra("email", EMAIL));
        type(R.id.currentPassword, PASSWORD);
        type(R.id.newPassword, "secret9");
        type(R.id.confirmPassword, "secret9");
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.profile_password_change_success), popupMessage());
        tapInPopup(R.id.confirm);
        assertTrue(screen.isFinishing());
        // The server's driver record must now hold the new password.
        assertEquals("secret9", server.driver(EMAIL).optString("password"));
    }
}

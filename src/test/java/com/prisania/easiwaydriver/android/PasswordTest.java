/*
 * Covers the forgotten-password path: asking for a reset mail from the login screen, then
 * following the reset link to set a new password and sign in with it. The server's reset token for
 * EMAIL connects the two halves.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.ResetPasswordActivity;
import com.prisania.easiwaydriver.android.DriverApp.View.ForgotPasswordActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.LoginActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;

import org.junit.Test;

public class PasswordTest extends EntryTest {

    @Test
    public void forgotPasswordAsksForAResetMailAndReturnsToLogin() {
        openLogin();
        tapText(text(R.string.forgot_password));
        waitFor(ForgotPasswordActivityDriver.class);
        // An address with nothing after the @ keeps the send button disabled.
        type(R.id.email, "driver@");
        assertFalse(current().findViewById(R.id.bottomBtn).isEnabled());

        type(R.id.email, EMAIL);
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.we_will), popupMessage());
        tapInPopup(R.id.confirm);

        waitFor(LoginActivityDriver_.class);
        // The request has left a reset token on the server for this address.
        assertNotNull(server.resetToken(EMAIL));
    }

    @Test
    public void resetLinkSetsANewPasswordToSignInWith() throws Exception {
        // Asks the server for a reset directly, so a token exists without going through the
        // screens.
        post("drivers/reset_password", "email=" + EMAIL);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("driverapp://reset_password?reset_token=" + server.resetToken(EMAIL)));
        // Resolving the link through the package manager shows the manifest routes this scheme to
        // an activity; that activity is then started explicitly.
        ActivityInfo screen = app().getPackageManager().resolveActivity(link, 0).activityInfo;
        start(link.setClassName(screen.packageName, screen.name));
        assertTrue(current() instanceof ResetPasswordActivity);

        type(R.id.newPassword, "newpass1");
        // A confirmation that differs from the new password keeps the button disabled.
        type(R.id.confirmPassword, "newpass2");
        assertFalse(current().findViewById(R.id.bottomBtn).isEnabled());
        type(R.id.confirmPassword, "newpass1");
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.profile_password_change_success), popupMessage());
        tapInPopup(R.id.confirm);

        waitFor(LoginActivityDriver_.class);
        simNumber("91234567");
        // Only the new password is used here, so a successful sign-in proves the reset took
        // effect.
        logIn(EMAIL, "newpass1");
        waitFor(ScheduleActivityDriver_.class);
    }
}

/*
 * Walks a driver sign-up from the login screen through mobile verification by SMS code, profile
 * and licence photos, car and company. It then checks the server's new driver record and signs in
 * with it. The SIM number set with simNumber before the register screen opens decides the mobile
 * step. With a valid number no mobile is typed, without one it is typed and verified, and an
 * invalid one raises a popup and must be retyped. uploaded() fetches a stored picture back over
 * HTTP from the local server, so the width checks measure what arrived.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.AccountActivity_;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.EditProfileActivity_;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.SearchActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.VerifyMobileActivity_;
import com.prisania.easiwaydriver.android.DriverApp.View.CarActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.LoginActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.RegisterActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

public class RegisterTest extends EntryTest {
    private static final String NEW_EMAIL = "new.driver@example.com";

    private static BufferedImage uploaded(String path) throws Exception {
        // ImageIO.read returns null when the response is no readable image, so the later width
        // check then fails.
        return ImageIO.read(new URL("http://127.0.0.1:" + server.port() + "/" + path));
    }

    /** J6: on a phone whose SIM holds a number, a short password still keeps the sign-up closed. */
    @Test
    public void newDriverSignsUpWithVerifiedMobilePhotosCarAndCompanyThenSignsIn() throws Exception {
        simNumber("+85261234567");
        openLogin();
        tapText(text(R.string.sign_up));
        waitFor(RegisterActivityDriver.class);
        type(R.id.email, NEW_EMAIL);
        // A three-character password keeps the button disabled and the password mark hidden.
        type(R.id.password, "ab1");
        assertFalse(current().findViewById(R.id.passwrod_vertify).isShown());
        assertFalse(current().findViewById(R.id.bottomBtn).isEnabled());
        type(R.id.password, "secret9");
        assertTrue(current().findViewById(R.id.bottomBtn).isEnabled());
        // Backing out to login lets the second half start on a new register screen with a
        // different SIM.
        current().onBackPressed();
        waitFor(LoginActivityDriver_.class);

        // then on a phone without a number, through the whole sign-up
        simNumber("");
        tapText(text(R.string.sign_up));
        waitFor(RegisterActivityDriver.class);
        // The register screen shows no name field.
        assertFalse(current().findViewById(R.id.name).isShown());
        pickPhoto(R.id.profilePhoto, 400, 300);
        type(R.id.email, NEW_EMAIL);
        type(R.id.password, "secret9");
        // An eight-digit local number; the verify screen shows it with the +852 prefix.
        type(R.id.mobile, "61234567");

        tap(R.id.bottomBtn);
        waitFor(VerifyMobileActivity_.class);
        assertEquals("+85261234567", textOf(R.id.mobile));
        assertEquals(text(R.string.waiting_code), popupMessage());
        tapInPopup(R.id.confirm);
        // Types the code the server issued for that number.
        type(R.id.code, server.smsCode("+85261234567"));
        tap(R.id.bottomBtn);
        waitFor(RegisterActivityDriver.class);
        // Back on register, the mobile now shows its verified mark.
        assertTrue(current().findViewById(R.id.mobile_vertify).isShown());

        tap(R.id.bottomBtn);
        waitFor(EditProfileActivity_.class);
        pickPhoto(R.id.hongkongPhoto, 400, 300);
        tap(R.id.bottomBtn);
        // The China licence appears only after the Hong Kong licence step has been submitted.
        until("the China licence", () -> current().findViewById(R.id.chinaPhoto).isShown());
        pickPhoto(R.id.chinaPhoto, 400, 300);
        tap(R.id.bottomBtn);

        waitFor(CarActivityDriver.class);
        type(R.id.maker, "Nissan");
        type(R.id.model, "NV350");
        type(R.id.yearOfManufacture, "2016");
        type(R.id.carNumberH, "EF9012");
        type(R.id.carNumberC, "粤Z9012港");
        tap(R.id.bottomBtn);

        waitFor(AccountActivity_.class);
        tap(R.id.companyField);
        waitFor(SearchActivity.class);
        type(R.id.search, "au");
        // Clearing the search must bring back all five companies.
        type(R.id.search, "");
        assertEquals(5, ((ListView) current().findViewById(R.id.searchList)).getCount());
        type(R.id.search, "au");
        tapText("AUDI");
        waitFor(AccountActivity_.class);
        assertEquals("AUDI", textOf(R.id.companyName));

        tap(R.id.bottomBtn);
        assertEquals(text(R.string.success_register), popupMessage());
        tapInPopup(R.id.confirm);
        waitFor(LoginActivityDriver_.class);

        JSONObject driver = server.driver(NEW_EMAIL);
        assertEquals("+85261234567", driver.getJSONArray("Mobiles").getJSONObject(0).getString("phone"));
        assertEquals("NV350", driver.getJSONObject("Car").getString("model"));
        for (String picture : new String[]{"photo", "hk_license_copy", "cn_license_copy"}) {
            // Each stored picture is 400 wide, matching the images picked during sign-up.
            assertEquals(picture, 400, uploaded(driver.getString(picture)).getWidth());
        }

        // No log message may contain the password.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains("secret9")));
        logIn(NEW_EMAIL, "secret9");
        waitFor(ScheduleActivityDriver_.class);
    }

    /** Taps a photo view, chooses the library and picks a picture that is no longer there. */
    private void pickGonePhoto(int photoView) {
        tap(photoView);
        chooseInDialog(0);
        // Answers the library request with a file path that does not exist.
        shadowOf(current()).receiveResult(outside.get(outside.size() - 1), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/sdcard/gone.png"))));
        settle();
    }

    /** J6: a SIM number that is no valid number has to be typed in full, and is checked. */
    @Test
    public void anInvalidSimNumberIsTypedAgainAndChecked() {
        // This number is too short to be valid, so the register screen raises the invalid-phone
        // popup.
        simNumber("+8521234");
        openLogin();
        tapText(text(R.string.sign_up));
        waitFor(RegisterActivityDriver.class);
        assertEquals(text(R.string.invailid_phone), popupMessage());
        tapInPopup(R.id.confirm);
        type(R.id.email, NEW_EMAIL);
        type(R.id.password, "secret9");
        // Four digits keep the button disabled; eight enable it.
        type(R.id.mobile, "1234");
        assertFalse(current().findViewById(R.id.bottomBtn).isEnabled());
        type(R.id.mobile, "61234567");
        assertTrue(current().findViewById(R.id.bottomBtn).isEnabled());
    }

    /** J6: a picture that is no longer there, or a cancelled camera, changes no photo and leaves the licence step closed. */
    @Test
    public void aPictureThatIsGoneChangesNothing() {
        simNumber("+85261234567");
        openLogin();
        tapText(text(R.string.sign_up));
        waitFor(RegisterActivityDriver.class);
        Drawable photo = ((ImageView) current().findViewById(R.id.profilePhoto)).getDrawable();
        pickGonePhoto(R.id.profilePhoto);
        cancelCamera(R.id.profilePhoto);
        // assertSame requires the very same Drawable object, so neither result replaced the photo.
        assertSame(photo, ((ImageView) current().findViewById(R.id.profilePhoto)).getDrawable());
        type(R.id.email, NEW_EMAIL);
        type(R.id.password, "secret9");
        tap(R.id.bottomBtn);
        waitFor(EditProfileActivity_.class);
        pickGonePhoto(R.id.hongkongPhoto);
        cancelCamera(R.id.hongkongPhoto);
        // Without a licence picture the licence step's button stays disabled.
        assertFalse(current().findViewById(R.id.bottomBtn).isEnabled());
    }
}

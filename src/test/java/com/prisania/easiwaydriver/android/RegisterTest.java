package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class RegisterTest extends EntryTest {
    private static final String NEW_EMAIL = "new.driver@example.com";

    private static BufferedImage uploaded(String path) throws Exception {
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
        type(R.id.password, "ab1");
        assertFalse(current().findViewById(R.id.passwrod_vertify).isShown());
        assertFalse(current().findViewById(R.id.bottomBtn).isEnabled());
        type(R.id.password, "secret9");
        assertTrue(current().findViewById(R.id.bottomBtn).isEnabled());
        current().onBackPressed();
        waitFor(LoginActivityDriver_.class);

        // then on a phone without a number, through the whole sign-up
        simNumber("");
        tapText(text(R.string.sign_up));
        waitFor(RegisterActivityDriver.class);
        assertFalse(current().findViewById(R.id.name).isShown());
        pickPhoto(R.id.profilePhoto, 400, 300);
        type(R.id.email, NEW_EMAIL);
        type(R.id.password, "secret9");
        type(R.id.mobile, "61234567");

        tap(R.id.bottomBtn);
        waitFor(VerifyMobileActivity_.class);
        assertEquals("+85261234567", textOf(R.id.mobile));
        assertEquals(text(R.string.waiting_code), popupMessage());
        tapInPopup(R.id.confirm);
        type(R.id.code, server.smsCode("+85261234567"));
        tap(R.id.bottomBtn);
        waitFor(RegisterActivityDriver.class);
        assertTrue(current().findViewById(R.id.mobile_vertify).isShown());

        tap(R.id.bottomBtn);
        waitFor(EditProfileActivity_.class);
        pickPhoto(R.id.hongkongPhoto, 400, 300);
        tap(R.id.bottomBtn);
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
            assertEquals(picture, 400, uploaded(driver.getString(picture)).getWidth());
        }

        logIn(NEW_EMAIL, "secret9");
        waitFor(ScheduleActivityDriver_.class);
    }
}

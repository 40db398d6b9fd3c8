package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertTrue;

import com.prisania.easiwaydriver.android.DriverApp.View.LoginActivityDriver_;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void firstStartShowsLogin() {
        launch();
        waitFor(LoginActivityDriver_.class);
        System.out.println(screenTexts());
        assertTrue(screenTexts().contains(text(R.string.login_navbar_text)));
    }
}

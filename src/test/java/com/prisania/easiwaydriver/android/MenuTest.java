/*
 * Drives the signed-in driver's side menu under Robolectric. The tests check which entry the menu
 * highlights, which screen each entry opens, and what the contact and policy screens send out or
 * load. menu() opens the menu from the current screen's left navigation button and lists the
 * entries whose background came from the reversed item drawable. Each step waits for the target
 * activity before reopening the menu from it.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.ContactUsActivity;
import com.prisania.easiwaydriver.android.CommonAPI.UIs.MyPocketActivity;
import com.prisania.easiwaydriver.android.DriverApp.View.MenuActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.ProfileActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.ScheduleActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.SupportActivityDriver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MenuTest extends AppTest {

    /**
     * Only these entries are checked for highlighting, and menu() reports them in this order.
     */
    private static final int[] ITEMS = {R.id.menuHome, R.id.menuMyPocket, R.id.menuAccount, R.id.menuContactUs, R.id.menuPolicy};

    /** Taps the screen's menu button; answers the highlighted menu items. */
    private List<Integer> menu() {
        tap(R.id.navBarLeftImgBtn);
        MenuActivityDriver menu = waitFor(MenuActivityDriver.class);
        List<Integer> lit = new ArrayList<>();
        for (int item : ITEMS) {
            // An entry counts as highlighted when the Robolectric shadow says its background was
            // inflated from menu_item_btn_reverse; the check uses the resource id, not a colour.
            if (shadowOf(menu.findViewById(item).getBackground()).getCreatedFromResId() == R.drawable.menu_item_btn_reverse) {
                lit.add(item);
            }
        }
        return lit;
    }

    @Test
    public void menuHighlightsItsCallerShowsTheVersionAndOpensEachItem() {
        signIn();
        // Sign-in lands on the home schedule, so the menu shows Home lit and nothing else.
        assertEquals(List.of(R.id.menuHome), menu());
        assertTrue(screenTexts().contains("Version 1.0"));
        tap(R.id.menuMyPocket);
        waitFor(MyPocketActivity.class);
        assertEquals(List.of(R.id.menuMyPocket), menu());
        tap(R.id.menuAccount);
        waitFor(ProfileActivityDriver_.class);
        assertEquals(List.of(R.id.menuAccount), menu());
        tap(R.id.menuContactUs);
        waitFor(ContactUsActivity.class);
        assertEquals(List.of(R.id.menuContactUs), menu());
        tap(R.id.menuPolicy);
        waitFor(SupportActivityDriver.class);
        // The policy screen lights no entry, so the list is empty.
        assertEquals(List.of(), menu());
        tap(R.id.menuHome);
        waitFor(ScheduleActivityDriver_.class);
    }

    @Test
    public void contactUsOpensMailAndDialer() {
        signIn();
        openFromMenu(R.id.menuContactUs);
        waitFor(ContactUsActivity.class);
        tapText(text(R.string.email_company));
        tapText(text(R.string.phone_company));
        // The mail tap is recorded first and arrives wrapped in another intent, so the mail intent
        // is read from EXTRA_INTENT. Index 1 is the dialer because the phone text is tapped
        // second.
        Intent mail = outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(List.of("support@example.com"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(Intent.ACTION_DIAL, outside.get(1).getAction());
        assertEquals("tel:+85221234567", outside.get(1).getDataString());
    }

    @Test
    public void policyPageLoadsTheLocalesPage() {
        signIn();
        openFromMenu(R.id.menuPolicy);
        SupportActivityDriver policy = waitFor(SupportActivityDriver.class);
        WebView web = policy.findViewById(R.id.eulaWebView);
        // The shadow's last loaded URL is the English page.
        assertEquals("http://policy.example/en.html", shadowOf(web).getLastLoadedUrl());
    }
}

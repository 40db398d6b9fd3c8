/*
 * Exercises the driver's profile screen: showing the seed driver, toggling edit mode, changing
 * name, password and photo, and signing out. Each change is checked both on screen and in the
 * server's driver record. profile() signs in, opens the account entry from the menu and waits
 * until the driver's email is on screen, so every test starts from a loaded profile. The right
 * navigation button toggles edit mode, and the name, password and photo rows respond only while it
 * is on. photoSize() tells the seed, downloaded and uploaded pictures apart by bitmap size.
 */
package com.prisania.easiwaydriver.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.prisania.easiwaydriver.android.CommonAPI.UIs.ChangeNameActivity;
import com.prisania.easiwaydriver.android.DriverApp.View.ChangePasswordActivityDriver;
import com.prisania.easiwaydriver.android.DriverApp.View.LoginActivityDriver_;
import com.prisania.easiwaydriver.android.DriverApp.View.ProfileActivityDriver_;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

public class ProfileTest extends AppTest {

    private ProfileActivityDriver_ profile() {
        signIn();
        openFromMenu(R.id.menuAccount);
        ProfileActivityDriver_ profile = waitFor(ProfileActivityDriver_.class);
        // Waiting for the email text ensures the server data has been bound before any view is
        // read.
        until("the driver's data", () -> screenTexts().contains(EMAIL));
        return profile;
    }

    /** The size of the picture the profile shows, once it is a downloaded one. */
    private String photoSize(ImageView photo) {
        Bitmap b = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // A 300 by 200 bitmap yields "300x200".
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void profileShowsTheDriverAndTogglesEditMode() {
        ProfileActivityDriver_ profile = profile();
        assertTrue(screenTexts().containsAll(List.of("Chan Tai Man", "+85291234567", "Easiway Transport Ltd.", EMAIL)));
        ImageView photo = profile.findViewById(R.id.profilePhoto);
        // The seed picture is 120x120, so this size shows the server's photo has replaced whatever
        // was there before.
        until("the downloaded photo (the 120x120 seed picture)", () -> photoSize(photo).equals("120x120"));
        View name = profile.findViewById(R.id.name_field);
        // Outside edit mode the rows do not respond to taps.
        assertFalse(name.isClickable());

        tap(R.id.navBarRightTxtBtn);
        assertTrue(name.isClickable() && profile.findViewById(R.id.password_field).isClickable()
                && profile.findViewById(R.id.photo_field).isClickable());
        // Email stays unclickable even in edit mode.
        assertFalse(profile.findViewById(R.id.email_field).isClickable());
        assertTrue(screenTexts().containsAll(List.of(text(R.string.profile_cancel), text(R.string.edit_photo))));

        // The second tap cancels edit mode, and the button's label returns to edit.
        tap(R.id.navBarRightTxtBtn);
        assertFalse(name.isClickable());
        assertTrue(screenTexts().contains(text(R.string.profile_navbar_text_edit)));
    }

    @Test
    public void changeNameUpdatesTheServerAndTheProfile() {
        profile();
        tap(R.id.navBarRightTxtBtn);
        tap(R.id.name_field);
        waitFor(ChangeNameActivity.class);
        type(R.id.name, "A");
        ((EditText) current().findViewById(R.id.name)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("Chan Tai Man", server.driver(EMAIL).optString("name"));
        type(R.id.name, "Chan Siu Ming");
        // A full name sent with the bottom button succeeds.
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.profile_name_change_success), popupMessage());
        tapInPopup(R.id.confirm);
        waitFor(ProfileActivityDriver_.class);
        until("the new name", () -> screenTexts().contains("Chan Siu Ming"));
        assertEquals("Chan Siu Ming", server.driver(EMAIL).optString("name"));
        // After the change the profile is back out of edit mode.
        assertTrue(screenTexts().contains(text(R.string.profile_navbar_text_edit)));
    }

    @Test
    public void changePasswordRejectsAWrongCurrentOneThenChangesIt() {
        profile();
        tap(R.id.navBarRightTxtBtn);
        tap(R.id.password_field);
        waitFor(ChangePasswordActivityDriver.class);
        // With a wrong current password the change fails and the server keeps PASSWORD.
        type(R.id.currentPassword, "wrong1");
        type(R.id.newPassword, "secret9");
        type(R.id.confirmPassword, "secret9");
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.profile_password_change_fail), popupMessage());
        tapInPopup(R.id.confirm);
        assertEquals(PASSWORD, server.driver(EMAIL).optString("password"));

        // Only the current password is retyped; the new and confirmation fields keep their earlier
        // values.
        type(R.id.currentPassword, PASSWORD);
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.profile_password_change_success), popupMessage());
        tapInPopup(R.id.confirm);
        waitFor(ProfileActivityDriver_.class);
        assertEquals("secret9", server.driver(EMAIL).optString("password"));
    }

    @Test
    public void changePhotoFromTheGalleryUploadsAndShowsIt() throws Exception {
        ProfileActivityDriver_ profile = profile();
        tap(R.id.navBarRightTxtBtn);
        pickPhoto(R.id.photo_field, 300, 200);
        // pickPhoto leaves a wrapping intent as the latest outside intent, and the gallery request
        // is read from its EXTRA_INTENT.
        Intent gallery = outside.get(outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals(text(R.string.profile_photo_change_success), popupMessage());
        tapInPopup(R.id.confirm);

        // The server stores the upload under a .jpg name.
        assertTrue(server.driver(EMAIL).optString("photo").endsWith(".jpg"));
        ImageView photo = profile.findViewById(R.id.profilePhoto);
        // The profile switches to the 300 by 200 picture, and edit mode ends.
        until("the uploaded photo", () -> photoSize(photo).equals("300x200"));
        assertFalse(profile.findViewById(R.id.name_field).isClickable());
        assertTrue(screenTexts().contains(text(R.string.profile_navbar_text_edit)));
    }

    /** Empties the folder and removes it. */
    private static void remove(File folder) {
        // The folder must exist, because File.listFiles returns null otherwise. Only files
        // directly inside are deleted, and File.delete fails on a folder that still holds
        // anything.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        folder.delete();
    }

    /** A camera photo is uploaded, also before the app's folder exists. */
    @Test
    public void changePhotoWithTheCamera() throws Exception {
        ProfileActivityDriver_ profile = profile();
        tap(R.id.navBarRightTxtBtn);
        // Removes the app's picture folder, so the camera path has to cope without it.
        remove(new File("/sdcard/easiway"));
        tap(R.id.photo_field);
        // Item 1 of the chooser is the camera, and pickGonePhoto uses item 0 for the library.
        chooseInDialog(1);
        Intent camera = outside.get(outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 400 by 300 JPEG to the path MediaStoreProvider.scanned gives, so the camera
        // result has a picture to upload.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(MediaStoreProvider.scanned));
        // The camera answers RESULT_OK with an empty intent, so the picture is taken from the file
        // rather than the result data.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(text(R.string.profile_photo_change_success), popupMessage());
    }

    @Test
    public void signOutGoesToLoginAndTheNextStartToo() {
        profile();
        tap(R.id.bottomBtn);
        assertEquals(text(R.string.profile_sign_out_message), popupMessage());
        tapInPopup(R.id.confirm);
        waitFor(LoginActivityDriver_.class);
        // Sign-out keeps the raw phone number in MyPrefs.
        assertEquals("+85291234567", app().getSharedPreferences("MyPrefs", 0).getString("rawPhone", ""));

        // A fresh start after sign-out must also open login, with the driver's email on screen.
        launch();
        waitFor(LoginActivityDriver_.class);
        assertTrue(screenTexts().contains(EMAIL));
    }
}

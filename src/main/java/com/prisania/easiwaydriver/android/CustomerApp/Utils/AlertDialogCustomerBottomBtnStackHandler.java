/*
 * Holds the labels and close-after-click flags for two bottom buttons, numbered 3 and 4, plus a
 * click hook for each. The two-argument constructor sets both flags to true; the four-argument one
 * takes them from the caller. The getters return what was passed in, and unless a subclass
 * overrides them, the click hooks only write a warning to the log.
 */
package com.prisania.easiwaydriver.android.CustomerApp.Utils;

import android.util.Log;

public class AlertDialogCustomerBottomBtnStackHandler {
    String Button3Text;
    String Button4Text;

    boolean closeAfterBtn3;
    boolean closeAfterBtn4;

    public AlertDialogCustomerBottomBtnStackHandler(String button3Text, String button4Text){
        Button3Text = button3Text;
        Button4Text = button4Text;

        closeAfterBtn3 = true;
        closeAfterBtn4 = true;
    }

    public AlertDialogCustomerBottomBtnStackHandler(String button3Text, String button4Text, boolean closeAfterBtn3, boolean closeAfterBtn4){
        Button3Text = button3Text;
        Button4Text = button4Text;

        this.closeAfterBtn3 = closeAfterBtn3;
        this.closeAfterBtn4 = closeAfterBtn4;
    }

    public String getButton3Text() {
        return Button3Text;
    }

    public String getButton4Text() {
        return Button4Text;
    }


    public boolean isCloseAfterBtn3() {
        return closeAfterBtn3;
    }


    public boolean isCloseAfterBtn4() {
        return closeAfterBtn4;
    }


    /**
     * Does nothing except log; a subclass has to override this for a click to have any effect.
     */
    public void button3Click(){
        Log.w("warning", "yout don't override confirm metohd in AlertDialogDriverReservationPushHandler");
    }

    public void button4Click(){
        Log.w("warning", "yout don't override confirm metohd in AlertDialogDriverReservationPushHandler");
    }
}

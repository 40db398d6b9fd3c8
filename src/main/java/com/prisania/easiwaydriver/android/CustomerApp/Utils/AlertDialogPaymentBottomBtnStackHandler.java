/*
 * Follows the same pattern as the customer handler but with four bottom buttons. Each button has a
 * label, a close-after-click flag and a click hook. The four-argument constructor sets every flag
 * to true; the eight-argument one takes the flags in button order 1 to 4. The getters return what
 * was passed in, and unless a subclass overrides them, the click hooks only write a warning to the
 * log.
 */
package com.prisania.easiwaydriver.android.CustomerApp.Utils;

import android.util.Log;

public class AlertDialogPaymentBottomBtnStackHandler {
    String Button1Text;
    String Button2Text;
    String Button3Text;
    String Button4Text;

    boolean closeAfterBtn1;
    boolean closeAfterBtn2;
    boolean closeAfterBtn3;
    boolean closeAfterBtn4;

    public AlertDialogPaymentBottomBtnStackHandler(String button1Text, String button2Text, String button3Text, String button4Text){
        Button1Text = button1Text;
        Button2Text = button2Text;
        Button3Text = button3Text;
        Button4Text = button4Text;

        closeAfterBtn1 = true;
        closeAfterBtn2 = true;
        closeAfterBtn3 = true;
        closeAfterBtn4 = true;
    }

    /**
     * Flags are matched to buttons 1 to 4 by position, so swapping two boolean arguments silently
     * swaps which buttons carry the flag.
     */
    public AlertDialogPaymentBottomBtnStackHandler(String button1Text, String button2Text, String button3Text, String button4Text, boolean closeAfterBtn1, boolean closeAfterBtn2, boolean closeAfterBtn3, boolean closeAfterBtn4){
        Button1Text = button1Text;
        Button2Text = button2Text;
        Button3Text = button3Text;
        Button4Text = button4Text;

        this.closeAfterBtn1 = closeAfterBtn1;
        this.closeAfterBtn2 = closeAfterBtn2;
        this.closeAfterBtn3 = closeAfterBtn3;
        this.closeAfterBtn4 = closeAfterBtn4;
    }

    public String getButton1Text() {
        return Button1Text;
    }

    public String getButton2Text() {
        return Button2Text;
    }

    public String getButton3Text() {
        return Button3Text;
    }

    public String getButton4Text() {
        return Button4Text;
    }


    public boolean isCloseAfterBtn1() {
        return closeAfterBtn1;
    }

    public boolean isCloseAfterBtn2() {
        return closeAfterBtn2;
    }

    public boolean isCloseAfterBtn3() {
        return closeAfterBtn3;
    }

    public boolean isCloseAfterBtn4() {
        return closeAfterBtn4;
    }

    /**
     * Base hook for button 1. The other three hooks behave the same way: each logs a warning under
     * the tag warning and does nothing else.
     */
    public void button1Click(){
        Log.w("warning", "yout don't override confirm metohd in AlertDialogDriverReservationPushHandler");
    }

    public void button2Click(){
        Log.w("warning", "yout don't override confirm metohd in AlertDialogDriverReservationPushHandler");
    }

    public void button3Click(){
        Log.w("warning", "yout don't override confirm metohd in AlertDialogDriverReservationPushHandler");
    }

    public void button4Click(){
        Log.w("warning", "yout don't override confirm metohd in AlertDialogDriverReservationPushHandler");
    }
}

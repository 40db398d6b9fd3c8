/*
 * Holds the labels and close-after-tap flags for a driver-side alert with four stacked buttons.
 * Each label and flag is exposed through a numbered getter (getButtonNText, isCloseAfterBtnN). The
 * four click methods only log a warning, so a button performs an action only when a subclass
 * overrides its numbered click method.
 */
package com.prisania.easiwaydriver.android.DriverApp.Utils;

import android.util.Log;

/**
 * Driver use only
 * 4-stack buttons
 * 
 */
public class AlertDialogDriverBottomBtnStackHandler {
		/**
		 * Labels for buttons one to four, stored exactly as passed, nulls included.
		 */
		String Button1Text;
		String Button2Text;
		String Button3Text;
		String Button4Text;
		/**
		 * Whether tapping each numbered button should also close the dialog.
		 */
		boolean closeAfterBtn1;
		boolean closeAfterBtn2;
		boolean closeAfterBtn3;
		boolean closeAfterBtn4;
		
		
		
		/**
		 * Handler for Alert Dialog Actions
		 * @param Button1Text
		 * @param Button2Text
		 * @param Button3Text
		 * @param Button4Text
		 */
		public AlertDialogDriverBottomBtnStackHandler(String Button1Text,
				String Button2Text, String Button3Text, String Button4Text){
			this.Button1Text = Button1Text;
			this.Button2Text = Button2Text;
			this.Button3Text = Button3Text;
			this.Button4Text = Button4Text;
			// This four-label constructor makes every button close the dialog after its tap.
			this.closeAfterBtn1 = true;
			this.closeAfterBtn2 = true;
			this.closeAfterBtn3 = true;
			this.closeAfterBtn4 = true;
		}
		
		
		/**
		 * Handler for Alert Dialog Actions*
		 * @param Button1Text
		 * @param Button2Text
		 * @param Button3Text
		 * @param Button4Text
		 * @param closeAfterBtn1
		 * @param closeAfterBtn2
		 * @param closeAfterBtn3
		 * @param closeAfterBtn4
		 */
		public AlertDialogDriverBottomBtnStackHandler(String Button1Text, String Button2Text, 
				String Button3Text, String Button4Text, boolean closeAfterBtn1,
				boolean closeAfterBtn2, boolean closeAfterBtn3, boolean closeAfterBtn4){
			// Use this constructor when some buttons should leave the dialog open; each flag
			// belongs to the button with the same number.
			this.Button1Text = Button1Text;
			this.Button2Text = Button2Text;
			this.Button3Text = Button3Text;
			this.Button4Text = Button4Text;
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
		 * Default action for all four buttons: it only logs a warning, so override the click
		 * methods that need to do something.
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

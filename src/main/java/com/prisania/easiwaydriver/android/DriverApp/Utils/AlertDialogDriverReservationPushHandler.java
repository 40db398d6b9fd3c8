/*
 * Carries the text of a driver reservation alert (title, time, day, dep, des and one bottom-button
 * label) plus whether tapping that button closes the dialog. bottomButton only logs a warning
 * unless a subclass overrides it.
 */
package com.prisania.easiwaydriver.android.DriverApp.Utils;

import android.util.Log;

/**
 * Driver use only
 * 
 */
public class AlertDialogDriverReservationPushHandler {
	String title;
	String time;
	String day;
	String dep;
	String des;
	String buttonText;
	/**
	 * Has no default value, because the only constructor always sets it.
	 */
	boolean closeAfterBottomBtn;
	
	
	
	/**
	 * Handler for Alert Dialog Actions*
	 * @param title
	 * @param time
	 * @param day
	 * @param dep
	 * @param des
	 * @param btnTxt
	 * @param closeAfterBottomBtn
	 */
	public AlertDialogDriverReservationPushHandler(String title, String time,  String day,String dep, String des, String btnTxt,boolean closeAfterBottomBtn){
		this.title = title;
		this.time = time;
		this.day = day;
		this.dep = dep;
		this.des = des;
		this.buttonText = btnTxt;
		this.closeAfterBottomBtn = closeAfterBottomBtn;
	}
	
	
	public boolean isCloseAfterBottomBtn() {
		return closeAfterBottomBtn;
	}


	public String getTitle() {
		return title;
	}
	public String getTime() {
		return time;
	}
	public String getDay() {
		return day;
	}
	public String getDep() {
		return dep;
	}
	public String getDes() {
		return des;
	}
	public String getButtonText() {
		return buttonText;
	}
	
	/**
	 * Override this to act on the bottom button; by default the tap is only logged.
	 */
	public void bottomButton(){
		Log.w("warning", "yout don't override confirm metohd in AlertDialogDriverReservationPushHandler");
	}
	
}

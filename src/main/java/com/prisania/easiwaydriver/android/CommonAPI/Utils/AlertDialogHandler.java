package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.util.Log;

/**
 * Model of the common alert popup shown by CommonActivity.showAlertDialog / showAlertPush.
 * Override confrim() and cancel() for the button actions.
 */
public class AlertDialogHandler {

	public static enum ALERT_TPYE {
		NOTITLE_LOGO_OK, NOTITLE_OK, TITLE_OK, NOTITLE_OK_CANCEL
	}

	ALERT_TPYE type;
	String title = "";
	String message;
	String confirmBtnText;
	String cancelBtnText;
	boolean closeAfterConfirm;
	boolean closeAfterCancel;


	/**
	 * Handler for Alert Dialog Actions
	 * The cancel button (push popup) reads "CANCEL" and closes the popup.
	 * @param type
	 * @param message
	 * @param confirmBtnText
	 * @param closeAfterConfirm
	 */
	public AlertDialogHandler(ALERT_TPYE type, String message, String confirmBtnText, boolean closeAfterConfirm){
		this.type = type;
		this.message = message;
		this.confirmBtnText = confirmBtnText;
		this.cancelBtnText = "CANCEL";
		this.closeAfterConfirm = closeAfterConfirm;
		this.closeAfterCancel = true;
	}


	/**
	 * Handler for Alert Dialog Actions*
	 * @param type
	 * @param message
	 * @param confirmBtnText
	 * @param cancelBtnText
	 * @param closeAfterConfirm
	 * @param closeAfterCancel
	 */
	public AlertDialogHandler(ALERT_TPYE type, String message, String confirmBtnText, String cancelBtnText,
			boolean closeAfterConfirm, boolean closeAfterCancel){
		this.type = type;
		this.message = message;
		this.confirmBtnText = confirmBtnText;
		this.cancelBtnText = cancelBtnText;
		this.closeAfterConfirm = closeAfterConfirm;
		this.closeAfterCancel = closeAfterCancel;
	}

	public ALERT_TPYE getType() {
		return type;
	}

	/**
	 * Only TITLE_OK has a title view.
	 */
	public boolean isTitle() {
		return type == ALERT_TPYE.TITLE_OK;
	}

	public String getTitle() {
		return title;
	}
	public String getMessage() {
		return message;
	}
	public String getConfirmBtnText() {
		return confirmBtnText;
	}
	public String getCancelBtnText() {
		return cancelBtnText;
	}
	public boolean isCloseAfterConfirm() {
		return closeAfterConfirm;
	}
	public boolean isCloseAfterCancel() {
		return closeAfterCancel;
	}

	public void confrim(){
		Log.w("warning", "yout don't override confirm metohd in AlertDialogHandler");
	}

	public void cancel(){
		Log.w("warning", "yout don't override cancel metohd in AlertDialogHandler");
	}

}

/*
 * Pairs a text with a confirm callback that only logs unless a subclass overrides it.
 */
package com.prisania.easiwaydriver.android.DriverApp.Utils;

import android.util.Log;

/**
 * Animation Handler
 * 
 */
public class AnimationHandler {
	
	public String text;
	
	public AnimationHandler(String text){
		this.text = text;
	}
		
	public void confirm(){
		Log.i("Animation Handler", "confirm method not override");
	}
	
	
}

/*
 * Lazily creates one shared instance, with the null check and creation under a class-wide lock, so
 * concurrent first calls get the same object.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.graphics.Typeface;

public class NotoSansBold {
	private static NotoSansBold instance;
	private static Typeface typeface = null;

	public static NotoSansBold getInstance(Context context) {
		synchronized (NotoSansBold.class) {
			if (instance == null) {
				instance = new NotoSansBold();
			}
			return instance;
		}
	}

	public Typeface getTypeFace() {
		return typeface;
	}
}

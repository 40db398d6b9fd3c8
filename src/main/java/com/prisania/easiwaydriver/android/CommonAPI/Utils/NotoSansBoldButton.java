/*
 * Button that applies the platform's default bold typeface in all three constructors, so it is
 * bold whether built in code or inflated from XML, replacing any typeface set through layout
 * attributes.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class NotoSansBoldButton extends Button{

	public NotoSansBoldButton(Context context) {
		super(context);
		this.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public NotoSansBoldButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public NotoSansBoldButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setTypeface(Typeface.DEFAULT_BOLD);
	}

}

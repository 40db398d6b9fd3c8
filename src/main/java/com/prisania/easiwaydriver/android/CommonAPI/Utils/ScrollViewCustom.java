/*
 * ScrollView that, on every scroll change, recomputes whether the bottom of its last child is
 * within 300 pixels of the visible bottom. It stores the answer in the public isBottom flag for
 * other code to poll.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewCustom extends ScrollView {

	private float mDownX;
	private float mDownY;
	private final float SCROLL_THRESHOLD = 10;
	private boolean isOnClick;
	
	private static final String TAG = "ScrollViewCustom";
	public boolean isBottom; 
	
	
	public ScrollViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
   
        isBottom = false;
	}

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		isBottom = false;
	}

	public ScrollViewCustom(Context context) {
		super(context);
		
		isBottom = false;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		View view = getChildAt(getChildCount() - 1);
		// Distance still hidden below the viewport: a child with top 0 and bottom 2000, in a
		// 1000-high view scrolled to 800, gives 2000 - 1800 = 200, under 300, so isBottom becomes
		// true. With no child, getChildAt returns null and this line throws.
		int diff = (view.getBottom() - (getHeight() + getScrollY() + view.getTop()));
		
		Log.v(TAG, String.valueOf(diff));
		
		if (diff < 300) {
		    Log.d(TAG, "MyScrollView: Bottom has been reached");
		    isBottom=true;
		}else {
			isBottom=false;
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}
}

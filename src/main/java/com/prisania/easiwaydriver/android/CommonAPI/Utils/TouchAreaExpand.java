package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchAreaExpand {

    /**
     * Enlarges the view's touch area by extra pixels on each side through a TouchDelegate on its
     * parent. Posted to the parent so the view is laid out first. A parent holds one delegate, so
     * the last view expanded in a parent wins.
     */
    public static void expandTouchArea(final View view, final int extra) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= extra;
                rect.left -= extra;
                rect.bottom += extra;
                rect.right += extra;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}

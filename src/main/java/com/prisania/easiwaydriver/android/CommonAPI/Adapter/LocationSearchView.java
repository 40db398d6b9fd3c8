/*
 * One location result row. The constructor inflates search_item_location into this LinearLayout
 * and sets the text, and setData later replaces only that text, so a recycled row shows a new
 * result without inflating again.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.R;

public class LocationSearchView extends LinearLayout  {
    private TextView text;
    private Context mContext;

    public LocationSearchView(Context context, String item) {
        super(context);
        this.mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the returned view is this layout itself.
        View view = layoutInflater.inflate(R.layout.search_item_location, this, true);

        text = (TextView)view.findViewById(R.id.text);
        text.setText(item);

    }

    public void setData(String item) {
        this.text.setText(item);
    }

}

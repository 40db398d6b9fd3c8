/*
 * Row view for one code. It inflates search_item into itself and keeps the TextView btn, so
 * setData can change the shown text when the adapter recycles the row.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.R;

public class CountryCodeView extends LinearLayout {
    private TextView btn;
    private Context mContext;

    public CountryCodeView(Context context, String code) {
        super(context);
        this.mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true this layout becomes the parent, so view is this and findViewById
        // searches the inflated children.
        View view = layoutInflater.inflate(R.layout.search_item, this, true);

        btn = (TextView)view.findViewById(R.id.btn);
        btn.setText(code);

    }

    public void setData(String code) {
        this.btn.setText(code);
    }

}

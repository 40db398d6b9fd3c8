/*
 * Supplies a list-backed view with strings held in memory, drawing each as a CountryCodeView and
 * reusing a recycled one by rebinding its text. Items are only appended or all cleared, and an
 * item's position is also its id. Neither change notifies observers, so callers follow them with
 * notifyDataSetChanged.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {
    private List<String> countryCode = new ArrayList<String>();
    private Context mContext;

    public CountryCodeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryCodeView countryCodeView;
        // The cast of a recycled view holds because this adapter returns nothing but
        // CountryCodeViews. position must lie in 0..getCount()-1, or get throws.
        if(convertView == null) {
            countryCodeView = new CountryCodeView(mContext, countryCode.get(position));
        }else {
            countryCodeView = (CountryCodeView)convertView;
            countryCodeView.setData(countryCode.get(position));
        }
        return countryCodeView;
    }

    @Override
    public String getItem(int position) {
        return countryCode.get(position);
    }

    @Override
    public int getCount() {
        return countryCode.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(String country){
        countryCode.add(country);
    }

    public void clear(){
        countryCode.clear();
    }
}

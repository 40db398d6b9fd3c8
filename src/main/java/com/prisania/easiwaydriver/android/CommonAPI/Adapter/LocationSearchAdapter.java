/*
 * Holds location search results as strings and lays each out in a LocationSearchView, rebinding a
 * recycled view instead of inflating anew. addItem appends and clear empties the list, and neither
 * notifies observers, so notifyDataSetChanged must follow before a list shows the change. Ids are
 * positions, so they are reused when the list is cleared and refilled.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchAdapter extends BaseAdapter {
    private List<String> searchResult = new ArrayList<String>();
    private Context mContext;

    public LocationSearchAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationSearchView locationSearchView;
        // Only a null convertView inflates. Otherwise the cast holds, since every view this
        // adapter returns is a LocationSearchView.
        if(convertView == null) {
            locationSearchView = new LocationSearchView(mContext, searchResult.get(position));
        }else {
            locationSearchView = (LocationSearchView) convertView;
            locationSearchView.setData(searchResult.get(position));
        }
        return locationSearchView;
    }

    @Override
    public String getItem(int position) {
        return searchResult.get(position);
    }

    @Override
    public int getCount() {
        return searchResult.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(String item){
        searchResult.add(item);
    }

    public void clear(){
        searchResult.clear();
    }

}

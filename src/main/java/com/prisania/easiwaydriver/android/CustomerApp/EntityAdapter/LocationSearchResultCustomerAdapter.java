/*
 * Feeds a list of Baidu map PoiInfo search results to an Android list widget and draws each row as
 * a LocationSearchResultView. Items come from the list constructor or addItem and are removed with
 * clear. None of these methods calls notifyDataSetChanged, so the list widget only sees changes
 * after that is called on this adapter.
 */
package com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchResultCustomerAdapter extends BaseAdapter{

    Context tContext;
    /**
     * Initialised at declaration, so both constructors start from an empty list. The list
     * constructor copies the given elements in, so later changes to the caller's list are not seen
     * here.
     */
    List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();

    public LocationSearchResultCustomerAdapter(Context tContext){
        this.tContext = tContext;
    }

    public LocationSearchResultCustomerAdapter(List<PoiInfo> list, Context context){
        tContext = context;
        this.poiInfos.addAll(list);
    }

    public void addItem(PoiInfo poiInfo){
        poiInfos.add(poiInfo);
    }

    public void clear()
    {
        poiInfos.clear();
    }

    @Override
    public int getCount() {
        return poiInfos.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return poiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and because hasStableIds returns false, ids need not
        // stay the same across list changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationSearchResultView locationSearchResultView;

        // A new row view is built only when there is no recycled view to reuse. A recycled view is
        // cast back and rebound with setData, which assumes every convertView passed in was made
        // by this method. FOCUS_BLOCK_DESCENDANTS keeps the row's children from taking focus ahead
        // of the row itself.
        if (convertView == null) {
            locationSearchResultView = new LocationSearchResultView(tContext, poiInfos.get(position));
            locationSearchResultView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            locationSearchResultView = (LocationSearchResultView) convertView;
            locationSearchResultView.setData(poiInfos.get(position));
        }
        return locationSearchResultView;
    }
}

/*
 * Shows one search result: it inflates search_item_location_result into itself and puts a
 * PoiInfo's name and address into two text views. setData rebinds the same view to another result,
 * and the adapter relies on that when it recycles rows.
 */
package com.prisania.easiwaydriver.android.CustomerApp.EntityAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.prisania.easiwaydriver.android.R;

public class LocationSearchResultView extends LinearLayout{

    private Context iContext;
    private PoiInfo poiInfo;
    private TextView keyword;
    private TextView adress;

    public LocationSearchResultView(Context iContext, PoiInfo poiInfo) {
        super(iContext);
        this.iContext = iContext;
        this.poiInfo = poiInfo;

        LayoutInflater inflater = (LayoutInflater) iContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's children are added to this LinearLayout, so
        // the lookups below find them.
        View v  = inflater.inflate(R.layout.search_item_location_result, this, true);
        keyword = (TextView) v.findViewById(R.id.search_keyword);
        adress = (TextView) v.findViewById(R.id.adress);
        setData(poiInfo);
    }

    /**
     * Needs the text views looked up above, which is why the constructor calls it last. Stores the
     * new PoiInfo so that getPoiInfo matches what is on screen.
     */
    public void setData(PoiInfo poiInfo){
        keyword.setText(poiInfo.name);
        adress.setText(poiInfo.address);
        this.poiInfo = poiInfo;
    }

    public PoiInfo getPoiInfo(){
        return this.poiInfo;
    }
}

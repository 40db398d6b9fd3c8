/*
 * Callback for a selected adapter item, passing its parent, view, position and row id.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.view.View;
import android.widget.AdapterView;

public interface OnDataSelectionListener {

    void onDataSelected(AdapterView parent, View v, int position, long id);
}

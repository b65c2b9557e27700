/*
 * Declares a callback that receives an AdapterView selection: the adapter view, the chosen view,
 * its position and its row id.
 */
package com.fenrofen.Application.Interface;

import android.view.View;
import android.widget.AdapterView;

public interface Events {
    void onItemSelectedLister(AdapterView<?> adapterView, View view, int position, long id);
}

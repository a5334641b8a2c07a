/*
 * Shows each string of the given array as one grid cell: the string at position n goes into the
 * textGrid view of a custom_gridview_item layout, while the count and the item ids come straight
 * from the array length and the position.
 */
package com.solvilin.english.english_idioms_in_use.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.object.Idiom;

public class GridViewAdapter extends BaseAdapter {
    private final String[] letterArray;
    private Context mContext;

    public GridViewAdapter(Context context,String[] array) {
        mContext = context;
        // The array is kept as passed and not copied, so changes the caller makes to its elements
        // show on the next redraw.
        letterArray = array;
    }

    @Override
    public int getCount() {
        return letterArray.length;
    }

    @Override
    public Idiom getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(view == null){
            view = inflater.inflate(R.layout.custom_gridview_item, null);
        }
        TextView textGrid = view.findViewById(R.id.textGrid);
        textGrid.setText(letterArray[position]);
        return view;
    }
}

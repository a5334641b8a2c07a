/*
 * Lists three fixed top-ten entries, each an icon resource id and a title, with a typeface loaded
 * from assets on inflation. Rows bound below the previously drawn one slide in, and a filter
 * narrows the rows shown to titles containing the query, ignoring case.
 */
package com.solvilin.english.english_idioms_in_use.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.object.ItemList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Top10Adapter extends BaseAdapter {
    private ArrayList<ItemList> arraylist;
    /**
     * Static and shared by every instance; filter only reads it, and the constructor copies it
     * into arraylist so that clearing that list leaves these entries intact.
     */
    private static final ArrayList<ItemList> arrayBase = new ArrayList<ItemList>(Arrays.asList(
            new ItemList(R.drawable.ic_animal, "10 Animals-based comparative idioms"),
            new ItemList(R.drawable.ic_color, "10 Color idioms"),
            new ItemList(R.drawable.ic_money_bag_green, "10 Money idioms")));

    Context mContext;

    public Top10Adapter(Context context) {
        mContext = context;
        arraylist = new ArrayList<ItemList>();
        arraylist.addAll(arrayBase);
    }

    public class ViewHolder {
        TextView textItem;
        ImageView iconItem;
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public ItemList getItem(int i) {
        return arraylist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    int lastPos = 0;

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.custom_top10_listview, null);
            viewHolder.textItem = view.findViewById(R.id.textItem);
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/comic.ttf");
            viewHolder.textItem.setTypeface(font);
            viewHolder.iconItem = view.findViewById(R.id.iconItem);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            viewHolder.iconItem.setImageBitmap(null);
        }
        viewHolder.textItem.setText(arraylist.get(position).getName());
        // getId here is a drawable resource id, used directly as the row icon.
        viewHolder.iconItem.setImageResource(arraylist.get(position).getId());
        // The rule is downward-only, as in the idiom list: with 1 drawn last, binding 2 animates,
        // but going back to 0 does not.
        if (lastPos < position) {
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.up_form_bottom));
        }
        lastPos = position;
        return view;
    }
    /**
     * For example, "Color" is lowered to "color" and keeps only "10 Color idioms", while "10"
     * keeps all three and an empty query restores all three rows.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arraylist.clear();
        if (charText.length() == 0) {
            arraylist.addAll(arrayBase);
        } else
        {
            for (ItemList item : arrayBase)
            {
                if (item.getName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    arraylist.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}

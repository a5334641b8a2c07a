/*
 * Lists 36 fixed topics, each an icon resource id and a name with a count in brackets, and
 * animates every row in from the left on each bind. A static arrayBase holds the full set,
 * arraylist holds the rows shown, and filter rebuilds arraylist by case-insensitive substring
 * match. getTopicNumber maps a shown item back to its index in the full set, so a topic's number
 * stays fixed while the filter changes its position.
 */
package com.solvilin.english.english_idioms_in_use.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.activity.MainActivity;
import com.solvilin.english.english_idioms_in_use.object.ItemList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class TopicAdapter extends BaseAdapter {
    private ArrayList<ItemList> arraylist;
    /**
     * The order here sets the topic numbers: Animals is 0, Body 1 and Weather 35, so inserting or
     * moving an entry changes the number of each entry after it. The counts in brackets are part
     * of the names, so filter matches them too.
     */
    private static final ArrayList<ItemList> arrayBase = new ArrayList<ItemList>(Arrays.asList(new ItemList(R.drawable.ic_animal, "Animals"),
            new ItemList(R.drawable.ic_body, "Body and bodily functions (484)"),
            new ItemList(R.drawable.ic_building, "Buildings & construction (72)"),
            new ItemList(R.drawable.ic_soos_appearance, "Character & appearance (39)"),
            new ItemList(R.drawable.ic_baby, "Children and babies (25)"),
            new ItemList(R.drawable.ic_clother, "Clothes (115)"),
            new ItemList(R.drawable.ic_color, "Colours (77)"),
            new ItemList(R.drawable.ic_dead, "Death (55)"),
            new ItemList(R.drawable.ic_pubs, "Drinking and pubs (17)"),
            new ItemList(R.drawable.ic_drugs, "Drugs (9)"),
            new ItemList(R.drawable.ic_food, "Food (197)"),
            new ItemList(R.drawable.ic_furniture, "Furniture and household fittings (50)"),
            new ItemList(R.drawable.ic_gambling, "Gambling (20)"),
            new ItemList(R.drawable.ic_medicine, "Health & Medicine (8)"),
            new ItemList(R.drawable.ic_hunting, "Hunting (6)"),
            new ItemList(R.drawable.ic_law, "Law (22)"),
            new ItemList(R.drawable.ic_man_women_hi, "Men & women (49)"),
            new ItemList(R.drawable.ic_money_bag_green, "Money (111)"),
            new ItemList(R.drawable.ic_music, "Music (28)"),
            new ItemList(R.drawable.ic_nationality, "Nationality or ethnicity (30)"),
            new ItemList(R.drawable.ic_nature, "Nature (67)"),
            new ItemList(R.drawable.ic_number, "Numbers (47)"),
            new ItemList(R.drawable.ic_name, "Person's name (48)"),
            new ItemList(R.drawable.ic_place, "Place name (22)"),
            new ItemList(R.drawable.ic_flower, "Plants & Flowers (69)"),
            new ItemList(R.drawable.ic_police, "Police & Crime (28)"),
            new ItemList(R.drawable.ic_politics, "Politics (19)"),
            new ItemList(R.drawable.ic_profesion, "Profession, work or study (38)"),
            new ItemList(R.drawable.ic_religion, "Religion (68)"),
            new ItemList(R.drawable.ic_sexual, "Sex and sexuality (17)"),
            new ItemList(R.drawable.ic_sport, "Sport (96)"),
            new ItemList(R.drawable.ic_tech, "Technology & science (21)"),
            new ItemList(R.drawable.ic_time, "Time (95)"),
            new ItemList(R.drawable.ic_travel, "Transport & Travel (59)"),
            new ItemList(R.drawable.ic_war, "War, weapons and conflict (72)"),
            new ItemList(R.drawable.ic_weather, "Weather (55)")
    ));
    private MainActivity mainActivity;
    Context mContext;

    public TopicAdapter(Context context) {
        mContext = context;
        // This is a per-instance copy, so clearing it in filter never empties the shared static
        // list.
        arraylist = new ArrayList<ItemList>();
        arraylist.addAll(arrayBase);
        // The cast runs at construction, so a context that is not a MainActivity throws
        // ClassCastException here, before any row is drawn.
        mainActivity = (MainActivity) mContext;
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.custom_topic_listview, null);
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
        viewHolder.iconItem.setImageResource(arraylist.get(position).getId());
        // loadAnimation gives a new instance on each call, so the 100 ms duration affects this row
        // only. Unlike the other lists, rows animate on every bind in either scroll direction.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.left_in);
        animation.setDuration(100);
        view.startAnimation(animation);
        return view;
    }

    /**
     * The topic's place in the full list, whatever the filter shows.
     */
    public int getTopicNumber(ItemList item) {
        // indexOf finds the item because the shown list holds the same objects as arrayBase. For
        // example, after filtering "weather" the only row is at position 0, but its number is 35;
        // an item not in the list gives -1.
        return arrayBase.indexOf(item);
    }

    /**
     * charText must not be null; e.g. "48" is matched against the lowered names and keeps "Body
     * and bodily functions (484)" and "Person's name (48)".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arraylist.clear();
        if (charText.length() == 0) {
            arraylist.addAll(arrayBase);
        } else {
            for (ItemList item : arrayBase) {
                if (item.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arraylist.add(item);
                }
            }
        }
        // Without this call the ListView keeps showing the old rows and count.
        notifyDataSetChanged();
    }
}

/*
 * Lists idioms in rows that show each idiom's text and its ID plus one inside a circle whose
 * colour follows the idiom's fav value, and opens IdiomActivity for the tapped idiom. The
 * constructor and setArray fill two copies of the input: arrayBase keeps the whole set and
 * arraylist holds the rows shown, which filter rebuilds from arrayBase by case-insensitive
 * substring match. getView reuses rows through a ViewHolder tag and animates a row only when it
 * lies below the last one drawn.
 */
package com.solvilin.english.english_idioms_in_use.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.activity.IdiomActivity;
import com.solvilin.english.english_idioms_in_use.activity.MainActivity;
import com.solvilin.english.english_idioms_in_use.object.Idiom;

import java.util.ArrayList;
import java.util.Locale;

public class IdiomAdapter extends BaseAdapter {
    private ArrayList<Idiom> arraylist;
    /**
     * The full, unfiltered set; filter only reads it, so clearing arraylist never loses data.
     */
    private ArrayList<Idiom> arrayBase;
    private Context mContext;
    Intent intent;
    public IdiomAdapter(Context context, ArrayList<Idiom> arrayList) {
        mContext = context;
        arraylist = new ArrayList<Idiom>();
        arrayBase = new ArrayList<Idiom>();
        arrayBase.addAll(arrayList);
        arraylist.addAll(arrayList);
        intent=new Intent(mContext, IdiomActivity.class);
    }

    public class ViewHolder{
        TextView textItem;
        TextView numberItem;
        ImageView iconItem;
    }
    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public Idiom getItem(int i) {
        return arraylist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    private int lastPos = 0;
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if(view==null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.custom_item_listview, parent, false);
            viewHolder.textItem = view.findViewById(R.id.textItem);
            viewHolder.numberItem = view.findViewById(R.id.numberItem);
            // The font is read from assets only when a row is inflated, not on each rebind of a
            // recycled row.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/comic.ttf");
            viewHolder.textItem.setTypeface(font);
            viewHolder.numberItem.setTypeface(font);
            viewHolder.iconItem = view.findViewById(R.id.iconItem);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        final Idiom item = arraylist.get(position);
        viewHolder.textItem.setText(item.getIdiom());
        // With a numeric ID the addition runs before the string append, left to right, so an ID of
        // 0 is shown as 1.
        viewHolder.numberItem.setText(item.getID()+1+"");
        // getFav must not be null: "1" gives a red circle, "2" a green one and anything else the
        // plain one; every branch sets a background, so a recycled row never keeps its old colour.
        if(item.getFav().equals("1")){
            // The getDrawable overload that takes a theme exists only from API 21 (Lollipop), so
            // older devices use the one-argument form.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.numberItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_mini_red));
            } else {
                viewHolder.numberItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_mini_red, mContext.getTheme()));
            }
        }else if(item.getFav().equals("2")){
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.numberItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_mini_green));
            } else {
                viewHolder.numberItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_mini_green, mContext.getTheme()));
            }
        }
        else{
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.numberItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_mini));
            } else {
                viewHolder.numberItem.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_mini,mContext.getTheme()));
            }
        }
        // lastPos is shared by all rows: after row 5, binding row 6 animates, but binding row 4
        // while scrolling back does not.
        if (lastPos < position) {
            view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.up_form_bottom));
        }
        lastPos = position;
        // The listener is set again on each bind so it holds this row's item; otherwise a recycled
        // view would open the idiom it showed before. The cast needs mContext to be a
        // MainActivity, and the result comes back to it with request code 1.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent=new Intent(mContext, IdiomActivity.class);
                intent.putExtra("IDIOM_ID",""+item.getID());
                ((MainActivity) mContext).startActivityForResult(intent,1);
            }
        });
        return view;
    }

    /**
     * Both lists are rebuilt as fresh copies, so a later filter works on the new data and never
     * clears the caller's list.
     */
    public void setArray(ArrayList<Idiom> arrayList) {
        arraylist = new ArrayList<Idiom>();
        arrayBase = new ArrayList<Idiom>();
        arraylist.addAll(arrayList);
        arrayBase.addAll(arrayList);
        notifyDataSetChanged();
    }
    /**
     * charText must not be null; e.g. "Cat" is lowered to "cat" and keeps every idiom whose
     * lowered text contains it, such as "let the cat out of the bag", in arrayBase order, while an
     * empty query restores every idiom.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arraylist.clear();
        if (charText.length() == 0) {
            arraylist.addAll(arrayBase);
        } else
        {
            for (Idiom idiom : arrayBase)
            {
                if (idiom.getIdiom().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    arraylist.add(idiom);
                }
            }
        }
        notifyDataSetChanged();
    }

}

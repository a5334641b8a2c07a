/*
 * Holds a list of idioms and shows it in a ListView through IdiomAdapter, passing every edit of
 * the search box to the adapter's filter. The list can be handed in before or after the view
 * exists. A new adapter is made from the held list each time onCreateView runs, and later swaps
 * reach that adapter through changeData.
 */
package com.solvilin.english.english_idioms_in_use.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.adapter.IdiomAdapter;
import com.solvilin.english.english_idioms_in_use.object.Idiom;

import java.util.ArrayList;

/**
 * Lists idioms through IdiomAdapter, with a search box that filters them.
 */
public class ListFragment extends Fragment {
    /**
     * Starts empty, so a fragment shown without setArray lists nothing.
     */
    private ArrayList<Idiom> arrayList = new ArrayList<>();
    private IdiomAdapter idiomAdapter;

    /**
     * Sets the idioms to show before the fragment is shown.
     */
    public void setArray(ArrayList<Idiom> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Swaps the idioms; before the view exists it only keeps them for later.
     */
    public void changeData(ArrayList<Idiom> arrayList) {
        this.arrayList = arrayList;
        // idiomAdapter stays null until onCreateView first runs, and that method reads arrayList,
        // so the list stored above is still shown then.
        if (idiomAdapter != null) {
            idiomAdapter.setArray(arrayList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        ListView listView = view.findViewById(R.id.listView);
        idiomAdapter = new IdiomAdapter(getActivity(), arrayList);
        listView.setAdapter(idiomAdapter);
        EditText editText = view.findViewById(R.id.search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke with the box's whole text, so deleting back to an empty
                // box passes "" to the adapter.
                idiomAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }
}

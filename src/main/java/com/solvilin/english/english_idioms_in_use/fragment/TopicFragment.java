package com.solvilin.english.english_idioms_in_use.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.activity.MainActivity;
import com.solvilin.english.english_idioms_in_use.adapter.TopicAdapter;
import com.solvilin.english.english_idioms_in_use.object.ItemList;

/**
 * Lists the topics from MainActivity's shared adapter, with a search box that filters them.
 * Tapping one hands its number and name to the activity.
 */
public class TopicFragment extends Fragment {
    private OnFragmentInteractionListener mListener;
    private TopicAdapter topicAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        ListView listView = view.findViewById(R.id.listView);
        // The adapter is shared, so a filter left from an earlier visit is dropped.
        topicAdapter.filter("");
        listView.setAdapter(topicAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ItemList item = topicAdapter.getItem(i);
                // The number is the topic's place in the full list, so filtering does not change it.
                mListener.openTopic(topicAdapter.getTopicNumber(item), item.getName());
            }
        });
        EditText editText = view.findViewById(R.id.search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                topicAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
        topicAdapter = ((MainActivity) context).topicAdapter;
    }

    public interface OnFragmentInteractionListener {
        void openTopic(int topicNumber, String topicName);
    }
}

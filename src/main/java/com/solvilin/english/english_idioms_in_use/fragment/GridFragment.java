/*
 * Shows a 27-cell grid, A to Z then "#", and reports the tapped cell's text to the host activity
 * through sendPrefix. The host is captured in onAttach, which the fragment lifecycle runs before
 * onCreateView, so the click handler has its listener by the time the grid exists.
 */
package com.solvilin.english.english_idioms_in_use.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.adapter.GridViewAdapter;

/**
 * A grid of the letters A to Z and one cell for idioms that start with no letter. Tapping a cell
 * hands its text to the activity.
 */
public class GridFragment extends Fragment {
    /**
     * The adapter is built from this same array, so a grid position indexes it directly: position
     * 1 gives "B" and position 26 gives "#".
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_grid, container, false);
        gridView.setAdapter(new GridViewAdapter(getActivity(), LETTERS));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mListener.sendPrefix(LETTERS[i]);
            }
        });
        return gridView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mListener = (OnFragmentInteractionListener) context;
    }

    public interface OnFragmentInteractionListener {
        void sendPrefix(String prefix);
    }
}

/*
 * Shows a list of top-ten topics and opens an idiom screen for the tapped one. The list adapter is
 * taken from the host MainActivity, which onAttach stores before onCreateView runs. A tap reads
 * the row's label, loads the lines of the asset file "10/<label>.txt" and wraps each one as an
 * Idiom. These go into the static IdiomActivity.CURRENT_ARRAY, which the started activity shares.
 * The search box in the shared topic layout is hidden because this list is not filtered.
 */
package com.solvilin.english.english_idioms_in_use.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvilin.english.english_idioms_in_use.R;
import com.solvilin.english.english_idioms_in_use.activity.IdiomActivity;
import com.solvilin.english.english_idioms_in_use.activity.MainActivity;
import com.solvilin.english.english_idioms_in_use.helper.AssetsHelper;
import com.solvilin.english.english_idioms_in_use.helper.DataBaseHelper;
import com.solvilin.english.english_idioms_in_use.object.Idiom;

import java.util.ArrayList;

public class Top10Fragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Context mContext;
    Intent intent;
    private MainActivity mainActivity;

    /**
     * The two strings travel in the arguments Bundle, so onCreate can read them back after the
     * fragment is recreated.
     */
    public static Top10Fragment newInstance(String param1, String param2) {
        Top10Fragment fragment = new Top10Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        final ListView listView = view.findViewById(R.id.listView);
        // This depends on onAttach having set mainActivity; the fragment lifecycle calls onAttach
        // before onCreateView.
        listView.setAdapter(mainActivity.top10Adapter);
        // Scaling friction by 1.5 makes flings slow down faster than the platform default.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 1.5f);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                intent = new Intent(mContext, IdiomActivity.class);
                DataBaseHelper dataBaseHelper = new DataBaseHelper(mContext);
                // The shared list is cleared first, so idioms from an earlier tap are not mixed
                // with this topic's.
                IdiomActivity.CURRENT_ARRAY.clear();
                TextView txtTextItem = view.findViewById(R.id.textItem);
                // The label text becomes part of the asset path: a row reading "Money" loads
                // "10/Money.txt".
                ArrayList<String> idioms = new AssetsHelper(mContext).readLineFromTxtFile("10/" + txtTextItem.getText() + ".txt");
                for (int j = 0; j < idioms.size(); j++) {
                    // Each idiom gets its line index as id, an empty type and fav "0", so the
                    // third line of a file becomes id 2.
                    IdiomActivity.CURRENT_ARRAY.add(new Idiom(j, idioms.get(j), "", "0"));
                }
                ((MainActivity) mContext).startActivityForResult(intent, 1);
            }
        });
        EditText editText = view.findViewById(R.id.search);
        editText.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a MainActivity; any other host throws ClassCastException on attach.
        mainActivity = (MainActivity) context;
        intent = new Intent(mContext, IdiomActivity.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}

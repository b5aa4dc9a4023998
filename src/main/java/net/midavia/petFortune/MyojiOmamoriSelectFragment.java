/*
 * Lists the omamori kinds from a string-array resource. Tapping one writes that kind, a newline
 * and the name passed in as the myojiKanji argument into a text view, which is then made visible.
 * The name is read once in onCreate and stays empty when no argument was given.
 */
package net.midavia.petFortune;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Lists the kinds of omamori; the chosen one is shown with myojiKanji written on it.
 */
public class MyojiOmamoriSelectFragment extends Fragment {

    private static final String ARG_MYOJI_KANJI = "myojiKanji";
    String myojiKanji = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the bundle and the string are checked, so a missing bundle or key keeps the empty
        // default rather than null. The charm text then ends in a bare newline.
        if (getArguments() != null && getArguments().getString(ARG_MYOJI_KANJI) != null) {
            myojiKanji = getArguments().getString(ARG_MYOJI_KANJI);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.myoji_omamori_select, container, false);

        final TextView omamoriTextView = (TextView) myView.findViewById(R.id.omamoriTextView);
        final String[] kinds = getResources().getStringArray(R.array.omamori_kinds);
        ListView listView = (ListView) myView.findViewById(R.id.omamoriListView);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, kinds));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes kinds directly because the adapter is built from the same
                // array. For example, position 2 with the name モモ gives the kind at index 2, a
                // newline, then モモ.
                omamoriTextView.setText(kinds[position] + "\n" + myojiKanji);
                // The text view stays hidden until the first pick.
                omamoriTextView.setVisibility(View.VISIBLE);
            }
        });

        return myView;
    }
}

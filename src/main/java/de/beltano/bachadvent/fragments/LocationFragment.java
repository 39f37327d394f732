/*
 * Lists every stage from the application as a ListView entry and opens the detail page of the
 * tapped one through the activity's showLocationDetails with the locations navigation id. setup,
 * or onCreate after recreation, provides app and activity; onCreateView rebuilds the item list and
 * adapter each time the view is created.
 */
package de.beltano.bachadvent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.beltano.bachadvent.BachAdventActivity;
import de.beltano.bachadvent.BachAdventApplication;
import de.beltano.bachadvent.Constants;
import de.beltano.bachadvent.R;
import de.beltano.bachadvent.data.Stage;
import de.beltano.bachadvent.list.EntryAdapter;
import de.beltano.bachadvent.list.EntryItem;
import de.beltano.bachadvent.list.Item;

import java.util.ArrayList;

public class LocationFragment extends Fragment {

    private BachAdventActivity activity;
    private BachAdventApplication app;
    /**
     * Shared by the adapter and the click listener, so a row position indexes the same entry in
     * both.
     */
    private ArrayList<Item> items=new ArrayList<>();

    /**
     *
     * @param _app BachAdventApplication
     * @param act BachAdventActivity
     */
    public void setup(BachAdventApplication _app,
                      BachAdventActivity act){
        app=_app;
        activity=act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates a fragment, for example on rotation, without calling setup, so it
        // takes the activity it is attached to.
        if (savedInstanceState != null) {
            setup((BachAdventApplication) getActivity().getApplication(), (BachAdventActivity) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        // A fresh list on every view creation keeps a returning fragment from appending the stages
        // a second time; without app the list stays empty.
        items=new ArrayList<>();
        if(app!=null) {
            ArrayList<Stage> locations = app.getStagesList();
            for (int i = 0; i < locations.size(); i++) {
                Stage item = locations.get(i);
                items.add(new EntryItem(item.id, item.title, item.address, item.imageDrawable,true,0));
            }
        }
        EntryAdapter adapter = new EntryAdapter(activity,items);
        ListView lv = view.findViewById(R.id.default_listview);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                Item item=items.get(i);
                // Only entries, not section headers, open details; the check guards the cast to
                // EntryItem.
                if (!item.isSection()) {
                    EntryItem entryItem = (EntryItem) items.get(i);
                    activity.showLocationDetails(entryItem.id,Constants.NAV_ID_LOCATIONS);
                }
            }
        });

        return view;

    }

}

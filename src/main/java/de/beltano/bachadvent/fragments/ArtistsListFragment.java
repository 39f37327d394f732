/*
 * Lists the artists whose genre equals the one handed to setup, in the application's list order,
 * with a star after each starred name; tapping a row opens that artist's details. The application
 * and activity must be set before onCreateView runs, through setup or the saved genre. The items
 * field is shared by the adapter and the click listener, so a tapped position always maps to the
 * row it shows.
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
import de.beltano.bachadvent.data.Artist;
import de.beltano.bachadvent.list.EntryAdapter;
import de.beltano.bachadvent.list.EntryItem;
import de.beltano.bachadvent.list.Item;

import java.util.ArrayList;

/**
 * Lists the artists of one genre, starred ones marked. Tapping one opens its details.
 */
public class ArtistsListFragment extends Fragment {

    private BachAdventActivity activity;
    private BachAdventApplication app;
    /**
     * Compared against Artist.genre as a plain int; a genre no artist has leaves the list empty.
     */
    private int genre;
    private ArrayList<Item> items = new ArrayList<>();

    /**
     * @param _app BachAdventApplication
     * @param act BachAdventActivity
     * @param genre one of Constants.ARTIST_GENRE_*
     */
    public void setup(BachAdventApplication _app,
                      BachAdventActivity act, int genre) {
        app = _app;
        activity = act;
        this.genre = genre;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates a fragment, for example on rotation, without calling setup, so it
        // takes the activity it is attached to and the values saved below.
        if (savedInstanceState != null) {
            setup((BachAdventApplication) getActivity().getApplication(), (BachAdventActivity) getActivity(),
                    savedInstanceState.getInt("genre"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("genre", genre);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        // Rebuilt on every onCreateView, so coming back from the details screen picks up a star
        // added or removed there.
        items = new ArrayList<>();
        // With no application (setup never called and no saved state) the list is shown empty
        // rather than failing.
        if (app != null) {
            ArrayList<Artist> artists = app.getArtistsList();
            for (int i = 0; i < artists.size(); i++) {
                Artist artist = artists.get(i);
                if (artist.genre == genre) {
                    // For example a starred "Thüringer Bachchor" shows as "Thüringer Bachchor ★",
                    // while an unstarred name stays as it is.
                    String title = app.getFavs().contains(artist.id) ? artist.name + " ★" : artist.name;
                    // The entry keeps the artist id, which the click listener passes on to open
                    // the details.
                    items.add(new EntryItem(artist.id, title, null, artist.imageDrawable, true, artist.genre));
                }
            }
        }
        EntryAdapter adapter = new EntryAdapter(activity, items);
        ListView lv = view.findViewById(R.id.default_listview);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The position indexes items, the same list the adapter was built from, so the two
                // cannot drift apart.
                Item item = items.get(i);
                // This fragment adds only entries, but the check keeps the cast below from failing
                // should a header row ever be added.
                if (!item.isSection()) {
                    activity.showArtistDetails(((EntryItem) item).id, Constants.NAV_ID_ARTISTS);
                }
            }
        });

        return view;
    }
}

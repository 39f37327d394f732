/*
 * Builds the event list for one day and shows it in a ListView. In either timetable mode it lists
 * all events of the day, grouped under stage headers or ordered by time depending on the
 * application's events sort mode. In favourites mode it lists only events of favourite artists, in
 * time order. Mode, sort mode and day come from setup and survive recreation through
 * onSaveInstanceState and onCreate. updateListViews filters the application's events by day, sorts
 * them, turns each into a section or entry item and installs a fresh EntryAdapter. The click
 * listener maps a tapped entry back to its artist and asks the activity to open the artist
 * details.
 */
package de.beltano.bachadvent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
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
import de.beltano.bachadvent.data.Event;
import de.beltano.bachadvent.data.Stage;
import de.beltano.bachadvent.list.EntryAdapter;
import de.beltano.bachadvent.list.EntryItem;
import de.beltano.bachadvent.list.Item;
import de.beltano.bachadvent.list.SectionItem;
import de.beltano.bachadvent.utils.EventsByStageAndTimeComparator;
import de.beltano.bachadvent.utils.EventsByTimeComparator;

import java.util.ArrayList;
import java.util.Collections;

public class DayListFragment extends Fragment {
	static final String TAG = DayListFragment.class.getSimpleName();

	private BachAdventApplication app = null;
	private BachAdventActivity activity = null;
	/**
	 * Rebuilt by updateListViews; the click listener indexes it by list position, so it must
	 * always be the list the current adapter was built from.
	 */
	private ArrayList<Item> items = new ArrayList<Item>();
	private int mode = Constants.DAY_LIST_MODE_TIMETABLE_STAGE;
	private int displayedSortMode = Constants.SORT_MODE_STAGE;
	/**
	 * Day value compared with Event.date; FavsFragment passes one value per tab.
	 */
	private int timeTableDay = 0;
	ListView listView;

	/**
	 * Must be called on a new instance before it is shown, since onCreateView and updateListViews
	 * use app and activity; while app is null updateListViews builds nothing.
	 */
	public void setup(BachAdventApplication inApp,
					  BachAdventActivity inActivity, int inMode,
					  int inSortMode, int inEventDay) {
		app = inApp;
		activity = inActivity;
		mode = inMode;
		displayedSortMode = inSortMode;
		timeTableDay = inEventDay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android recreates a fragment, for example on rotation, without calling setup, so it
		// takes the activity it is attached to and the values saved below.
		if (savedInstanceState != null) {
			setup((BachAdventApplication) getActivity().getApplication(), (BachAdventActivity) getActivity(),
					savedInstanceState.getInt("mode"), savedInstanceState.getInt("displayedSortMode"),
					savedInstanceState.getInt("timeTableDay"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mode", mode);
		outState.putInt("displayedSortMode", displayedSortMode);
		outState.putInt("timeTableDay", timeTableDay);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_listview, container, false);

		listView = (ListView) rootView.findViewById(R.id.default_listview);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Section headers carry no event, so taps on them are ignored.
				if (!items.get(position).isSection()) {

					EntryItem item = (EntryItem) items.get(position);
					ArrayList<Event> eventsList = app.getEvents();
					// Stays 0 if no event has the entry's id; if several match, the last one in
					// the list wins.
					int artistId = 0;

					// resolve the artist of the clicked event
					for (int i = 0; i < eventsList.size(); i++) {
						Event event = eventsList.get(i);
						if (event.id == item.id)
							artistId = event.artistId;
					}

					// Both timetable modes go back to the timetable navigation entry and
					// favourites mode to the favourites entry; any other mode ignores the tap.
					if (mode == Constants.DAY_LIST_MODE_TIMETABLE_STAGE || (mode == Constants.DAY_LIST_MODE_TIMETABLE_STREET)) {
						activity.showArtistDetails(artistId, Constants.NAV_ID_TIMETABLE);

					} else if (mode == Constants.DAY_LIST_MODE_FAVS) {
						activity.showArtistDetails(artistId, Constants.NAV_ID_FAVS);
					}
				}
			}
		});

		// Called here because listView exists only from this point; earlier calls return at the
		// null check.
		updateListViews();

		return rootView;
	}

	public void updateListViews() {

		if (listView == null)
			return;

		if (app == null)
			return;

		// Keeps the stored sort mode in step with the application, so the value saved on rotation
		// matches the sort used below.
		if (displayedSortMode != app.getEventsSortMode())
			displayedSortMode = app.getEventsSortMode();

		// A new list rather than a cleared one; it is handed to a new adapter at the end.
		items = new ArrayList<Item>();

		if ((mode == Constants.DAY_LIST_MODE_TIMETABLE_STAGE)
				|| (mode == Constants.DAY_LIST_MODE_TIMETABLE_STREET)) {

			ArrayList<Event> eventsList = app.getEvents();
			SparseArray<Artist> artistsMap = app.getArtistsMap();
			SparseArray<Stage> stagesMap = app.getStagesMap();

			ArrayList<Event> unsortedList = new ArrayList<Event>();

			// Keeps only events whose date equals this fragment's day.
			for (int i = 0; i < eventsList.size(); i++) {
				Event event = eventsList.get(i);
				if (event.date == timeTableDay)
					unsortedList.add(event);
			}

			// Read once so every entry compares against the same instant; the boolean passed to
			// EntryItem is true when the event's eventmillisec lies after now.
			long currentTimeMillisec = System.currentTimeMillis();

			// Location sort orders events by stage, then time, with a header before each run of
			// one stage; otherwise a flat time-ordered list whose subtitle names the stage.
			if (app.getEventsSortMode() == Constants.SORT_MODE_LOCATION) {
				Collections.sort(unsortedList, new EventsByStageAndTimeComparator());

				// 0 means no stage seen yet, so the first event opens a section.
				int currentStageId = 0;

				for (int i = 0; i < unsortedList.size(); i++) {
					Event event = unsortedList.get(i);
					Artist artist = artistsMap.get(event.artistId);
					// Events whose artist is missing are dropped before the stage check, so they
					// add no header either.
					if (artist == null) {
						continue;
					}

					// start a new section whenever the stage changes
					if (event.stagesId != currentStageId) {
						currentStageId = event.stagesId;

						Stage stage = stagesMap.get(event.stagesId);
						// An unknown stage still updates currentStageId, so its events follow the
						// previous section without a header of their own.
						if (stage == null) {
							Log.d(TAG, "unknown stage for event: " + event.id);
						} else {
							SectionItem section = new SectionItem(stage.title);
							items.add(section);
						}
					}

					// Favourite artists get a star after the name; the subtitle shows start and
					// end time.
					if (app.getFavs().contains(artist.id)) {
						items.add(new EntryItem(event.id, artist.name + " ★", event.starttime + " Uhr - " + event.endtime + " Uhr",
								artist.imageDrawable, (event.eventmillisec > currentTimeMillisec),
								0, artist, event,
								stagesMap.get(event.stagesId)));
					} else {
						items.add(new EntryItem(event.id, artist.name,
								event.starttime + " Uhr - " + event.endtime + " Uhr",
								artist.imageDrawable, (event.eventmillisec > currentTimeMillisec),
								0, artist, event,
								stagesMap.get(event.stagesId)));
					}
				}
			} else {
				Collections.sort(unsortedList, new EventsByTimeComparator());

				for (int i = 0; i < unsortedList.size(); i++) {
					Event event = unsortedList.get(i);
					Artist artist = artistsMap.get(event.artistId);
					if (artist == null) {
						continue;
					}

					// In time order an event without a known stage is skipped, because its
					// subtitle needs the stage title.
					Stage stage = stagesMap.get(event.stagesId);
					if (stage == null) {
						continue;
					}

					if (app.getFavs().contains(artist.id)) {
						items.add(new EntryItem(event.id, artist.name + " ★",
								event.starttime + " " + stage.title,
								artist.imageDrawable, (event.eventmillisec > currentTimeMillisec),
								0, artist, event, stage));
					} else {
						items.add(new EntryItem(event.id, artist.name,
								event.starttime + " " + stage.title,
								artist.imageDrawable, (event.eventmillisec > currentTimeMillisec),
								0, artist, event, stage));
					}
				}
			}

		} else if (mode == Constants.DAY_LIST_MODE_FAVS) {

			ArrayList<Event> eventsList = app.getEvents();
			SparseArray<Artist> artistsMap = app.getArtistsMap();
			SparseArray<Stage> stagesMap = app.getStagesMap();

			ArrayList<Integer> favsList = app.getFavs();

			ArrayList<Event> unsortedList = new ArrayList<Event>();

			for (int i = 0; i < eventsList.size(); i++) {
				Event event = eventsList.get(i);
				if (event.date == timeTableDay) {
					// Only favourite artists pass this filter, so every entry below gets the star
					// without a further check.
					if (favsList.contains(event.artistId)) {
						unsortedList.add(event);
					}
				}
			}

			long currentTimeMillisec = System.currentTimeMillis();

			Collections.sort(unsortedList, new EventsByTimeComparator());

			for (int i = 0; i < unsortedList.size(); i++) {
				Event event = unsortedList.get(i);
				Artist artist = artistsMap.get(event.artistId);
				if (artist == null) {
					Log.d(TAG, "updateDayListView artist not found:" + event.artistId);
					continue;
				}

				Stage stage = stagesMap.get(event.stagesId);
				if (stage == null) {
					Log.d(TAG, "updateDayListView stage not found:" + event.stagesId);
					continue;
				}

				// Unlike the timetable entries, these pass the artist's genre instead of 0.
				items.add(new EntryItem(event.id, artist.name + " ★",
						event.starttime + " " + stage.title,
						artist.imageDrawable, (event.eventmillisec > currentTimeMillisec),
						artist.genre, artist, event, stage));

			}
		}

		// A new adapter over the new items list keeps click positions in step with what is shown.
		EntryAdapter adapter = new EntryAdapter(activity, items);
		listView.setAdapter(adapter);
	}

}

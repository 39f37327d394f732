/*
 * Shows the application's news as a list and tracks which news the user has read. onResume
 * rebuilds the rows from the application's news list, reloading it first when it is empty, and
 * binds them to the list view that onCreateView inflated. A click on an entry row marks that news
 * as read, recounts the unread news, stores and publishes the count, then asks the activity to
 * show the details. The app and activity references come from setup, or from onCreate after
 * recreation. The items list is shared by onResume and the click listener, so a clicked position
 * maps to the row shown there.
 */
package de.beltano.bachadvent.fragments;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.beltano.bachadvent.BachAdventActivity;
import de.beltano.bachadvent.BachAdventApplication;
import de.beltano.bachadvent.R;
import de.beltano.bachadvent.data.News;
import de.beltano.bachadvent.list.EntryAdapter;
import de.beltano.bachadvent.list.EntryItem;
import de.beltano.bachadvent.list.Item;

import java.util.ArrayList;

public class NewsFragment extends Fragment {
    static private String TAG = NewsFragment.class.getSimpleName();
    private BachAdventApplication app;
    private BachAdventActivity activity;

    /**
     * Replaced on every onResume; the click listener indexes it by position, so it must be the
     * same list the current adapter holds.
     */
    private ArrayList<Item> items = new ArrayList<>();
    private ListView listView;

    public void setup(BachAdventApplication app, BachAdventActivity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates a fragment, for example on rotation, without calling setup, so it
        // takes the activity it is attached to.
        if (savedInstanceState != null) {
            // Without this, app stays null after recreation and onResume would show an empty list.
            setup((BachAdventApplication) getActivity().getApplication(), (BachAdventActivity) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);

        listView = view.findViewById(R.id.default_listview);

        // add the click listener for the list view
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Section rows are ignored; only entry rows carry a news id and open details.
                if (!items.get(position).isSection()) {
                    EntryItem item = (EntryItem) items.get(position);
                    // mark news as already read
                    ArrayList<Integer> readNews = app.getReadNews();
                    // The check keeps each id in the read list once, so repeated clicks do not
                    // grow it.
                    if (!readNews.contains(item.id)) {
                        readNews.add(item.id);
                        app.setReadNews(readNews);
                    }
                    // Counts over the whole news list, not just this click: with 5 news and 2 of
                    // their ids read, the count is 3.
                    int unReadMessages = 0;
                    ArrayList<News> newsList = app.getNewsList();
                    for (int i = 0; i < newsList.size(); i++) {
                        if (!readNews.contains(newsList.get(i).id))
                            unReadMessages++;
                    }
                    // Update the unread count badge
                    try {
                        // The tag and count are sent to a badge content provider; if the insert
                        // throws, the error is only logged and the details still open.
                        ContentValues values = new ContentValues();
                        values.put("tag", "de.beltano.bachadvent/de.beltano.bachadvent.BachAdventActivity");
                        values.put("count", unReadMessages);
                        // The application keeps the count even if the provider insert below fails,
                        // because this call comes first.
                        app.setUnreadNewsCount(unReadMessages);
                        activity.getContentResolver().insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), values);
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage());
                    }
                    activity.showNewsDetails(item.id);
                }
            }
        });
        
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh list on each resume lets read state changed in the details view show up when the
        // user returns.
        items = new ArrayList<>();
        // If setup never ran, app is null, no adapter is set and the list stays empty.
        if (app != null) {
            if(app.getNewsList().size() == 0) {
                // reload the data
                app.reloadNews();
            }
            ArrayList<News> newsList = app.getNewsList();
            ArrayList<Integer> readNews = app.getReadNews();
            for (int i = 0; i < newsList.size(); i++) {
                News news = newsList.get(i);
                // Read news are built with enabled false, which makes EntryAdapter show its
                // overlay; unread news are enabled.
                if(readNews.contains(news.id)) {
                    // A time of "00:00" is left out, so the subtitle is the date alone; otherwise
                    // it is the date, two spaces and the time, such as the date followed by "
                    // 19:30".
                    if("00:00".equals(news.time)) {
                        items.add(new EntryItem(news.id, news.title, news.date, null, false, 0));
                    } else {
                        items.add(new EntryItem(news.id, news.title, news.date + "  " + news.time, null, false, 0));
                    }
                } else {
                    if("00:00".equals(news.time)) {
                        items.add(new EntryItem(news.id, news.title, news.date, null, true, 0));
                    } else {
                        items.add(new EntryItem(news.id, news.title, news.date + "  " + news.time, null, true, 0));
                    }
                }
            }
            // bind the data to the list view
            EntryAdapter adapter = new EntryAdapter(getContext(), items);
            listView.setAdapter(adapter);
        }
    }
}

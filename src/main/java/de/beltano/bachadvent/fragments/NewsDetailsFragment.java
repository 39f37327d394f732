/*
 * Shows one news entry by newsId and, as soon as the view is built, marks it read and removes its
 * notification. setup, or onCreate after recreation, provides app, activity and the id.
 * onCreateView looks the entry up in the application's news map, converts title and text from HTML
 * to plain text and turns URLs in the text into links using URL_PATTERN.
 */
package de.beltano.bachadvent.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.text.util.LinkifyCompat;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.beltano.bachadvent.BachAdventActivity;
import de.beltano.bachadvent.BachAdventApplication;
import de.beltano.bachadvent.R;
import de.beltano.bachadvent.data.News;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class NewsDetailsFragment extends Fragment {
    private static final Pattern URL_PATTERN =Pattern.compile(
            "(?<=^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)"
                    + "(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*"
                    + "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL
    );

    private BachAdventActivity activity;
    private BachAdventApplication app;
    private int newsId=0;

    /**
     *
     * @param _app BachAdventApplication
     * @param act BachAdventActivity
     * @param id id of the news entry to show
     */
    public void setup(BachAdventApplication _app,
                      BachAdventActivity act,int id) {
        app = _app;
        activity= act;
        newsId=id;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android recreates a fragment, for example on rotation, without calling setup, so it
        // takes the activity it is attached to and the values saved below.
        if (savedInstanceState != null) {
            setup((BachAdventApplication) getActivity().getApplication(), (BachAdventActivity) getActivity(),
                    savedInstanceState.getInt("newsId"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("newsId", newsId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_news_details, container, false);

        if(app!=null) {
            SparseArray<News> news = app.getNewsMap();

            //Eintrag aus der Benachrichtigungsleiste entfernen und als gelesen markieren
            NotificationManagerCompat.from(activity.getBaseContext()).cancel(newsId);
            // Marking read happens before the entry is looked up, so an id without a news entry is
            // still stored as read; contains keeps the id from being added twice, and setReadNews
            // runs only when the list changed.
            ArrayList<Integer> readNews = app.getReadNews();
            if (!readNews.contains(newsId)) {
                readNews.add(newsId);
                app.setReadNews(readNews);
            }

            News curNews = news.get(newsId);
            if(curNews!=null) {
                ((TextView) view.findViewById(R.id.newsDetailsTitleTextView)).setText(Html.fromHtml(curNews.title).toString());
                TextView tvDatetime =view.findViewById(R.id.newsDetailsDateTimeTextView);
                // A time of exactly "00:00" counts as no time and shows the date alone; a time
                // such as "18:30" shows the date, two spaces, then "18:30".
                if("00:00".equals(curNews.time))
                    tvDatetime.setText(curNews.date);
                else
                    tvDatetime.setText(curNews.date+"  " + curNews.time);
                TextView tv = view.findViewById(R.id.newsDetailsTextView);
                tv.setText(Html.fromHtml(curNews.description).toString());
                tv.setLinksClickable(true);
                // Linkify the message: a link written with its scheme opens as written, one from "www." with "http://"
                LinkifyCompat.addLinks(tv, URL_PATTERN, "http://", new String[]{"https://", "ftp://", "ftps://"}, null, null);
            }
        }
        return view;

    }

}

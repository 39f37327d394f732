/*
 * Loads artists, events, stages and news from CSV files and keeps them as lists plus id-keyed
 * SparseArrays. Each file is read from the app's external files directory when storage is mounted
 * and the copy passes a modification-time check, and otherwise from the bundled asset of the same
 * name. updateNews also recounts unread items against the stored read ids and posts a notification
 * for each id that was not in the previous list. Sort modes, favorites, read ids, the unread count
 * and the unlock flag live both in fields and in SharedPreferences, written by the setters and
 * read back by loadSettings and loadFavorites. startPayment must run before launchPurchaseFlow,
 * because it creates the billing helper and sets the licence SKU that both billing listeners
 * compare against.
 */
package de.beltano.bachadvent;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import de.beltano.bachadvent.data.Artist;
import de.beltano.bachadvent.data.Event;
import de.beltano.bachadvent.data.News;
import de.beltano.bachadvent.data.Stage;
import de.beltano.bachadvent.utils.ArtistsByTitleComparator;
import de.beltano.bachadvent.utils.IabHelper;
import de.beltano.bachadvent.utils.IabResult;
import de.beltano.bachadvent.utils.Inventory;
import de.beltano.bachadvent.utils.NewsByIdComparator;
import de.beltano.bachadvent.utils.Purchase;
import de.beltano.bachadvent.utils.StagesByNameComparator;
import de.beltano.bachadvent.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;

/**
 * Process-wide holder of the parsed CSV data (artists, events, stages, news), the user settings
 * kept in the "de.beltano.bachadvent" preferences and the in-app billing state. Activities share
 * these lists by reference, so the setters replace whole lists rather than editing them.
 */
public class BachAdventApplication extends Application {
    /**
     * Written only by the setup callback in startPayment, so it stays false until billing setup
     * reports success.
     */
    private boolean inAppBillingSupported = false;
    /**
     * Filled from preferences by loadSettings and changed only through setTimeTableUnlocked; the
     * billing listeners can set it true but never back to false.
     */
    private boolean timeTableUnlocked;

    /**
     * Request code passed with every purchase flow started by launchPurchaseFlow.
     */
    static final int RC_REQUEST = 10001;

    private static String TAG = BachAdventApplication.class.getSimpleName();
    /**
     * Licence SKU, which stays null until startPayment reads it from the string resource.
     */
    private String licenseValue = null;

    /**
     * Created in startPayment; launchPurchaseFlow and purchaseFinishedListener dereference it, so
     * calling them first throws a NullPointerException.
     */
    IabHelper iabHelper;

    /**
     * Sorted by title for display, while artistsMap holds the same objects keyed by id;
     * updateArtists replaces both together.
     */
    private ArrayList<Artist> artistsList = new ArrayList<Artist>();
    private SparseArray<Artist> artistsMap = new SparseArray<Artist>();

    /**
     * Kept in file order, because updateEvents builds no map and applies no sort.
     */
    private ArrayList<Event> events = new ArrayList<Event>();

    /**
     * Sorted by name, while stagesMap is keyed by id and filled in file order before that sort.
     */
    private ArrayList<Stage> stagesList = new ArrayList<Stage>();
    private SparseArray<Stage> stagesMap = new SparseArray<Stage>();

    /**
     * Sorted by id; newsMap holds the same objects keyed by id.
     */
    private ArrayList<News> newsList = new ArrayList<News>();
    private SparseArray<News> newsMap = new SparseArray<News>();
    /**
     * Ids the user has read; updateNews counts every loaded news item whose id is absent here as
     * unread.
     */
    private ArrayList<Integer> readNews = new ArrayList<Integer>();
    private int unreadNewsCount;

    private Parcelable listViewState;
    private int currentSelectedTabStage;
    private int eventsSortMode = Constants.SORT_MODE_LOCATION;
    private int favsSortMode = Constants.SORT_MODE_NAME;
    private ArrayList<Integer> favs = new ArrayList<Integer>();

    /**
     * Lets updateNews load settings once, so readNews is filled before the unread count is
     * computed.
     */
    private boolean settingsLoaded = false;

    public Parcelable getListViewState() {
        return listViewState;
    }

    public void setListViewState(Parcelable listViewState) {
        this.listViewState = listViewState;
    }

    public int getCurrentSelectedTabStage() {
        return currentSelectedTabStage;
    }

    public void setCurrentSelectedTabStage(int currentSelectedTabStage) {
        this.currentSelectedTabStage = currentSelectedTabStage;
    }

    public ArrayList<Artist> getArtistsList() {
        return artistsList;
    }

    public void setArtistsList(ArrayList<Artist> artistsList) {
        this.artistsList = artistsList;
    }

    public SparseArray<Artist> getArtistsMap() {
        return artistsMap;
    }

    public void setArtistsMap(SparseArray<Artist> artistsMap) {
        this.artistsMap = artistsMap;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Event> events) {
        this.events = events;
    }

    public ArrayList<Stage> getStagesList() {
        return stagesList;
    }

    public void setStagesList(ArrayList<Stage> stagesList) {
        this.stagesList = stagesList;
    }

    public SparseArray<Stage> getStagesMap() {
        return stagesMap;
    }

    public void setStagesMap(SparseArray<Stage> stagesMap) {
        this.stagesMap = stagesMap;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public void setNewsList(ArrayList<News> newsList) {
        this.newsList = newsList;
    }

    public SparseArray<News> getNewsMap() {
        return newsMap;
    }

    public void setNewsMap(SparseArray<News> newsMap) {
        this.newsMap = newsMap;
    }

    public ArrayList<Integer> getReadNews() {
        return readNews;
    }

    /**
     * Keeps the caller's list by reference and persists it as ids each followed by "~", so [3, 7]
     * becomes "3~7~"; loadSettings splits that string and drops the trailing empty token.
     */
    public void setReadNews(ArrayList<Integer> readNews) {
        this.readNews = readNews;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < readNews.size(); i++) {
            sb.append(readNews.get(i)).append("~");
        }
        SharedPreferences sharedPref = getSharedPreferences(
                Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(Constants.PREF_READ_NEWS_KEY, sb.toString());
        // apply() returns at once and writes in the background, so the field is current before the
        // preference file is.
        editor.apply();
    }

    public int getUnreadNewsCount() {
        return unreadNewsCount;
    }

    /**
     * updateNews calls this too, so a recount is always persisted along with the field.
     */
    public void setUnreadNewsCount(int unreadNewsCount) {
        this.unreadNewsCount = unreadNewsCount;
        SharedPreferences sharedPref = getSharedPreferences(
                Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_UNREAD_NEWS_COUNT_KEY, unreadNewsCount);
        editor.apply();
    }

    public int getEventsSortMode() {
        return eventsSortMode;
    }

    public void setEventsSortMode(int eventsSortMode) {
        this.eventsSortMode = eventsSortMode;
        SharedPreferences sharedPref = getSharedPreferences(
                Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_EVENT_SORT_MODE_KEY, eventsSortMode);
        editor.apply();
    }

    public int getFavsSortMode() {
        return favsSortMode;
    }

    public void setFavsSortMode(int favsSortMode) {
        this.favsSortMode = favsSortMode;
        SharedPreferences sharedPref = getSharedPreferences(
                Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_FAVS_SORT_MODE_KEY, favsSortMode);
        editor.apply();
    }

    /**
     * Returns the live list; a caller's direct edits reach preferences only when addFavorite or
     * removeFavorite next calls saveFavorites.
     */
    public ArrayList<Integer> getFavs() {
        return favs;
    }

    /**
     * Replaces artistsList and artistsMap from artists.csv; on any failure outside a single line,
     * the previous lists stay in place.
     */
    public void updateArtists() {
        InputStream instream = null;
        try {
            File extdir = getExternalFilesDir(null);
            String state = Environment.getExternalStorageState();
            // Without a mounted external directory, the external copy is skipped and the asset is
            // read below.
            if (extdir != null && state.equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(extdir, "");
                if (dir.exists()) {
                    File file = new File(dir, "artists.csv");
                    if (file.exists()) {
                        // A file whose last-modified time in milliseconds is below this cutoff is
                        // deleted and the asset is used; a time equal to or above it is read.
                        if (file.lastModified() >= 1546214400000L) {
                            instream = new FileInputStream(file);
                        } else {
                            file.delete();
                        }
                    }
                }
            }
            // Falls back to the bundled asset when no usable external file was opened.
            if (instream == null) {
                instream = getAssets().open("artists.csv");
            }
            if (instream != null) {
                LineIterator it = IOUtils.lineIterator(instream, Charsets.UTF_8);
                ArrayList<Artist> internalArtistList = new ArrayList<Artist>();
                String line = "";
                // next() runs before hasNext() is checked, so an empty stream throws
                // NoSuchElementException; the outer catch swallows it and the old lists remain.
                do {
                    line = it.next();
                    // Lines starting with "#" are skipped as comments.
                    if (line != null && !line.startsWith("#")) {
                        // A line whose constructor throws is dropped silently, so one malformed
                        // row removes only that artist.
                        try {
                            Artist art = new Artist(getApplicationContext(), line);
                            internalArtistList.add(art);
                        } catch (Exception e) {
                        }
                    }
                } while (it.hasNext());
                // Sorting before the map is built means that when two rows share an id, the row
                // later in title order wins the map slot, although both stay in the list.
                Collections.sort(internalArtistList, new ArtistsByTitleComparator());
                setArtistsList(internalArtistList);
                SparseArray<Artist> map = new SparseArray<Artist>();
                for (int i = 0; i < internalArtistList.size(); i++) {
                    Artist art = internalArtistList.get(i);
                    map.put(art.id, art);
                    if (!art.imageInternal) {
                        // Starts one background image update for each artist whose image is not
                        // bundled.
                        new ImageUpdateTask(this, this, art, null).execute();
                    }
                }
                setArtistsMap(map);
            }
        } catch (Exception e) {
        } finally {
            // Runs on success and failure alike; close errors are ignored.
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Same source selection and line rules as updateArtists, but only a list is built, in file
     * order and without images.
     */
    public void updateEvents() {
        InputStream instream = null;
        try {
            File extdir = getExternalFilesDir(null);
            String state = Environment.getExternalStorageState();
            if (extdir != null && state.equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(extdir, "events.csv");
                if (file.exists()) {
                    if (file.lastModified() >= 1546214400000L) {
                        instream = new FileInputStream(file);
                    } else {
                        file.delete();
                    }
                }
            }
            if (instream == null) {
                instream = getAssets().open("events.csv");
            }
            if (instream != null) {
                LineIterator it = IOUtils.lineIterator(instream, Charsets.UTF_8);
                ArrayList<Event> internalEventList = new ArrayList<Event>();
                String line = "";
                do {
                    line = it.next();
                    if (line != null && !line.startsWith("#")) {
                        try {
                            Event ev = new Event(line);
                            internalEventList.add(ev);
                        } catch (Exception e) {
                        }
                    }
                } while (it.hasNext());
                // On an empty or unreadable file the outer catch skips this, so the previous
                // events stay in place.
                setEvents(internalEventList);
            }
        } catch (Exception e) {
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Reloads news like reloadNews, then recounts unread items, persists and publishes that count,
     * and notifies about ids that were not present before this call.
     */
    public void updateNews() {
        // readNews must be loaded from preferences before the unread count below; otherwise every
        // item would count as unread.
        if (!settingsLoaded) {
            loadSettings();
        }
        InputStream instream = null;
        try {
            File extdir = getExternalFilesDir(null);
            String state = Environment.getExternalStorageState();
            // The ids of the current list are captured before setNewsList replaces it, so they can
            // be compared with the freshly parsed ids.
            ArrayList<Integer> oldNewsIds = new ArrayList<Integer>();
            ArrayList<Integer> newNewsIds = new ArrayList<Integer>();
            if (newsList != null) {
                for (News news : newsList) {
                    oldNewsIds.add(news.id);
                }
            }
            if (extdir != null && state.equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(extdir, "news.csv");
                if (file.exists()) {
                    if (file.lastModified() >= 1546214400000L) {
                        instream = new FileInputStream(file);
                    } else {
                        file.delete();
                    }
                }
            }
            if (instream == null) {
                instream = getAssets().open("news.csv");
            }
            if (instream != null) {
                LineIterator it = IOUtils.lineIterator(instream, Charsets.UTF_8);
                ArrayList<News> internalNewsList = new ArrayList<News>();
                String line = "";
                do {
                    line = it.next();
                    if (line != null && !line.startsWith("#")) {
                        try {
                            News news = new News(line);
                            internalNewsList.add(news);
                            // Collected in file order, including duplicate ids, before the list is
                            // sorted.
                            newNewsIds.add(news.id);
                        } catch (Exception e) {
                        }
                    }
                } while (it.hasNext());
                Collections.sort(internalNewsList, new NewsByIdComparator());
                setNewsList(internalNewsList);
                SparseArray<News> map = new SparseArray<News>();
                for (int i = 0; i < internalNewsList.size(); i++) {
                    News news = internalNewsList.get(i);
                    map.put(news.id, news);
                }
                setNewsMap(map);
                // Recounted from zero; with news ids 1, 2 and 3 and readNews holding 2, the count
                // becomes 2.
                unreadNewsCount = 0;
                for (News n : internalNewsList) {
                    if (!readNews.contains(n.id)) {
                        unreadNewsCount++;
                    }
                }
                try {
                    ContentValues vals = new ContentValues();
                    vals.put("tag", "de.beltano.bachadvent/de.beltano.bachadvent.BachAdventActivity");
                    vals.put("count", unreadNewsCount);
                    // Persisted before the provider insert, so the stored count is saved even if
                    // that insert throws.
                    setUnreadNewsCount(unreadNewsCount);
                    // Publishes the count, tagged with the main activity, to an external content
                    // provider; any exception from this is only logged.
                    getContentResolver().insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), vals);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                }
                // When no news was loaded before this call, as on the first call in a process, no
                // notifications are posted.
                if (oldNewsIds.size() > 0) {
                    for (Integer i : oldNewsIds) {
                        // The Integer overload removes by value, not by index; old ids 1 and 2 and
                        // new ids 1, 2 and 3 leave just 3.
                        newNewsIds.remove(i);
                    }
                    if (newNewsIds.size() > 0) {
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getBaseContext());
                        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender().setHintHideIcon(false);
                        for (Integer i : newNewsIds) {
                            // Guards against an id missing from the map, so each remaining id maps
                            // to one news item.
                            if (map.get(i) != null) {
                                News n = map.get(i);
                                Intent resultIntent = new Intent(this, BachAdventActivity.class);
                                // The activity receives the news id through this extra when the
                                // notification is tapped.
                                resultIntent.putExtra(Constants.INTENT_NEWS_ID, i);
                                // one request code per news so each notification keeps its own extra
                                PendingIntent pendingIntent =
                                        PendingIntent.getActivity(this, n.id, resultIntent, 0);
                                NotificationCompat.Builder notificationBuilder =
                                        new NotificationCompat.Builder(this)
                                                .setSmallIcon(R.drawable.ic_stat_action_news)
                                                .setContentTitle("News: "+n.title)
                                                .setContentText(n.description)
                                                .extend(wearableExtender)
                                                .setContentIntent(pendingIntent);
                                // The news id doubles as notification id, so a repeated id
                                // replaces the earlier notification instead of adding one.
                                notificationManager.notify(n.id,notificationBuilder.build());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Same parsing, sorting and map building as updateNews, but without loading settings, counting
     * unread items, persisting or notifying; it only refreshes newsList and newsMap.
     */
    public void reloadNews(){
        InputStream instream = null;
        try {
            File extdir = getExternalFilesDir(null);
            String state = Environment.getExternalStorageState();
            if (extdir != null && state.equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(extdir, "news.csv");
                if (file.exists()) {
                    if (file.lastModified() >= 1546214400000L) {
                        instream = new FileInputStream(file);
                    } else {
                        file.delete();
                    }
                }
            }
            if (instream == null) {
                instream = getAssets().open("news.csv");
            }
            if (instream != null) {
                LineIterator it = IOUtils.lineIterator(instream, Charsets.UTF_8);
                ArrayList<News> internalNewsList = new ArrayList<News>();
                String line = "";
                do {
                    line = it.next();
                    if (line != null && !line.startsWith("#")) {
                        try {
                            News news = new News(line);
                            internalNewsList.add(news);
                        } catch (Exception e) {
                        }
                    }
                } while (it.hasNext());
                Collections.sort(internalNewsList, new NewsByIdComparator());
                setNewsList(internalNewsList);
                SparseArray<News> map = new SparseArray<News>();
                for (int i = 0; i < internalNewsList.size(); i++) {
                    News news = internalNewsList.get(i);
                    map.put(news.id, news);
                }
                setNewsMap(map);
            }
        } catch (Exception e) {
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Replaces stagesMap and stagesList from stages.csv, using the same source selection and line
     * rules as updateArtists.
     */
    public void updateStages() {
        InputStream instream = null;
        try {
            File extdir = getExternalFilesDir(null);
            String state = Environment.getExternalStorageState();
            if (extdir != null && state.equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(extdir, "");
                if (dir.exists()) {
                    File file = new File(dir, "stages.csv");
                    if (file.exists()) {
                        if (file.lastModified() >= 1546214400000L) {
                            instream = new FileInputStream(file);
                        } else {
                            file.delete();
                        }
                    }
                }
            }
            if (instream == null) {
                instream = getAssets().open("stages.csv");
            }
            if (instream != null) {
                LineIterator it = IOUtils.lineIterator(instream, Charsets.UTF_8);
                SparseArray<Stage> internalStagesMap = new SparseArray<Stage>();
                ArrayList<Stage> internalStagesList = new ArrayList<Stage>();
                String line = "";
                do {
                    line = it.next();
                    if (line != null && !line.startsWith("#")) {
                        try {
                            Stage stage = new Stage(this, line);
                            // The map is filled in file order, so a later row with a repeated id
                            // overwrites the earlier one, while both stay in the list.
                            internalStagesMap.put(stage.id,stage);
                            internalStagesList.add(stage);
                            if(!stage.imageInternal) {
                                // Started inside the per-line try, so a task that throws on start
                                // drops nothing already added for that stage but skips the rest of
                                // the line's handling.
                                new ImageUpdateTask(this, this, null, stage).execute();
                            }
                        } catch (Exception e) {
                        }
                    }
                } while (it.hasNext());
                setStagesMap(internalStagesMap);
                // Sorting happens after the map is built, so it changes only the list order.
                Collections.sort(internalStagesList,new StagesByNameComparator());
                setStagesList(internalStagesList);
            }
        } catch (Exception e) {
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Duplicates are not checked, so the same id can be stored twice.
     */
    public void addFavorite(Integer id) {
        favs.add(id);
        saveFavorites();
    }

    public void removeFavorite(Integer id) {
        // The Integer argument removes the first matching value, not an index, so one call drops
        // only one copy of a duplicated id.
        favs.remove(id);
        saveFavorites();
    }

    /**
     * Reads sort modes, read news ids, the unread count and the unlock flag, falling back to the
     * given defaults for missing keys.
     */
    public void loadSettings() {
        SharedPreferences sharedPref = getSharedPreferences(
                "de.beltano.bachadvent", Context.MODE_PRIVATE);
        eventsSortMode = sharedPref.getInt(Constants.PREF_EVENT_SORT_MODE_KEY, Constants.SORT_MODE_LOCATION);
        favsSortMode = sharedPref.getInt(Constants.PREF_FAVS_SORT_MODE_KEY, Constants.SORT_MODE_NAME);
        String news = sharedPref.getString(Constants.PREF_READ_NEWS_KEY, null);

        if (news != null) {
            try {
                // Token-preserving split of the "~" format written by setReadNews; empty tokens,
                // such as the trailing one, are skipped below.
                String newsArr[] = StringUtils.splitByWholeSeparatorPreserveAllTokens(news, "~");
                // readNews is replaced only when a stored string exists; if a token fails to
                // parse, the list keeps the ids parsed before it.
                readNews = new ArrayList<Integer>();
                for (int j = 0; j < newsArr.length; j++) {
                    String part = newsArr[j];
                    if (part.length() > 0) {
                        readNews.add(Integer.parseInt(part));
                    }
                }
            } catch (Exception ignore) {
            }
        }
        unreadNewsCount = sharedPref.getInt(Constants.PREF_UNREAD_NEWS_COUNT_KEY, 0);

        timeTableUnlocked = sharedPref.getBoolean("timetable_2019_unlocked", false);
        // Marks the load done so updateNews does not repeat it.
        settingsLoaded = true;
    }

    /**
     * Always starts from a new empty list; a non-numeric token throws NumberFormatException out of
     * this method, leaving the ids parsed so far.
     */
    public void loadFavorites() {
        SharedPreferences sharedPref = getSharedPreferences(
                Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
        String favs = sharedPref.getString(Constants.PREF_FAVORITES_KEY, null);
        this.favs = new ArrayList<Integer>();
        if (favs != null) {
            String favsArr[] = StringUtils.splitByWholeSeparatorPreserveAllTokens(favs, "~");
            for (int j = 0; j < favsArr.length; j++) {
                String part = favsArr[j];
                if (part.length() > 0) {
                    this.favs.add(Integer.parseInt(part));
                }
            }
        }
    }


    /**
     * Writes the whole list in the same "~"-terminated format that loadFavorites parses, so [5, 9]
     * is stored as "5~9~".
     */
    private void saveFavorites() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.favs.size(); i++) {
            sb.append(this.favs.get(i)).append("~");
        }
        SharedPreferences sharedPref = getSharedPreferences(
                Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(Constants.PREF_FAVORITES_KEY, sb.toString());
        editor.apply();
    }

    /**
     * On failure shows the response code in a toast; on success unlocks only if the inventory
     * holds the licence SKU, and it never clears the flag.
     */
    IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), "QueryInventoryFinished result: " + result.getResponse(), Toast.LENGTH_LONG).show();
            } else {
                if (inventory.hasPurchase(licenseValue)) {
                    updateLicense(true);
                }
            }
        }
    };

    /**
     * Order matters: the SKU and helper are set here, and the inventory query starts only after
     * asynchronous setup succeeds.
     */
    public void startPayment() {
        licenseValue = getText(R.string.license_name).toString();
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        iabHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        iabHelper.enableDebugLogging(true, TAG);

        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A failed setup leaves billing unsupported and skips the inventory query, so the
                // unlock flag keeps its stored value.
                if (!result.isSuccess()) {
                    inAppBillingSupported = false;
                } else {
                    inAppBillingSupported = true;
                    iabHelper.queryInventoryAsync(gotInventoryListener);
                }
            }
        });
    }

    /**
     * Needs startPayment to have run first, because it uses iabHelper and licenseValue as that
     * method set them.
     */
    public void launchPurchaseFlow(Activity activity) {
        iabHelper.launchPurchaseFlow(activity, licenseValue, RC_REQUEST, purchaseFinishedListener);
    }
    /**
     * Handles the outcome of launchPurchaseFlow and unlocks the timetable only for the licence
     * SKU.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isFailure()) {
                // Response 7 is not shown as an error; the inventory is queried again, so a
                // licence found there still unlocks through gotInventoryListener.
                if(result.getResponse()==7){
                    iabHelper.queryInventoryAsync(gotInventoryListener);
                } else {
                    Toast.makeText(getApplicationContext(), "OnPurchaseFinished result: " + result.getResponse(), Toast.LENGTH_LONG).show();
                }
            } else {
                // A successful purchase of any other SKU leaves the flag unchanged.
                if (info.getSku().equals(licenseValue)) {
                    updateLicense(true);
                }
            }
        }
    };

    /**
     * Single entry point used by both billing listeners; it delegates to setTimeTableUnlocked,
     * which persists the value.
     */
    public void updateLicense(boolean inAppPurchased) {
        setTimeTableUnlocked(inAppPurchased);
    }

    public boolean isInAppBillingSupported() {
        return inAppBillingSupported;
    }

    public boolean isTimeTableUnlocked() {
        return timeTableUnlocked;
    }

    /**
     * commit() writes synchronously before returning, unlike the apply() calls in the other
     * setters, so the flag is on disk once this returns.
     */
    public void setTimeTableUnlocked(boolean timeTableUnlocked) {
        this.timeTableUnlocked = timeTableUnlocked;
        SharedPreferences sharedPref = getSharedPreferences(
                "de.beltano.bachadvent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("timetable_2019_unlocked", this.timeTableUnlocked);
        editor.commit();
    }

}

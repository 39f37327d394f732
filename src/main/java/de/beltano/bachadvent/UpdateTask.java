/*
 * Downloads the festival CSV files from WEBURL into app-specific external storage and asks the
 * application to reload each file that came back non-empty. News is always fetched; artists,
 * events and stages are fetched only when updateAllData is true. Each request passes the previous
 * last-modified value and its preference key to WebUtilities.executeHttpGet, and any exception
 * writes that previous value back under the key. After the downloads, even when storage is
 * unavailable, it sets an RTC_WAKEUP alarm that restarts UpdateService for another news update.
 * The alarm fires after 1 hour inside a fixed date window and after 24 hours otherwise.
 */
package de.beltano.bachadvent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import de.beltano.bachadvent.utils.WebUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpdateTask extends AsyncTask<String, Integer, String> {

    private static String TAG = UpdateTask.class.getSimpleName();
    private Context context;
    private BachAdventApplication app;
    // Update all data or only news
    private boolean updateAllData;

    UpdateTask(Context context, BachAdventApplication app, boolean updateAllData) {
        this.context = context;
        this.app = app;
        this.updateAllData = updateAllData;
    }

    @Override
    protected String doInBackground(String... params) {
        // Check external storage availability
        File privateStorage = context.getExternalFilesDir(null);

        String state = Environment.getExternalStorageState();
        // When storage is missing or not mounted, all downloads are skipped but the next alarm is
        // still scheduled.
        if (privateStorage != null && state.equals(Environment.MEDIA_MOUNTED)) {
            WebUtilities webUtilities = new WebUtilities();

            // params needs at least four entries; these reads sit outside any try, so a shorter
            // array throws before any alarm is set.
            String lastModifiedArtists = params[0];
            String lastModifiedEvents = params[1];
            String lastModifiedNews = params[2];
            String lastModifiedStages = params[3];

            // News laden
            try {
                String fileUrl = Constants.WEBURL + "news.csv";
                String data = webUtilities.executeHttpGet(context, fileUrl, lastModifiedNews, Constants.PREF_NEWS_LAST_MODIFIED_KEY);

                // An empty result leaves the file and the app's data untouched; a null result
                // throws here and takes the restore path below.
                if (data.length() > 0) {
                    // write to file
                    FileOutputStream fos = new FileOutputStream(new File(privateStorage, "news.csv"));
                    // The writer uses the platform default charset, and the FileOutputStream
                    // replaces any earlier news.csv.
                    OutputStreamWriter osw = new OutputStreamWriter(fos);
                    BufferedWriter bw = new BufferedWriter(osw);
                    try {
                        bw.write(data);
                        bw.flush();
                    } finally {
                        // Closing in finally releases the file even when write fails; the
                        // exception still reaches the catch, which restores the key.
                        // app.updateNews runs only after this close.
                        bw.close();
                    }

                    // read news
                    app.updateNews();
                }

            } catch (Exception ex) {
                // Restore previous last modified entry
                SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
                // Writing back the previous value keeps a failed fetch from leaving a newer marker
                // under this key.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(Constants.PREF_NEWS_LAST_MODIFIED_KEY, lastModifiedNews);
                editor.apply();
            }

            // Artists, events and stages follow the same pattern as news, each with its own file
            // and key and its own try, so one failure does not stop the others.
            if (updateAllData) {

                // Artists laden
                try {
                    String fileUrl = Constants.WEBURL + "artists.csv";
                    String data = webUtilities.executeHttpGet(context, fileUrl, lastModifiedArtists, Constants.PREF_ARTISTS_LAST_MODIFIED_KEY);

                    // As with news, only non-empty data overwrites artists.csv and triggers
                    // app.updateArtists.
                    if (data.length() > 0) {
                        // write to file
                        FileOutputStream fos = new FileOutputStream(new File(privateStorage, "artists.csv"));
                        OutputStreamWriter osw = new OutputStreamWriter(fos);
                        BufferedWriter bw = new BufferedWriter(osw);
                        try {
                            bw.write(data);
                            bw.flush();
                        } finally {
                            bw.close();
                        }

                        // read artists
                        app.updateArtists();
                    }

                } catch (Exception ex) {
                    // Restore previous last modified entry
                    SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(Constants.PREF_ARTISTS_LAST_MODIFIED_KEY, lastModifiedArtists);
                    editor.apply();
                }

                // Events laden
                try {
                    String fileurl = Constants.WEBURL + "events.csv";
                    String data = webUtilities.executeHttpGet(context, fileurl, lastModifiedEvents, Constants.PREF_EVENTS_LAST_MODIFIED_KEY);

                    // Only non-empty data overwrites events.csv and triggers app.updateEvents.
                    if (data.length() > 0) {
                        // write to file
                        FileOutputStream fos = new FileOutputStream(new File(privateStorage, "events.csv"));
                        OutputStreamWriter osw = new OutputStreamWriter(fos);
                        BufferedWriter bw = new BufferedWriter(osw);
                        try {
                            bw.write(data);
                            bw.flush();
                        } finally {
                            bw.close();
                        }

                        // read events
                        app.updateEvents();
                    }

                } catch (Exception ex) {
                    // Restore previous last modified entry
                    SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(Constants.PREF_EVENTS_LAST_MODIFIED_KEY, lastModifiedEvents);
                    editor.apply();
                }

                // Stages laden
                try {
                    String fileurl = Constants.WEBURL + "stages.csv";
                    String data = webUtilities.executeHttpGet(context, fileurl, lastModifiedStages, Constants.PREF_STAGES_LAST_MODIFIED_KEY);

                    // Only non-empty data overwrites stages.csv and triggers app.updateStages.
                    if (data.length() > 0) {
                        // write to file
                        FileOutputStream fos = new FileOutputStream(new File(privateStorage, "stages.csv"));
                        OutputStreamWriter osw = new OutputStreamWriter(fos);
                        BufferedWriter bw = new BufferedWriter(osw);
                        try {
                            bw.write(data);
                            bw.flush();
                        } finally {
                            bw.close();
                        }

                        // read stages
                        app.updateStages();
                    }

                } catch (Exception ex) {
                    // Restore previous last modified entry
                    SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(Constants.PREF_STAGES_LAST_MODIFIED_KEY, lastModifiedStages);
                    editor.apply();
                }
            }
        }

        // Schedule the next update

        Intent i = (new Intent(Constants.ACTION_UPDATE_NEWS));
        // The explicit class makes the alarm start UpdateService. Request code 0 with
        // FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so AlarmManager.set
        // replaces the pending alarm instead of adding another.
        i.setClass(context, UpdateService.class);
        PendingIntent wakefulIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager amgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The default interval is 24 hours; it is lowered to 1 hour only inside the window below.
        int checkInterval = 24;

        try {
            // Parsed dates fall at midnight in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
            Date dateFrom = sdf.parse("20.11.2019");
            Date dateTo = sdf.parse("31.12.2019");
            Date now = new Date();

            // after and before are strict, so a time exactly on either parsed instant keeps the
            // 24-hour interval.
            if (now.after(dateFrom) && now.before(dateTo)) {
                checkInterval = 1;
            }
        } catch (Exception e) {
            // A parse failure falls back to the default interval.
            checkInterval = 24;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // The product is int arithmetic: 24 gives 86,400,000 ms and 1 gives 3,600,000 ms, both
        // within int range before they are widened to long.
        long nextUpdateTimeMillis = currentTimeMillis + checkInterval * 60 * 60 * 1000;

        // RTC_WAKEUP fires at the wall-clock time and wakes the device if it is asleep.
        amgr.set(AlarmManager.RTC_WAKEUP, nextUpdateTimeMillis, wakefulIntent);

        return null;
    }
}

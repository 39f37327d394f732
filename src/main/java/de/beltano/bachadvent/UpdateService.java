/*
 * Runs a news-only UpdateTask when started with the ACTION_UPDATE_NEWS intent. The task gets the
 * stored last-modified values, and the service stops itself when the task finishes. A null intent
 * or another action starts no work, but the service still asks to be restarted.
 */
package de.beltano.bachadvent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class UpdateService extends Service implements Runnable {

    private static final String TAG = UpdateService.class.getSimpleName();
    private BachAdventApplication app;
    private String updateMode = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        app = (BachAdventApplication) getApplication();

        // After a sticky restart the system may deliver a null intent; the null check skips work
        // in that case.
        if ((intent != null) && (Constants.ACTION_UPDATE_NEWS.equals(intent.getAction()))) {
            // updateMode is set before the thread starts, so run() sees it; run() does nothing for
            // any other mode.
            updateMode = Constants.ACTION_UPDATE_NEWS;
            (new Thread(this)).start();
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void run() {
        if (Constants.ACTION_UPDATE_NEWS.equals(updateMode)) {
            SharedPreferences prefs = getSharedPreferences(Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
            // false limits the task to news; stopSelf is tied to onPostExecute, so the service
            // lives until the download and alarm scheduling finish.
            UpdateTask updateTask = new UpdateTask(this, app, false) {
                @Override
                protected void onPostExecute(String result) {
                    // The news are updated: the service ends until the next alarm starts it.
                    stopSelf();
                }
            };
            // The array order must match UpdateTask's indices 0 to 3: artists, events, news,
            // stages. A key never stored yields null.
            updateTask.execute(new String[]{
                    prefs.getString(Constants.PREF_ARTISTS_LAST_MODIFIED_KEY, null),
                    prefs.getString(Constants.PREF_EVENTS_LAST_MODIFIED_KEY, null),
                    prefs.getString(Constants.PREF_NEWS_LAST_MODIFIED_KEY, null),
                    prefs.getString(Constants.PREF_STAGES_LAST_MODIFIED_KEY, null)
            });
        }
    }
}

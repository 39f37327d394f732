/*
 * Checks the online update against LocalDataServer: newer news is downloaded, stored in external
 * files, shown and notified once, and a second update gets a 304 and leaves the file untouched. A
 * picture not bundled in assets is downloaded and shown, and the scheduled alarm starts
 * UpdateService, which requests the news alone. Work the app hands to background threads is run by
 * runBackground before anything is asserted. Files are served under DATA, and any file not put
 * answers 404, which the tests rely on to keep the other stored stamps.
 */
package de.beltano.bachadvent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import de.beltano.bachadvent.fragments.HomeFragment;
import de.beltano.bachadvent.fragments.NewsFragment;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online update, picture downloads and new-news notifications. */
public class UpdateTest extends AppTestBase {
    /**
     * An HTTP date before any put time here, so a server holding a file always answers it with
     * 200.
     */
    private static final String OLD_STAMP = "Mon, 01 Jan 2018 00:00:00 GMT";

    /**
     * Serves the bundled news plus one more item, id 5, stamped a minute ago.
     */
    private void serveNewsWithOneMore() throws IOException {
        String news = IOUtils.toString(app.getAssets().open("news.csv"), StandardCharsets.UTF_8)
                + "5;Neue Bühne am Markt;Ab heute spielt die Musik auch hier.;29.11.2019;10:00\n";
        // The first answer's Last-Modified is this time; sent back as If-Modified-Since it equals
        // the stored time in whole seconds, which gives the 304 checked below.
        server.put(DATA + "news.csv", news.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis() - 60000);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newerNewsIsStoredShownAndNotifiedForTheNewItemAloneAndThenNotFetchedAgain() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(Constants.PREFS_NAME_BACHADVENT, Context.MODE_PRIVATE);
        // Seeds the events stamp with OLD_STAMP; events.csv is not put, so its fetch gets 404 and
        // the stamp must stay.
        prefs.edit().putString(Constants.PREF_EVENTS_LAST_MODIFIED_KEY, OLD_STAMP).commit();
        serveNewsWithOneMore();
        BachAdventActivity activity = start();
        runBackground();

        File stored = new File(app.getExternalFilesDir(null), "news.csv");
        assertTrue(stored.exists());
        select(activity, R.id.nav_news);
        assertEquals("Neue Bühne am Markt", rows(shown(activity)).get(0));
        // Only the new item, id 5, is notified, not the four bundled ones.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("News: Neue Bühne am Markt", shadowOf(notification).getContentTitle());
        // The notification opens the activity with the news id as an extra; this intent is reused
        // below to start it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BachAdventActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5, open.getIntExtra(Constants.INTENT_NEWS_ID, 0));
        assertEquals("a failed fetch keeps the old stamp", OLD_STAMP, prefs.getString(Constants.PREF_EVENTS_LAST_MODIFIED_KEY, null));

        // Kept to show that the 304 answer does not rewrite the stored file.
        long written = stored.lastModified();
        // A second update with the stamps now stored; the news stamp is the first answer's
        // Last-Modified, so the server answers 304.
        new UpdateTask(activity, app, true).execute(prefs.getString(Constants.PREF_ARTISTS_LAST_MODIFIED_KEY, null),
                prefs.getString(Constants.PREF_EVENTS_LAST_MODIFIED_KEY, null),
                prefs.getString(Constants.PREF_NEWS_LAST_MODIFIED_KEY, null),
                prefs.getString(Constants.PREF_STAGES_LAST_MODIFIED_KEY, null));
        runBackground();
        assertEquals("200 304 ", server.answered.get(DATA + "news.csv"));
        assertEquals(written, stored.lastModified());
        assertEquals(5, app.getNewsList().size());
        assertEquals(1, notifications().size());

        // Starting from the notification's intent must open the news list.
        controller = Robolectric.buildActivity(BachAdventActivity.class, open).setup();
        idle();
        assertEquals(NewsFragment.class, shown(controller.get()).getClass());
        select(controller.get(), R.id.home);
        // After moving home, a recreate must show home even though the activity was started with a
        // news id.
        assertEquals("turning the device keeps the screen shown", HomeFragment.class, shown(recreate()).getClass());
    }

    @Test
    public void aPictureThatIsNotBundledIsDownloadedAndShown() throws Exception {
        // An artist's bundled thumbnail is served under artist 18's path, whose drawable is null
        // before the update.
        server.put(DATA + "images/thumbs/artist_18.png", IOUtils.toByteArray(app.getAssets().open("thumbs/artist_1.png")),
                System.currentTimeMillis());
        BachAdventActivity activity = start();
        assertNull(app.getArtistsMap().get(18).imageDrawable);
        runBackground();
        assertTrue(new File(app.getExternalFilesDir(null), "images/thumbs/artist_18.png").exists());
        select(activity, R.id.nav_sub_poetry_slam);
        assertEquals("Reim und Rhythmus", entry(shown(activity), 0).title);
        // The poetry-slam list's first row must now carry the downloaded image.
        assertNotNull(entry(shown(activity), 0).bandImage);
    }

    @Test
    public void theAlarmStartsUpdateServiceWhichFetchesTheNewsAlone() throws Exception {
        start();
        runBackground();
        // start scheduled the alarm; its operation must be a service PendingIntent aimed at
        // UpdateService.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(shadowOf(alarm.operation).isService());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());

        serveNewsWithOneMore();
        // The service hands its work to another thread, so the test polls up to ten seconds for a
        // queued background task before running it.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 10000;
        while (background.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        runBackground();
        assertEquals(5, app.getNewsList().size());
        assertEquals(1, notifications().size());
        // A single 404 for artists.csv, from the update at start, shows the service did not
        // request it again.
        assertEquals("404 ", server.answered.get(DATA + "artists.csv"));
    }
}

package de.beltano.bachadvent;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import de.beltano.bachadvent.list.EntryItem;
import de.beltano.bachadvent.list.Item;
import de.beltano.bachadvent.list.SectionItem;
import de.beltano.bachadvent.utils.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric: mounted external storage, the data server
 * on this machine, and the app's background tasks queued until a test runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String SKU = "timetable_2019";
    protected static final String DATA = "/data/2019/";

    protected LocalDataServer server;
    protected final Queue<Runnable> background = new ConcurrentLinkedQueue<>();
    protected BachAdventApplication app;
    protected ActivityController<BachAdventActivity> controller;

    @Before
    public void setUpHost() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        server = new LocalDataServer();
        app = (BachAdventApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDownHost() {
        server.stop();
        IabHelper.setBought(SKU, false);
    }

    protected BachAdventActivity start() {
        controller = Robolectric.buildActivity(BachAdventActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Turns the device: Android makes the started activity and its fragments again from their saved state. */
    protected BachAdventActivity recreate() {
        controller.recreate();
        idle();
        return controller.get();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the queued background tasks, and those they queue, then the posted work. */
    protected void runBackground() {
        for (Runnable task; (task = background.poll()) != null; ) {
            task.run();
        }
        idle();
    }

    /** Taps the drawer entry with this id. */
    protected void select(BachAdventActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected Fragment shown(BachAdventActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected CharSequence title(BachAdventActivity activity) {
        return activity.getSupportActionBar().getTitle();
    }

    /** The rows of the fragment's list: a header as "# title", an entry as its title. */
    protected List<String> rows(Fragment fragment) {
        return rows((ListView) fragment.getView().findViewById(R.id.default_listview));
    }

    protected List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Item item = (Item) list.getAdapter().getItem(i);
            rows.add(item.isSection() ? "# " + ((SectionItem) item).getTitle() : ((EntryItem) item).title);
        }
        return rows;
    }

    protected EntryItem entry(Fragment fragment, int position) {
        ListView list = fragment.getView().findViewById(R.id.default_listview);
        return (EntryItem) list.getAdapter().getItem(position);
    }

    /** Taps the row at position in the fragment's list. */
    protected void tap(Fragment fragment, int position) {
        ListView list = fragment.getView().findViewById(R.id.default_listview);
        list.performItemClick(null, position, 0);
        idle();
    }

    /** A new application process on the same stored data, loaded as BachAdventActivity loads it. */
    protected BachAdventApplication restartApp() {
        BachAdventApplication restarted = new BachAdventApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.loadSettings();
        restarted.loadFavorites();
        return restarted;
    }
}

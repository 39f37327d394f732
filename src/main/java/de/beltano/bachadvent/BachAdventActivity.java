/*
 * Runs the app's main screen: a navigation drawer plus one content frame whose fragment is swapped
 * on each navigation. Drawer clicks, detail requests from fragments, the sort menu and the back
 * key all work the same way. Each sets the shared static state (navItemIndex, mainItemIndex,
 * navItemSubIndex, CURRENT_TAG), together with currentId, and then calls loadActualFragment. That
 * method posts a replace built by getCurrentFragment. On creation the activity loads cached data,
 * starts an UpdateTask and opens the news list when it was started with a news id. The timetable,
 * sorting by time, and artist and location details sit behind an unlock dialog that can start a
 * purchase.
 */
package de.beltano.bachadvent;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.beltano.bachadvent.fragments.ArtistDetailsFragment;
import de.beltano.bachadvent.fragments.ArtistsListFragment;
import de.beltano.bachadvent.fragments.FavsFragment;
import de.beltano.bachadvent.fragments.HomeFragment;
import de.beltano.bachadvent.fragments.InfoDetailsFragment;
import de.beltano.bachadvent.fragments.LocationDetailsFragment;
import de.beltano.bachadvent.fragments.LocationFragment;
import de.beltano.bachadvent.fragments.NewsDetailsFragment;
import de.beltano.bachadvent.fragments.NewsFragment;
import de.beltano.bachadvent.fragments.TimetableFragment;

/**
 * The navigation indices and CURRENT_TAG are static, so every instance shares them and they keep
 * their values when the activity is recreated. onCreate resets them on a fresh start only.
 */
public class BachAdventActivity extends AppCompatActivity {
    private static String TAG = BachAdventActivity.class.getSimpleName();

    /**
     * Application object that holds the cached lists, sort modes, favourites, unlock state and
     * purchase flow; it is read and written from every handler here.
     */
    private BachAdventApplication app;

    /**
     * Action view of the news menu item, used as the unread-news badge; initializeCountDrawer
     * keeps its text and visibility in step with the unread count.
     */
    private TextView navNewsTextView;
    private DrawerLayout drawer;

    private NavigationView navigationView;
    /**
     * Queues fragment replacements on this thread's message loop, so they run after the current
     * callback has returned.
     */
    private Handler mHandler;

    // toolbar titles respected to selected nav menu item
    private String[] activityTitles;

    // index to identify current nav menu item
    public static int navItemIndex = Constants.NAV_ID_HOME;
    // index to identify current nav menu item in case of a sub tree
    public static int navItemSubIndex = 0;
    // index to identify currently selected nav menu item (parent)
    public static int mainItemIndex = Constants.NAV_ID_HOME;

    // tags used to attach the fragments
    public static String CURRENT_TAG = Constants.TAG_HOME;

    private Toolbar toolbar;
    /**
     * Id handed to the detail fragments and the info page. show*Details and the info drawer items
     * set it. It is an instance field, so unlike the static indices it starts at 0 in each new
     * instance.
     */
    private int currentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_main);

        // The cast requires the manifest to name BachAdventApplication as the application class;
        // otherwise it throws ClassCastException.
        app = ((BachAdventApplication) getApplication());
        app.startPayment();
        app.loadSettings();
        app.loadFavorites();
        // The null check comes first so size() is never called on null; a list of, say, 5 news
        // items skips the update, while null or 0 items triggers it.
        if (app.getNewsList() == null || app.getNewsList().size() == 0) {
            app.updateNews();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before setToolbarTitle and the drawer
        // toggle use it.
        setSupportActionBar(toolbar);

        mHandler = new Handler();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu navigationViewMenu = navigationView.getMenu();
        MenuItem navigationViewMenuItem = navigationViewMenu.findItem(R.id.nav_news);
        // The cast requires the news item's action view to be a TextView; the styling below turns
        // it into a coloured counter badge.
        navNewsTextView = (TextView) MenuItemCompat.getActionView(navigationViewMenuItem);
        navNewsTextView.setGravity(Gravity.CENTER_VERTICAL);
        navNewsTextView.setTypeface(null, Typeface.BOLD);
        navNewsTextView.setTextColor(getResources().getColor(R.color.color_primary));
        navNewsTextView.setBackground(getResources().getDrawable(R.drawable.news_counter_background));
        // Shows the unread count as it stands now, after the news update above was requested; it
        // is refreshed again on each real navigation.
        initializeCountDrawer();

        // load toolbar titles from string resources
        activityTitles = getResources().getStringArray(R.array.activity_titles);

        // initializing navigation menu
        setUpNavigationView();

        // Only a fresh start resets the navigation state and loads home. On recreation the
        // fragment manager restores the shown fragment and the static fields still describe it, so
        // loading again would be redundant.
        if (savedInstanceState == null) {
            navItemIndex = Constants.NAV_ID_HOME;
            mainItemIndex = Constants.NAV_ID_HOME;
            CURRENT_TAG = Constants.TAG_HOME;
            loadActualFragment();
        }

        // Same fill-if-empty rule as for news: each cached collection is requested only when it is
        // null or has no entries.
        if (app.getArtistsList() == null || app.getArtistsList().size() == 0) {
            app.updateArtists();
        }
        if (app.getEvents() == null || app.getEvents().size() == 0) {
            app.updateEvents();
        }
        if (app.getStagesMap() == null || app.getStagesMap().size() == 0) {
            app.updateStages();
        }

        // Each value is null until a timestamp has been stored. The four arguments go in the fixed
        // order artists, events, news, stages.
        SharedPreferences settings = getSharedPreferences(Constants.PREFS_NAME_BACHADVENT, MODE_PRIVATE);
        // Runs on every onCreate, including recreation, passing the stored last-modified values so
        // the task can compare them.
        UpdateTask task = new UpdateTask(this, app, true);
        task.execute(settings.getString(Constants.PREF_ARTISTS_LAST_MODIFIED_KEY, null),
                settings.getString(Constants.PREF_EVENTS_LAST_MODIFIED_KEY, null),
                settings.getString(Constants.PREF_NEWS_LAST_MODIFIED_KEY, null),
                settings.getString(Constants.PREF_STAGES_LAST_MODIFIED_KEY, null));

        Intent intent = getIntent();
        if (intent != null && savedInstanceState == null) {
            // getIntExtra falls back to 0, so a news id of 0 cannot be signalled. Any non-zero id
            // opens the news list, not the details of that item. This runs after the home load
            // above, so the news screen replaces it. Like that load, it runs on a fresh start only.
            int id = intent.getIntExtra(Constants.INTENT_NEWS_ID, 0);
            if (id != 0) {
                navItemIndex = Constants.NAV_ID_NEWS;
                mainItemIndex = Constants.NAV_ID_NEWS;
                CURRENT_TAG = Constants.TAG_NEWS;
                loadActualFragment();
            }
        }

        // Asks for storage and internet access on every creation; the request code lets a result
        // callback tell this request apart.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET},
                Constants.ALL_PERMISSION_REQUEST);
    }

    /**
     * Shows the badge only for a positive count, for example 3 unread gives a visible "3"; 0 hides
     * it and clears the text so no stale number stays behind.
     */
    private void initializeCountDrawer() {
        if (app.getUnreadNewsCount() > 0) {
            navNewsTextView.setVisibility(View.VISIBLE);
            navNewsTextView.setText(String.valueOf(app.getUnreadNewsCount()));
        } else {
            navNewsTextView.setVisibility(View.GONE);
            navNewsTextView.setText("");
        }
    }

    /**
     * Shows the fragment for the currently selected navigation menu item
     */
    private void loadActualFragment() {
        // selecting appropriate nav menu item
        setToolbarTitle();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            // The check goes by tag alone, not by currentId, so an already attached fragment with
            // this tag is kept as it is. The title above has still been updated, but the badge
            // refresh at the end is skipped on this path.
            drawer.closeDrawers();
            return;
        }

        // the fragment is loaded through a runnable with a cross fade effect
        Runnable mPendingRunnable = new Runnable() {
            // navItemIndex and currentId are read when the runnable runs, not when it is posted,
            // so later changes before then decide which fragment is built.
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getCurrentFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // Tagging with CURRENT_TAG is what lets the findFragmentByTag check above
                // recognise this screen next time.
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                // Allowing state loss lets a replace that runs after the state was saved go
                // through instead of throwing; such a change may not be restored later.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };
        // add to the message queue
        mHandler.post(mPendingRunnable);

        //Closing drawer on item click
        drawer.closeDrawers();

        // refresh toolbar menu
        invalidateOptionsMenu();

        // Refreshing here lets the badge follow a changed unread count after each real navigation.
        initializeCountDrawer();
    }

    /**
     * Unlike loadActualFragment there is no tag check, so the fragment is always rebuilt. This is
     * needed after a sort change, where the tag stays the same but the new fragment must read the
     * new sort mode. The title and the badge are left untouched.
     */
    private void reloadActualFragment() {
        // the fragment is loaded through a runnable with a cross fade effect
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getCurrentFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
        };
        // add to the message queue
        mHandler.post(mPendingRunnable);

        //Closing drawer on item click
        drawer.closeDrawers();

        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Builds a new fragment on every call and hands it the application object and this activity,
     * so it can call back into showNewsDetails and the other show methods.
     */
    private Fragment getCurrentFragment() {
        // The detail screens and the info page take currentId. The genre list takes
        // navItemSubIndex. Unknown values fall back to home.
        switch (navItemIndex) {
            case Constants.NAV_ID_HOME:
                return new HomeFragment();
            case Constants.NAV_ID_LOCATIONS:
                LocationFragment locationFragment = new LocationFragment();
                locationFragment.setup(app, this);
                return locationFragment;
            case Constants.NAV_ID_LOCATION_DETAILS:
                LocationDetailsFragment locationDetailsFragment = new LocationDetailsFragment();
                locationDetailsFragment.setup(app, this, currentId);
                return locationDetailsFragment;
            case Constants.NAV_ID_ARTISTS:
                ArtistsListFragment artistsFragment = new ArtistsListFragment();
                artistsFragment.setup(app, this, navItemSubIndex);
                return artistsFragment;
            case Constants.NAV_ID_ARTIST_DETAILS:
                ArtistDetailsFragment artistDetailsFragment = new ArtistDetailsFragment();
                artistDetailsFragment.setup(app, this, currentId);
                return artistDetailsFragment;
            case Constants.NAV_ID_TIMETABLE:
                TimetableFragment timetableFragment = new TimetableFragment();
                // The sort mode is read when the fragment is built, which is why
                // reloadActualFragment is called after each sort change.
                timetableFragment.setup(app, this, app.getEventsSortMode());
                return timetableFragment;
            case Constants.NAV_ID_NEWS:
                NewsFragment newsFragment = new NewsFragment();
                newsFragment.setup(app, this);
                return newsFragment;
            case Constants.NAV_ID_NEWS_DETAILS:
                NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
                newsDetailsFragment.setup(app, this, currentId);
                return newsDetailsFragment;
            case Constants.NAV_ID_FAVS:
                FavsFragment favsFragment = new FavsFragment();
                favsFragment.setup(app, this, app.getFavsSortMode());
                return favsFragment;
            case Constants.NAV_ID_INFO:
                InfoDetailsFragment infoDetailsFragment = new InfoDetailsFragment();
                infoDetailsFragment.setup(app, this, currentId);
                return infoDetailsFragment;
            default:
                return new HomeFragment();
        }
    }

    /**
     * navItemIndex is used as the position in the activity_titles array, so every NAV_ID constant
     * must be a valid index there. Without an action bar the title is left unchanged.
     */
    private void setToolbarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(activityTitles[navItemIndex]);
        }
    }

    /**
     * Binds the drawer menu to the navigation state and sets up the toolbar toggle; toolbar and
     * drawer must already be assigned.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    // Each case sets navItemIndex, mainItemIndex and CURRENT_TAG together, so the
                    // screen, its parent for the back key and the duplicate check stay consistent.
                    case R.id.home:
                        navItemIndex = Constants.NAV_ID_HOME;
                        mainItemIndex = Constants.NAV_ID_HOME;
                        CURRENT_TAG = Constants.TAG_HOME;
                        break;
                    case R.id.nav_news:
                        navItemIndex = Constants.NAV_ID_NEWS;
                        mainItemIndex = Constants.NAV_ID_NEWS;
                        CURRENT_TAG = Constants.TAG_NEWS;
                        break;
                    case R.id.nav_timetable:
                        // While locked no state changes here. loadActualFragment below then runs
                        // with the old tag, which in practice only resets the title and closes the
                        // drawer if that fragment is attached.
                        if (!app.isTimeTableUnlocked()) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(BachAdventActivity.this);
                            builder.setTitle(R.string.dialog_title_content_not_enabled);
                            builder.setMessage(getResources().getText(R.string.dialog_message_content_not_enabled));
                            // Not cancelable means the back key or a touch outside cannot dismiss
                            // it; only the two buttons close it.
                            builder.setCancelable(false);
                            builder.setPositiveButton(getResources().getText(R.string.button_unlock_content), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // If billing is unsupported, the unlock button just closes the
                                    // dialog without starting a purchase.
                                    if (app.isInAppBillingSupported()) {
                                        app.launchPurchaseFlow(BachAdventActivity.this);
                                    }
                                }
                            });
                            builder.setNegativeButton(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        } else {
                            navItemIndex = Constants.NAV_ID_TIMETABLE;
                            mainItemIndex = Constants.NAV_ID_TIMETABLE;
                            CURRENT_TAG = Constants.TAG_STAGE;
                        }
                        break;
                    case R.id.nav_favs:
                        navItemIndex = Constants.NAV_ID_FAVS;
                        mainItemIndex = Constants.NAV_ID_FAVS;
                        CURRENT_TAG = Constants.TAG_FAVS;
                        break;
                    case R.id.nav_locations:
                        navItemIndex = Constants.NAV_ID_LOCATIONS;
                        mainItemIndex = Constants.NAV_ID_LOCATIONS;
                        CURRENT_TAG = Constants.TAG_LOCATIONS;
                        break;
                    // Genre items all open the same artist list. navItemSubIndex picks the genre,
                    // and each genre has its own tag, so switching genres replaces the list
                    // instead of being treated as the same screen.
                    case R.id.nav_sub_concerts:
                        navItemIndex = Constants.NAV_ID_ARTISTS;
                        navItemSubIndex = Constants.ARTIST_GENRE_CONCERTS;
                        mainItemIndex = Constants.NAV_ID_ARTISTS;
                        CURRENT_TAG = Constants.TAG_ARTIST_GENRE_CONCERTS;
                        break;
                    case R.id.nav_sub_exhibitions:
                        navItemIndex = Constants.NAV_ID_ARTISTS;
                        navItemSubIndex = Constants.ARTIST_GENRE_EXHIBITIONS;
                        mainItemIndex = Constants.NAV_ID_ARTISTS;
                        CURRENT_TAG = Constants.TAG_ARTIST_GENRE_EXHIBITIONS;
                        break;
                    case R.id.nav_sub_church_service:
                        navItemIndex = Constants.NAV_ID_ARTISTS;
                        navItemSubIndex = Constants.ARTIST_GENRE_CHURCH_SERVICE;
                        mainItemIndex = Constants.NAV_ID_ARTISTS;
                        CURRENT_TAG = Constants.TAG_ARTIST_GENRE_CHURCH_SERVICE;
                        break;
                    case R.id.nav_sub_dance_theatre:
                        navItemIndex = Constants.NAV_ID_ARTISTS;
                        navItemSubIndex = Constants.ARTIST_GENRE_DANCE_THEATRE;
                        mainItemIndex = Constants.NAV_ID_ARTISTS;
                        CURRENT_TAG = Constants.TAG_ARTIST_GENRE_DANCE_THEATRE;
                        break;
                    case R.id.nav_sub_street_art:
                        navItemIndex = Constants.NAV_ID_ARTISTS;
                        navItemSubIndex = Constants.ARTIST_GENRE_STREET_ART;
                        mainItemIndex = Constants.NAV_ID_ARTISTS;
                        CURRENT_TAG = Constants.TAG_ARTIST_GENRE_STREET_ART;
                        break;
                    case R.id.nav_sub_gastronomy:
                        navItemIndex = Constants.NAV_ID_ARTISTS;
                        navItemSubIndex = Constants.ARTIST_GENRE_GASTRONOMY;
                        mainItemIndex = Constants.NAV_ID_ARTISTS;
                        CURRENT_TAG = Constants.TAG_ARTIST_GENRE_GASTRONOMY;
                        break;
                    case R.id.nav_sub_children:
                        navItemIndex = Constants.NAV_ID_ARTISTS;
                        navItemSubIndex = Constants.ARTIST_GENRE_CHILDREN;
                        mainItemIndex = Constants.NAV_ID_ARTISTS;
                        CURRENT_TAG = Constants.TAG_ARTIST_GENRE_CHILDREN;
                        break;
                    case R.id.nav_sub_readings:
                        navItemIndex = Constants.NAV_ID_ARTISTS;
                        navItemSubIndex = Constants.ARTIST_GENRE_READINGS;
                        mainItemIndex = Constants.NAV_ID_ARTISTS;
                        CURRENT_TAG = Constants.TAG_ARTIST_GENRE_READINGS;
                        break;
                    case R.id.nav_sub_poetry_slam:
                        navItemIndex = Constants.NAV_ID_ARTISTS;
                        navItemSubIndex = Constants.ARTIST_GENRE_POETRY_SLAM;
                        mainItemIndex = Constants.NAV_ID_ARTISTS;
                        CURRENT_TAG = Constants.TAG_ARTIST_GENRE_POETRY_SLAM;
                        break;
                    // Info items share one fragment type and pass the page type through currentId.
                    // Each page has its own tag, so moving between pages rebuilds the fragment.
                    case R.id.nav_sub_organization:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_ORGANIZATION;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_ORGANIZATION;
                        break;
                    case R.id.nav_sub_sponsor:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_SPONSOR;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_SPONSOR;
                        break;
                    case R.id.nav_sub_thanks:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_THANKS;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_THANKS;
                        break;
                    case R.id.nav_sub_interactive_map:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_INTERACTIVE_MAP;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_INTERACTIVE_MAP;
                        break;
                    case R.id.nav_sub_event_2020:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_EVENT_2020;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_EVENT_2020;
                        break;
                    case R.id.nav_sub_foto:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_FOTO;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_FOTO;
                        break;
                    case R.id.nav_sub_cup:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_CUP;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_CUP;
                        break;
                    case R.id.nav_sub_parking:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_PARKING;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_PARKING;
                        break;
                    case R.id.nav_sub_wc:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_WC;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_WC;
                        break;
                    case R.id.nav_sub_app:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_PROGRAM;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_PROGRAM;
                        break;
                    case R.id.nav_sub_impressum:
                        navItemIndex = Constants.NAV_ID_INFO;
                        currentId = Constants.INFO_TYPE_IMPRESSUM;
                        mainItemIndex = Constants.NAV_ID_INFO;
                        CURRENT_TAG = Constants.TAG_INFO_IMPRESSUM;
                        break;
                    // Any other menu id falls back to the home screen.
                    default:
                        navItemIndex = Constants.NAV_ID_HOME;
                        mainItemIndex = Constants.NAV_ID_HOME;
                        CURRENT_TAG = Constants.TAG_HOME;
                }

                // One call covers every case, including the locked timetable, where the unchanged
                // state leads to no replacement.
                loadActualFragment();

                // Returning true tells the NavigationView to show the clicked item as selected,
                // even when the locked timetable kept the current screen.
                return true;
            }
        });


        //Creating the actionbarToggle for the drawer layout
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            //Called when a drawer has settled in a completely closed state
            @Override
            public void onDrawerClosed(View view) {
                // Only delegates to the toggle; no extra behaviour on close.
                super.onDrawerClosed(view);
            }

            //Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                // Only delegates to the toggle; no extra behaviour on open.
                super.onDrawerOpened(drawerView);
            }
        };
        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);
        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Rebuilt after each invalidateOptionsMenu call in the load methods, so the action bar follows
     * the current screen and sort modes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The favourites sort menu appears only when there is at least one favourite; with none,
        // and on screens other than favourites or timetable, nothing is inflated.
        if (navItemIndex == Constants.NAV_ID_FAVS && app.getFavs().size() > 0) {
            // Inflate the menu main add menu items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.favs_sort_order_menu, menu);
        } else if (navItemIndex == Constants.NAV_ID_TIMETABLE) {
            getMenuInflater().inflate(R.menu.timetable_sort_order_menu, menu);
        }
        if (menu != null) {
            // findItem returns null for items the inflated menu lacks, so each block below only
            // touches icons of the menu actually shown.
            MenuItem menuItem = menu.findItem(R.id.menuSortName);
            if (menuItem != null) {
                // The name icon always follows the favourites sort mode, since name sorting is
                // only set for favourites.
                if (app.getFavsSortMode() == Constants.SORT_MODE_NAME) {
                    menuItem.setIcon(R.drawable.ic_action_sort_name_selected);
                } else {
                    menuItem.setIcon(R.drawable.ic_action_sort_name_unselected);
                }
            }
            // The time item appears in both menus, so its icon follows whichever list is on
            // screen. For example, on the timetable with events sorted by location, both time and
            // name show unselected while location shows selected.
            menuItem = menu.findItem(R.id.menuSortTime);
            if (menuItem != null) {
                if (navItemIndex == Constants.NAV_ID_FAVS) {
                    //Favs
                    if (app.getFavsSortMode() == Constants.SORT_MODE_TIME) {
                        menuItem.setIcon(R.drawable.ic_action_sort_time_selected);
                    } else {
                        menuItem.setIcon(R.drawable.ic_action_sort_time_unselected);
                    }
                } else {
                    //Timetable
                    if (app.getEventsSortMode() == Constants.SORT_MODE_TIME) {
                        menuItem.setIcon(R.drawable.ic_action_sort_time_selected);
                    } else {
                        menuItem.setIcon(R.drawable.ic_action_sort_time_unselected);
                    }
                }
            }
            menuItem = menu.findItem(R.id.menuSortLocation);
            if (menuItem != null) {
                // The location icon always follows the events sort mode.
                if (app.getEventsSortMode() == Constants.SORT_MODE_LOCATION) {
                    menuItem.setIcon(R.drawable.ic_action_sort_location_selected);
                } else {
                    menuItem.setIcon(R.drawable.ic_action_sort_location_unselected);
                }
            }
        }
        // Returning true makes the menu visible whenever something was inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Name sorting only changes the favourites sort mode; the reload rebuilds the current
        // fragment so it picks up the new mode.
        if (id == R.id.menuSortName) {
            Toast.makeText(this, R.string.toast_sort_by_artist, Toast.LENGTH_SHORT).show();
            app.setFavsSortMode(Constants.SORT_MODE_NAME);
            this.reloadActualFragment();
            return true;
        }
        // Location sorting only changes the events sort mode.
        if (id == R.id.menuSortLocation) {
            Toast.makeText(this, R.string.toast_sort_by_location, Toast.LENGTH_SHORT).show();
            app.setEventsSortMode(Constants.SORT_MODE_LOCATION);
            this.reloadActualFragment();
            return true;
        }
        if (id == R.id.menuSortTime) {
            // Time sorting is locked behind the same unlock dialog as the timetable; while locked,
            // no sort mode changes.
            if (!app.isTimeTableUnlocked()) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(BachAdventActivity.this);
                builder.setTitle(R.string.dialog_title_content_not_enabled);
                builder.setMessage(getResources().getText(R.string.dialog_message_content_not_enabled));
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getText(R.string.button_unlock_content), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (app.isInAppBillingSupported()) {
                            app.launchPurchaseFlow(BachAdventActivity.this);
                        }
                    }
                });
                builder.setNegativeButton(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                Toast.makeText(this, R.string.toast_sort_by_time, Toast.LENGTH_SHORT).show();
                // The same menu item sets whichever mode belongs to the screen on display:
                // favourites on the favourites screen, events otherwise.
                if (navItemIndex == Constants.NAV_ID_FAVS) {
                    app.setFavsSortMode(Constants.SORT_MODE_TIME);
                } else {
                    app.setEventsSortMode(Constants.SORT_MODE_TIME);
                }
                this.reloadActualFragment();
            }
            // The click is consumed whether the dialog was shown or the sort was applied.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and nothing else happens on that key press.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

        // This code loads home fragment when back key is pressed
        // when user is in other fragment than home
        switch (navItemIndex) {
            // Top-level screens go back to home. currentId is cleared, while mainItemIndex keeps
            // its old value until the next navigation sets it.
            case Constants.NAV_ID_FAVS:
            case Constants.NAV_ID_LOCATIONS:
            case Constants.NAV_ID_TIMETABLE:
            case Constants.NAV_ID_NEWS:
            case Constants.NAV_ID_INFO:
            case Constants.NAV_ID_ARTISTS:
                currentId = 0;
                navItemIndex = Constants.NAV_ID_HOME;
                CURRENT_TAG = Constants.TAG_HOME;
                loadActualFragment();
                break;
            // Location details always return to the locations list, whatever prevNavItem was
            // passed to showLocationDetails.
            case Constants.NAV_ID_LOCATION_DETAILS:
                navItemIndex = Constants.NAV_ID_LOCATIONS;
                CURRENT_TAG = Constants.TAG_LOCATIONS;
                loadActualFragment();
                break;
            case Constants.NAV_ID_ARTIST_DETAILS:
                // Artist details return to the screen that showArtistDetails stored as
                // prevNavItem; for example, a caller passing NAV_ID_FAVS comes back to the
                // favourites list.
                if (mainItemIndex == Constants.NAV_ID_FAVS) {
                    navItemIndex = Constants.NAV_ID_FAVS;
                    CURRENT_TAG = Constants.TAG_FAVS;
                } else if (mainItemIndex == Constants.NAV_ID_ARTISTS) {
                    // navItemSubIndex still holds the genre last chosen in the drawer, so the list
                    // reopens on that genre.
                    navItemIndex = Constants.NAV_ID_ARTISTS;
                    // The list is tagged as the drawer tags its genre, indexed by the genre's value.
                    CURRENT_TAG = new String[]{"", Constants.TAG_ARTIST_GENRE_STREET_ART, Constants.TAG_ARTIST_GENRE_EXHIBITIONS,
                            Constants.TAG_ARTIST_GENRE_POETRY_SLAM, Constants.TAG_ARTIST_GENRE_CONCERTS,
                            Constants.TAG_ARTIST_GENRE_DANCE_THEATRE, Constants.TAG_ARTIST_GENRE_CHILDREN, Constants.TAG_ARTIST_GENRE_READINGS,
                            Constants.TAG_ARTIST_GENRE_CHURCH_SERVICE, Constants.TAG_ARTIST_GENRE_GASTRONOMY}[navItemSubIndex];
                } else if (mainItemIndex == Constants.NAV_ID_TIMETABLE) {
                    navItemIndex = Constants.NAV_ID_TIMETABLE;
                    CURRENT_TAG = Constants.TAG_STAGE;
                } else {
                    // Any other stored parent goes back to home.
                    navItemIndex = Constants.NAV_ID_HOME;
                    CURRENT_TAG = Constants.TAG_HOME;
                }
                loadActualFragment();
                break;
            case Constants.NAV_ID_NEWS_DETAILS:
                navItemIndex = Constants.NAV_ID_NEWS;
                CURRENT_TAG = Constants.TAG_NEWS;
                loadActualFragment();
                break;
            case Constants.NAV_ID_HOME:
                // On home the default back handling runs, which leaves the activity.
                super.onBackPressed();
                break;
            default:
                // Unknown indices go home by index only; CURRENT_TAG keeps its previous value
                // here.
                navItemIndex = Constants.NAV_ID_HOME;
                loadActualFragment();
        }
    }

    /**
     * Opens a single news item. Unlike artist and location details this is not locked, and the
     * back key always leads to the news list.
     */
    public void showNewsDetails(int newsId) {
        currentId = newsId;
        navItemIndex = Constants.NAV_ID_NEWS_DETAILS;
        mainItemIndex = Constants.NAV_ID_NEWS;
        CURRENT_TAG = Constants.TAG_NEWS_DETAILS;
        loadActualFragment();
    }

    /**
     * Opens an artist's details only when the timetable is unlocked; otherwise it shows the unlock
     * dialog and leaves the navigation state unchanged.
     */
    public void showArtistDetails(int artistId, int prevNavItem) {
        if (!app.isTimeTableUnlocked()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(BachAdventActivity.this);
            builder.setTitle(R.string.dialog_title_content_not_enabled);
            builder.setMessage(getResources().getText(R.string.dialog_message_content_not_enabled));
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getText(R.string.button_unlock_content), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (app.isInAppBillingSupported()) {
                        app.launchPurchaseFlow(BachAdventActivity.this);
                    }
                }
            });
            builder.setNegativeButton(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            currentId = artistId;
            navItemIndex = Constants.NAV_ID_ARTIST_DETAILS;
            // The caller's screen is stored as the parent so onBackPressed can return to it.
            mainItemIndex = prevNavItem;
            CURRENT_TAG = Constants.TAG_ARTIST_DETAILS;
            loadActualFragment();
        }
    }

    /**
     * Same lock rule as artist details; prevNavItem is stored as mainItemIndex, but back from
     * location details always goes to the locations list.
     */
    public void showLocationDetails(int locationId, int prevNavItem) {
        if (!app.isTimeTableUnlocked()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(BachAdventActivity.this);
            builder.setTitle(R.string.dialog_title_content_not_enabled);
            builder.setMessage(getResources().getText(R.string.dialog_message_content_not_enabled));
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getText(R.string.button_unlock_content), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (app.isInAppBillingSupported()) {
                        app.launchPurchaseFlow(BachAdventActivity.this);
                    }
                }
            });
            builder.setNegativeButton(getResources().getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            currentId = locationId;
            navItemIndex = Constants.NAV_ID_LOCATION_DETAILS;
            mainItemIndex = prevNavItem;
            CURRENT_TAG = Constants.TAG_LOCATION_DETAILS;
            loadActualFragment();
        }
    }
}

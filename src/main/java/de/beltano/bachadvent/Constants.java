/*
 * Holds the app-wide constants: CSV file names and server URLs for downloaded data and images, the
 * SharedPreferences file name and keys, the update intent action, navigation ids, fragment tags,
 * info type and genre codes, and sort and list modes. Several values are built from others when
 * the class initializes. ASSETS comes from the app mode, the file names from ASSETS, WEBURL from
 * CURRENT_YEAR and IMAGE_URL from WEBURL, so changing a base value changes every value built on
 * it. The genre, sort and day-list groups are non-final static ints, so any code can reassign them
 * at runtime.
 */
package de.beltano.bachadvent;

public class Constants {
    public static final int HTTP_TIMEOUT = 30000;
    public static final int APP_MODE_LIVE = 1;
    /**
     * Because CURRENT_APP_MODE equals APP_MODE_LIVE, the ternary on ASSETS below takes its live
     * branch.
     */
    public static final int CURRENT_APP_MODE = APP_MODE_LIVE;
    public static final String PREFS_NAME_BACHADVENT = "de.beltano.bachadvent";
    /**
     * In live mode ASSETS is "", so ARTISTS_FILE is just "artists.csv"; any other mode would
     * prefix each file name, giving "assets/artists.csv".
     */
    public static final String ASSETS = CURRENT_APP_MODE == APP_MODE_LIVE ? "" : "assets/";
    public static final String ARTISTS_FILE = ASSETS + "artists.csv";
    public static final String STAGES_FILE = ASSETS + "stages.csv";
    public static final String EVENTS_FILE = ASSETS + "events.csv";
    public static final String NEWS_FILE = ASSETS + "news.csv";
    public static final String INTENT_NEWS_ID = "NEWS_ID";

    /**
     * UpdateService only starts work when its intent carries this action, and UpdateTask puts it
     * on the intent it schedules, so every alarm restarts the service in news-update mode.
     */
    public static final String ACTION_UPDATE_NEWS = "de.beltano.bachadvent.UPDATE_NEWS";
    /**
     * UpdateService reads these four keys and passes them to UpdateTask in the order artists,
     * events, news, stages; when a download throws, UpdateTask writes the value it was given back
     * under the same key.
     */
    public static final String PREF_ARTISTS_LAST_MODIFIED_KEY = "artists_last_modified";
    public static final String PREF_EVENTS_LAST_MODIFIED_KEY = "events_last_modified";
    public static final String PREF_NEWS_LAST_MODIFIED_KEY = "news_last_modified";
    public static final String PREF_STAGES_LAST_MODIFIED_KEY = "stages_last_modified";
    public static final String PREF_FAVORITES_KEY = "favorites";
    public static final String PREF_READ_NEWS_KEY = "read_news";
    public static final String PREF_UNREAD_NEWS_COUNT_KEY = "unread_news_count";
    public static final String PREF_EVENT_SORT_MODE_KEY = "events_sort_mode";
    public static final String PREF_FAVS_SORT_MODE_KEY = "favs_sort_mode";

    public static final String PREF_TIMETABLE_2019_UNLOCKED_KEY = "timetable_2019_unlocked";
    public static final long LAST_YEAR = 1546214400;
    public static final int CURRENT_YEAR = 2019;

    /**
     * The base URL ends in the year followed by a slash, for example ".../2019/" while
     * CURRENT_YEAR is 2019; UpdateTask appends CSV file names to it.
     */
    public static final String WEBURL = "http://www.music-festival.example/data/" + CURRENT_YEAR + "/";
    /**
     * ImageUpdateTask appends "thumbs/" or "full/" and then the image name to this prefix.
     */
    public static final String IMAGE_URL = WEBURL +"images/";

    // Navigation ids
    public static final int NAV_ID_HOME = 0;
    /**
     * Together with NAV_ID_HOME, the navigation ids run 0 to 9 with no gaps or duplicates.
     */
    public static final int NAV_ID_LOCATIONS = 1;
    public static final int NAV_ID_LOCATION_DETAILS = 2;
    public static final int NAV_ID_ARTISTS = 3;
    public static final int NAV_ID_ARTIST_DETAILS = 4;
    public static final int NAV_ID_TIMETABLE = 5;

    public static final int NAV_ID_NEWS = 6;
    public static final int NAV_ID_NEWS_DETAILS = 7;
    public static final int NAV_ID_FAVS = 8;
    public static final int NAV_ID_INFO = 9;

    // Fragment tags
    public static final String TAG_HOME = "TAG_HOME";
    public static final String TAG_LOCATIONS = "TAG_LOCATIONS";
    public static final String TAG_LOCATION_DETAILS = "TAG_LOCATION_DETAILS";
    public static final String TAG_ARTIST_DETAILS = "TAG_ARTIST_DETAILS";
    public static final String TAG_STAGE = "TAG_STAGE";
    public static final String TAG_NEWS = "TAG_NEWS";
    public static final String TAG_FAVS = "TAG_FAVS";
    public static final String TAG_NEWS_DETAILS = "TAG_NEWS_DETAILS";
    public static final String TAG_INFO_INTERACTIVE_MAP = "TAG_INFO_INTERACTIVE_MAP";
    public static final String TAG_INFO_FOTO = "TAG_INFO_FOTO";
    public static final String TAG_INFO_CUP = "TAG_INFO_CUP";
    public static final String TAG_INFO_PROGRAM = "TAG_INFO_PROGRAM";
    public static final String TAG_INFO_PARKING = "TAG_INFO_PARKING";
    public static final String TAG_INFO_WC = "TAG_INFO_WC";
    public static final String TAG_INFO_SPONSOR = "TAG_INFO_SPONSOR";
    public static final String TAG_INFO_THANKS = "TAG_INFO_THANKS";
    public static final String TAG_INFO_ORGANIZATION = "TAG_INFO_ORGANIZATION";

    public static final String TAG_INFO_IMPRESSUM = "TAG_INFO_IMPRESSUM";
    public static final String TAG_INFO_EVENT_2020 = "TAG_INFO_EVENT_2020";

    public static final String TAG_ARTIST_GENRE_STREET_ART = "TAG_ARTIST_GENRE_STREET_ART";
    public static final String TAG_ARTIST_GENRE_EXHIBITIONS = "TAG_ARTIST_GENRE_EXHIBITIONS";
    public static final String TAG_ARTIST_GENRE_POETRY_SLAM = "TAG_ARTIST_GENRE_POETRY_SLAM";
    public static final String TAG_ARTIST_GENRE_CONCERTS = "TAG_ARTIST_GENRE_CONCERTS";
    public static final String TAG_ARTIST_GENRE_DANCE_THEATRE = "TAG_ARTIST_GENRE_DANCE_THEATRE";
    public static final String TAG_ARTIST_GENRE_CHILDREN = "TAG_ARTIST_GENRE_CHILDREN";
    public static final String TAG_ARTIST_GENRE_READINGS = "TAG_ARTIST_GENRE_READINGS";
    public static final String TAG_ARTIST_GENRE_CHURCH_SERVICE = "TAG_ARTIST_GENRE_CHURCH_SERVICE";
    public static final String TAG_ARTIST_GENRE_GASTRONOMY = "TAG_ARTIST_GENRE_GASTRONOMY";

    /**
     * The info type codes run 1 to 11, one per value, with no duplicates.
     */
    public static final int INFO_TYPE_INTERACTIVE_MAP = 1;
    public static final int INFO_TYPE_FOTO = 2;
    public static final int INFO_TYPE_CUP = 3;
    public static final int INFO_TYPE_PROGRAM = 4;
    public static final int INFO_TYPE_PARKING = 5;
    public static final int INFO_TYPE_WC = 6;
    public static final int INFO_TYPE_SPONSOR = 7;
    public static final int INFO_TYPE_THANKS = 8;
    public static final int INFO_TYPE_ORGANIZATION = 9;
    public static final int INFO_TYPE_IMPRESSUM = 10;
    public static final int INFO_TYPE_EVENT_2020 = 11;

    public static final int ALL_PERMISSION_REQUEST = 1;

    /**
     * These genre codes are not final, so they are not compile-time constants and cannot serve as
     * switch case labels; a reassignment would be seen by every reader.
     */
    public static int ARTIST_GENRE_STREET_ART = 1;
    public static int ARTIST_GENRE_EXHIBITIONS = 2;
    public static int ARTIST_GENRE_POETRY_SLAM = 3;
    public static int ARTIST_GENRE_CONCERTS = 4;
    public static int ARTIST_GENRE_DANCE_THEATRE = 5;
    public static int ARTIST_GENRE_CHILDREN = 6;
    public static int ARTIST_GENRE_READINGS = 7;
    public static int ARTIST_GENRE_CHURCH_SERVICE = 8;
    public static int ARTIST_GENRE_GASTRONOMY = 9;

    /**
     * The sort mode values do not follow the order of declaration: LOCATION is 1, TIME 2, NAME 3
     * and STAGE 4. Each value is distinct.
     */
    public static int SORT_MODE_TIME = 2;
    public static int SORT_MODE_LOCATION = 1;
    public static int SORT_MODE_STAGE = 4;
    public static int SORT_MODE_NAME = 3;

    /**
     * The day-list modes 1 to 3 are also mutable statics, like the genre and sort codes.
     */
    public static int DAY_LIST_MODE_TIMETABLE_STAGE = 1;
    public static int DAY_LIST_MODE_TIMETABLE_STREET = 2;
    public static int DAY_LIST_MODE_FAVS = 3;
}

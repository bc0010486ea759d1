/*
 * Holds two kinds of compile-time constants: string keys for looking up display text, and small
 * integer indices that number the subjects of each regional edition. The keys and indices are all
 * static final primitives or String literals, so Java copies their values into every class that
 * uses them; after changing a value, those classes must be recompiled too or they keep the old
 * one. Each regional group of subject indices starts again at 0, so an index only means something
 * together with its region.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

/**
 * Only static constants and no declared constructor, so Java still supplies a public no-argument
 * one.
 */
public class TextConstants {
    /**
     * The values of these four keys are lower-case snake_case, unlike the keys further down whose
     * values repeat the constant's own name. A string comparison is case-sensitive, so
     * "forced_upgrade_title" and "TEXT_FORCED_UPGRADE_TITLE" are different keys.
     */
    public static final String app_display_name = "app_display_name";
    /**
     * Title, message and button keys for one forced-upgrade prompt.
     */
    public static final String TEXT_FORCED_UPGRADE_TITLE = "forced_upgrade_title";
    public static final String TEXT_FORCED_UPGRADE_MESSAGE = "forced_upgrade_message";
    public static final String TEXT_FORCED_UPGRADE_UPGRADE_BUTTON = "forced_upgrade_upgrade_button";
    
    /**
     * Indices 0 to 6 for the US subjects. They are plain ints, so SUBJECT_US_SCIENCE,
     * SUBJECT_UK_SCIENCE, SUBJECT_IL_SCIENCE and SUBJECT_ES_CIENCIA are all equal to 0, and the
     * compiler cannot catch a constant from the wrong region.
     */
    public static final int SUBJECT_US_SCIENCE = 0;
	public static final int SUBJECT_US_SOCIAL_STUDIES = 1;
	public static final int SUBJECT_US_ENGLISH = 2;
	public static final int SUBJECT_US_MATH = 3;
	public static final int SUBJECT_US_ARTS_AND_MUSIC = 4;
    public static final int SUBJECT_US_HEALTH = 5;
    public static final int SUBJECT_US_ENGINEERING_AND_TECH = 6;

    /**
     * The UK group follows the US order slot for slot, with different subject names: 1 is
     * Humanities where US has Social Studies, and 5 is PSHE and Citizenship where US has Health.
     */
    public static final int SUBJECT_UK_SCIENCE = 0;
    public static final int SUBJECT_UK_HUMANITIES = 1;
    public static final int SUBJECT_UK_ENGLISH = 2;
    public static final int SUBJECT_UK_MATHS = 3;
    public static final int SUBJECT_UK_ARTS = 4;
    public static final int SUBJECT_UK_PSHE_AND_CITIZENSHIP = 5;
    public static final int SUBJECT_UK_DESIGN_AND_TECHNOLOGY = 6;

    /**
     * The IL group matches the US order for 0 to 6, except that 2 is Hebrew, and it adds an eighth
     * index, 7 for English. That makes it the only group whose range goes past 6.
     */
    public static final int SUBJECT_IL_SCIENCE = 0;
    public static final int SUBJECT_IL_SOCIAL_STUDIES = 1;
    public static final int SUBJECT_IL_HEBREW = 2;
    public static final int SUBJECT_IL_MATH = 3;
    public static final int SUBJECT_IL_ARTS_AND_MUSIC = 4;
    public static final int SUBJECT_IL_HEALTH = 5;
    public static final int SUBJECT_IL_ENGINEERING_AND_TECH = 6;
    public static final int SUBJECT_IL_ENGLISH = 7;
    
    /**
     * The ES group uses its own order, so equal numbers mean different subjects. For example,
     * index 2 is Matemáticas here but English in the US group and Hebrew in the IL group. Index 6
     * is Español, where the US group has Engineering and Tech.
     */
    public static final int SUBJECT_ES_CIENCIA = 0;
    public static final int SUBJECT_ES_CIENCIAS_SOCIALES = 1;
    public static final int SUBJECT_ES_MATEMATICAS = 2;
    public static final int SUBJECT_ES_SALUD = 3;
    public static final int SUBJECT_ES_TECNOLOGIA = 4;
    public static final int SUBJECT_ES_ARTE_Y_MUSICA = 5;
    public static final int SUBJECT_ES_ESPANOL = 6;
    /**
     * The FR group also has its own order, from 0 (Sciences de la Terre) to 6 (Français). For
     * example, index 5 is Mathématiques here but Health in the US group.
     */
    public static final int SUBJECT_FR_SCIENCES_DE_LA_TERRE = 0;
    public static final int SUBJECT_FR_TECHNO_INGENIERIE = 1;
    public static final int SUBJECT_FR_SCIENCES_DE_LA_VIE = 2;
    public static final int SUBJECT_FR_HISTOIRE_GEO_ET_SOCIETE = 3;
    public static final int SUBJECT_FR_ART_ET_MUSIQUE = 4;
    public static final int SUBJECT_FR_MATHEMATIQUES = 5;
    public static final int SUBJECT_FR_FRANCAIS = 6;
    
    /**
     * From here on, each key's value is exactly the text of its constant name.
     */
    public static final String TEXT_ALERT_TITLE_LOGIN = "TEXT_ALERT_TITLE_LOGIN";
    public static final String TEXT_ALERT_TITLE_LOGOUT = "TEXT_ALERT_TITLE_LOGOUT";
    public static final String TEXT_ALERT_TITLE_ERROR = "TEXT_ALERT_TITLE_ERROR";
    /**
     * Keys for the labels of the different access levels.
     */
    public static final String TEXT_ACCESSLEVEL_LOGGED_IN = "TEXT_ACCESSLEVEL_LOGGED_IN";
    public static final String TEXT_ACCESSLEVEL_FULL = "TEXT_ACCESSLEVEL_FULL";
    public static final String TEXT_ACCESSLEVEL_XMASFREETRIAL = "TEXT_ACCESSLEVEL_XMASFREETRIAL";
    public static final String TEXT_ACCESSLEVEL_FREE_ACCESS = "TEXT_ACCESSLEVEL_FREE_ACCESS";
    public static final String TEXT_ACCESSLEVEL_EXPLORER = "TEXT_ACCESSLEVEL_EXPLORER";

    /**
     * A title and message pair for a single dialog, in the same pattern as the update dialog keys
     * below.
     */
    public static final String TEXT_2_SUBSCRIPTIONS_TITLE = "TEXT_2_SUBSCRIPTIONS_TITLE";
    public static final String TEXT_2_SUBSCRIPTIONS_MESSAGE = "TEXT_2_SUBSCRIPTIONS_MESSAGE";
    
    public static final String TEXT_ANDROID_UPDATE_DIALOG_TITLE = "TEXT_ANDROID_UPDATE_DIALOG_TITLE";
    public static final String TEXT_ANDROID_UPDATE_DIALOG_MESSAGE = "TEXT_ANDROID_UPDATE_DIALOG_MESSAGE";
    
    /**
     * Generic button labels shared by the alerts above.
     */
    public static final String TEXT_ALERT_BUTTON_OK = "TEXT_ALERT_BUTTON_OK";
    public static final String TEXT_ALERT_BUTTON_CANCEL = "TEXT_ALERT_BUTTON_CANCEL";
    public static final String TEXT_ALERT_BUTTON_YES = "TEXT_ALERT_BUTTON_YES";
    public static final String TEXT_ALERT_BUTTON_NO = "TEXT_ALERT_BUTTON_NO";

    public static final String TEXT_ALERT_TITLE_LOGIN_BUTTON = "TEXT_ALERT_TITLE_LOGIN_BUTTON";
    public static final String TEXT_ALERT_BUTTON_UPGRADE = "TEXT_ALERT_BUTTON_UPGRADE";
    public static final String TEXT_SUBSCRIPTION_REQUIRED = "TEXT_SUBSCRIPTION_REQUIRED";
    public static final String TEXT_COULDNT_LOGOUT = "TEXT_COULDNT_LOGOUT";

    /*****************************************************
     ********************** SUBJECTS *********************
     ******************************************************/
    public static final String TEXT_SUBJECT_NAME_0 = "TEXT_SUBJECT_NAME_0";
    public static final String TEXT_SUBJECT_NAME_1 = "TEXT_SUBJECT_NAME_1";
    public static final String TEXT_SUBJECT_NAME_2 = "TEXT_SUBJECT_NAME_2";
    public static final String TEXT_SUBJECT_NAME_3 = "TEXT_SUBJECT_NAME_3";
    public static final String TEXT_SUBJECT_NAME_4 = "TEXT_SUBJECT_NAME_4";
    public static final String TEXT_SUBJECT_NAME_5 = "TEXT_SUBJECT_NAME_5";
    public static final String TEXT_SUBJECT_NAME_6 = "TEXT_SUBJECT_NAME_6";

    /**
     * Short-name keys use the same 0 to 6 numbering as the name keys above, so index n has both a
     * TEXT_SUBJECT_NAME_n and a TEXT_SUBJECT_SHORTNAME_n constant.
     */
    public static final String TEXT_SUBJECT_SHORTNAME_0 = "TEXT_SUBJECT_SHORTNAME_0";
    public static final String TEXT_SUBJECT_SHORTNAME_1 = "TEXT_SUBJECT_SHORTNAME_1";
    public static final String TEXT_SUBJECT_SHORTNAME_2 = "TEXT_SUBJECT_SHORTNAME_2";
    public static final String TEXT_SUBJECT_SHORTNAME_3 = "TEXT_SUBJECT_SHORTNAME_3";
    public static final String TEXT_SUBJECT_SHORTNAME_4 = "TEXT_SUBJECT_SHORTNAME_4";
    public static final String TEXT_SUBJECT_SHORTNAME_5 = "TEXT_SUBJECT_SHORTNAME_5";
    public static final String TEXT_SUBJECT_SHORTNAME_6 = "TEXT_SUBJECT_SHORTNAME_6";


    /**
     * Keys for the error messages.
     */
    public static final String TEXT_ERROR_NO_USERNAME_PASSWORD = "TEXT_ERROR_NO_USERNAME_PASSWORD";
    public static final String TEXT_ERROR_COULD_NOT_LOG_BACK_IN = "TEXT_ERROR_COULD_NOT_LOG_BACK_IN";
    public static final String TEXT_ERROR_NO_CONNECTION = "TEXT_ERROR_NO_CONNECTION";
    public static final String TEXT_ERROR_GOOGLE_PLAY = "TEXT_ERROR_GOOGLE_PLAY";
    public static final String TEXT_ERROR_UNKNOWN = "TEXT_ERROR_UNKNOWN";
    public static final String TEXT_ERROR_MOVIE_PLAYING = "TEXT_ERROR_MOVIE_PLAYING";

    public static final String TEXT_SUCCESSFUL_LOGIN = "TEXT_SUCCESSFUL_LOGIN";
    public static final String TEXT_SUCCESSFUL_LOGIN_AGAIN = "TEXT_SUCCESSFUL_LOGIN_AGAIN";
    public static final String TEXT_COULD_NOT_LOAD_SCREEN_MESSAGE = "TEXT_COULD_NOT_LOAD_SCREEN_MESSAGE";

    public static final String TEXT_TERMS_OF_USE = "TEXT_TERMS_OF_USE";
    public static final String TEXT_GROWN_UPS_ONLY = "TEXT_GROWN_UPS_ONLY";
    public static final String TEXT_PRIVACY_POLICY = "TEXT_PRIVACY_POLICY";
    public static final String TEXT_LOGIN_USERNAME = "TEXT_LOGIN_USERNAME";
    public static final String TEXT_LOGIN_PASSWORD = "TEXT_LOGIN_PASSWORD";
    public static final String TEXT_PLEASE_ENTER_YOB = "TEXT_PLEASE_ENTER_YOB";
    /**
     * Several keys here end in _ANDROID and sit next to an unsuffixed key for the same text, for
     * example the units and topics header keys on the next block. Each suffixed key is its own
     * separate string.
     */
    public static final String TEXT_SPLASH_COPYRIGHT_ANDROID = "TEXT_SPLASH_COPYRIGHT_ANDROID";
    public static final String TEXT_PRICE_PER_MONTH_ANDROID = "TEXT_PRICE_PER_MONTH_ANDROID";
    public static final String TEXT_PRICE_PER_YEAR_ANDROID = "TEXT_PRICE_PER_YEAR_ANDROID";
    public static final String TEXT_QUIZ_ENTER_YOUR_NAME = "TEXT_QUIZ_ENTER_YOUR_NAME";
    public static final String TEXT_QUIZ_SCORE_MESSAGE = "TEXT_QUIZ_SCORE_MESSAGE";

    public static final String TEXT_UNITS_TOPICS_HEADER_TITLE = "TEXT_UNITS_TOPICS_HEADER_TITLE";
    /**
     * A separate key from the one above it, not an alias: the two values differ by the "_ANDROID"
     * suffix.
     */
    public static final String TEXT_UNITS_TOPICS_HEADER_TITLE_ANDROID = "TEXT_UNITS_TOPICS_HEADER_TITLE_ANDROID";

    public static final String TEXT_INFORMATION_STORED = "TEXT_INFORMATION_STORED";

    public static final String TEXT_BUTTON_TITLE_SUBSCRIBE = "TEXT_BUTTON_TITLE_SUBSCRIBE";
    public static final String TEXT_BUTTON_TITLE_RESTORE = "TEXT_BUTTON_TITLE_RESTORE";
    public static final String TEXT_BUTTON_TITLE_FEATUREDPLAY = "TEXT_BUTTON_TITLE_FEATUREDPLAY";
    public static final String TEXT_BUTTON_TITLE_LOGOUT = "TEXT_BUTTON_TITLE_LOGOUT";
    public static final String TEXT_BUTTON_TITLE_MAINMENU = "TEXT_BUTTON_TITLE_MAINMENU";
    public static final String TEXT_BUTTON_TITLE_BACK = "TEXT_BUTTON_TITLE_BACK";
    public static final String TEXT_BUTTON_TITLE_MOVIE = "TEXT_BUTTON_TITLE_MOVIE";
    public static final String TEXT_BUTTON_TITLE_RELATEDMOVIES = "TEXT_BUTTON_TITLE_RELATEDMOVIES";
    public static final String TEXT_BUTTON_TITLE_PLAY = "TEXT_BUTTON_TITLE_PLAY";
    public static final String TEXT_BUTTON_TITLE_QUIZ = "TEXT_BUTTON_TITLE_QUIZ";
    public static final String TEXT_BUTTON_TITLE_FEATUREDQUIZ = "TEXT_BUTTON_TITLE_FEATUREDQUIZ";
    public static final String TEXT_MAIN_MENU_CANT_CONNECT_DESCRIPTION = "TEXT_MAIN_MENU_CANT_CONNECT_DESCRIPTION";
    public static final String TEXT_SUCCESSFUL_LOGOUT = "TEXT_SUCCESSFUL_LOGOUT";

    /**
     * Confirmation dialogs come as title and message pairs: leaving the app, exiting the movie,
     * and exiting the quiz.
     */
    public static final String TEXT_CONFIRM_DIALOG_LEAVE_APP_TITLE = "TEXT_CONFIRM_DIALOG_LEAVE_APP_TITLE";
    public static final String TEXT_CONFIRM_DIALOG_LEAVE_APP_MESSAGE = "TEXT_CONFIRM_DIALOG_LEAVE_APP_MESSAGE";

    public static final String TEXT_CONFIRM_EXIT_EVVENIX_MOVIE_TITLE = "TEXT_CONFIRM_EXIT_EVVENIX_MOVIE_TITLE";
    public static final String TEXT_CONFIRM_EXIT_EVVENIX_MOVIE_MESSAGE = "TEXT_CONFIRM_EXIT_EVVENIX_MOVIE_MESSAGE";

    public static final String TEXT_CONFIRM_EXIT_QUIZ_TITLE = "TEXT_CONFIRM_EXIT_QUIZ_TITLE";
    public static final String TEXT_CONFIRM_EXIT_QUIZ_MESSAGE = "TEXT_CONFIRM_EXIT_QUIZ_MESSAGE";

    public static final String TEXT_CLOSE = "TEXT_CLOSE";
    
    public static final String TEXT_CONNECTION_ERROR_TIMEOUT = "TEXT_CONNECTION_ERROR_TIMEOUT";

    /**
     * A full label and a _SHORT variant of the same free-movies button, kept as two separate keys.
     */
    public static final String TEXT_BUTTON_TITLE_FREEMOVIES = "TEXT_BUTTON_TITLE_FREEMOVIES";
    public static final String TEXT_BUTTON_TITLE_FREEMOVIES_SHORT = "TEXT_BUTTON_TITLE_FREEMOVIES_SHORT";

    public static final String TEXT_BUTTON_TITLE_LOGIN = "TEXT_BUTTON_TITLE_LOGIN";
    
    /**
     * One key for a search with no results and one for a search with no search text.
     */
    public static final String TEXT_SEARCH_RESULTS_NO_RESULTS = "TEXT_SEARCH_RESULTS_NO_RESULTS";
    public static final String TEXT_SEARCH_RESULTS_NO_SEARCH_STRING_ERROR_MESSAGE = "TEXT_SEARCH_RESULTS_NO_SEARCH_STRING_ERROR_MESSAGE";

    public static final String TEXT_BUTTON_TITLE_TODAYSMOVIES = "TEXT_BUTTON_TITLE_TODAYSMOVIES";
    public static final String TEXT_BUTTON_TITLE_ALLMOVIES = "TEXT_BUTTON_TITLE_ALLMOVIES";
    public static final String TEXT_BUTTON_TITLE_ABOUTUSMOVIE = "TEXT_BUTTON_TITLE_ABOUTUSMOVIE";
    public static final String TEXT_BUTTON_TITLE_CONTACTUS = "TEXT_BUTTON_TITLE_CONTACTUS";
    public static final String TEXT_BUTTON_TITLE_MORE = "TEXT_BUTTON_TITLE_MORE";
    public static final String TEXT_BUTTON_TITLE_MORE_EVVENIX = "TEXT_BUTTON_TITLE_MORE_EVVENIX";
    public static final String TEXT_BUTTON_TITLE_SCORES = "TEXT_BUTTON_TITLE_SCORES";
    public static final String TEXT_BUTTON_TITLE_SEARCH = "TEXT_BUTTON_TITLE_SEARCH";
    public static final String TEXT_BUTTON_TITLE_FAQ = "TEXT_BUTTON_TITLE_FAQ";

    public static final String TEXT_TOPIC_ABOUT_US_TITLE = "TEXT_TOPIC_ABOUT_US_TITLE";

    /**
     * Month keys are 1-based and zero-padded to two digits. Month 3 therefore maps to
     * "TEXT_MONTH_03", built with String.format("TEXT_MONTH_%02d", 3). A 0-based month number, as
     * java.util.Calendar.MONTH returns, needs 1 added first: otherwise January gives
     * "TEXT_MONTH_00", and there is no such key here.
     */
    public static final String TEXT_MONTH_01 = "TEXT_MONTH_01";
    public static final String TEXT_MONTH_02 = "TEXT_MONTH_02";
    public static final String TEXT_MONTH_03 = "TEXT_MONTH_03";
    public static final String TEXT_MONTH_04 = "TEXT_MONTH_04";
    public static final String TEXT_MONTH_05 = "TEXT_MONTH_05";
    public static final String TEXT_MONTH_06 = "TEXT_MONTH_06";
    public static final String TEXT_MONTH_07 = "TEXT_MONTH_07";
    public static final String TEXT_MONTH_08 = "TEXT_MONTH_08";
    public static final String TEXT_MONTH_09 = "TEXT_MONTH_09";
    public static final String TEXT_MONTH_10 = "TEXT_MONTH_10";
    public static final String TEXT_MONTH_11 = "TEXT_MONTH_11";
    /**
     * This is the last month key. Month 13, or 12 taken as 0-based and given the 1 added, gives
     * "TEXT_MONTH_13", which matches none of these constants.
     */
    public static final String TEXT_MONTH_12 = "TEXT_MONTH_12";

}

package app.reader.statusbar;

/**
 * The fields are not final, so they are not compile-time constants and cannot be used as switch
 * case labels. Each value equals the number in its name, and there is no 112.
 */
public class RequestCodes {

    public static int CODE_101 = 101;
    public static int CODE_102 = 102;
    public static int CODE_103 = 103;
    public static int CODE_104 = 104;
    public static int CODE_105 = 105;
    public static int CODE_106 = 106;
    public static int CODE_107 = 107;
    public static int CODE_108 = 108;
    public static int CODE_109 = 109;
    public static int CODE_110 = 110;
    public static int CODE_111 = 111;
    public static int CODE_113 = 113;
    public static int CODE_114 = 114;
    public static int CODE_115 = 115;
    public static int CODE_116 = 116;
    public static int CODE_117 = 117;
    public static int CODE_118 = 118;
    public static int CODE_119 = 119;
    public static int CODE_120 = 120;
    public static int CODE_200 = 200;
    public static int CODE_201 = 201;
    public static int CODE_202 = 202;
    public static int CODE_203 = 203;
    public static int CODE_204 = 204;
    public static int CODE_300 = 300;
    public static int CODE_301 = 301;
    public static int CODE_302 = 302;
    public static int CODE_303 = 303;
    public static int CODE_400 = 400;
    public static int CODE_410 = 410;
    public static int CODE_420 = 420;
    public static int CODE_430 = 430;
    public static int CODE_56 = 56;
    public static int CODE_42 = 42;

    // Names the slide views and the chapter presenter use for the codes above; each equals the
    // code whose handling is the same in the page-mode view (PageSlideView).
    public static int CHAPTER_UPDATED = 101;
    public static int JUMP_TO_PAGE = 102;
    public static int REDRAW_PAGES = 103;
    public static int RESET_LAYOUT = 104;
    public static int RESET_CONTENT = 105;
    public static int RESET_POSITION = 106;
    public static int RESET_PROVIDER = 107;
    public static int CLEAR_PAGES = 108;
    public static int SHOW_CHAPTER_PAGE = 111;
    public static int REDRAW_CONTENT = 113;
    public static int CLEAR_CACHE = 114;
    public static int REDRAW_THEME = 115;
    public static int RESET_SETTINGS = 116;
    public static int RESET_STYLE = 117;
    public static int REDRAW_COLORS = 118;
    public static int REFRESH_STATE_PAGES = 120;
    public static int TOUCH_OUTSIDE = 200;
    public static int TOUCH_SELECTION = 201;
    public static int ADD_MARKS = 300;
    public static int REMOVE_MARKS = 301;
    public static int SET_MARKS = 302;
    public static int CLEAR_MARKS = 303;
    public static int SYNC_PROGRESS = 400;
    public static int REFRESH_PAGE = 400;
    public static int CHAPTER_ID_CHANGED = 410;
    public static int CHAPTER_CHANGED = 410;
    public static int INVALIDATE_PAGES = 420;
    public static int REFRESH_SLIDES = 430;
    // Speech stopped: every tile is redrawn so the read-aloud highlight disappears.
    public static int SPEECH_STOPPED = 103;
    // Chapter picked from the menu: the tiles are dropped before the new chapter loads.
    public static int CHAPTER_CHANGE = 108;
    // Height in dp of the footer strip, the same as ChapterPager.bottomMargin.
    public static int BOTTOM_HEIGHT = 20;
    // No touch handler: the touch hits nothing.
    public static int NO_TARGET = -1;
    public static int TOUCH_BLANK = NO_TARGET;

}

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

}

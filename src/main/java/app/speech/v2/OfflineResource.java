/*
 * Locates offline voice model files on disk, where every path is the speech TTS directory plus a
 * fixed versioned subfolder plus a file name. getResourceFile picks a voice file by speaker id,
 * and getTextResourceFile returns the single text file. isResourceReady checks whether the file
 * named by a URL's last segment already exists in that subfolder. The digest table is keyed by the
 * same file names.
 */
package app.speech.v2;

import android.text.TextUtils;

import app.constant.ApiUrls;
import app.util4.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OfflineResource {
    /**
     * Prefix built from ApiUrls.staticHost; getFileName reduces a URL under it to the bare file
     * name that isResourceReady looks for locally.
     */
    public static final String TTS_BASE_URL = ApiUrls.staticHost + "app/android/declaim/";

    /**
     * Maps each resource file name to a 32-character hex string. Keys must match the names used in
     * getResourceFile and getTextResourceFile exactly, so renaming a file means changing both
     * places.
     */
    public static final Map<String, String> FILE_MD5 = new HashMap<String, String>() {{

        put("bd_etts_common_speech_dumiduo_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat", "72a6831a2e6bc36fca3ebc2e0cfe628d");
        put("bd_etts_common_speech_duxiaojiao_mand_eng_high_am-tac-csubgan16k_v4.9.0_20221010_20221024180557.dat", "5833083d2dc79b370de0b17b91f8e32b");
        put("bd_etts_common_speech_duxiaolu_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat", "9e3b0898681339edb81828ecb688bdcc");
        put("bd_etts_common_speech_dubowen_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat", "f135cc760b9dab0f6240c4aefa656cce");
        put("bd_etts_common_speech_duxiaowen_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat", "6579fae57baf59f5eb15df9889430477");
        put("bd_etts_common_speech_duxiaoyao_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat", "a0d0df105d8dc39fe4ec7a2527a495aa");
        put("bd_etts_common_speech_duxiaoqiao_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat", "423853517dcbcac655eb00a884faf7e6");
        put("bd_etts_common_text_txt_all_mand_eng_middle_big_v4.1.0_20220720.dat", "f33162b67db949cf7a42c5388ce6a7f1");
    }};


    /**
     * Returns the text after the last File.separator, so "x/y/z.dat" gives "z.dat". Input with no
     * separator is returned whole, and null or empty input gives null.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains(File.separator)) {
            return url.substring(url.lastIndexOf(File.separator) + 1);
        }
        return url;
    }

    /**
     * Returns false for an empty URL or when the TTS directory is missing or is not a directory.
     * Otherwise it reports only whether the file exists, not its size or content. The subfolder is
     * appended to ttsDir with no separator, so getSpeechTtsDir must end with one.
     */
    public static boolean isResourceReady(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String fileName = getFileName(url);

        String ttsDir = FileUtils.getSpeechTtsDir();
        File fileDir = new File(ttsDir);

        if (fileDir.exists() && fileDir.isDirectory()) {
            String dirPath = ttsDir + "speech_offline_source_v2.6.3" + File.separator;
            File file = new File(dirPath + fileName);
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * Speaker ids 10, 12, 13, 14, 15 and 16 select their own file, and any other id, such as 0 or
     * 11, keeps the default set above. The path is built whether or not the file exists.
     */
    public static String getResourceFile(int speakerId) {
        String fileName = "bd_etts_common_speech_dubowen_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat";
        switch (speakerId) {
            case 10:
                fileName = "bd_etts_common_speech_duxiaoyao_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat";
                break;
            case 12:
                fileName = "bd_etts_common_speech_duxiaojiao_mand_eng_high_am-tac-csubgan16k_v4.9.0_20221010_20221024180557.dat";
                break;
            case 13:
                fileName = "bd_etts_common_speech_duxiaolu_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat";
                break;
            case 14:
                fileName = "bd_etts_common_speech_duxiaoqiao_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat";
                break;
            case 15:
                fileName = "bd_etts_common_speech_duxiaowen_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat";
                break;
            case 16:
                fileName = "bd_etts_common_speech_dumiduo_mand_eng_high_am-style24k_v4.6.0_20210721_20220822104311.dat";
                break;
        }
        return FileUtils.getSpeechTtsDir() + "speech_offline_source_v2.6.3" + File.separator + fileName;
    }

    /**
     * Uses the same directory as the voice files, and this one text file is shared by all
     * speakers.
     */
    public static String getTextResourceFile() {
        return FileUtils.getSpeechTtsDir() + "speech_offline_source_v2.6.3" + File.separator + "bd_etts_common_text_txt_all_mand_eng_middle_big_v4.1.0_20220720.dat";
    }
}

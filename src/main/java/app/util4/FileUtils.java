/*
 * Lays out the app's storage folders and offers file helpers for sizes, copying, deleting, moving,
 * unzipping and saving a bitmap. Every folder path is a static field built at class load from the
 * external storage root, the app's files folder or its cache folder, each followed by AppConfig's
 * subpath. The getters create a folder on demand and return its path, which ends in "/" so that
 * names can be appended directly. unzip relies on that trailing slash, as DatabaseInstaller does
 * with getZipDir. The recursive deletion helpers remove children before their folder, since a
 * folder must be empty to be deleted.
 */
package app.util4;

import android.os.Environment;

import com.telsavo.reader.system.TelsaVoApp;

import app.config.AppConfig;
import app.util.unicode.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件相关的工具类
 */
public class FileUtils {

    /**
     * All of these paths are built when the class loads. TelsaVoApp.mApp must be set before
     * FileUtils is first used, or class initialization fails.
     */
    public static  final String externalRoot = Environment.getExternalStorageDirectory().toString() + AppConfig.getSdcardPath();
    public static  final String filesRoot = (TelsaVoApp.mApp.getFilesDir()).toString()+ AppConfig.getSdcardPath();
    public static  final String cacheRoot = (TelsaVoApp.mApp.getCacheDir()).toString() + AppConfig.getSdcardPath();
    public static  final String imageDir = cacheRoot + "/image/";
    public static  final String httpDir = cacheRoot + "/http/";
    public static  final String tempImageDir = cacheRoot + "/tempImage/";
    public static  final String cameraImageDir = cacheRoot + "/cameraImage/";
    public static  final String apkDir = filesRoot + "/apk/";
    public static  final String zipDir = filesRoot + "/zip/";
    public static  final String fontDir = filesRoot + "/font/";
    public static  final String speechTtsDir = filesRoot + "/speechTts/";
    public static  final String hotfixDir = filesRoot + "/hotfix/";
    public static  final String backupDir = externalRoot + "/backup/";

    /**
     * apk下载目录
     */
    public static String getApkDir() {
        // Each getter follows the same steps: make the root, make the subfolder, return the
        // subfolder path. A failed mkdirs is not reported.
        if (!(new File(filesRoot).exists())) {
            new File(filesRoot).mkdirs();
        }
        if (!(new File(apkDir).exists())) {
            new File(apkDir).mkdirs();
        }
        return apkDir;
    }

    /**
     * http缓存目录
     */
    public static String getHttpDir() {
        if (!(new File(cacheRoot).exists())) {
            new File(cacheRoot).mkdirs();
        }
        if (!(new File(httpDir).exists())) {
            new File(httpDir).mkdirs();
        }
        return httpDir;
    }

    /**
     * 图片缓存目录
     */
    public static String getImageDir() {
        if (!(new File(cacheRoot).exists())) {
            new File(cacheRoot).mkdirs();
        }
        if (!(new File(imageDir).exists())) {
            new File(imageDir).mkdirs();
        }
        return imageDir;
    }

    /**
     * 获取摄像机的缓存目录
     */
    public static String getCameraImageDir() {
        if (!(new File(cacheRoot).exists())) {
            new File(cacheRoot).mkdirs();
        }
        if (!(new File(cameraImageDir).exists())) {
            new File(cameraImageDir).mkdirs();
        }
        return cameraImageDir;
    }

    /**
     * 获取备份目录
     */
    public static String getBackupDir() {
        // This folder is built under external storage rather than the app's own files or cache
        // folders.
        if (!(new File(externalRoot).exists())) {
            new File(externalRoot).mkdirs();
        }
        if (!(new File(backupDir).exists())) {
            new File(backupDir).mkdirs();
        }
        return backupDir;
    }
    
    /**
     * 获取热修复更新包的缓存目录
     */
    public static String getHotfixDir() {
        if (!(new File(filesRoot).exists())) {
            new File(filesRoot).mkdirs();
        }
        if (!(new File(hotfixDir).exists())) {
            new File(hotfixDir).mkdirs();
        }
        return FileUtils.hotfixDir;
    }
    
    /**
     * 获取字体存放目录
     */
    public static String getFontDir() {
        if (!(new File(filesRoot).exists())) {
            new File(filesRoot).mkdirs();
        }
        if (!(new File(fontDir).exists())) {
            new File(fontDir).mkdirs();
        }
        return FileUtils.fontDir;
    }
    
    /**
     * 获取语音合成目录
     */
    public static String getSpeechTtsDir() {
        if (!(new File(filesRoot).exists())) {
            new File(filesRoot).mkdirs();
        }
        if (!(new File(speechTtsDir).exists())) {
            new File(speechTtsDir).mkdirs();
        }
        return FileUtils.speechTtsDir;
    }
    
    /**
     * 获取临时图片目录
     */
    public static String getTempImageDir() {
        if (!(new File(cacheRoot).exists())) {
            new File(cacheRoot).mkdirs();
        }
        if (!(new File(tempImageDir).exists())) {
            new File(tempImageDir).mkdirs();
        }
        return FileUtils.tempImageDir;
    }

    /**
     * 获取文件解压缩存放的目录
     */
    public static String getZipDir() {
        if (!(new File(filesRoot).exists())) {
            new File(filesRoot).mkdirs();
        }
        if (!(new File(zipDir).exists())) {
            new File(zipDir).mkdirs();
        }
        return FileUtils.zipDir;
    }

    /**
     * 将字节转换成KB or MB
     */
    public static String formatSize(long size) {
        BigDecimal decimal = new BigDecimal(size);
        // Divides by 1,048,576 to two decimals, rounding up. 1,572,864 bytes gives "1.5MB" and
        // 1,048,577 gives "1.01MB". Exactly 1,048,576 gives 1.00, which is not above 1, so it
        // falls to KB and shows "1024.0KB".
        BigDecimal fileSize = decimal.divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP);
        float value = fileSize.floatValue();
        String result = "";
        if (value > 1) {
            result = value + "MB";
        }
        else {
            // 512,000 bytes is 0.49 MB here, so this branch gives 500.00, shown as "500.0KB".
            fileSize = decimal.divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP);
            result = fileSize.floatValue() + "KB";
        }
        return result;
    }

    /**
     * 递归计算目录大小
     * @param file 文件夹
     * @return 文件大小
     */
    public static long getFolderSize(File file) {
        // Sums file lengths through every subfolder. A folder whose listing returns null adds 0,
        // and a missing path also gives 0 because File.length returns 0 for it.
        if (file == null) return 0;

        long size = 0;
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File f : list) {
                    size += getFolderSize(f);
                }
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * 拷贝文件
     * @param file - 源文件
     * @param destDir - 目标目录
     */
    public static void copyFileTo(File file, String destDir) throws IOException {
        // Copies to destDir/name under the same name, replacing any file already there; a missing
        // source returns quietly.
        if (!file.exists()) {
            return;
        }
        FileUtils.ensureDir(destDir);
        InputStream in = new FileInputStream(file);
        OutputStream out;
        try {
            out = new FileOutputStream(new File(destDir, file.getName()));
        } catch (IOException e) {
            IoUtils.closeQuietly(in);
            throw e;
        }
        try {
            IoUtils.copyCapped(in, out);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * 删除指定文件
     * @return 删除的文件数
     */
    public static int deleteCounting(File file) {
        // Counts every file and folder actually removed, children first. A folder holding two
        // files gives 3, or 2 if the folder itself cannot be removed.
        if (file == null) return 0;

        int count = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    count += deleteCounting(f);
                }
            }
            if (file.delete()) {
                count++;
            }
        } else {
            if (file.delete()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 递归删除目录下的文件和目录
     * @param dirFile - 路径
     * @return 是否执行删除。true 执行删除；false 不执行删除
     */
    public static boolean deleteDir(File dirFile) {
        // true means only that the folder existed and deletion was attempted; failed single
        // deletes do not change it. A null argument lands in the catch and returns false.
        try {
            if (dirFile.exists()) {
                File[] files = dirFile.listFiles();
                if (null != files) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            deleteDir(files[i]);
                        } else {
                            files[i].delete();
                        }
                    }
                }
                dirFile.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 递归删除目录下的文件和目录
     */
    public static void deleteQuietly(File file){
        try {
            if(null == file || !file.exists()){ // 文件不存在就不删除
                return;
            }
            if(file.isDirectory()){
                // An empty or unlistable folder is deleted at once. Otherwise each child is
                // removed first and the folder then falls through to the final delete.
                File files[] = file.listFiles();
                if(null == files || files.length == 0){
                    file.delete();
                    return ;
                }
                for(File f : files){
                    deleteQuietly(f);
                }
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the temporary images left from the last run.
     */
    public static void clearCache() {
        // The folder itself is removed too; getTempImageDir creates it again on next use.
        deleteQuietly(new File(tempImageDir));
    }

    /**
     * 批量删除文件
     * @param paths - 文件路径
     */
    public static void deleteFiles(String... paths) {
        // Each path gets one plain delete, so a folder that still has contents is left in place.
        // The result for every existing path is logged.
        if (paths == null) {
            return;
        }
        File file = null;
        for (int i = 0; i < paths.length; i++) {
            file = new File(paths[i]);
            if (file.exists()) {
                boolean isDeleted = file.delete();
                Logger.logError("deleteFils:" + file.getName() + "--" + isDeleted);
            }
        }
    }

    /**
     * 确保文件夹是存在的，如果不存在就创建。
     */
    public static void ensureDirs() {
        // Creates nine folders; speechTtsDir and webDir are created only by their own getters.
        ensureDir(imageDir);
        ensureDir(httpDir);
        ensureDir(apkDir);
        ensureDir(cameraImageDir);
        ensureDir(tempImageDir);
        ensureDir(zipDir);
        ensureDir(backupDir);
        ensureDir(fontDir);
        ensureDir(hotfixDir);
    }

    /**
     * An existing path, even a plain file, is left alone, and a failed mkdirs is not reported.
     */
    public static void mkdirsIfMissing(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void ensureDir(String dirPath) {
        mkdirsIfMissing(new File(dirPath));
    }

    /**
     * 文件移动
     */
    public static void moveFile(File sourceFile, File targetFile) {
        // 源文件不存在
        if (!sourceFile.exists()) {
            return;
        }

        // The target's parent folder is created first. renameTo's result is not checked, so a
        // failed move is silent.
        String targetDir = targetFile.getParent();
        FileUtils.ensureDir(targetDir);
        sourceFile.renameTo(targetFile);
    }

    /**
     * 解压Zip，该方法不能解压zip中的zip
     */
    public static void unzip(InputStream in, String dstPath) {
        // Closing zin in finally also closes the caller's stream.
        ZipInputStream zin = new ZipInputStream(in);
        try {
            FileUtils.ensureDir(dstPath);
            // The separator is appended so that a sibling folder such as .../zipX is not taken to
            // be inside .../zip.
            String canonicalDst = new File(dstPath).getCanonicalPath() + File.separator;
            ZipEntry entry = null;
            while ((entry = zin.getNextEntry()) != null) {
                String name = entry.getName();
                // An entry whose resolved path falls outside dstPath, such as "../x", is skipped.
                // dstPath is joined to the entry name with no separator added, so it must already
                // end with one, as getZipDir's path does.
                if (!new File(dstPath + name).getCanonicalPath().startsWith(canonicalDst)) {
                    continue;
                }
                //是文件夹
                if (entry.isDirectory()) {
                    File dir = new File(dstPath + name);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else { //是文件
                    File file = new File(dstPath + name);
                    // The parent directory is created here when no earlier directory entry
                    // created it.
                    mkdirsIfMissing(file.getParentFile());
                    // createNewFile does nothing if the file already exists; the stream then
                    // truncates it, so an existing file is overwritten.
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[1024];
                        int length = 0;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so each file receives only its own bytes.
                        while ((length = zin.read(buf)) != -1) {
                            fout.write(buf, 0, length);
                            fout.flush();
                        }
                    } finally {
                        fout.close();
                    }
                }

            }
        } catch (FileNotFoundException e) {
            // Any error stops extraction, and files already written are left in place.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(zin);
        }
    }

    /**
     * Declared after cacheRoot, so cacheRoot is already set when this path is built.
     */
    public static final String webDir = cacheRoot + "/web/";

    public static String getCachePath() {
        return getHttpDir();
    }

    /** Where downloaded APKs go; ends with a separator. */
    public static String getDownloadPath() {
        return getApkDir();
    }

    public static String getImagePath() {
        return getImageDir();
    }

    public static String getAudioPath() {
        return getSpeechTtsDir();
    }

    public static String getTempPath() {
        return getTempImageDir();
    }

    public static String getWebPath() {
        // Only the web folder itself is ensured; mkdirs creates any missing parents along the way.
        ensureDir(webDir);
        return webDir;
    }

    /** Size in bytes of the file, or of everything in the folder. */
    public static long getFileSize(File file) {
        return getFolderSize(file);
    }

    /** Deletes the file or folder; returns how many files were deleted. */
    public static int deleteFile(File file) {
        return deleteCounting(file);
    }

    /** Saves the bitmap as a JPEG in the shared Pictures folder and lets the gallery know. */
    public static File saveBitmap(String fileName, android.graphics.Bitmap bitmap) {
        // Returns null for a null or recycled bitmap or a failed write. Output is JPEG at quality
        // 100, and a file with the same name is overwritten.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // The shared public Pictures folder, not one of the app's own folders.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Reached only after the stream closed without error, so the scan request always points at
        // a written file.
        TelsaVoApp.mApp.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                android.net.Uri.fromFile(file)));
        return file;
    }
}

/*
 * Downloads a hotfix patch into the hotfix directory and hands it to Tinker, and reads the version
 * of the patch Tinker currently records. downloadPatch first looks for a file in that directory
 * whose MD5 matches the bean's. On a match it loads that file by name; otherwise it empties the
 * directory, enqueues a download and loads the result from the completion callback. Both paths end
 * in loadPatchDelayed, which waits five seconds on the main thread before installing.
 * getPatchVersion is independent of the download path and falls back to "0" on any failure.
 */
package app.hotfix;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareSecurityCheck;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;
import com.telsavo.reader.net.bean.HotfixBean;
import com.telsavo.reader.system.TelsaVoApp;

import app.util4.FileUtils;
import app.util4.Md5Utils;
import app.util4.SafeHandler;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.util.HashMap;

public class HotfixLoader {


    public static void downloadPatch(HotfixBean hotfixBean){
        // With no bean or no MD5 there is nothing to compare existing files against, so nothing is
        // downloaded or loaded.
        if (hotfixBean == null || TextUtils.isEmpty(hotfixBean.getMd5())){
            return;
        }
        ShareTinkerLog.i("Tinker.TinkerHelper"," downloadPatch 执行");
        try {
            File file = new File(FileUtils.getHotfixDir());

            if (file.exists()  && file.isDirectory()) {
                // The filter hashes every entry in the directory and keeps those equal to the
                // bean's MD5. When there is a match, only the first one is loaded, and no download
                // happens.
                File[] files = file.listFiles((File pathname) -> TextUtils.equals(Md5Utils.md5OfFile(pathname)
                        , hotfixBean.getMd5()));
                if (files.length > 0){
                    ShareTinkerLog.i("Tinker.TinkerHelper"," 补丁文件已存在，直接补丁");
                    loadPatchDelayed(files[0].getName());
                    return;
                }
            }
            //清理去完成过的文件夹
            ShareTinkerLog.i("Tinker.TinkerHelper"," 补丁文件不存在，开始下载");
            // The directory is deleted and recreated only when it holds entries. This leaves the
            // download landing in an empty folder, so files with other hashes do not accumulate.
            if (file.exists()  && file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0){
                FileUtils.deleteDir(file);
                FileUtils.ensureDir(FileUtils.getHotfixDir());
            }
            // setPassIfAlreadyCompleted(false) makes the library fetch the URL again even if it
            // has it recorded as completed; the file is saved under the hotfix directory.
            new DownloadTask.Builder(hotfixBean.getHotfixUrl(), new File(FileUtils.getHotfixDir()))
                    .setPassIfAlreadyCompleted(false)
                    .build()
                    .enqueue(new DownloadListener2() {
                        @Override
                        public void taskStart(@NonNull DownloadTask task) {

                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                            // Only a COMPLETED end loads the patch; canceled or failed downloads
                            // simply end here with no retry.
                            if(cause == EndCause.COMPLETED){
                                ShareTinkerLog.i("Tinker.TinkerHelper"," downFile url = " + task.getUrl() + " file name = "
                                        + task.getFilename());
                                loadPatchDelayed(task.getFilename());
                            }

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Returns the "patchVersion" property from the meta of the patch recorded as newVersion. It
     * returns "0" when the info or lock file is missing, the signature check fails, no properties
     * are present, or any step throws.
     */
    public static String getPatchVersion() {

        try {
            Tinker appHelper = Tinker.with(TelsaVoApp.mApp);
            if(appHelper.getPatchInfoFile() == null || appHelper.getPatchInfoLockFile() == null){
                return "0";
            }

            // The patch info is read while holding the lock file, so a concurrent writer cannot
            // hand back a half-written record.
            SharePatchInfo info = SharePatchInfo.readAndCheckPropertyWithLock(appHelper.getPatchInfoFile(), appHelper.getPatchInfoLockFile());
            String version = info.newVersion;

            String patchVersionDirectory = SharePatchFileUtil.getPatchVersionDirectory(version);

            // The path is built as patch directory, then "/", then the version directory, and the
            // version file is resolved inside it.
            String patchVersionDirFullPath = SharePatchFileUtil.getPatchDirectory(TelsaVoApp.mApp).getAbsolutePath() + "/" + patchVersionDirectory;

            File directory = new File(patchVersionDirFullPath);

            String patchVersionFile = SharePatchFileUtil.getPatchVersionFile(version);
            File patchFile = null;
            if (patchVersionFile != null) {
                patchFile = new File(directory.getAbsolutePath(), patchVersionFile);
            }

            ShareSecurityCheck securityCheck = new ShareSecurityCheck(TelsaVoApp.mApp);
            boolean pass = securityCheck.verifyPatchMetaSignature(patchFile);
            // Package properties are looked up only after the signature check passes; a failed
            // check falls through to "0".
            if(pass) {
                HashMap<String, String> props = securityCheck.getPackagePropertiesIfPresent();
                if(props != null) {
                    // HashMap.get yields null when the meta has no "patchVersion" key, so callers
                    // can receive null as well as "0".
                    return props.get("patchVersion");
                }
            }
        }catch (Exception e){
            // 读取失败时返回 "0"
        }

        return "0";

    }

    /**
     * The name is relative to the hotfix directory and is joined to getHotfixDir as-is, with no
     * separator inserted. The existence check runs when the delayed task fires, so a file removed
     * during the five seconds is skipped.
     */
    public static void loadPatchDelayed(String name){
        ShareTinkerLog.i("Tinker.TinkerHelper"," 文件下载完成5秒钟之后加载补丁");
        SafeHandler.postToMainThreadDelayed(()->{
            //延迟5秒后加载补丁
            try {
                String downFile = FileUtils.getHotfixDir() + name;
                File file = new File(downFile);
                ShareTinkerLog.i("Tinker.TinkerHelper"," downFile exists = " + file.exists());
                if(file.exists()){
                    TinkerInstaller.onReceiveUpgradePatch(TelsaVoApp.mApp, downFile);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        },5 * 1000);
    }
}

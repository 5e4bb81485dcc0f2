/*
 * Creates the app's working folders from the paths in AppConsts, copies the bundled guide video
 * from assets into internal storage, and deletes files or whole directory trees. createAllFolder
 * needs AppConsts.init to have filled the paths first.
 */
package com.dratelor.commons;

import android.content.Context;

import com.dratelor.base.utils.SuperFileUtils;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.MainApplicationLogic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static void createAllFolder() {
        String[] folders = {AppConsts.AD_PATH, AppConsts.SCENE_PATH, AppConsts.LOG_PATH, AppConsts.LOG_CLOUD_PATH,
                AppConsts.MTA_NATIVE_PATH, AppConsts.WELCOME_IMG_PATH, AppConsts.CAPTURE_PATH, AppConsts.VIDEO_PATH,
                AppConsts.DOWNLOAD_PATH};
        for (String folder : folders) {
            SuperFileUtils.createDirectory(folder);
        }
    }

    /**
     * 把引导视频从assets复制到files目录
     */
    public static void copyVideoFile() {
        Context context = MainApplicationLogic.getInstance().getApplication();
        try {
            InputStream in = context.getAssets().open("login_guide_video.mp4");
            // The target file is opened fresh each time, so an existing copy is overwritten.
            OutputStream out = new FileOutputStream(context.getFileStreamPath("login_guide_video.mp4"));
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 8192
            // bytes.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            // Any failure is only printed, and the method returns normally.
            e.printStackTrace();
        }
    }

    public static void deleteFile(File file) {
        // listFiles gives null for a plain file, so only directories recurse. Children are deleted
        // first, so each directory is already empty when its own delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}

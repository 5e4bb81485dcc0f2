/*
 * Returns true when the path is already a directory or mkdirs creates it with any missing parents,
 * and false otherwise.
 */
package com.dratelor.base.utils;

import java.io.File;

public class SuperFileUtils {

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}

/*
 * Static holder of the capture folder list shared between album screens. JVAlbumActivity replaces
 * the list after each scan through the package-private setDirList, and list screens read it. A
 * second list, sEachList, is stored and returned exactly as given.
 */
package com.dratelor.album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 截图文件夹列表: 每个日期文件夹有"name"和"list", 每个文件有"path"和"name"
 */
public class JVAlbumCaptureInfo {
    private static List<HashMap<String, Object>> sDirList = new ArrayList<>();
    private static List<HashMap<String, Object>> sEachList = new ArrayList<>();

    public static List<HashMap<String, Object>> getDirList() {
        return sDirList;
    }

    static void setDirList(List<HashMap<String, Object>> dirList) {
        sDirList = dirList;
    }

    public static List<HashMap<String, Object>> getEachList() {
        return sEachList;
    }

    public static void setEachList(ArrayList<HashMap<String, Object>> eachList) {
        sEachList = eachList;
    }
}

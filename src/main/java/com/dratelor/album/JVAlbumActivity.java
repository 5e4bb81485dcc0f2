/*
 * Album entry screen with three rows: captures, recordings and downloaded videos, each with a file
 * count. Every onResume runs scanFile, which reads the three folders in a background task. When
 * the task finishes, refill pushes the results into the static holders JVAlbumCaptureInfo,
 * JVAlbumVideoInfo and JVAlbumDownloadVideoInfo. The rows are then rebuilt and the
 * scan_over_filter broadcast is sent. Tapping a row opens JVAlbumListActivity with the row
 * position as "type".
 */
package com.dratelor.album;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.consts.AppConsts;
import com.jovetech.CloudSee.customer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 相册: 截图, 录像, 下载的视频
 */
public class JVAlbumActivity extends BaseActivity {
    /**
     * Set in initSettings and cleared in freeMe only while it still points to this instance, so an
     * older instance never clears a newer one.
     */
    public static JVAlbumActivity instance;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void initSettings() {
        instance = this;
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.listview_widget);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.album_title, this);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_text, R.id.tv_name);
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JVAlbumActivity.this, JVAlbumListActivity.class);
                // The position works as the type (0 captures, 1 recordings, 2 downloads) because
                // the rows are always added in that order.
                intent.putExtra("type", position);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on every return, so the counts reflect files added or deleted elsewhere.
        scanFile();
    }

    /**
     * 扫描三个文件夹, 完成后发送scan_over_filter广播
     */
    public void scanFile() {
        BackgroundHandler.execute(new SimpleTask() {
            private List<HashMap<String, Object>> captures;
            private List<HashMap<String, Object>> videos;
            private List<HashMap<String, Object>> downloads;

            @Override
            public void doInBackground() {
                captures = scanFolder(AppConsts.CAPTURE_PATH);
                videos = scanFolder(AppConsts.VIDEO_PATH);
                downloads = scanFolder(AppConsts.DOWNLOAD_PATH);
            }

            @Override
            public void onFinish(boolean canceled) {
                // The holders are updated before the broadcast is sent, so receivers read the new
                // lists.
                JVAlbumCaptureInfo.setDirList(refill(JVAlbumCaptureInfo.getDirList(), captures));
                JVAlbumVideoInfo.setDirList(refill(JVAlbumVideoInfo.getDirList(), videos));
                JVAlbumDownloadVideoInfo.setDirList(refill(JVAlbumDownloadVideoInfo.getDirList(), downloads));
                mAdapter.clear();
                // Example: two capture folders with 3 and 4 files give a capture count of 7.
                mAdapter.add(getString(R.string.album_count, getString(R.string.album_list_capture), countFiles(captures)));
                mAdapter.add(getString(R.string.album_count, getString(R.string.album_list_video), countFiles(videos)));
                mAdapter.add(getString(R.string.album_count, getString(R.string.album_list_video_download),
                        countFiles(downloads)));
                sendBroadcast(new Intent("scan_over_filter"));
            }
        });
    }

    /**
     * 每天一个文件夹, 新的在前
     */
    static List<HashMap<String, Object>> scanFolder(String path) {
        List<HashMap<String, Object>> dirList = new ArrayList<>();
        File[] dirs = new File(path).listFiles();
        // listFiles returns null when the path is missing or is not a directory, which gives an
        // empty result.
        if (dirs == null) {
            return dirList;
        }
        // Sorted by path in reverse lexicographic order; with date-based names, this puts newer
        // folders first. Files are sorted the same way.
        Arrays.sort(dirs, Collections.reverseOrder());
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            // Skips plain files, unreadable folders and empty folders, so every listed folder has
            // at least one file.
            if (!dir.isDirectory() || files == null || files.length == 0) {
                continue;
            }
            Arrays.sort(files, Collections.reverseOrder());
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            for (File file : files) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("path", file.getAbsolutePath());
                item.put("name", file.getName());
                list.add(item);
            }
            HashMap<String, Object> folder = new HashMap<>();
            folder.put("name", dir.getName());
            folder.put("list", list);
            dirList.add(folder);
        }
        return dirList;
    }

    /**
     * 重新扫描后, 已交出去的文件列表(同一对象)换成同名文件夹的新内容, 文件夹没有了则清空
     */
    @SuppressWarnings("unchecked")
    static List<HashMap<String, Object>> refill(List<HashMap<String, Object>> oldDirList,
                                                List<HashMap<String, Object>> dirList) {
        // For each old folder, its list object is emptied. If the new scan has a folder with the
        // same name, the list is refilled with that folder's files and put into the new folder
        // map, so anyone still holding the old list sees the new contents. Example: old folder A
        // held 5 files and the rescan finds 6, so the same list object now holds 6. If A is gone,
        // its list stays empty and is not in the returned result.
        for (HashMap<String, Object> oldFolder : oldDirList) {
            List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) oldFolder.get("list");
            list.clear();
            for (HashMap<String, Object> folder : dirList) {
                if (folder.get("name").equals(oldFolder.get("name"))) {
                    list.addAll((List<HashMap<String, Object>>) folder.get("list"));
                    folder.put("list", list);
                }
            }
        }
        return dirList;
    }

    static int countFiles(List<HashMap<String, Object>> dirList) {
        int count = 0;
        for (HashMap<String, Object> folder : dirList) {
            // Sums the file counts of all folders; an empty folder list gives 0.
            count += ((List<?>) folder.get("list")).size();
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        if (instance == this) {
            instance = null;
        }
    }
}

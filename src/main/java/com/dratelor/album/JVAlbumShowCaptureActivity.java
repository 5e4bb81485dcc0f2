/*
 * Shows the files of one album folder in a grid, opens them on tap, and lets the user select and
 * delete them. The folder holds screenshots, recorded videos or downloaded videos, chosen by the
 * type extra. initSettings takes the folder's file list from the matching info class's directory
 * list, at the index given by the file extra, and builds the adapter; initUi then binds that
 * adapter to the grid. Deletion runs on a background task that deletes each selected path and then
 * calls the album screen's scanFile. When a scan_over_filter broadcast arrives, scanFinished
 * either refreshes the grid or goes back to the list screen once the folder is empty.
 */
package com.dratelor.album;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.ComponentUtil;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class JVAlbumShowCaptureActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Values of the type extra; each one picks an info class, an adapter class and the branch
     * taken in initSettings, scanFinished and onItemClick.
     */
    private static final int SHOW_CAPTURE = 0; // 显示截图
    private static final int SHOW_VIDEO = 1; // 显示录像
    private static final int SHOW_VIDEO_DOWNLOAD = 2; // 显示下载的视频

    private TopBarLayout topBarLayout;// 标题栏
    private String mTitle;

    private int mType; // 类型
    private String fileType; // 类型名称
    /**
     * Index of this folder in the info class's directory list; scanFinished uses it again to read
     * the list after a rescan.
     */
    private int fileListNum; // 文件所在列表中的索引
    /**
     * Each entry is a map that holds at least a path and a name string; the adapter,
     * showCaptureDetail and the video lookups all read these two keys.
     */
    private ArrayList<HashMap<String, Object>> fileList; // 文件列表
    private GridView mGridView; // 显示图片的listview
    private Button mDelete; // 删除按钮
    /**
     * Filled from the adapter's own selection map, so its keys are grid positions and its values
     * are file paths.
     */
    private HashMap<Integer, String> delMap;
    private JVAlbumShowCaptureAdapter mShowAdapter;
    private BroadcastReceiver scanBr;
    /**
     * Counters written by delSelectedFile on the background thread and read for logging in the
     * task's onFinish.
     */
    private int delSuccess;
    private int delFail;
    /**
     * selectAll records whether the right button is currently in its deselect-all state;
     * leftCancel means the left button acts as cancel and not as back, so it is true only while in
     * selection mode.
     */
    private boolean selectAll;
    private boolean leftCancel;
    /**
     * Created on the first delete and reused for every later one through restart.
     */
    private SimpleTask mDelFileTask;

    @Override
    protected void initSettings() {
        mType = getIntent().getIntExtra("type", 0); // 截图、录像或下载的视频
        fileListNum = getIntent().getIntExtra("file", 0); // 文件列表的标识
        // Turns a folder name of the form yyyy-MM-dd into a today or yesterday label when it
        // matches.
        mTitle = makeTitleByTime(getIntent().getStringExtra("name")); // 截图文件夹的名字
        if (mType == SHOW_CAPTURE) {
            fileType = getString(R.string.album_list_capture); // 观看图片

            try {
                // A folder index that no longer exists is caught here and the screen is closed.
                fileList = (ArrayList<HashMap<String, Object>>) JVAlbumCaptureInfo.getDirList().get(fileListNum)
                        .get("list");
            } catch (NullPointerException ne) {
                ne.printStackTrace();
                finish();
            }

            // Stores the shown list in the info class as well; onItemClick reads the video paths
            // back from that stored list.
            JVAlbumCaptureInfo.setEachList(fileList);
            mShowAdapter = new JVAlbumShowCaptureAdapter(
                    JVAlbumShowCaptureActivity.this, fileList);

        } else if (mType == SHOW_VIDEO) {
            fileType = getString(R.string.album_list_video); // 观看视频
            try {
                fileList = (ArrayList<HashMap<String, Object>>) JVAlbumVideoInfo.getDirList().get(fileListNum)
                        .get("list");
            } catch (NullPointerException ne) {
                ne.printStackTrace();
                finish();
            }
            JVAlbumVideoInfo.setEachList(fileList);
            mShowAdapter = new JVAlbumShowVideoAdapter(
                    JVAlbumShowCaptureActivity.this, fileList);

        } else if (mType == SHOW_VIDEO_DOWNLOAD) {
            fileType = getString(R.string.album_list_video_download); // 观看视频
            try {
                fileList = (ArrayList<HashMap<String, Object>>) JVAlbumDownloadVideoInfo.getDirList()
                        .get(fileListNum).get("list");
            } catch (NullPointerException ne) {
                ne.printStackTrace();
                finish();
            }
            JVAlbumDownloadVideoInfo.setEachList(fileList);
            mShowAdapter = new JVAlbumShowVideoAdapter(
                    JVAlbumShowCaptureActivity.this, fileList);
        }

        // This receiver is how the screen learns that the rescan started after a delete has
        // finished; freeMe unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("scan_over_filter");
        scanBr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("scan_over_filter")) {
                    scanFinished();
                }

            }

        };
        registerReceiver(scanBr, filter);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_showcapture_base);

        mGridView = findViewById(R.id.album_capture_show);
        mDelete = findViewById(R.id.album_capture_delete);
        // 设置标题栏属性
        topBarLayout = this.getTopBarView();
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon,
                    R.drawable.ic_edit_normal, mTitle, this);
        }

        // mShowAdapter is still null if mType matched none of the three types.
        mGridView.setAdapter(mShowAdapter);
        mGridView.setOnItemClickListener(JVAlbumShowCaptureActivity.this);
        mGridView.setOnScrollListener(this);
        mDelete.setOnClickListener(this);
    }

    /**
     * Compares the name with today's date and with the date 86,400,000 ms earlier (24 × 60 × 60 ×
     * 1000, which fits in an int). A match with today or yesterday is wrapped in the matching
     * format string. Any other name, including null, is returned unchanged.
     */
    private String makeTitleByTime(String time) {
        String title = time;
        Calendar calendar = Calendar.getInstance();
        long timeMillies = calendar.getTimeInMillis();
        String d = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(timeMillies));
        String yd = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(timeMillies - 24 * 60 * 60 * 1000));
        if (d.equals(time)) {
            title = String.format(getString(R.string.album_show_today), time); // 今天
        } else if (yd.equals(time)) {
            title = String.format(getString(R.string.album_show_yesterday),
                    time);// 昨天
        }
        return title;
    }

    /**
     * 删除选中的文件
     */
    private void delSelectedFile() {
        // Reset on every run so the log reports only this delete.
        delSuccess = 0;
        delFail = 0;
        delMap = mShowAdapter.getDeleteMap();
        // Walks the grid positions and skips any that are not selected. A key at or beyond
        // getCount is never visited.
        for (int i = 0; i < mShowAdapter.getCount(); i++) {
            if (delMap.containsKey(i)) {
                File delFile = new File(delMap.get(i));
                // A file that fails to delete is counted and then skipped; the loop goes on with
                // the next one.
                boolean state = delFile.delete();
                if (state) {
                    delSuccess++;
                } else {
                    delFail++;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The left button means cancel in selection mode and back otherwise. Cancelling restores
        // both icons and hides the checkboxes, which also clears the adapter's selection.
        if (id == R.id.left_btn) {
            if (leftCancel) {// 点击左按钮相当于右边取消
                topBarLayout.setLeftButtonRes(R.drawable.selector_back_icon);
                topBarLayout.setRightButtonRes(R.drawable.ic_edit_normal);
                mShowAdapter.showCheckBox(false);
                mDelete.setVisibility(View.GONE);
                leftCancel = false;
                selectAll = false;
            } else {
                this.finish();
            }
        } else if (id == R.id.right_btn) {
            // Once checkboxes are showing, the right button toggles select-all and deselect-all,
            // and its label always names the next action. Before that, the first press enters
            // selection mode.
            if (mShowAdapter.getCheckBoxState()) {
                if (selectAll) {
                    mShowAdapter.selectAll(false);
                    topBarLayout.setRightTextRes(R.string.album_show_select_all);
                } else {
                    mShowAdapter.selectAll(true);
                    topBarLayout
                            .setRightTextRes(R.string.album_show_select_allnot);
                }
                selectAll = !selectAll;
            } else {
                // Enters selection mode: shows the delete button, sets the left button to cancel
                // and sets the right button to select all.
                mDelete.setVisibility(View.VISIBLE);
                mShowAdapter.showCheckBox(true);
                topBarLayout.setLeftTextRes(R.string.album_show_right_cancel);
                topBarLayout.setRightTextRes(R.string.album_show_select_all);
                leftCancel = true;
            }
        } else if (id == R.id.album_capture_delete) {
            // Deletes only when at least one item is selected; otherwise a toast that names the
            // file type is shown.
            if ((null != mShowAdapter.getDeleteMap())
                    && (mShowAdapter.getDeleteMap().size() != 0)) {
                // 正在删除…
                createDialog(getString(R.string.album_show_right_deleting),
                        false);
                deleteFile();
            } else {
                ToastUtil.show(JVAlbumShowCaptureActivity.this,
                        String.format(getString(R.string.del_select_null),
                                fileType));
            }
        }
    }

    /**
     * 扫描完毕
     */
    public void scanFinished() {
        // This intent returns to the folder list for the same type. CLEAR_TOP removes the screens
        // above the list screen if the list is already in the task.
        Intent listIntent = new Intent();
        listIntent.setClass(JVAlbumShowCaptureActivity.this,
                JVAlbumListActivity.class);
        listIntent.putExtra("type", mType);
        listIntent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // fileList is refilled by the rescan, so an empty list means the folder is now empty.
            if (fileList.isEmpty()) {
                finish();
                startActivity(listIntent);
            } else {
                // Reads this folder's list again from the info class for the current type at the
                // same index.
                switch (mType) {
                case SHOW_CAPTURE:
                    fileList = (ArrayList<HashMap<String, Object>>) JVAlbumCaptureInfo.getDirList()
                            .get(fileListNum).get("list");
                    break;
                case SHOW_VIDEO:
                    fileList = (ArrayList<HashMap<String, Object>>) JVAlbumVideoInfo.getDirList().get(fileListNum)
                            .get("list");
                    break;
                case SHOW_VIDEO_DOWNLOAD:
                    fileList = (ArrayList<HashMap<String, Object>>) JVAlbumDownloadVideoInfo.getDirList()
                            .get(fileListNum).get("list");
                    break;
                }
                // Hands the new list to the adapter, which clears the selection and the thumbnail
                // cache because positions may now point to different files.
                mShowAdapter.delFinish(fileList);
            }
        } catch (Exception e) {
            // If reading the folder back fails in any way, the screen falls back to the list
            // screen.
            finish();
            startActivity(listIntent);
            e.printStackTrace();
        }
    }

    private void deleteFile() {
        // The anonymous task calls delSelectedFile, so it reads the selection that is current when
        // it runs.
        if (mDelFileTask == null) {
            mDelFileTask = new SimpleTask() {

                @Override
                public void doInBackground() {
                    try {
                        // Skips the delete if the worker thread is already interrupted; the short
                        // sleep also throws if an interrupt arrives, and that exception is only
                        // logged.
                        if (!Thread.interrupted()) {
                            delSelectedFile();
                            Thread.sleep(10);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish(boolean cancelled) {
                    // A cancelled task only closes the progress dialog and never triggers the
                    // rescan.
                    if (cancelled) {
                        dismissDialog();
                        return;
                    }
                    // Logs both counters, then starts the rescan through the album screen's static
                    // instance. When the scan_over_filter broadcast arrives, the receiver calls
                    // scanFinished.
                    MyLog.e("delete capture", getString(R.string.album_show_del_success)
                            + "--:" + delSuccess
                            + getString(R.string.album_show_del_fail) + "--:"
                            + delFail);
                    // 删除完成，重新扫描文件夹
                    JVAlbumActivity.instance.scanFile();
                    dismissDialog();
                }

            };
        } else {
            // Reuses the task object, which was created only once.
            mDelFileTask.restart();
        }
        BackgroundHandler.execute(mDelFileTask);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Captures open the image detail screen. Both video types look up the file path in the
        // stored list and send it to an external player only if the file exists on disk.
        switch (mType) {
            case SHOW_CAPTURE:
                showCaptureDetail(view, position);
                break;
            case SHOW_VIDEO:
                // Reads from the list stored by setEachList in initSettings, which has the same
                // order as the grid positions.
                String recordVideoPath = JVAlbumVideoInfo.getEachList().get(position).get("path").toString();

                File recordVideoFile = new File(recordVideoPath);
                if (!recordVideoFile.exists()) {
                    ToastUtil.show(this, "get record video path error");
                    return;
                }
                tryPlayVideo(recordVideoFile, recordVideoPath);
                break;
            case SHOW_VIDEO_DOWNLOAD:
                String downloadVideoPath = JVAlbumDownloadVideoInfo.getEachList().get(position)
                        .get("path").toString();

                File downloadVideoFile = new File(downloadVideoPath);
                if (!downloadVideoFile.exists()) {
                    ToastUtil.show(this, "get download video path error");
                    return;
                }
                tryPlayVideo(downloadVideoFile, downloadVideoPath);
                break;
        }
    }

    /**
     * Both branches send a view intent with type video/mp4. Starting with N, the file is shared as
     * a FileProvider content URI whose authority is the package name plus .fileprovider, with read
     * permission granted. Before N, the raw path is used as the URI.
     */
    private void tryPlayVideo(File recordVideoFile, String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, ComponentUtil
                    .getPackageName(JVAlbumShowCaptureActivity.this) + ".fileprovider", recordVideoFile);
            intent.setDataAndType(contentUri, "video/mp4");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(path);
            if (uri.getScheme() == null || uri.getScheme().isEmpty()
                    || uri.getPath() == null || uri.getPath().isEmpty()) {
                uri = Uri.parse("file://" + path);
            }
            intent.setDataAndType(uri, "video/mp4");
        }
        // If no installed app can handle the intent, the tap does nothing.
        ComponentName component = intent.resolveActivity(getPackageManager());
        if (component != null) {
            startActivity(intent);
        }
    }

    /**
     * Passes every path and name in the folder, not only the tapped one, so the detail screen gets
     * the whole folder plus the tapped position.
     */
    private void showCaptureDetail(View view, int pos) {
        ArrayList<String> pathList = new ArrayList<String>();
        ArrayList<String> nameList = new ArrayList<String>();
        for (int i = 0; i < fileList.size(); i++) {

            pathList.add(fileList.get(i).get("path").toString());
            nameList.add(fileList.get(i).get("name").toString());
        }
        Intent intent = new Intent(JVAlbumShowCaptureActivity.this,
                JVAlbumDetailActivity.class);
        // Sends the tapped cell's on-screen position and size along with the other extras.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putStringArrayListExtra("path", pathList);
        intent.putStringArrayListExtra("name", nameList);
        intent.putExtra("position", pos);
        intent.putExtra("width", view.getWidth());
        intent.putExtra("height", view.getHeight());
        startActivity(intent);
        // Turns off the default window transition for this start.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView abs, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView abs, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        // Unregisters the receiver and stops the adapter's thumbnail threads.
        unregisterReceiver(scanBr);
        mShowAdapter.release();
        // Cancels the delete task only when it is still pending or running.
        if (null != mDelFileTask && !mDelFileTask.isCancelled()
                && !mDelFileTask.isDone()) {
            mDelFileTask.cancel();
            mDelFileTask = null;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}

/*
 * Lists the date folders of one album type, chosen by the "type" extra, each row showing the
 * folder name and file count. Rows are rebuilt from the matching static holder on every onResume.
 * Tapping a row opens JVAlbumShowCaptureActivity with the type, the folder index as "file", and
 * the folder name.
 */
package com.dratelor.album;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratelor.base.BaseActivity;
import com.jovetech.CloudSee.customer.R;

import java.util.HashMap;
import java.util.List;

/**
 * 一种文件的日期文件夹列表
 */
public class JVAlbumListActivity extends BaseActivity {
    /**
     * Indexed by mType, so the type must be 0 to 2.
     */
    private static final int[] TITLES = {R.string.album_list_capture, R.string.album_list_video,
            R.string.album_list_video_download};
    private int mType;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void initSettings() {
        mType = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.listview_widget);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, TITLES[mType], this);
        mAdapter = new ArrayAdapter<>(this, R.layout.item_text, R.id.tv_name);
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JVAlbumListActivity.this, JVAlbumShowCaptureActivity.class);
                intent.putExtra("type", mType);
                intent.putExtra("file", position);
                // The position matches the holder list because the rows are built from that list
                // in the same order.
                intent.putExtra("name", getDirList().get(position).get("name").toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.clear();
        for (HashMap<String, Object> folder : getDirList()) {
            // Example: a folder named x holding 12 files shows as x (12).
            mAdapter.add(folder.get("name") + " (" + ((List<?>) folder.get("list")).size() + ")");
        }
    }

    private List<HashMap<String, Object>> getDirList() {
        // Any type other than 1 or 2 reads the capture list.
        if (mType == 1) {
            return JVAlbumVideoInfo.getDirList();
        } else if (mType == 2) {
            return JVAlbumDownloadVideoInfo.getDirList();
        }
        return JVAlbumCaptureInfo.getDirList();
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
    }
}

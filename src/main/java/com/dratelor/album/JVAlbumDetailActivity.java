/*
 * Full-screen pager of images. Paths and names arrive as parallel string-list extras "path" and
 * "name", and paging starts at the "position" extra. Each page decodes its file into a new
 * ImageView when it is created and removes it when the pager destroys it. The top bar title
 * follows the name of the selected page.
 */
package com.dratelor.album;

import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratelor.base.BaseActivity;
import com.jovetech.CloudSee.customer.R;

import java.util.ArrayList;

/**
 * 图片详情, 左右滑动查看
 */
public class JVAlbumDetailActivity extends BaseActivity {
    private ArrayList<String> mPaths;
    private ArrayList<String> mNames;

    @Override
    protected void initSettings() {
        mPaths = getIntent().getStringArrayListExtra("path");
        mNames = getIntent().getStringArrayListExtra("name");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_album_detail);
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // mPaths and mNames must be non-null and the same length, because the title lookup
                // uses the same index.
                return mPaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the view itself, which is why instantiateItem returns the
                // ImageView.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                // A file that fails to decode gives a null bitmap and a blank page.
                imageView.setImageBitmap(BitmapFactory.decodeFile(mPaths.get(position)));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getTopBarView().setTitle(mNames.get(position));
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // The first title is set directly because setCurrentItem does not fire onPageSelected when
        // position is 0, the pager's starting page.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, mNames.get(position), this);
        pager.setCurrentItem(position);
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

/*
 * A grid adapter that shows a thumbnail for every entry in a list of file maps and tracks a
 * selection used for deleting files. Thumbnails are decoded on a five-thread pool, with each image
 * downscaled to about 200 px. They are kept in an LRU memory cache keyed by the position written
 * as a string. An AsyncDrawable placeholder links each ImageView to its pending BitmapLoadTask
 * through a weak reference, so a recycled cell can cancel a load for a different position. The
 * selection map from position to path changes through the checkbox clicks and selectAll, and the
 * activity reads it back through getDeleteMap.
 */
package com.dratelor.album;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.person.view.CheckRelativeLayout;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JVAlbumShowCaptureAdapter extends BaseAdapter implements
        View.OnClickListener {

    /**
     * The maps must hold a path string; delFinish replaces this reference after a rescan.
     */
    protected ArrayList<HashMap<String, Object>> infos;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Maps each selected position to that file's path; every mode switch, selectAll and delFinish
     * clear it.
     */
    private HashMap<Integer, String> deleteMap;
    private boolean isChecked;
    private boolean showCheckBox;
    /**
     * Public flag that shows the video badge on each cell when true.
     */
    public boolean isVideo;

    protected static final float DEFAULT_SCALEIMAGE_SIZE = 200f;
    private static final String TAG = "showCapture";

    private LruMemoryCache memoryCache;
    private ExecutorService fixedExecutor = null;
    /**
     * Used as bytes per megabyte of memory class divided by four. A memory class of 128 gives 128
     * × 262,144 = 33,554,432, a quarter of 128 MB.
     */
    private static final int LRUCACHE_MAXSIZE = 1024 * 256;
    private static final int LOAD_DEFAULT_THREAD = 5;
    private static final int LOAD_START = 1;
    private static final int LOAD_SUCCESS = 2;
    private static final int LOAD_FINISH = 3;

    public JVAlbumShowCaptureAdapter(Context c,
            ArrayList<HashMap<String, Object>> list) {
        this.showCheckBox = false;
        this.context = c;
        this.inflater = LayoutInflater.from(c);
        this.infos = list;
        this.deleteMap = new HashMap<Integer, String>();

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 缓存大小按应用可用内存等级计算
        int memoryClass = am.getMemoryClass();
        // Sizes the cache from the per-app memory class that ActivityManager reports in megabytes.
        int maxSize = memoryClass * LRUCACHE_MAXSIZE;
        memoryCache = new LruMemoryCache(maxSize);
        fixedExecutor = Executors.newFixedThreadPool(LOAD_DEFAULT_THREAD);
    }

    // 选中或清空所有项
    public void selectAll(boolean flag) {
        // Clears first, so passing false leaves nothing selected and passing true selects exactly
        // the current positions.
        deleteMap.clear();
        if (flag) {
            for (int i = 0; i < infos.size(); i++) {
                deleteMap.put(i, infos.get(i).get("path").toString());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stops the thumbnail threads once the screen that owns this adapter is gone.
     */
    public void release() {
        // Interrupts any running loads and rejects new ones, so loadBitmap must not be called
        // after this.
        fixedExecutor.shutdownNow();
    }

    public boolean getCheckBoxState() {
        return this.showCheckBox;
    }

    /**
     * Returns the live map itself, so the activity and its background delete see the same
     * selection.
     */
    protected HashMap<Integer, String> getDeleteMap() {
        return deleteMap;
    }

    /**
     * Entering or leaving selection mode always drops the previous selection.
     */
    public void showCheckBox(boolean flag) {
        this.showCheckBox = flag;
        deleteMap.clear();
        notifyDataSetChanged();
    }

    public void delFinish(ArrayList<HashMap<String, Object>> infos) {
        deleteMap.clear();
        memoryCache.clear();
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_showcapture, null);
            holder = new ViewHolder();

            holder.mCapture = convertView
                    .findViewById(R.id.album_capture_capture);
            holder.mCheck = convertView
                    .findViewById(R.id.album_capture_check);
            holder.mFlag = convertView
                    .findViewById(R.id.album_video_flag);
            holder.mCheckFlag = convertView
                    .findViewById(R.id.album_capture_check_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position tags link a clicked checkbox to its item, and they let a finished load
        // check that the cell still shows the same position.
        holder.mCheck.setTag(position);
        holder.mCapture.setTag(position);
        // Reset to the placeholder so a recycled cell never briefly shows another item's
        // thumbnail. A pending load's placeholder stays, so loadBitmap can still find its task.
        if (getBitmapLoadTask(holder.mCapture) == null) {
            holder.mCapture
                    .setImageDrawable(context.getResources().getDrawable(
                            R.drawable.ic_album_default));
        }

        if (isVideo) {
            holder.mFlag.setVisibility(View.VISIBLE);
        } else {
            holder.mFlag.setVisibility(View.GONE);
        }

        holder.mCheck.setOnClickListener(this);
        if (showCheckBox) {
            holder.mCheck.setVisibility(View.VISIBLE);
            // Redraws the check state from deleteMap on each bind, because recycled views keep
            // whatever state they showed before.
            if (deleteMap.containsKey(position)) {
                holder.mCheckFlag
                        .setImageResource(R.drawable.ic_checkbox_pressed_border);
                holder.mCheck.setBackgroundColor(context.getResources().getColor(R.color.white_alpha_30));
            } else {
                holder.mCheck.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.mCheckFlag.setImageResource(0);
            }
        } else {
            holder.mCheck.setVisibility(View.GONE);
        }

        // A cache hit is shown at once; on a miss an async load starts, unless one for this
        // position is already pending.
        if (memoryCache.get("" + position) != null) {
            holder.mCapture.setImageBitmap(memoryCache.get("" + position));
        } else {
            loadBitmap(position, holder.mCapture);
        }
        return convertView;
    }

    private class ViewHolder {
        CheckRelativeLayout mCheck;
        ImageView mCheckFlag;
        ImageView mCapture;
        ImageView mFlag;
        boolean isChecked;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_capture_check) {
            // Changes the clicked cell directly without notifyDataSetChanged; this relies on the
            // layout's first child being the check image.
            CheckRelativeLayout crl = (CheckRelativeLayout) v;
            int visibility = crl.getVisibility();
            if (visibility == View.VISIBLE) {
                ImageView iv = (ImageView) crl.getChildAt(0);
                int position = (Integer) crl.getTag();

                if (deleteMap.containsKey(position)) {
                    iv.setImageResource(0);
                    crl.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    deleteMap.remove(position);
                } else {
                    iv.setImageResource(R.drawable.ic_checkbox_pressed_border);
                    crl.setBackgroundColor(context.getResources().getColor(R.color.white_alpha_30));
                    deleteMap.put(position, infos.get(position).get("path")
                            .toString());
                }
            }
        }
    }

    /**
     * First reads only the image bounds, then decodes with a sample size equal to the larger of
     * height/200 and width/200, rounded down. For example, 1920×1080 gives width 9 and height 5,
     * so the image is decoded at sample size 9. Images smaller than 200 px on both sides get
     * sample size 1.
     */
    protected Bitmap scaleImage(String path) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOptions);
        int sampleSize = (int) (bitmapOptions.outHeight / DEFAULT_SCALEIMAGE_SIZE);
        sampleSize = sampleSize > ((int) (bitmapOptions.outWidth / DEFAULT_SCALEIMAGE_SIZE)) ? sampleSize
                : (int) (bitmapOptions.outWidth / DEFAULT_SCALEIMAGE_SIZE);
        bitmapOptions.inSampleSize = (sampleSize <= 0 ? 1 : sampleSize);
        bitmapOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, bitmapOptions);
    }

    public void loadBitmap(int data, ImageView imageView) {
        // A new load starts only when the view has no pending task, or when its pending task was
        // for another position and has just been cancelled.
        if (cancelPotentialWork(data, imageView)) {
            BitmapLoadTask task = new BitmapLoadTask(imageView);
            task.data = data;
            // The placeholder drawable carries the task, so later calls can find and cancel it
            // from the ImageView alone.
            AsyncDrawable asyncDrawable = new AsyncDrawable(
                    context.getResources(),
                    BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_album_default), task);
            imageView.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(fixedExecutor, data);
        }
    }

    /**
     * Returns false only when the view already has a live task for the same position, which avoids
     * loading the same image twice.
     */
    public static boolean cancelPotentialWork(int data, ImageView imageView) {
        boolean result = true;
        final BitmapLoadTask bitmapLoadTask = getBitmapLoadTask(imageView);
        if (bitmapLoadTask != null) {
            final int bitmapData = bitmapLoadTask.data;
            if (bitmapData != data) {
                bitmapLoadTask.cancel(true);
            } else {
                result = false;
            }
        }
        return result;
    }

    public static BitmapLoadTask getBitmapLoadTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapLoadTask();
            }
        }
        return null;
    }

    private class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        /**
         * The weak reference lets a scrolled-away cell be collected while its decode is still
         * running.
         */
        private final WeakReference<ImageView> imageViewWeakReference;
        private int width;
        private int height;
        private int data;

        public BitmapLoadTask(ImageView imageView) {
            imageViewWeakReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            data = params[0];
            String path = "";
            try {
                // A position past the end of a list swapped in by delFinish ends up here and
                // produces no bitmap.
                path = infos.get(data).get("path").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(path)) {
                bitmap = scaleImage(path);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageViewWeakReference != null && bitmap != null) {
                final ImageView imageView = imageViewWeakReference.get();
                // Discards the result if the view has since been rebound to another position; only
                // results that are shown get cached.
                if (imageView != null && imageView.getTag().equals(data)) {
                    imageView.setImageBitmap(bitmap);
                    memoryCache.put("" + data, bitmap);
                }
            }
            super.onPostExecute(bitmap);
        }
    }

    static class AsyncDrawable extends BitmapDrawable {
        /**
         * Held weakly so that the drawable does not keep a finished or cancelled task alive.
         */
        private final WeakReference<BitmapLoadTask> bitmapLoadTaskReference;

        public AsyncDrawable(Resources resources, Bitmap bitmap,
                BitmapLoadTask bitmapLoadTask) {
            super(resources, bitmap);
            bitmapLoadTaskReference = new WeakReference<BitmapLoadTask>(
                    bitmapLoadTask);
        }

        public BitmapLoadTask getBitmapLoadTask() {
            return bitmapLoadTaskReference.get();
        }
    }
}

/*
 * Drives the album screens under Robolectric, from the category list through a dated folder to the
 * picture grid, the detail pager and an outside video player. setUp writes empty files into
 * today's capture folder and yesterday's video folder. openFolder walks the album, folder-list and
 * grid activities by passing each started Intent to the next buildActivity call. The tests then
 * check delete mode, thumbnail loading, file removal on disk, and which screen or Intent an item
 * click produces.
 */
package com.dratelor.album;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratelor.TestSupport;
import com.dratelor.consts.AppConsts;
import com.jovetech.CloudSee.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private String mToday;
    /**
     * b.jpg in today's capture folder. The tests expect it at grid position 0, so deleting
     * position 0 must remove this file, and the picture test writes its PNG here.
     */
    private File mFirst;
    private String mYesterday;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        mToday = format.format(new Date());
        // Yesterday is the current time minus 86,400,000 ms (24 × 60 × 60 × 1000), so the video
        // lands in a different dated folder from the captures.
        mYesterday = format.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
        // Two captures and one video give the album a capture count of 2, which openFolder
        // asserts.
        mFirst = touch(AppConsts.CAPTURE_PATH + mToday, "b.jpg");
        touch(AppConsts.CAPTURE_PATH + mToday, "a.jpg");
        touch(AppConsts.VIDEO_PATH + mYesterday, "v.mp4");
    }

    private static File touch(String dir, String name) throws Exception {
        // mkdirs builds every missing parent directory. Opening and closing the stream creates a
        // zero-byte file, or empties a file that already exists.
        new File(dir).mkdirs();
        File file = new File(dir, name);
        new FileOutputStream(file).close();
        return file;
    }

    private static JVAlbumShowCaptureActivity openFolder(int type) throws Exception {
        final JVAlbumActivity album = Robolectric.buildActivity(JVAlbumActivity.class).setup().get();
        final ListView kinds = album.findViewById(R.id.listview);
        // The category list fills in after setup returns, so the test polls until all three rows
        // exist before it reads them.
        TestSupport.waitFor(() -> kinds.getAdapter().getCount() == 3);
        // Row 0 must read as the capture label with count 2, matching the two .jpg files from
        // setUp. This holds even when the video row is the one opened.
        assertEquals(album.getString(R.string.album_count, album.getString(R.string.album_list_capture), 2),
                kinds.getAdapter().getItem(0));
        // type is also the row that gets clicked: 0 opens captures and 1 opens videos. The same
        // value must reach the grid activity as the "type" extra.
        shadowOf(kinds).performItemClick(type);
        Intent listIntent = shadowOf(album).getNextStartedActivity();
        JVAlbumListActivity list = Robolectric.buildActivity(JVAlbumListActivity.class, listIntent).setup().get();
        // The first folder row is the only dated folder of that kind.
        shadowOf((ListView) list.findViewById(R.id.listview)).performItemClick(0);
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(type, show.getIntExtra("type", -1));
        return Robolectric.buildActivity(JVAlbumShowCaptureActivity.class, show).setup().get();
    }

    @Test
    public void folderGridSelectsDeletesRescansAndOpensPictures() throws Exception {
        final JVAlbumShowCaptureActivity show = openFolder(0);
        final GridView grid = show.findViewById(R.id.album_capture_show);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        // Measured at an exact width of 200 with an unspecified height, a cell must come out 110
        // pixels tall.
        cell.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(110, cell.getMeasuredHeight());

        // right_btn cycles the grid. The first click enters delete mode and shows the delete
        // button, the second marks every item (2 entries in the delete map), and the third clears
        // the marks.
        show.findViewById(R.id.right_btn).performClick();
        assertEquals(View.VISIBLE, show.findViewById(R.id.album_capture_delete).getVisibility());
        show.findViewById(R.id.right_btn).performClick();
        assertEquals(2, ((JVAlbumShowCaptureAdapter) grid.getAdapter()).getDeleteMap().size());
        show.findViewById(R.id.right_btn).performClick();
        assertEquals(0, ((JVAlbumShowCaptureAdapter) grid.getAdapter()).getDeleteMap().size());

        // Clicking the check box on a freshly bound view for position 0 marks that item in the
        // adapter's delete map.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_capture_check).performClick();
        show.findViewById(R.id.album_capture_delete).performClick();
        // The test polls until the grid shrinks to one item before it checks the disk. Position 0
        // was b.jpg, so that file must be gone.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertFalse(mFirst.exists());

        shadowOf(grid).performItemClick(0);
        Intent detail = shadowOf(show).getNextStartedActivity();
        assertEquals(JVAlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("position", -1));
        // The detail Intent carries the names that are left, so after the delete its first entry
        // is a.jpg and position 0 points at it.
        assertEquals("a.jpg", detail.getStringArrayListExtra("name").get(0));
        // Building the detail activity from that Intent checks that it starts even with a
        // zero-byte picture.
        Robolectric.buildActivity(JVAlbumDetailActivity.class, detail).setup();
    }

    @Test
    public void theOtherVideoIsOfferedToAPlayerAfterADelete() throws Exception {
        // A fake player registered for ACTION_VIEW on content URIs of type video/mp4 gives the
        // video Intent an activity to resolve to.
        ComponentName player = new ComponentName("org.example.player", "org.example.player.Player");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("video/mp4");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(player, filter);
        // A second video gives two items, so one can be deleted and one is still left to offer.
        touch(AppConsts.VIDEO_PATH + mYesterday, "w.mp4");
        JVAlbumShowCaptureActivity show = openFolder(1);
        final GridView grid = show.findViewById(R.id.album_capture_show);
        // a cell bound again while its thumbnail loads keeps that load
        View cell = grid.getAdapter().getView(0, null, grid);
        ImageView thumb = cell.findViewById(R.id.album_capture_capture);
        Object load = JVAlbumShowCaptureAdapter.getBitmapLoadTask(thumb);
        assertTrue(load != null);
        // Rebinding position 0 onto the same convertView must leave the very same task object on
        // the ImageView. The check compares by identity.
        grid.getAdapter().getView(0, cell, grid);
        assertTrue(load == JVAlbumShowCaptureAdapter.getBitmapLoadTask(thumb));
        // This enters delete mode, marks position 0, deletes it, and then waits for the grid to
        // show the one video left.
        show.findViewById(R.id.right_btn).performClick();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_capture_check).performClick();
        show.findViewById(R.id.album_capture_delete).performClick();
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        shadowOf(grid).performItemClick(0);
        // Idling the main looper runs work posted by the click before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // The URI must contain "fileprovider", so the video is handed out as a content URI built
        // by a file provider.
        assertTrue(view.getData().toString().contains("fileprovider"));
    }

    /**
     * Native graphics makes Bitmap encode and decode real pixel data, and the pager's drawable
     * size depends on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesOpenUnderNativeGraphics() throws Exception {
        // An 8 by 8 red PNG is written over b.jpg despite the .jpg name, so position 0 now opens a
        // picture that can be decoded.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(mFirst)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JVAlbumShowCaptureActivity show = openFolder(0);
        shadowOf((GridView) show.findViewById(R.id.album_capture_show)).performItemClick(0);
        JVAlbumDetailActivity detail = Robolectric.buildActivity(JVAlbumDetailActivity.class,
                shadowOf(show).getNextStartedActivity()).setup().get();
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.viewpager);
        // ViewPager creates its pages only after a measure and a layout, here at 100 by 100.
        pager.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 100, 100);
        // The page's drawable must report width 8, the size of the decoded bitmap, not the
        // 100-pixel page.
        assertEquals(8, ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth());
    }
}

/*
 * Shows a banner's picture from a local file named after the ad number. When that file is missing
 * or the ad marks its picture as updated, it downloads the picture on a background thread. The
 * default album image shows until the download ends, and the new bitmap is then posted back to the
 * view's thread.
 */
package com.dratelor.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.bean.AD;
import com.dratelor.consts.AppConsts;
import com.jovetech.CloudSee.customer.R;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 显示广告图片: 使用AD_PATH/adNo.jpg缓存, 图片有更新时重新下载. 第三方广告不显示图片.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, final ImageView imageView) {
        final AD ad = (AD) path;
        // Returns before touching the view, so the view keeps whatever it showed before.
        if (ad.getAdInfo() != null) {
            return;
        }
        final File file = new File(AppConsts.AD_PATH, ad.adNo + ".jpg");
        // The cached file is used only when the picture is not flagged as updated; e.g. an ad with
        // adNo 7 reads AD_PATH/7.jpg.
        if (file.exists() && !ad.isPicUpdate) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            return;
        }
        // The placeholder shows during the download and stays when there is no URL or the download
        // fails.
        imageView.setImageResource(R.drawable.ic_album_default);
        if (ad.picUrl == null) {
            return;
        }
        BackgroundHandler.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(ad.picUrl).openStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    // Copies in 8 KB chunks until read returns no more bytes.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                } catch (Exception e) {
                    // On failure the update flag stays set, so the next display tries the download
                    // again.
                    return;
                }
                // Cleared only after a full copy, so later displays read the file instead of
                // downloading.
                ad.isPicUpdate = false;
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // The bitmap is decoded on the pool thread and only set on the view through post.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}

/*
 * Video variant of the capture list adapter. It takes the same constructor arguments, sets
 * isVideo, and overrides scaleImage so each thumbnail comes from a video frame through
 * ThumbnailUtils.
 */
package com.dratelor.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 录像列表, 缩略图取视频第一帧
 */
public class JVAlbumShowVideoAdapter extends JVAlbumShowCaptureAdapter {

    public JVAlbumShowVideoAdapter(Context c, ArrayList<HashMap<String, Object>> list) {
        super(c, list);
        isVideo = true;
    }

    @Override
    protected Bitmap scaleImage(String path) {
        // MINI_KIND is the larger of the two standard thumbnail kinds; a null result means no
        // frame could be read.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}

/*
 * Working replacement for ImagePicker (not served here): one picked image or video. path is the
 * local file, uriPath the Uri (as text) it is read through; getUri() gives that Uri, or the
 * path's file Uri when no uriPath is set.
 */
package com.ypx.imagepicker.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String uriPath;
    public String mimeType;
    public long duration;

    public Uri getUri() {
        if (!TextUtils.isEmpty(uriPath)) return Uri.parse(uriPath);
        if (!TextUtils.isEmpty(path)) return Uri.fromFile(new File(path));
        return null;
    }

    public void setUri(Uri uri) {
        uriPath = uri == null ? null : uri.toString();
    }
}

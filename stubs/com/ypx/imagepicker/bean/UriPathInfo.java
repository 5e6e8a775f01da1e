/*
 * Working replacement for ImagePicker (not served here): where a file was saved, as a Uri and
 * as an absolute path.
 */
package com.ypx.imagepicker.bean;

import android.net.Uri;

public class UriPathInfo {
    public Uri uri;
    public String absolutePath;

    public UriPathInfo(Uri uri, String absolutePath) {
        this.uri = uri;
        this.absolutePath = absolutePath;
    }
}

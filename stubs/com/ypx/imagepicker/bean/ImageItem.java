/*
 * Working replacement for ImagePicker (not served here): one picked image or video.
 */
package com.ypx.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String uriPath;
    public String mimeType;
    public long duration;
}

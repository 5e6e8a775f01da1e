/*
 * Working replacement for ImagePicker (not served here): the media types a pick may ask for or
 * filter out, each with its MIME type and file extensions.
 */
package com.ypx.imagepicker.bean;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/bmp", "bmp"),
    WEBP("image/webp", "webp"),
    HEIC("image/heic", "heic"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    AVI("video/avi", "avi");

    private final String mMimeTypeName;
    private final String[] mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = extensions;
    }

    public String getMimeTypeName() {
        return mMimeTypeName;
    }

    /** The usual file extension, without the dot. */
    public String getExtension() {
        return mExtensions[0];
    }

    public boolean isImageType() {
        return mMimeTypeName.startsWith("image/");
    }

    /** The type of this MIME type or file extension, or null. */
    public static MimeType of(String mimeTypeOrExtension) {
        if (mimeTypeOrExtension == null) return null;
        String key = mimeTypeOrExtension.toLowerCase(Locale.US);
        for (MimeType type : values()) {
            if (type.mMimeTypeName.equals(key)) return type;
            for (String extension : type.mExtensions) {
                if (extension.equals(key)) return type;
            }
        }
        return null;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        Set<MimeType> set = EnumSet.noneOf(MimeType.class);
        for (MimeType type : values()) {
            if (type.isImageType()) set.add(type);
        }
        return set;
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.US).startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.US).startsWith("video");
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}

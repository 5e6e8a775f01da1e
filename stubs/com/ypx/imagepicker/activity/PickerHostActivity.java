/*
 * Working replacement for ImagePicker (not served here): the transparent activity (no layout)
 * that runs a pick or a capture. It asks for the camera permission when the app declares it and
 * the camera is wanted, starts the system's screen (ACTION_GET_CONTENT with the MIME types and
 * EXTRA_ALLOW_MULTIPLE, in a chooser beside MediaStore.ACTION_IMAGE_CAPTURE /
 * ACTION_VIDEO_CAPTURE when the camera is shown; ACTION_PICK where no content picker exists; the
 * capture alone for takePhoto), then, off the main thread, copies each returned item into
 * <cache dir>/imagepicker/ and hands the ImageItems (path = that file, uriPath = its file Uri,
 * mimeType, duration of videos) to the listener on the main thread. Nothing is reported when the
 * pick is cancelled or nothing usable comes back.
 * Declare in the manifest:
 *   <activity android:name="com.ypx.imagepicker.activity.PickerHostActivity"
 *       android:exported="false" android:theme="@android:style/Theme.Translucent.NoTitleBar" />
 */
package com.ypx.imagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.utils.PBitmapUtils;
import com.ypx.imagepicker.utils.PSingleMediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PickerHostActivity extends Activity {
    private static final String TAG = "ImagePicker";
    private static final String EXTRA_REQUEST_ID = "com.ypx.imagepicker.REQUEST_ID";
    private static final String STATE_LAUNCHED = "launched";
    private static final int REQUEST_MEDIA = 0x1a01;
    private static final int REQUEST_PERMISSION = 0x1a02;
    private static final ExecutorService COPIER = Executors.newSingleThreadExecutor();
    /** Open requests by id; they hold listeners, which cannot travel in an Intent. Main thread only. */
    private static final Map<Integer, Request> REQUESTS = new HashMap<>();
    private static int sNextId = 1;

    /** One pick or capture: what was asked for, and where the camera writes. */
    public static final class Request {
        public static final int MODE_PICK = 0;
        public static final int MODE_CAMERA = 1;

        public int mode;
        public OnImagePickCompleteListener listener;
        public int maxCount = 9;
        public Set<MimeType> mimeTypes = MimeType.ofAll();
        public final Set<MimeType> filterMimeTypes = EnumSet.noneOf(MimeType.class);
        public boolean showCamera;
        public boolean videoSinglePick;
        public long maxVideoDuration;
        public long minVideoDuration;
        public String photoName;
        public boolean copyInDCIM;
        File photoFile;
        File videoFile;
        Uri photoUri;
        Uri videoUri;
        PickerHostActivity host;

        public static Request pick() {
            Request request = new Request();
            request.mode = MODE_PICK;
            return request;
        }

        public static Request camera(String photoName, boolean copyInDCIM, OnImagePickCompleteListener listener) {
            Request request = new Request();
            request.mode = MODE_CAMERA;
            request.maxCount = 1;
            request.mimeTypes = MimeType.ofImage();
            request.showCamera = true;
            request.photoName = photoName;
            request.copyInDCIM = copyInDCIM;
            request.listener = listener;
            return request;
        }

        boolean wantsImages() {
            for (MimeType type : mimeTypes) {
                if (type.isImageType() && !filterMimeTypes.contains(type)) return true;
            }
            return false;
        }

        boolean wantsVideos() {
            for (MimeType type : mimeTypes) {
                if (!type.isImageType() && !filterMimeTypes.contains(type)) return true;
            }
            return false;
        }

        /** Whether an item of this MIME type may be returned. */
        boolean accepts(String mimeType) {
            MimeType type = MimeType.of(mimeType);
            if (type != null) return mimeTypes.contains(type) && !filterMimeTypes.contains(type);
            // A type not listed (e.g. image/x-adobe-dng) goes by its kind.
            return MimeType.isImage(mimeType) ? wantsImages() : MimeType.isVideo(mimeType) && wantsVideos();
        }
    }

    /** Starts the host activity for this request. */
    public static void start(Activity activity, Request request) {
        if (activity == null || activity.isFinishing()) return;
        int id = sNextId++;
        REQUESTS.put(id, request);
        Intent intent = new Intent(activity, PickerHostActivity.class).putExtra(EXTRA_REQUEST_ID, id);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private int mRequestId;
    private Request mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, -1);
        mRequest = REQUESTS.get(mRequestId);
        if (mRequest == null) {
            // The process was restarted: the listener is gone.
            finish();
            return;
        }
        mRequest.host = this;
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_LAUNCHED)) return;
        if (mRequest.showCamera && !cameraUsable()) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
                return;
            }
        }
        launch(mRequest.showCamera);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_LAUNCHED, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION || mRequest == null) return;
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted || mRequest.mode == Request.MODE_PICK) {
            launch(granted);
        } else {
            Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
            end();
        }
    }

    /**
     * The camera may be started: no permission is needed when the app does not declare CAMERA;
     * when it does, it must be granted.
     */
    private boolean cameraUsable() {
        if (Build.VERSION.SDK_INT < 23) return true;
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) return true;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) return true;
            for (String permission : info.requestedPermissions) {
                if (Manifest.permission.CAMERA.equals(permission)) return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "own package not found", e);
        }
        return true;
    }

    private void launch(boolean withCamera) {
        try {
            startActivityForResult(buildIntent(withCamera), REQUEST_MEDIA);
        } catch (RuntimeException e) {
            // No screen for the intent (ActivityNotFoundException) or no access to the camera.
            Log.w(TAG, "cannot start the picker", e);
            Toast.makeText(this, "无法打开相册或相机", Toast.LENGTH_SHORT).show();
            end();
        }
    }

    private Intent buildIntent(boolean withCamera) {
        List<Intent> cameraIntents = new ArrayList<>();
        if (withCamera && mRequest.wantsImages()) {
            mRequest.photoFile = newCacheFile(TextUtils.isEmpty(mRequest.photoName)
                    ? "IMG_" + System.currentTimeMillis() : mRequest.photoName, "jpg");
            mRequest.photoUri = UriUtils.file2Uri(mRequest.photoFile);
            cameraIntents.add(captureIntent(MediaStore.ACTION_IMAGE_CAPTURE, mRequest.photoUri));
        }
        if (withCamera && mRequest.mode == Request.MODE_PICK && mRequest.wantsVideos()) {
            mRequest.videoFile = newCacheFile("VID_" + System.currentTimeMillis(), "mp4");
            mRequest.videoUri = UriUtils.file2Uri(mRequest.videoFile);
            Intent video = captureIntent(MediaStore.ACTION_VIDEO_CAPTURE, mRequest.videoUri);
            if (mRequest.maxVideoDuration > 0) {
                video.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) (mRequest.maxVideoDuration / 1000));
            }
            cameraIntents.add(video);
        }
        if (mRequest.mode == Request.MODE_CAMERA) return cameraIntents.get(0);

        Intent pick = contentIntent();
        if (cameraIntents.isEmpty()) return pick;
        Intent chooser = Intent.createChooser(pick, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Intent[0]));
        return chooser;
    }

    private Intent contentIntent() {
        boolean images = mRequest.wantsImages();
        boolean videos = mRequest.wantsVideos();
        List<String> types = new ArrayList<>();
        for (MimeType type : mRequest.mimeTypes) {
            if (!mRequest.filterMimeTypes.contains(type)) types.add(type.getMimeTypeName());
        }
        String type = images && !videos ? "image/*" : videos && !images ? "video/*" : "*/*";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        if (Build.VERSION.SDK_INT >= 19) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        if (Build.VERSION.SDK_INT >= 18) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mRequest.maxCount > 1);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        if (intent.resolveActivity(getPackageManager()) != null) return intent;
        // No content picker here: the gallery's pick.
        Intent gallery = new Intent(Intent.ACTION_PICK, images || !videos
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        gallery.setType(type);
        if (Build.VERSION.SDK_INT >= 18) gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mRequest.maxCount > 1);
        return gallery.resolveActivity(getPackageManager()) != null ? gallery : intent;
    }

    private static Intent captureIntent(String action, Uri uri) {
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setClipData(ClipData.newRawUri("output", uri));
        return intent;
    }

    /** An empty file for the camera to write (UriUtils.file2Uri only maps files that exist). */
    private File newCacheFile(String name, String extension) {
        File file = new File(cacheDir(this), name + "." + extension);
        try {
            if (!file.exists() && !file.createNewFile()) Log.w(TAG, "cannot create " + file);
        } catch (IOException e) {
            Log.w(TAG, "cannot create " + file, e);
        }
        return file;
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "imagepicker");
        if (!dir.exists() && !dir.mkdirs()) Log.w(TAG, "cannot create " + dir);
        return dir;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MEDIA || mRequest == null) return;
        final Request request = mRequest;
        if (resultCode != RESULT_OK) {
            deleteEmpty(request.photoFile);
            deleteEmpty(request.videoFile);
            end();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        if (data != null && request.mode == Request.MODE_PICK) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
            // A camera may hand back the output Uri it was given: that is our file, read below.
            uris.remove(request.photoUri);
            uris.remove(request.videoUri);
        }
        final Context app = getApplicationContext();
        COPIER.execute(() -> {
            ArrayList<ImageItem> items = new ArrayList<>();
            String notice = collect(app, request, uris, items);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (notice != null) Toast.makeText(app, notice, Toast.LENGTH_SHORT).show();
                deliver(request, items);
            });
        });
    }

    /** Turns the result into items (off the main thread); returns a notice for the user, or null. */
    private static String collect(Context context, Request request, List<Uri> uris, List<ImageItem> items) {
        String notice = null;
        if (uris.isEmpty()) {
            // The camera wrote to our file.
            if (request.photoFile != null && request.photoFile.length() > 0) {
                items.add(item(context, request.photoFile, "image/jpeg"));
                if (request.copyInDCIM) {
                    String name = request.photoFile.getName().replaceFirst("\\.jpg$", "");
                    String path = PBitmapUtils.copyFileToDCIM(context, request.photoFile.getAbsolutePath(), name,
                            MimeType.JPEG).absolutePath;
                    PSingleMediaScanner.refresh(context, path, null);
                }
            } else if (request.videoFile != null && request.videoFile.length() > 0) {
                items.add(item(context, request.videoFile, "video/mp4"));
            }
        } else {
            ContentResolver resolver = context.getContentResolver();
            int index = 0;
            for (Uri uri : uris) {
                try {
                    File file = copyToCache(context, resolver, uri, index++);
                    items.add(item(context, file, mimeTypeOf(resolver, uri, file)));
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "cannot read " + uri, e);
                    notice = "部分文件无法读取";
                }
            }
        }
        deleteEmpty(request.photoFile);
        deleteEmpty(request.videoFile);
        return filter(request, items, notice);
    }

    /** Applies the request's rules to the items; returns the notice to show, if any. */
    private static String filter(Request request, List<ImageItem> items, String notice) {
        List<ImageItem> kept = new ArrayList<>();
        Set<String> dropped = new LinkedHashSet<>();
        for (ImageItem item : items) {
            if (!request.accepts(item.mimeType)) {
                dropped.add("不支持的文件类型已忽略");
            } else if (MimeType.isVideo(item.mimeType) && item.duration > 0
                    && ((request.maxVideoDuration > 0 && item.duration > request.maxVideoDuration)
                    || item.duration < request.minVideoDuration)) {
                dropped.add(String.format(Locale.getDefault(), "视频时长需在%d-%d秒之间",
                        request.minVideoDuration / 1000, request.maxVideoDuration / 1000));
            } else {
                kept.add(item);
            }
        }
        if (request.videoSinglePick && kept.size() > 1) {
            // A video comes alone: with images picked too, the videos go; else the first stays.
            List<ImageItem> images = new ArrayList<>();
            for (ImageItem item : kept) {
                if (!MimeType.isVideo(item.mimeType)) images.add(item);
            }
            if (images.size() < kept.size()) {
                dropped.add("视频只能单独选择一个");
                if (images.isEmpty()) images.add(kept.get(0));
                kept = images;
            }
        }
        if (request.maxCount > 0 && kept.size() > request.maxCount) {
            dropped.add("最多选择" + request.maxCount + "个");
            kept = new ArrayList<>(kept.subList(0, request.maxCount));
        }
        items.clear();
        items.addAll(kept);
        if (!dropped.isEmpty()) return TextUtils.join("，", dropped);
        return notice;
    }

    private static ImageItem item(Context context, File file, String mimeType) {
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.uriPath = Uri.fromFile(file).toString();
        item.mimeType = mimeType;
        if (MimeType.isVideo(mimeType)) item.duration = durationOf(file);
        return item;
    }

    private static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private static File copyToCache(Context context, ContentResolver resolver, Uri uri, int index) throws IOException {
        String name = displayName(resolver, uri);
        String mimeType = resolver.getType(uri);
        String extension = extensionOf(name);
        if (extension == null && mimeType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        File target = new File(cacheDir(context), "PICK_" + System.currentTimeMillis() + "_" + index
                + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) throw new IOException("no stream for " + uri);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return target;
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "no name for " + uri, e);
        }
        return uri.getLastPathSegment();
    }

    private static String extensionOf(String name) {
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String mimeTypeOf(ContentResolver resolver, Uri uri, File file) {
        String mimeType = resolver.getType(uri);
        if (mimeType != null && !mimeType.startsWith("application/octet-stream")) return mimeType;
        String extension = extensionOf(file.getName());
        MimeType type = MimeType.of(extension);
        if (type != null) return type.getMimeTypeName();
        String fromMap = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return fromMap != null ? fromMap : mimeType;
    }

    private static void deleteEmpty(File file) {
        if (file != null && file.exists() && file.length() == 0 && !file.delete()) {
            Log.w(TAG, "cannot delete " + file);
        }
    }

    /** Reports the items (if any) and closes the host that ran the request. */
    private static void deliver(Request request, ArrayList<ImageItem> items) {
        if (!items.isEmpty() && request.listener != null) request.listener.onImagePickComplete(items);
        if (request.host != null) request.host.end();
    }

    private void end() {
        REQUESTS.remove(mRequestId);
        if (mRequest != null) mRequest.host = null;
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}

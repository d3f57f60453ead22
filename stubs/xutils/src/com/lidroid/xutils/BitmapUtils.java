/*
 * Replacement for xUtils 2 (com.lidroid.xutils), written for this app from its call sites:
 * only the members the app uses.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads a picture off the main thread, from an http(s) address (kept in a disk cache under the
 * app's cache directory) or from a local file path, and shows it in the ImageView on the main
 * thread. When it cannot be loaded the config's load-failed drawable is shown, if any.
 */
public class BitmapUtils {

    private static final int TIMEOUT = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The uri last asked for each view (main thread only), so a late earlier answer is dropped. */
    private static final Map<ImageView, String> REQUESTS = new WeakHashMap<ImageView, String>();

    private final File cacheDir;

    public BitmapUtils(Context context) {
        cacheDir = new File(context.getCacheDir(), "xBitmapCache");
    }

    public void display(ImageView container, String uri, BitmapDisplayConfig displayConfig) {
        display(container, uri, displayConfig, null);
    }

    public void display(final ImageView container, final String uri, final BitmapDisplayConfig displayConfig,
            final BitmapLoadCallBack<ImageView> callBack) {
        // A null displayConfig is not replaced here, unlike xUtils, which falls back to its
        // default display config. The view also stays as it is while loading, where xUtils first
        // shows the config's loading drawable.
        REQUESTS.put(container, uri);
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded;
                try {
                    // Each call decodes the picture again from its file at full size, unlike
                    // xUtils, which also keeps decoded bitmaps in a memory cache and scales them
                    // down to the config's maximum size.
                    loaded = load(uri, displayConfig);
                } catch (Throwable e) {
                    loaded = null;
                }
                final Bitmap bitmap = loaded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.equals(uri, REQUESTS.get(container))) {
                            return;
                        }
                        if (bitmap != null) {
                            if (callBack != null) {
                                callBack.onLoadCompleted(container, uri, bitmap, displayConfig);
                            } else {
                                container.setImageBitmap(bitmap);
                            }
                        } else if (callBack != null) {
                            callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
                        } else if (displayConfig.getLoadFailedDrawable() != null) {
                            container.setImageDrawable(displayConfig.getLoadFailedDrawable());
                        }
                    }
                });
            }
        });
    }

    /** The cached file of a picture loaded from this address, or null. */
    public File getBitmapFileFromDiskCache(String uri) {
        File file = cacheFile(uri);
        return file.exists() ? file : null;
    }

    private File cacheFile(String uri) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Bitmap load(String uri, BitmapDisplayConfig config) throws Exception {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        File file;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            file = getBitmapFileFromDiskCache(uri);
            if (file == null) {
                file = download(uri);
            }
        } else {
            file = new File(uri);
        }
        if (file == null || !file.exists()) {
            return null;
        }
        byte[] bytes = HttpUtils.readAll(new FileInputStream(file));
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null && config.isAutoRotation()) {
            int degrees;
            switch (new ExifInterface(new ByteArrayInputStream(bytes)).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /** Fetches the address into the disk cache; null when the server does not answer with it. */
    private File download(String uri) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() >= 300) {
                return null;
            }
            byte[] bytes = HttpUtils.readAll(connection.getInputStream());
            cacheDir.mkdirs();
            File temp = File.createTempFile("download", ".tmp", cacheDir);
            OutputStream out = new FileOutputStream(temp);
            out.write(bytes);
            out.close();
            File file = cacheFile(uri);
            temp.renameTo(file);
            return file;
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Loads local image thumbnails: a two-thread pool decodes each file at reduced size, an LruCache
 * keyed by path keeps the bitmaps, and a main-looper Handler puts them on screen. Each ImageView's
 * tag records the path it last asked for, so a recycled view only takes the bitmap for its latest
 * request. One shared instance comes from getInstance.
 */
package com.prironor.photopicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载: 后台解码, 内存缓存, 主线程显示
 */
public class ImageLoader {

    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mPool = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
        // The budget is one eighth of the max heap in bytes, and sizeOf counts bitmap bytes so the
        // units match; e.g. a 256 MB heap gives a 32 MB cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Synchronized so threads racing on the first call still share one instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoader();
        }
        return mInstance;
    }

    /**
     * 以 size 像素为目标边长解码 path 显示到 imageView; 复用的 view 以 tag 判断是否仍要这张图
     */
    public void loadImage(final String path, final ImageView imageView, final int size) {
        // The tag is set first, so if this view is later asked for another path, the result for
        // this one is dropped.
        imageView.setTag(path);
        Bitmap bm = mCache.get(path);
        if (bm != null) {
            imageView.setImageBitmap(bm);
            return;
        }
        // Clears the view while loading so a recycled view does not keep showing its previous
        // image.
        imageView.setImageBitmap(null);
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, size);
                // A file that cannot be decoded is not cached, and the view stays blank.
                if (bitmap == null) {
                    return;
                }
                mCache.put(path, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where the tag is compared against the path this
                        // task decoded.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while a further halving still leaves both sides at least size.
        // For example, 4000x3000 with size 360 stops at 8, decoding to 500x375. A size of 0 or
        // less leaves it at 1, the full image.
        while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Reports and clears Glide's image cache through one shared instance. The size is the recursive
 * byte total of Glide's photo cache directory, formatted for display with two decimals. Clearing
 * empties the memory cache on the UI thread and the disk cache on a newly started background
 * thread.
 */
package com.ixdenix.android.business.utils;

import android.content.Context;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide 图片缓存大小与清理
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    public String getCacheSize(Context ctx) {
        return ConvertUtils.byte2FitMemorySize(size(Glide.getPhotoCacheDir(ctx)), 2);
    }

    /**
     * 内存缓存在主线程清理，磁盘缓存在子线程清理
     */
    public void clearImageAllCache(Context ctx) {
        Glide glide = Glide.get(ctx);
        ThreadUtils.runOnUiThread(glide::clearMemory);
        new Thread(glide::clearDiskCache).start();
    }

    /**
     * Sums file lengths depth-first. A null or missing path counts as 0, and a directory whose
     * listFiles returns null adds nothing.
     */
    private long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }
}

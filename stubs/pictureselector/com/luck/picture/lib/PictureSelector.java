/* Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves at 2.x: a small working replacement written from the app's calls that uses the system picker. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    // The system picker cannot show the earlier selection, so it is kept here and put in front of the new picks.
    static List<LocalMedia> previous = new ArrayList<>();
    static int maxCount = Integer.MAX_VALUE;
    private static Context app;

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        app = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(previous);
        previous = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(result, clip.getItemAt(i).getUri());
            }
        } else {
            add(result, data.getData());
        }
        while (result.size() > maxCount) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    private static void add(List<LocalMedia> list, Uri uri) {
        if (uri != null) {
            list.add(new LocalMedia("file".equals(uri.getScheme()) ? uri.getPath() : copy(uri)));
        }
    }

    // The library hands back file paths, which the app uploads as files: a picked content uri is copied into the cache.
    private static String copy(Uri uri) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(app.getContentResolver().getType(uri));
        File file = new File(app.getCacheDir(), "picked_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = app.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return uri.toString();
        }
    }
}

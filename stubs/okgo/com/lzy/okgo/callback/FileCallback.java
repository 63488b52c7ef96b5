/* Stand-in for OkGo 3.0.x (com.lzy.okgo), which no registry serves: a small working replacement written from the app's calls. */
package com.lzy.okgo.callback;

import android.app.Application;
import android.os.Environment;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

/** Saves the body under the app's external files Download dir, named after the last URL path segment. */
public abstract class FileCallback extends AbsCallback<File> {
    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // Only the URL names the file, while OkGo first reads the Content-Disposition header.
        List<String> segments = response.request().url().pathSegments();
        String name = segments.get(segments.size() - 1);
        if (name.isEmpty()) {
            name = "download_" + System.currentTimeMillis();
        }
        Application app = OkGo.getInstance().getContext();
        File dir = app != null ? app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) : null;
        if (dir == null) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        File file = new File(dir, name);
        try (response; BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(response.body().source());
        }
        return file;
    }
}

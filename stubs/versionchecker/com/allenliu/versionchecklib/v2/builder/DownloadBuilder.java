/* Stand-in for AllenVersionChecker v2 (com.allenliu.versionchecklib.v2), which no registry serves: a small working replacement written from the app's calls that downloads with the system DownloadManager. */
package com.allenliu.versionchecklib.v2.builder;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadBuilder {
    private final UIData uiData;
    private boolean directDownload;
    private boolean showNotification = true;
    private boolean showDownloadingDialog = true;
    private boolean showDownloadFailDialog = true;
    private boolean forceRedownload;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setDirectDownload(boolean directDownload) {
        this.directDownload = directDownload;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        this.showDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    /** Hands the apk download to the system DownloadManager. */
    public void executeMission(Context context) {
        // Only the notification flag is used here; directDownload and the dialog and redownload
        // flags are stored but ignored, so no version, progress or failure dialog appears, unlike
        // the library, which shows these dialogs by default.
        Uri uri = Uri.parse(uiData.downloadUrl);
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "update.apk";
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(uiData.title)
                .setDescription(uiData.content)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(showNotification
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_HIDDEN)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}

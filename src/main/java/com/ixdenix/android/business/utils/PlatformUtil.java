/*
 * Opens WeChat, shares images to WeChat, QQ or Weibo through targeted intents, and shares any file
 * through the system chooser. The four app-specific share methods all go through share. It first
 * checks that the target package is installed, showing a toast that names the app if it is not. It
 * then turns each file into a content URI from the app's FileProvider and grants the receiver read
 * access to those URIs.
 */
package com.ixdenix.android.business.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlatformUtil {

    private static final String WX = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String SINA = "com.sina.weibo";

    public static void JumpWX(Context ctx) {
        // Null when WeChat isn't installed or has no launcher entry, so that case only shows a
        // toast.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(WX);
        if (intent == null) {
            ToastUtils.showShort("您还没有安装微信");
            return;
        }
        // NEW_TASK lets startActivity work when ctx is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void ShareImgsToWeChat(Context ctx, List<File> files) {
        share(ctx, WX, "com.tencent.mm.ui.tools.ShareImgUI", "微信", files, null);
    }

    public static void sharePicsToWXFriendCircle(Context ctx, File file) {
        share(ctx, WX, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信", Collections.singletonList(file), null);
    }

    public static void shareImageToQQ(Context ctx, List<File> files) {
        share(ctx, QQ, "com.tencent.mobileqq.activity.JumpActivity", "QQ", files, null);
    }

    public static void ShareToSinaFriends(Context ctx, String text, List<File> files) {
        share(ctx, SINA, null, "微博", files, text);
    }

    /**
     * 通过系统分享发送文件（如导出的表格）
     */
    public static void shareFile(Context ctx, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri(ctx, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享文件");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(chooser);
    }

    /**
     * With a non-null cls, an exact activity of the target app receives the intent. With null,
     * only the package is fixed and Android picks one of its matching activities. text, when
     * given, goes out as EXTRA_TEXT.
     */
    private static void share(Context ctx, String pkg, String cls, String appName, List<File> files, String text) {
        try {
            ctx.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.showShort("您还没有安装" + appName);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (File f : files) {
            uris.add(uri(ctx, f));
        }
        Intent intent;
        // One file uses ACTION_SEND with a single stream, and two or more use ACTION_SEND_MULTIPLE
        // with the whole list. An empty list also falls into the multiple branch, with no URIs.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/*");
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (cls != null) {
            intent.setComponent(new ComponentName(pkg, cls));
        } else {
            intent.setPackage(pkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }

    private static Uri uri(Context ctx, File file) {
        // The authority is the package name plus ".fileprovider", so it must match the provider
        // declared for the app. The file must lie under a path that provider exposes, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
    }
}

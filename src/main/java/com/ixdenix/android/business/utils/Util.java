/*
 * Static helpers used across the app: the stored login user, list deep copies, capturing and
 * saving bitmaps, time and duration text, and small string conversions. The user accessors parse
 * the LOGIN_USER_KEY JSON afresh on each call, so nothing is cached. When that key is empty they
 * report a logged-out state: a null user, id 0 and an empty name.
 */
package com.ixdenix.android.business.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.ixdenix.android.business.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class Util {

    public static final String LOGIN_USER_KEY = "LoginUserBean";

    /**
     * Millisecond units used by the duration and relative-time helpers below.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 当前登录用户（未登录返回 null）
     */
    public static User getUserBean() {
        String json = SPStaticUtils.getString(LOGIN_USER_KEY);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, User.class);
    }

    public static int getUserId() {
        User user = getUserBean();
        // 0 means no stored user; the presenters send it as userId unchanged.
        return user == null ? 0 : user.getUserId();
    }

    public static String getUserName() {
        User user = getUserBean();
        return user == null || user.getBusinessName() == null ? "" : user.getBusinessName();
    }

    /**
     * 通过序列化深拷贝列表
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        // The copy comes from a Java serialization round trip, so the list and every element must
        // be Serializable; any failure is rethrown as IllegalStateException.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(src);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (List<T>) in.readObject();
        } catch (Exception e) {
            throw new IllegalStateException("deepCopy failed", e);
        }
    }

    /**
     * 截取滚动布局的完整内容
     */
    public static Bitmap getBitmapByView(ViewGroup view) {
        // The bitmap height is the sum of the children's heights, not the container's own height,
        // so a scroll container's full content is captured; for example, children of 800 and 1200
        // px give 2000 px.
        int h = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
        }
        // Both sizes are raised to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill first means transparent areas come out white, not black, once saved as a
        // JPEG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片到相册（一条 image/jpeg 媒体记录），成功返回 true
     */
    public static boolean saveImageToSdCard(Bitmap bmp) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = Utils.getApp().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        boolean saved;
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // A null stream from openOutputStream counts as failure, just like a failed compress;
            // the JPEG quality is 100.
            saved = out != null && bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            saved = false;
        }
        if (!saved) {
            // The MediaStore row is inserted before writing, so it is deleted on failure to avoid
            // leaving an empty image in the gallery.
            resolver.delete(uri, null, null);
        }
        return saved;
    }

    /**
     * 毫秒时长 -> x天x小时x分钟
     */
    public static String getFormatDuring(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        // Seconds are dropped. For example, 90061000 ms gives 1 day (86400000), then 3661000 left
        // gives 1 hour, then 61000 left gives 1 minute: "1天1小时1分钟".
        return millis / DAY + "天" + millis % DAY / HOUR + "小时" + millis % HOUR / MINUTE + "分钟";
    }

    public static String getFriendlyTimeSpanByNow(long time) {
        // A time in the future gives a negative span and shows as "刚刚"; for example, 9000000 ms
        // ago gives "2小时前", and 30 days or more falls through to a plain date.
        long span = System.currentTimeMillis() - time;
        if (span < MINUTE) {
            return "刚刚";
        } else if (span < HOUR) {
            return span / MINUTE + "分钟前";
        } else if (span < DAY) {
            return span / HOUR + "小时前";
        } else if (span < 30 * DAY) {
            return span / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time);
    }

    /**
     * 按天分组的标题：今天 / 昨天 / 日期
     */
    public static String getFriendlyTimeSpanByNow2(long time) {
        if (TimeUtils.isToday(time)) {
            return "今天";
        } else if (TimeUtils.isToday(time + DAY)) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(time);
    }

    /**
     * 隐藏手机号中间四位
     */
    public static String getPhone(String tel) {
        if (tel == null || tel.length() < 7) {
            return tel == null ? "" : tel;
        }
        // "13812345678" becomes "138****5678"; strings shorter than 7 characters come back
        // unchanged, and null becomes "".
        return tel.substring(0, 3) + "****" + tel.substring(7);
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimension is not found, so the height falls back to 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 秒数 -> HH:mm:ss
     */
    public static String getTimeString(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static void goToNotificationSetting(Context ctx) {
        Intent intent;
        // From Android O the app's own notification settings page opens; older versions open the
        // app's details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.getPackageName(), null));
        }
        // NEW_TASK lets a non-Activity context, such as the application, start the settings
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 去掉 html 标签，保留文字
     */
    public static String stripHtml(String html) {
        if (html == null) {
            return "";
        }
        // Script and style blocks are removed with their content first, then br and closing p tags
        // become newlines, then all other tags are removed. &amp; is decoded last, so "&amp;lt;"
        // becomes "&lt;" instead of "<".
        return html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</p>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&")
                .trim();
    }
}

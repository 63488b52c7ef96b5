/*
 * Holds one fixed key string and mutable static fields shared by the whole process; the mutable
 * ones start empty or zero and are lost when the process ends.
 */
package com.ixdenix.android.business.base;

public class Constants {
    public static final String ShowWxDialogTime = "ShowWxDialogTime";

    public static String customerInfo = "";
    public static String beans = "";
    public static String member_info_data = "";
    public static int member_level;
    public static int member_level_2;
    public static int regionId;
    public static String baseLink = "";
    public static String baseUrl = "";
    public static String formPreview = "";
    public static String weixin = "";
}

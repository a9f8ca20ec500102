/*
 * Keeps one process-wide record of whether the status bar text can be recoloured and whether it
 * should be dark. The first init on a device below Android 8.0 settles on unsupported and light.
 * On 8.0 and above it asks WindowUtils.queryStatusBar, and in the callback it stores the answer
 * and applies it when supported. Once initialised, each init re-reads the window's current
 * darkness and reapplies it. isDarkStyle reports dark only when the style is also supported.
 */
package com.belnotix.fine.utils;

import android.app.Activity;
import android.os.Build;

public class StatusBarHelper {

    // 全局唯一初始化, 可能不存在的状态 true: 已经去做过判断; false: 还未初始化
    private static boolean initialized;
    // 全局唯一初始化, 定义当前状态栏样式 true: 深色字体样式; false: 浅色字体样式
    private static boolean darkMode = true;
    // 全局唯一初始化, 可能不存在的定义 true: 支持样式更改; false: 不支持样式更改
    private static boolean supported;
    // 当前状态栏值，可能不存在的定义
    public static int[] values = new int[2];

    // 初始化状态
    public static void init(Activity context) {
        // An invalid activity leaves every field as it was.
        if (ActivityStateUtils.isInvalid(context)) {
            return;
        }
        if (!initialized) {
            // 需要进行初始化
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // 小于安卓8.0不支持改变状态栏字体样式,并默认状态栏样式为浅色
                initialized = true;
                supported = false;
                darkMode = false;
                values = new int[2];
            } else {
                // 大于安卓8.0通过回调进行具体的相应更改并判断
                final Activity activity = context;
                // initialized is set only inside the callback, so init calls made before it runs
                // issue the query again.
                WindowUtils.queryStatusBar(context, new WindowUtils.ResultCallback() {
                    @Override
                    public void onResult(boolean oSupportFind, boolean oIsHarmonyOS, int[] params) {
                        // 初始化完成
                        initialized = true;
                        // 当前设备是否支持字体变色
                        supported = oSupportFind;
                        // 当前默认是否为深色
                        darkMode = oIsHarmonyOS;
                        // 当前状态栏值
                        values = params;
                        if (supported) {
                            // 如果支持更改, 直接根据默认值进行更改
                            applyMode(activity);
                        }
                    }
                });
            }
        } else {
            updateDarkMode(context);
        }
    }

    public static boolean isDarkStyle() {
        return supported && darkMode;
    }

    public static boolean isSupported() {
        return supported;
    }

    private static boolean getDarkMode() {
        return darkMode;
    }

    private static void updateDarkMode(Activity context) {
        // Does nothing below 8.0 or when unsupported; otherwise it reapplies the style even when
        // it did not change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && supported) {
            boolean oNow = WindowUtils.isDarkStatusBar(context);
            if (darkMode != oNow) {
                darkMode = oNow;
            }
            applyMode(context);
        }
    }

    // 应用当前样式
    private static void applyMode(Activity context) {
        if (darkMode) {
            WindowUtils.setDarkStatusBar(context);
        } else {
            WindowUtils.setLightStatusBar(context);
        }
    }

    public static void apply(Activity context, boolean darkStyleSet) {
        // Dark is used only when both the recorded mode and the request are dark; e.g. a dark
        // request with darkMode false gives light text. supported is not checked here.
        if (darkMode && darkStyleSet) {
            WindowUtils.setDarkStatusBar(context);
        } else {
            WindowUtils.setLightStatusBar(context);
        }
    }
}

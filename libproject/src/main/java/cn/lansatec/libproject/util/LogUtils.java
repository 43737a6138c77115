/*
 * Static logging methods, one per level, all with empty bodies, so every call does nothing; the
 * class cannot be instantiated.
 */
package cn.lansatec.libproject.util;

public class LogUtils {

    public static void LOGD(String tag, String msg) {

    }

    public static void LOGV(String tag, String msg) {

    }

    public static void LOGI(String tag, String msg) {

    }

    public static void LOGW(String tag, String msg) {

    }

    public static void LOGE(String tag, String msg) {

    }

    private LogUtils() {
    }

}

/*
 * Fixed JPEG quality and the default preview width and height.
 */
package cn.lansatec.libproject.config;

public class Contants {

    public static final int JPG_QUALITY = 70;

    public static final int PREVIEW_W = 640;
    public static final int PREVIEW_H = 480;

}

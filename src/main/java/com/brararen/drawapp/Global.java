/*
 * Holds app-wide settings: opaque ARGB color constants, stroke-width presets, save-file naming
 * strings, and two mutable static fields, width and color, that carry the current pen settings
 * between MainActivity's menus and the Paint view.
 */
package com.brararen.drawapp;

public class Global {
    // colors
    public static final int BLACK   = 0xFF000000;
    public static final int WHITE   = 0xFFFFFFFF;
    public static final int YELLOW  = 0xFFFFFF00;
    public static final int MAGENTA = 0xFFFF00FF;
    public static final int CYAN    = 0xFF00FFFF;
    public static final int RED     = 0xFFFF0000;
    public static final int GREEN   = 0xFF00FF00;
    public static final int BLUE    = 0xFF0000FF;
    public static final int GREY    = 0xFF888888;
    public static final int DKGREY  = 0xFF444444;

    // font size
    public static final int font20 = 20;
    public static final int font25 = 25;
    public static final int font35 = 35;
    public static final int font40 = 40;
    public static final int font50 = 50;
    public static final int font60 = 60;
    public static final int font80 = 80;

    // format
    public static final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    public static final String IMAGE_PNG = ".png";

    // file
    public static final String NameOfFolder = "/DrawApp";
    public static final String NameOfFile = "drawapp";

    // default font width and colour
    public static int width = 30;
    public static int color = BLACK;
}

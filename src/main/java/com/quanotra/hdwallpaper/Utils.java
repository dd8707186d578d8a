package com.quanotra.hdwallpaper;

import java.util.ArrayList;

/**
 * State shared between screens: the category titles and list addresses that GetQuotes fills, the
 * tapped theme position, and the paths of the last saved image and video.
 */
public class Utils {
    public static ArrayList<String> Tabid = new ArrayList<>();
    public static ArrayList<String> Url = new ArrayList<>();
    public static int themePosition;
    public static String imagepath;
    public static String videoUrl;
}

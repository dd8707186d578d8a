package com.quanotra.hdwallpaper;

/**
 * The video live wallpaper under a second component name, so Grid_WallpaperActivity can switch
 * between two previews.
 */
public class WallpaperService1 extends WallpaperService {
}

package com.quanotra;

/**
 * Server addresses and the ad switch that the list screens read.
 */
public class util {
    /**
     * "1" runs the AdGoogle interstitial step before a screen opens; "0" uses AdRequestHandler_Fb.
     */
    public static String newads = "0";

    public static String livewallpaper = "http://wallpaper-service.example/app/assets/android/livewallpaper/thumb/Service.php";
    public static String livewallpaperthumb = "http://wallpaper-service.example/app/assets/android/livewallpaper/thumb/";
    public static String livewallpapervideo = "http://wallpaper-service.example/app/assets/android/livewallpaper/video/";

    public static String threedwallpaper = "http://wallpaper-service.example/app/assets/android/3dwallpaper/thumb/Service.php";
    public static String threedwallpaperthumb = "http://wallpaper-service.example/app/assets/android/3dwallpaper/thumb/";
    public static String threedwallpaperlayers = "http://wallpaper-service.example/app/assets/android/3dwallpaper/layers/";
}

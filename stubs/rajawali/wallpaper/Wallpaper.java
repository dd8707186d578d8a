package rajawali.wallpaper;

/**
 * Stand-in for rajawali.wallpaper.Wallpaper, the Rajawali renderer's wallpaper base (not served by
 * any registry): a plain WallpaperService for LiveWallpaperService to extend.
 */
public abstract class Wallpaper extends android.service.wallpaper.WallpaperService {
}

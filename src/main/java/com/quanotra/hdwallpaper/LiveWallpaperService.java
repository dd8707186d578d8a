/*
 * Runs a live wallpaper that decodes an image file named by LiveWallpaperInstances, fits it to the
 * screen by scaling and center-cropping, optionally darkens and blurs it according to
 * SharedPreferences, and draws it on the engine's surface. Each engine owns two runnables.
 * changeRunnable is posted to the shared static handler; it moves to the next file and draws it.
 * displayRunnable is posted to the engine's own uiHandler; it redraws the current file without
 * moving on. Double taps, the screen turning off, visibility changes, surface changes and retries
 * after failures post these runnables. Each real (non-preview) draw stores the time of the next
 * due change, which isTimeToChange compares with the current time. The bitmap, preferences and
 * handler are static, so every engine of the service shares them.
 */
package com.quanotra.hdwallpaper;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import rajawali.wallpaper.Wallpaper;

public class LiveWallpaperService extends Wallpaper {

    //Wallpaper Properties
    private static Bitmap wallpaperBitmap;
    private static String wallpaperFileName;
    private static SharedPreferences sharedPreferences;
    /**
     * These are defaults until displayRunnable or changeWallpaper reads the real display size.
     * Both values are divisors in the sample-size math, so they must never become zero.
     */
    private int screenWidth=1080,screenHeight=1920;

    /**
     * This is the shared handler from LiveWallpaperInstances. changeRunnable is only ever posted
     * to it, while display work goes to each engine's own uiHandler.
     */
    private static Handler handler;

    @Override
    public Engine onCreateEngine() {
        // This runs once for every engine created, preview or real. Reassigning the static
        // preferences here also affects engines that are already running.
        sharedPreferences=getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.pref_label),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // The next-change time is reset to a fixed timestamp in the past, so isTimeToChange
        // returns true at once. The first visible event of a new engine therefore triggers a
        // change.
        editor.putString("TOBECHANGEWALLDATENTIME","1994-12-31T18:20:55.445Z");
        editor.apply();
        handler = LiveWallpaperInstances.getHandlerInstance();
        return new WallpaperEngine();
    }

    private class WallpaperEngine extends Engine {

        private SurfaceHolder surfaceHolder;
        private GestureDetector gestureDetector;
        Canvas canvas;
        public boolean drawOk;
        private Handler uiHandler;
        private Runnable changeRunnable;
        private Runnable displayRunnable;
        private ScreenReceiver receiver;

        /**
         * Each engine (preview or real) has its own runnables and uiHandler.
         */
        private WallpaperEngine() {

            // Joda-Time must load its Android time-zone data before DateTime.now() or the ISO
            // parser in isTimeToChange run.
            JodaTimeAndroid.init(getApplicationContext());

            // The change is kept as one object so it can be removed from the shared handler by
            // identity. Each removeCallbacks before a post drops this engine's earlier pending
            // change.
            changeRunnable = new Runnable() {
                @Override
                public void run() {
                    changeWallpaper();
                }
            };

            // Handler() binds to the looper of the thread that builds the engine, so
            // displayRunnable and its drawing run on that thread.
            uiHandler=new Handler();
            // This redraws the current file without advancing the index. It measures the screen,
            // decodes the file at a reduced sample size, and draws only if the decode succeeds.
            displayRunnable = new Runnable() {
                @Override
                public void run() {
                    WindowManager windowManager= (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
                    if(windowManager!=null) {
                        Display display=windowManager.getDefaultDisplay();
                        Point point=new Point();
                        // getRealSize includes the system bars, so the bitmap can cover the whole
                        // screen. Releases older than KitKat fall back to getSize.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
                            display.getRealSize(point);
                        else
                            display.getSize(point);
                        screenWidth=point.x;
                        screenHeight=point.y;

                    } else {
                        // Without a WindowManager, the system display metrics give the size
                        // instead.
                        screenWidth= Resources.getSystem().getDisplayMetrics().widthPixels;
                        screenHeight= Resources.getSystem().getDisplayMetrics().heightPixels;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass only fills outWidth and outHeight and allocates no pixels.
                    // The flag is cleared afterwards so the second decode returns a real bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()), options);
                    int inWidth = options.outWidth;
                    int inHeight = options.outHeight;
                    options.inJustDecodeBounds = false;

                    // Subsampling happens only when the image is larger than the screen on both
                    // axes. For example, a 4000x3000 image on a 1080x1920 screen gives ratios 3
                    // and 1, so inSampleSize is 1 and the image keeps full resolution.
                    if(inWidth > screenWidth && inHeight > screenHeight) {
                        int widthRatio = inWidth / screenWidth;
                        int heightRatio = inHeight / screenHeight;
                        options.inSampleSize = Math.min(widthRatio, heightRatio);
                    }

                    wallpaperBitmap=BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()),options);

                    // drawWallpaper decodes the file again by itself. This check only skips
                    // drawing when the decode here returned null.
                    if(wallpaperBitmap!= null)
                        drawWallpaper(false);

                }
            };

            // A double tap moves to the next wallpaper on the shared handler and redraws on the UI
            // handler. This happens unless LIVEWALLPAPERDOUBLETAP is off; it defaults to on.
            gestureDetector=new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if(sharedPreferences.getBoolean("LIVEWALLPAPERDOUBLETAP", true)) {
                        handler.removeCallbacks(changeRunnable);
                        handler.post(changeRunnable);
                        uiHandler.post(displayRunnable);
                    }
                    // Returning true consumes the double tap whether or not a change was
                    // triggered.
                    return true;
                }
            });
            // The first display is delayed by 250 ms. If the surface has not been created by then,
            // drawOk is still false and drawWallpaper draws nothing.
            uiHandler.postDelayed(displayRunnable,250);
        }

        /**
         * When files are available, this advances to the next one and decodes it. Otherwise it
         * paints a help message on the surface and checks again 15 seconds later. It runs on the
         * shared handler's thread.
         */
        private void changeWallpaper() {

            int inWidth;
            int inHeight;

            if (LiveWallpaperInstances.filesAvailable(getApplicationContext())) {
                try {
                    WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
                    if (windowManager != null) {
                        Display display = windowManager.getDefaultDisplay();
                        Point point = new Point();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            display.getRealSize(point);
                        else
                            display.getSize(point);

                        // Only the portrait path decodes, advances the index, draws, and returns.
                        // The landscape case and the case with no WindowManager fall through to a
                        // decode below that does not draw.
                        if(point.y > point.x) {
                            screenHeight=point.y;
                            screenWidth=point.x;

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()), options);
                            inWidth = options.outWidth;
                            inHeight = options.outHeight;
                            options.inJustDecodeBounds = false;

                            // Example: a 4320x7680 image on a 1080x1920 screen gives ratios 4 and
                            // 4. The file is therefore decoded at a quarter of each side,
                            // 1080x1920.
                            if(inWidth > screenWidth && inHeight > screenHeight) {
                                int widthRatio = inWidth / screenWidth;
                                int heightRatio = inHeight / screenHeight;
                                options.inSampleSize = Math.min(widthRatio, heightRatio);
                            }

                            wallpaperBitmap = BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()), options);

                            // Previews never move the shared index, so trying the wallpaper out
                            // does not skip images in the real one.
                            if(!isPreview())
                                LiveWallpaperInstances.incrementIndex(getApplicationContext(),sharedPreferences);
                            if (wallpaperBitmap != null) {
                                drawWallpaper(true);
                            } else {
                                // A failed decode retries after 100 ms. Removing the pending
                                // change first keeps a single queued retry.
                                handler.removeCallbacks(changeRunnable);
                                handler.postDelayed(changeRunnable, 100);
                            }
                            return;
                        }
                        else {
                            screenWidth = point.x;
                            screenHeight = point.y;
                        }
                    } else {
                        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
                        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()), options);
                    inWidth = options.outWidth;
                    inHeight = options.outHeight;
                    options.inJustDecodeBounds = false;

                    // Here the sample size is set without the size check. For an image smaller
                    // than the screen a ratio is 0, and BitmapFactory treats any value below 1 as
                    // 1.
                    int widthRatio = inWidth / screenWidth;
                    int heightRatio = inHeight / screenHeight;
                    options.inSampleSize = Math.min(widthRatio, heightRatio);

                    wallpaperBitmap = BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()), options);

                } catch(Exception e) {
                    // On any failure here the bitmap is null. Nothing is drawn and this path
                    // schedules no retry.
                    wallpaperBitmap=null;
                }

            } else {
                try {

                    // An exception anywhere in this block, including from locking the canvas, is
                    // caught and logged below. In that case no further check is scheduled.
                    canvas = surfaceHolder.lockCanvas();
                    canvas.save();

                    Paint paint = new Paint();
                    // The text is translucent near-white and centered on the x coordinate. Lines
                    // start at mid-height and are 50 px apart.
                    paint.setARGB(200, 254, 254, 254);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(35);

                    // Before Android 6.0, storage permission is granted at install, so only the
                    // empty-folders message can apply.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        canvas.drawText("Nothing Available in", canvas.getWidth() / 2, canvas.getHeight() / 2, paint);
                        canvas.drawText("Selected Folders", canvas.getWidth() / 2, canvas.getHeight() / 2 + 50, paint);
                        canvas.drawText("Open Auto Wallpaper Changer Settings", canvas.getWidth() / 2, canvas.getHeight() / 2 + 100, paint);
                        canvas.drawText("Or Start Downloading Wallpapers of your desire,", canvas.getWidth() / 2, canvas.getHeight() / 2 + 150, paint);
                    } else {

                        // With the permission granted, the remaining explanation is that the
                        // selected folders are empty. Otherwise the user is asked to grant storage
                        // access in settings.
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                            canvas.drawText("Nothing Available in", canvas.getWidth() / 2, canvas.getHeight() / 2, paint);
                            canvas.drawText("Selected Folders", canvas.getWidth() / 2, canvas.getHeight() / 2 + 50, paint);
                            canvas.drawText("Open Auto Wallpaper Changer Settings", canvas.getWidth() / 2, canvas.getHeight() / 2 + 100, paint);
                            canvas.drawText("Or Start Downloading Wallpapers of your desire,", canvas.getWidth() / 2, canvas.getHeight() / 2 + 150, paint);
                        } else {
                            canvas.drawText("Open Settings below.", canvas.getWidth() / 2, canvas.getHeight() / 2, paint);
                            canvas.drawText("&", canvas.getWidth() / 2, canvas.getHeight() / 2 + 50, paint);
                            canvas.drawText("Give External Storage Read Permission.", canvas.getWidth() / 2, canvas.getHeight() / 2 + 100, paint);
                            canvas.restore();
                            surfaceHolder.unlockCanvasAndPost(canvas);
                            handler.removeCallbacks(changeRunnable);
                            handler.postDelayed(changeRunnable, 15000);
                        }
                    }
                    // Checking again every 15 seconds lets the wallpaper appear once files are
                    // added or permission is granted.
                    canvas.restore();
                    surfaceHolder.unlockCanvasAndPost(canvas);
                    handler.removeCallbacks(changeRunnable);
                    handler.postDelayed(changeRunnable, 15000);
                } catch (Exception e) {
                    Log.e("UHDLOG",""+e.getMessage());
                }
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The holder is kept so drawWallpaper and the help message can lock its canvas later.
            // drawOk gates only drawWallpaper.
            surfaceHolder=holder;
            drawOk=true;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            surfaceHolder=holder;
            // Clearing drawOk stops drawWallpaper from locking a surface that no longer exists.
            drawOk=false;
        }


        /**
         * This decodes the current file again and fits it to the screen. It then applies the
         * darken and blur settings, draws the result and frees the bitmap. For the real wallpaper
         * it also stores the next due change time.
         */
        private void drawWallpaper(Boolean isImage) {
            int base, inWidth, inHeight, widthRatio, heightRatio;
            try {
                if (drawOk) {
                    canvas = surfaceHolder.lockCanvas();
                    canvas.save();
                    // base is the screen width, which is the target width for portrait images.
                    base = screenWidth;

                    //Decoding the Bitmap
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()), options);
                    inWidth = options.outWidth;
                    inHeight = options.outHeight;
                    options.inJustDecodeBounds = false;

                    widthRatio = inWidth / screenWidth;
                    heightRatio = inHeight / screenHeight;
                    options.inSampleSize = Math.min(widthRatio, heightRatio);

                    wallpaperBitmap = BitmapFactory.decodeFile(LiveWallpaperInstances.getFileName(getApplicationContext()), options);

                    // From here on, sizes come from the sampled bitmap, not from the file's
                    // bounds.
                    inWidth = wallpaperBitmap.getWidth();
                    inHeight = wallpaperBitmap.getHeight();

                    float scaleFactor;
                    int maxVal;

                    // A landscape image is cut to a centered square as tall as it is, then scaled
                    // so its height matches the screen. Example: a 2400x960 decode becomes a
                    // 960x960 square; on a 1080x1920 screen the scale is 960/1920=0.5, giving
                    // 1920x1920.
                    if (inWidth > inHeight) {
                        wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap, wallpaperBitmap.getWidth() / 2 - wallpaperBitmap.getHeight() / 2, 0, wallpaperBitmap.getHeight(), wallpaperBitmap.getHeight());
                        scaleFactor = (float) wallpaperBitmap.getHeight() / (float) screenHeight;
                        inWidth = (int) (wallpaperBitmap.getWidth() / scaleFactor);
                        inHeight = screenHeight;
                    } else if (inHeight > inWidth) {
                        scaleFactor = (float) inWidth / (float) base;
                        inHeight = (int) (inHeight / scaleFactor);
                        inWidth = base;
                        if (inHeight < screenHeight) {
                            scaleFactor = (float) inHeight / (float) screenHeight;
                            inWidth = (int) (inWidth / scaleFactor);
                            inHeight = screenHeight;
                        }
                    } else {
                        // A square image is stretched to exactly the screen size.
                        inWidth = screenWidth;
                        inHeight = screenHeight;
                    }

                    canvas.scale(1, 1);
                    wallpaperBitmap = Bitmap.createScaledBitmap(wallpaperBitmap, inWidth, inHeight, false);

                    // Anything wider than the screen is cropped to a centered window the size of
                    // the screen. In the 1440x1920 example the crop starts at x=180.
                    if (inWidth > screenWidth)
                        if (inWidth - screenWidth > 0)
                            try {
                                wallpaperBitmap = Bitmap.createBitmap(wallpaperBitmap, (inWidth - screenWidth) / 2, 0, screenWidth, screenHeight);
                            } catch(Exception e) {
                                Log.e("UHDLOG",""+e.getMessage());
                            }


                    // Darkening (default off) and blur are applied to the cropped, screen-sized
                    // bitmap, and darkening runs first. Blur runs only when its intensity is
                    // positive.
                    if(sharedPreferences.getBoolean("DARKENSETTINGONOFFLIVEWALLPAPER",false)) {
                        wallpaperBitmap = dataDarkness.create(getApplicationContext())
                                .setBitmap(wallpaperBitmap)
                                .setColor(sharedPreferences.getInt("DARKENINTENSITYINLIVEWALLPAPER", 1))
                                .build();
                        Log.e("Dark","dark");
                    }

                    if(sharedPreferences.getInt("BLURINTENSITYINLIVEWALLPAPER",0)>0)
                        wallpaperBitmap= BlurUtils.blur(getApplicationContext(),wallpaperBitmap,sharedPreferences.getInt("BLURINTENSITYINLIVEWALLPAPER",0));

                    // The blur-changed flag is cleared on every successful pass through this
                    // point, preview or real.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("BLURSETTINGCHANGEDLIVEWALLPAPER", false);
                    editor.apply();

                    canvas.drawBitmap(wallpaperBitmap, 0, 0, null);
                    // Recycling right after drawing frees the pixel memory at once. The static
                    // field is nulled so no other code uses the recycled bitmap.
                    wallpaperBitmap.recycle();
                    wallpaperBitmap=null;
                    canvas.restore();
                    surfaceHolder.unlockCanvasAndPost(canvas);
                    // A successful draw cancels any pending change. The next change comes from a
                    // visibility, screen, tap or retry event.
                    handler.removeCallbacks(changeRunnable);

                    if(!isPreview()) {
                        // Interval is in seconds, default 3600 (one hour), turned into long
                        // milliseconds so four weeks do not overflow.
                        editor.putString("TOBECHANGEWALLDATENTIME", (DateTime.now().plus(sharedPreferences.getInt("TIMETOCHANGEBACHGROUND", 3600) * 1000L)).toString());
                        // Only the real wallpaper records its next due time and last change time,
                        // so previews do not shift its schedule.
                        editor.apply();
                        editor.putString("LASTTOBECHANGEWALLDATENTIME", (DateTime.now()).toString());
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                // Any failure while decoding or drawing retries after one second. The retry goes
                // through changeWallpaper, which advances to the next file for the real wallpaper.
                if(handler!=null && changeRunnable!=null)
                    handler.postDelayed(changeRunnable,1000);
                Log.e("UHDLOG",""+e.getMessage());
            }
        }

        private boolean isTimeToChange() {
            // This is true once the current time is past the stored next-change time. The fallback
            // value is also in the past, so a missing key counts as due.
            return DateTime.now().isAfter(ISODateTimeFormat.dateTime().parseDateTime(sharedPreferences.getString("TOBECHANGEWALLDATENTIME","1994-12-31T18:20:55.445Z")));
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            this.surfaceHolder=holder;

            // When change-on-unlock is off (this check defaults it to on), a change is posted as
            // soon as the engine is created.
            if(!sharedPreferences.getBoolean("LIVECHANGEONPHONEUNLOCK", true)) {
                if(handler!=null) {
                    handler.removeCallbacks(changeRunnable);
                    handler.post(changeRunnable);
                }
            }

            // Screen on and off broadcasts reach only receivers registered at runtime. This
            // receiver is unregistered in onDestroy.
            IntentFilter filter=new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);

            receiver=new ScreenReceiver();
            registerReceiver(receiver, filter);

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removing the pending change keeps it from running after this engine is gone.
            handler.removeCallbacks(changeRunnable);
            unregisterReceiver(receiver);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder,format,width,height);
            // Only a visible engine redraws after a size or format change, 150 ms later.
            if(isVisible())
                uiHandler.postDelayed(displayRunnable,150);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // With change-on-unlock on, a change is posted when the wallpaper is hidden and the
            // device is not interactive (KitKat Watch and later) or the screen is off. The new
            // image is then ready before the wallpaper is seen again.
            if(sharedPreferences.getBoolean("LIVECHANGEONPHONEUNLOCK", false)) {
                PowerManager powerManager=(PowerManager)LiveWallpaperService.this.getSystemService(POWER_SERVICE);
                //Check for Screen Locked Situation
                Log.e("Index11","111");
                if(!visible && (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT_WATCH && !powerManager.isInteractive() || !powerManager.isScreenOn())) {
                    Log.e("Index222","222");
                    handler.removeCallbacks(changeRunnable);
                    handler.post(changeRunnable);
                }

            } else {
                // Otherwise, a change is posted 500 ms later in two cases. One is when the
                // wallpaper is visible and a change is due. The other is when nothing has been
                // drawn yet, because canvas is still null.
                if((visible && isTimeToChange()) || canvas==null) {
                    Log.e("Index33","3333");
                    handler.removeCallbacks(changeRunnable);
                    handler.postDelayed(changeRunnable, 500);
                }
            }

            // This runs whatever the preference says. When visible and due, it removes the 500 ms
            // post above, changes at once and also redraws on the UI handler.
            if(visible && isTimeToChange()) {
                Log.e("Index44","444");
                handler.removeCallbacks(changeRunnable);
                handler.post(changeRunnable);
                uiHandler.post(displayRunnable);
            }
        }

        /**
         * When the screen turns off, this changes and redraws unless LIVEWALLPAPERSCREENONOFF is
         * off; it defaults to on. Screen-on broadcasts are received but do nothing.
         */
        public class ScreenReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    if(sharedPreferences.getBoolean("LIVEWALLPAPERSCREENONOFF", true)) {
                        handler.removeCallbacks(changeRunnable);
                        handler.post(changeRunnable);
                        uiHandler.post(displayRunnable);
                    }
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                }
            }
        }
    }

}

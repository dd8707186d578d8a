/*
 * Draws a layered tilt-parallax wallpaper with OpenGL ES 1.x. Image layers are read from a folder
 * under the app's files directory, and each one becomes a textured NewSensorPlane. The
 * accelerometer callback compares each reading with a captured rest reading, low-pass filters it
 * and stores the result in smooth_sensor_x/y. onDrawFrame reads those values to set plane 0's
 * offset, and scales each deeper plane's offset down by offsetStep so the layers shift by
 * different amounts. onSurfaceCreated sets up GL state, registers the listener and builds the
 * planes. Setting reloadBackground makes the next frame free the old textures and rebuild them.
 */
package com.quanotra.perallex.parallax;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ParallaxWallpaperRenderer implements SensorEventListener, GLWallpaperService.Renderer {
    public static float sens = 2.0F;
    public static float tX_1 = 0.05F;
    public static float tY_1 = 0.1F;
    static File[] listFile = null;
    public static int MAX_TEXTURE_SIZE = 0;
    /**
     * Low-pass weight: each reading moves the filtered value 20% of the way toward the new input.
     * From 0 with a steady input of 10, the filtered value goes 2, then 3.6, then 4.88.
     */
    static float ALPHA = 0.2F;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private GL10 myGl;
    /**
     * Both levels are set to 200 in onSurfaceCreated and are turned into tmp_tilt and tmp_trans at
     * the start of every frame.
     */
    private int TRANSLATE_LEVEL;
    private int TILT_LEVEL;
    /**
     * When true, delta shrinks by 0.001 each frame until it reaches 0, and the scales of planes 1
     * and 2 follow delta in autoMoveScale.
     */
    private boolean automove;
    private float xOffsetStep;
    private float xOffset;
    private int framcount;
    private boolean initState;
    private boolean isLandscape;
    /**
     * Filter state for the three axes, carried from one sensor event to the next.
     */
    float[] accelFilter = new float[3];
    /**
     * Rest reading captured by the first sensor event after calibration is cleared; tilt is
     * measured against it.
     */
    private float c_x;
    private float c_y;
    private float c_z;
    /**
     * Written on the sensor callback and read by onDrawFrame on the GL thread.
     */
    private float smooth_sensor_x;
    private float smooth_sensor_y;
    private float accelerationx;
    private float accelerationy;
    /**
     * Sliding window of the last nine samples used by countData; slot 8 is the newest.
     */
    private float[] accelerationxarr = new float[9];
    private float[] accelerationyarr = new float[9];
    /**
     * Z translation applied before every plane is drawn.
     */
    private float delta = 0.05f;
    /**
     * Cleared in onSurfaceChanged so that the next sensor event takes the current pose as the new
     * rest position.
     */
    private boolean isCalibrate = false;
    /**
     * Plane 0 moves by smooth_sensor_x * 0.04 horizontally and smooth_sensor_y * 0.016 vertically.
     */
    private float movexspeed = 0.04f;
    private float moveyspeed = 0.016f;
    /**
     * Replaced by getOffsetStep(planes.length) whenever the planes are built.
     */
    float offsetStep = 0.6f;
    float offposx = 0.0f;
    float offposy = 0.0f;
    float curAccelerationX;
    float curAccelerationY;
    /**
     * When true, every plane is translated by xOffset and lowered by 0.015 before drawing.
     */
    private boolean offsetChangedWorking = false;
    private int planesCnt = 0;
    /**
     * Last scaled reading applied by moveAxisX/moveAxisY; changes of 0.001 or less are ignored.
     */
    private float preaccelerationx = 0.0f;
    private float preaccelerationy = 0.0f;
    float tmp_tilt;
    float tmp_trans = 0.0F;
    Bitmap tem;
    Bitmap tem1;
    Bitmap tem2;
    Bitmap tem3;
    Bitmap tem4;
    /**
     * Selects the layer source: the bitmaps array when true, the files in imagepaths otherwise.
     */
    public boolean isLoadBitmap;
    public Bitmap[] bitmaps;
    public String[] imagepaths;
    /**
     * Starts true so the first surface builds the planes. It is set again when a landscape surface
     * is replaced.
     */
    public boolean reloadBackground = true;
    public boolean visible;

    ArrayList<String> imagePathList = new ArrayList<>();
    int planeIndex = -1;
    Context con;
    SharedPreferences preferences;
    private NewSensorPlane[] planes;
    private boolean isFromSd;

    public ParallaxWallpaperRenderer(Context context, boolean isFromSd) {
        Log.e("con", "con");
        con = context;
        preferences = context.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE);
        // imagepaths must be filled before loadBackground runs, which first happens in
        // onSurfaceCreated.
        getFromSdcard();

        this.isFromSd = false;
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int W = bitmap.getWidth();
        int H = bitmap.getHeight();

        /* Scale so that the bitmap covers the whole target, keeping its aspect ratio,
         * and center it; the overflowing part is cropped.
         */
        float scaleX = (float) newWidth / W;
        float scaleY = (float) newHeight / H;
        float scale = Math.max(scaleX, scaleY); // take the max value, fill as much as possible
        float scaledW = W * scale;
        float scaledH = H * scale;
        // Example: a 1000x500 source into 400x400 gives scaleX 0.4 and scaleY 0.8, so the scale is
        // 0.8 and the drawn size is 800x400. Then left is -200 and top is 0, so 200 px are cut
        // from each side.
        float left = (newWidth - scaledW) / 2;
        float top = (newHeight - scaledH) / 2;
        RectF targetRect = new RectF(left, top, left + scaledW, top + scaledH);
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bitmap, null, targetRect, null);
        return dest;
    }

    public void getFromSdcard() {
        String folderName = preferences.getString("LayerPath", "123");
        String filesDir = con.getFilesDir().getAbsolutePath();

        // Layers live in <filesDir>/3dwallpaper/<LayerPath>, and the folder defaults to "123" when
        // the preference is absent.
        File file = new File(filesDir + "/3dwallpaper/" + folderName);
        Log.e("Data", file + "");

        // listFiles returns null when the folder is missing or cannot be read; imagepaths then
        // becomes an empty array.
        File list[] = file.listFiles();
        if (list != null && list.length > 1) {
            // layers are drawn in file name order
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        }
        imagepaths = new String[list == null ? 0 : list.length];
        for (int i = 0; i < imagepaths.length; i++) {
            imagePathList.add(list[i].getAbsolutePath());
            imagepaths[i] = list[i].getAbsolutePath();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // With TILT_LEVEL 200 this is 200/57 ≈ 3.51. tmp_trans is 278-200 = 78 and is forced to 1
        // when it would be 0.
        tmp_tilt = (256 - (256 - TILT_LEVEL)) / 57f;
        tmp_trans = (278 - TRANSLATE_LEVEL);
        if (tmp_trans == 0) {
            tmp_trans = 1;
        }

        //reloadbackground
        if (reloadBackground) {
            // The old planes' textures are freed before the new planes replace them.
            if (planes != null) {
                for (NewSensorPlane plane : planes) {
                    if (plane != null) {
                        plane.unloadTexture(gl);
                    }
                }
            }
            loadBackground(gl);
            if (planes != null) {
                // As on first load, offsetStep follows the new plane count.
                offsetStep = getOffsetStep(planes.length);
            }
            reloadBackground = false;

        }
        //draw
        // Clear the colour and depth buffers
        gl.glClearColor(0f, 0f, 0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // Reset The Modelview Matrix
        gl.glLoadIdentity();

        if(offsetChangedWorking)
        {
            gl.glTranslatef(xOffset-0f, -0.015f, delta);
        }
        else
        {
            gl.glTranslatef(0, 0, delta);
        }
        // Enable blending
        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, so the transparent
        // parts of one layer let the layers drawn before it show through.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Auto-centring
        if (automove) {
            // Starting from 0.05, delta reaches 0 after about 50 frames, and then auto-centring
            // stops.
            if (delta > 0) {
                delta = delta - 0.001f;
            } else {
                delta = 0;
                automove = false;
            }
        }

        // Set by onResume, so the first frame after resuming starts from zero tilt until the next
        // sensor event arrives.
        if (initState) {
            initState = false;
            smooth_sensor_x = 0;
            smooth_sensor_y = 0;
        }
        if (planes != null) {
            float numb = smooth_sensor_x * movexspeed;
            // The whole x update is skipped once |smooth_sensor_x| reaches 10 (10 * 0.04 = 0.4).
            // The layers then keep their last x, so they stop following at strong tilt.
            if (Math.abs(numb) < 0.4f) {
                for (int j = 0; j < planes.length; j++) {
                    if (planes[j] != null) {
                        if (j == 0) {
                            planes[0].x = smooth_sensor_x * movexspeed;
                        } else {
                            // Plane j follows plane 0 scaled by (1 - j*offsetStep). With offsetStep 0.2
                            // that gives 0.8, 0.6, 0.4 and 0.2 for planes 1 to 4, so deeper layers
                            // move less. Plane 5 would stay still, and later planes move the
                            // opposite way.
                            planes[j].x = planes[0].x * (1f - j * offsetStep);
                        }
                    }
                }
            }
            float numby = smooth_sensor_y * moveyspeed;

            // The vertical limit is 1.2 / 0.016 = 75 in sensor units, so in practice it rarely
            // stops the update.
            if (Math.abs(numby) < 1.2f) {
                for (int j = 0; j < planes.length; j++) {
                    if (planes[j] != null) {
                        if (j == 0) {
                            planes[0].y = smooth_sensor_y * moveyspeed;
                        } else {
                            planes[j].y = planes[0].y * (1f - j * offsetStep);
                        }
                    }
                }
            }
            for (int i = 0; i < planes.length; i++) {
                // The modelview is reset for each plane, so translations and scales from earlier
                // planes do not build up.
                gl.glLoadIdentity();
                if(offsetChangedWorking)
                {
                    gl.glTranslatef(xOffset-0f, -0.015f, delta);
                }
                else
                {
                    gl.glTranslatef(0, 0, delta);
                }
                    autoMoveScale(gl, i);
                if(planes[i] != null) {
                    planes[i].draw(gl);
                }
            }
        }
    }

    /**
     * Shifts each window one slot toward index 0, dropping the oldest sample, and then takes a
     * weighted average.
     */
    private void countData(float x, float y) {
        // weighted moving average over the last 9 samples
        accelerationxarr[0] = accelerationxarr[1];
        accelerationyarr[0] = accelerationyarr[1];

        accelerationxarr[1] = accelerationxarr[2];
        accelerationyarr[1] = accelerationyarr[2];

        accelerationxarr[2] = accelerationxarr[3];
        accelerationyarr[2] = accelerationyarr[3];

        accelerationxarr[3] = accelerationxarr[4];
        accelerationyarr[3] = accelerationyarr[4];

        accelerationxarr[4] = accelerationxarr[5];
        accelerationyarr[4] = accelerationyarr[5];

        accelerationxarr[5] = accelerationxarr[6];
        accelerationyarr[5] = accelerationyarr[6];

        accelerationxarr[6] = accelerationxarr[7];
        accelerationyarr[6] = accelerationyarr[7];

        accelerationxarr[7] = accelerationxarr[8];
        accelerationyarr[7] = accelerationyarr[8];

        accelerationxarr[8] = x;
        accelerationyarr[8] = y;

        // The x and y weights each add up to 1.0, so a steady reading v averages to v. The
        // heaviest weight, 0.3, sits on the middle slot, so the result trails the newest reading
        // by about four samples.
        accelerationx = accelerationxarr[0] * 0.05f + accelerationxarr[1] * 0.075f + accelerationxarr[2] * 0.1f + accelerationxarr[3] * 0.125f + accelerationxarr[4] * 0.3f + accelerationxarr[5] * 0.125f + accelerationxarr[6] * 0.1f + accelerationxarr[7] * 0.075f + accelerationxarr[8] * 0.05f;
        accelerationy = accelerationyarr[0] * 0.05f + accelerationyarr[1] * 0.075f + accelerationyarr[2] * 0.1f + accelerationyarr[3] * 0.125f + accelerationyarr[4] * 0.3f + accelerationyarr[5] * 0.125f + accelerationyarr[6] * 0.1f + accelerationyarr[7] * 0.075f + accelerationyarr[8] * 0.05f;
    }

    /**
     * Precondition: planes must hold a non-null plane for every entry in imagepaths. The offset is
     * the filtered x acceleration times 0.02, and deeper planes use a fixed step of 0.12 instead
     * of offsetStep; plane 3, for example, gets 1 - 0.36 = 0.64 of plane 0's offset.
     */
    public void moveAxisX() {

        if (imagepaths != null) {

            curAccelerationX = accelerationx * 0.02f;

            float numb = preaccelerationx - curAccelerationX;
            if (Math.abs(numb) > 0.001f) {
                preaccelerationx = curAccelerationX;
                offposx = curAccelerationX;
                for (int j = 0; j < imagepaths.length; j++) {
                    if (j == 0) {
                        planes[j].x = offposx;
                    } else {
                        planes[j].x = offposx * (1f - j * 0.12F);
                    }

                }
            }
        }
    }


    /**
     * Vertical counterpart of moveAxisX, with the same 0.02 scale, the same 0.001 change threshold
     * and the same fixed 0.12 step per plane.
     */
    public void moveAxisY() {
        if (imagepaths != null) {

            curAccelerationY = accelerationy * 0.02f;

            float numb = preaccelerationy - curAccelerationY;
            if (Math.abs(numb) > 0.001f) {
                preaccelerationy = curAccelerationY;
                offposy = curAccelerationY;

                for (int j = 0; j < imagepaths.length; j++) {
                    if (j == 0) {
                        planes[j].y = offposy;
                    } else {
                        planes[j].y = offposy * (1f - j * 0.12F);
                    }
                }
            }

        }
    }

    //scale
    private void autoMoveScale(GL10 gl, int planeNumber) {
        // Because sin(0) is 0, planes 0 to 2 are scaled by 1.15 when at rest. During auto-centring
        // with delta 0.05, plane 1 gets about 1.20 and plane 2 about 1.25. Planes from index 3 on
        // are drawn unscaled.
        if (automove) {
            if (planeNumber == 0) {
                gl.glScalef((float) (1.15f - Math.sin(0)), (float) (1.15f - Math.sin(0)), 1f);
            }
            if (planeNumber == 1) {
                gl.glScalef((float) (1.15f + Math.sin(delta)), (float) (1.15f + Math.sin(delta)), 1f);
            }
            if (planeNumber == 2) {
                gl.glScalef((float) (1.15f + Math.sin(delta) * 2), (float) (1.15f + Math.sin(delta) * 2), 1f);
            }
        } else {
            if (planeNumber == 0) {
                gl.glScalef((float) (1.15f - Math.sin(0)), (float) (1.15f - Math.sin(0)), 1f);
            }
            if (planeNumber == 1) {
                gl.glScalef((float) (1.15f + Math.sin(0)), (float) (1.15f + Math.sin(0)), 1f);
            }
            if (planeNumber == 2) {
                gl.glScalef((float) (1.15f + Math.sin(0) * 2), (float) (1.15f + Math.sin(0) * 2), 1f);
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; 50 dp at density 2.75 gives
     * 137.5 + 0.5, which is 138.
     */
    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        int[] size = getScreenSize(context);
        return size[0];
    }

    private static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new int[]{screenWidth, screenHeight};
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and the height then stays 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.e("onSurfaceChanged", "onSurfaceChanged");
        // The viewport is a square with a side of the surface height plus 50 dp, centred on the
        // display width. For a height of 2000, a width of 1080 and density 3, h is 2150 and x is
        // -535, so 535 px spill past each side. A negative y shifts it down by half the status
        // bar.
        int h = height + dip2px(con, 50);
        int x = -(h / 2 - getScreenWidth(con) / 2);
        int y = -getStatusBarHeight(con) / 2;

        gl.glViewport(x, y, h, h);
        // Make the projection matrix the current matrix
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // A surface replaced while flagged as landscape gets its planes rebuilt on the next frame.
        if (isLandscape) {
            reloadBackground = true;

        }
        isLandscape = false;
        isCalibrate = false;

    }

    /**
     * Frees textures through the GL instance saved in onSurfaceCreated, then unregisters the
     * sensor so it can be registered again later.
     */
    public void release() {
        Log.e("release", "release");
        if (planes != null) {
            for (int i = 0; i < planes.length; i++) {
                if (planes[i] != null) {
                    planes[i].unloadTexture(myGl);
                }
            }
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.e("onSurfaceCreated", "onSurfaceCreated");
        // Kept so that release can unload textures outside a GL callback.
        myGl = gl;
        automove = false;
        delta = 0;
        int[] scaleSize = new int[1];
        MAX_TEXTURE_SIZE = scaleSize[0];
        if (MAX_TEXTURE_SIZE > 2048) {
            MAX_TEXTURE_SIZE = 2048;
        }

        TRANSLATE_LEVEL = 200;
        TILT_LEVEL = 200;

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_NICEST);

        // Safe to call again, because initListeners only registers while no manager is held.
        initListeners();

        // Planes are built only on the first surface or when a reload is pending. A recreated
        // surface otherwise keeps the existing planes.
        if (planes == null || reloadBackground) {
            loadBackground(gl);
            if (planes != null) {
                offsetStep = getOffsetStep(planes.length);
            }
            reloadBackground = false;
        }
    }

    /**
     * The planes array is sized to the source count, and entries for null bitmaps or empty paths
     * stay null. This is why the drawing and unloading loops check each plane for null. Planes
     * made from bitmaps get explicit dimensions; planes made from paths use the default
     * constructor.
     */
    public void loadBackground(GL10 gl) {
        if (imagepaths != null || bitmaps != null) {
            if (isLoadBitmap) {
                planes = new NewSensorPlane[bitmaps.length];
                planesCnt = bitmaps.length;
            } else {
                planes = new NewSensorPlane[imagepaths.length];
                planesCnt = imagepaths.length;
                Log.e("Imagepath", "Imagepath");
            }
            if (isLoadBitmap) {
                for (int i = 0; i < bitmaps.length; i++) {
                    if (bitmaps[i] != null) {
                        planes[i] = new NewSensorPlane(con, 3.9636364f, 4.163636f, 0.05f, 0.1f, 0.2f, 2f);
                        loadPlaneBitmap(planes[i], i);
                    }
                }
            } else {
                for (int i = 0; i < imagepaths.length; i++) {
                    if (!TextUtils.isEmpty(imagepaths[i])) {
                        planes[i] = new NewSensorPlane(con);
                        loadPlaneBitmap(planes[i], i);

                    }
                }

            }
        }
    }

    private void loadPlaneBitmap(NewSensorPlane plane, int index) {
        if (plane != null && con != null) {
            // Any load failure is swallowed here, so the plane stays in the array even though no
            // bitmap was given to it.
            try {
                if (isLoadBitmap) {
                    plane.loadBitmap(bitmaps[index]);
                } else {
                    plane.loadBitmap(loadBitmapFromSD(index));
                }
            } catch (Exception e) {
            }
        }
    }

    public Bitmap loadBitmapFromAsset(int i) {
        if (imagepaths != null && i < imagepaths.length) {

            return getAsset(imagepaths[i]);
        }
        return null;
    }

    /**
     * A path that is not an existing file is tried as an asset name instead.
     */
    public Bitmap loadBitmapFromSD(int i) {
        if (imagepaths != null && i < imagepaths.length) {
            File imgFile = new File(imagepaths[i]);
            if (imgFile.exists()) {
                Log.e("Bi", decodeSampledFile(imagepaths[i]) + "");
                return decodeSampledFile(imagepaths[i]);
            } else {
                return getAsset(imagepaths[i]);
            }
        }
        return null;
    }

    /**
     * The bounds-only pass reads the image size without allocating pixels. The sample size is then
     * fixed at 2 whatever that size is, so each side is halved and the pixel count quartered.
     */
    private Bitmap decodeSampledFile(String imagepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagepath, options);
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        Bitmap bm = BitmapFactory.decodeFile(imagepath, options);
        return bm;
    }

    public Bitmap getAsset(String fileName) {
        InputStream istr = null;
        try {
            // If the asset cannot be opened, istr stays null and the failure is not reported.
            istr = con.getAssets().open(fileName);
        } catch (IOException e) {
        }
        Bitmap bitmap = null;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPurgeable = true;
        bmOptions.inSampleSize = 2;
        bitmap = BitmapFactory.decodeStream(istr, null, bmOptions);
        try {
            if (istr != null) {
                istr.close();
            }
        } catch (IOException e) {
        }
        return bitmap;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // the first reading after (re)calibration is taken as the rest position
        if (!isCalibrate) {
            // Only x and y of the rest reading feed the tilt; c_z is stored but plays no part in
            // the offsets.
            c_x = event.values[0];
            c_y = event.values[1];
            c_z = event.values[2];
            isCalibrate = true;
        }
        accelFilter = lowPass(event.values, accelFilter);
        // Tilt is the rest value minus the filtered value. With rest x 0.5 and filtered x 2.5,
        // smooth_sensor_x is -2.0, which puts plane 0 at x = -0.08.
        smooth_sensor_x = c_x - accelFilter[0];
        smooth_sensor_y = c_y - accelFilter[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Updates output in place and returns that same array. When output is null, input itself is
     * returned.
     */
    public float[] lowPass(float[] input, float[] output) {

        if (output == null)
            return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;

    }

    public void onResume() {
        initState = true;
        initListeners();

    }

    public void initListeners() {
        // The null check keeps repeated calls from registering twice. onPause clears the manager
        // so that the next call registers again, at the rate used for games.
        if (mSensorManager == null && con != null) {
            mSensorManager = (SensorManager) con.getSystemService(Context.SENSOR_SERVICE);
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    /**
     * The switch is keyed on length + 1. 8 planes give 0.12, 7 give 0.125, 6 give 0.143, 3 give
     * 0.25, and any other count gives 0.2. With 6 planes, plane 5 moves 1 - 0.715 = 0.285 as far
     * as plane 0; with 4 planes, plane 3 moves 0.4 as far.
     */
    private float getOffsetStep(int length) {
        float offNum = 0;
        switch (length + 1) {
            case 9:
                offNum = 0.12f;
                break;
            case 8:
                offNum = 0.125f;
                break;
            case 7:
                offNum = 0.143f;
                break;
            case 4:
                offNum = 0.25f;
                break;

            default:
                offNum = 0.2f;
                break;
        }
        return offNum;
    }

    /**
     * The body is empty, so launcher scroll offsets do not change xOffset here.
     */
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

    }
}

/*
 * Checks the parallax wallpaper end to end under Robolectric, with a GL10 proxy that records the
 * name of every call made on it. The helper layers writes PNG layer files under the app's files
 * folder and stores the folder name under LayerPath. The renderer reads that folder into
 * imagepaths, and onSurfaceCreated builds one NewSensorPlane per image. Accelerometer events then
 * move those planes on the next onDrawFrame. The rules test pins offsetStep for several layer
 * counts and checks the lowPass filter arithmetic.
 */
package com.quanotra.perallex.parallax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class ParallaxWallpaperServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the proxy and never cleared, so the call counts add up across frames and renderers
     * within one test.
     */
    private final List<String> calls = new ArrayList<>();
    // a GL10 that records the names of the calls made on it
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> {
                calls.add(method.getName());
                return null;
            });

    private void layers(String name, int count) throws Exception {
        File folder = new File(context.getFilesDir(), "3dwallpaper/" + name);
        folder.mkdirs();
        // Files are written from the highest number down, so the asserted 1, 2, 3 order of
        // imagepaths cannot come from creation order alone.
        for (int i = count; i >= 1; i--) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, i + ".png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // This preference file and key are where the renderer finds the layer folder, so each call
        // switches the stored set to the folder just written.
        context.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE).edit()
                .putString("LayerPath", name).commit();
    }

    private static NewSensorPlane[] planes(ParallaxWallpaperRenderer renderer) throws Exception {
        // The planes array is private, so it is read by reflection; it is fetched again after a
        // reload because the renderer may hold a new array.
        Field field = ParallaxWallpaperRenderer.class.getDeclaredField("planes");
        field.setAccessible(true);
        return (NewSensorPlane[]) field.get(renderer);
    }

    @Test
    public void engineRendersLayersInNameOrderAndTiltMovesFrontPlaneMost() throws Exception {
        layers("forest", 3);
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the service is built, so the engine has an accelerometer to
        // register with.
        shadowOf(sensorManager).addSensor(accelerometer);
        ParallaxWallpaperService service = Robolectric.buildService(ParallaxWallpaperService.class).create().get();
        ParallaxWallpaperService.ParallaxEngine engine =
                (ParallaxWallpaperService.ParallaxEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        ParallaxWallpaperRenderer renderer = engine.renderer;
        String folder = new File(context.getFilesDir(), "3dwallpaper/forest/").getAbsolutePath();
        assertArrayEquals(new String[]{folder + "/1.png", folder + "/2.png", folder + "/3.png"},
                renderer.imagepaths);

        renderer.onSurfaceCreated(gl, null);
        renderer.onDrawFrame(gl);
        NewSensorPlane[] planes = planes(renderer);
        assertEquals(3, planes.length);
        // Each layer gets one texture and one draw per frame, so three layers give 3 and 3 here.
        assertEquals(3, Collections.frequency(calls, "glGenTextures"));
        assertEquals(3, Collections.frequency(calls, "glDrawArrays"));

        // A reading of 5 on x with gravity on z tilts the device sideways; the assertions below
        // need plane 0, the first file, to move furthest and every plane to move to positive x.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{5f, 0f, 9.8f}).build());
        renderer.onDrawFrame(gl);
        assertTrue(planes[0].x > planes[1].x);
        assertTrue(planes[1].x > planes[2].x);
        assertTrue(planes[2].x > 0f);
        // This is cumulative: 3 draws from the first frame plus 3 from this one.
        assertEquals(6, Collections.frequency(calls, "glDrawArrays"));

        // A newly stored layer set replaces the running one once the engine is shown again.
        layers("canyon", 6);
        engine.onVisibilityChanged(true);
        // The reload only shows up after a draw, so a frame is drawn before the planes are read
        // again.
        renderer.onDrawFrame(gl);
        assertEquals(6, planes(renderer).length);
        assertEquals(0.143f, renderer.offsetStep, 0f);
        assertTrue(renderer.imagepaths[0].endsWith("/3dwallpaper/canyon/1.png"));
        // The engine is destroyed so the sensor listener it registered does not carry over.
        engine.onDestroy();
    }

    @Test
    public void rules() throws Exception {
        // no LayerPath: the folder "123" is missing, so no layers and no planes (offsetStep default 0.2)
        ParallaxWallpaperRenderer renderer = new ParallaxWallpaperRenderer(context, false);
        assertEquals(0, renderer.imagepaths.length);
        renderer.onSurfaceCreated(gl, null);
        assertEquals(0, planes(renderer).length);
        assertEquals(0.2f, renderer.offsetStep, 0f);

        // getOffsetStep: 3 planes give 0.25, 8 give 0.12
        layers("three", 3);
        renderer = new ParallaxWallpaperRenderer(context, false);
        renderer.onSurfaceCreated(gl, null);
        // Together with the 0.143 for six layers and 0.12 for eight, these pinned values tie
        // offsetStep to the plane count.
        assertEquals(0.25f, renderer.offsetStep, 0f);
        layers("eight", 8);
        renderer = new ParallaxWallpaperRenderer(context, false);
        renderer.onSurfaceCreated(gl, null);
        assertEquals(8, planes(renderer).length);
        assertEquals(0.12f, renderer.offsetStep, 0f);

        // lowPass moves 20% toward the reading; a null output returns the reading
        float[] out = {0f};
        renderer.lowPass(new float[]{10f}, out);
        // Starting from 0, one call gives 0 + 0.2 × (10 − 0) = 2.
        assertEquals(2f, out[0], 1e-6f);
        renderer.lowPass(new float[]{10f}, out);
        // The second call starts from 2: 2 + 0.2 × (10 − 2) = 3.6.
        assertEquals(3.6f, out[0], 1e-6f);
        float[] in = {10f};
        // With no previous output, the input array itself is returned rather than a copy of it.
        assertTrue(renderer.lowPass(in, null) == in);
    }
}

/*
 * Draws a textured quad whose image is uploaded lazily on the GL thread. loadBitmap only stores
 * the bitmap. The next draw creates the texture name once, uploads the bitmap, recycles it, then
 * translates by x, y and draws the quad as a four-vertex triangle strip. unloadTexture deletes the
 * texture and clears the flag, so a later loadBitmap and draw create a fresh one. draw applies its
 * translate without pushing or popping the matrix, so the caller owns that state.
 */
package com.quanotra.perallex.parallax;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad, drawn centred at x, y.
 */
public class NewSensorPlane {
    /**
     * Read at each draw and applied to the current matrix, on top of any translate already there.
     */
    public float x;
    public float y;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private Bitmap bitmap;
    /**
     * Holds the single GL texture name shared by every upload.
     */
    private int[] textures = new int[1];
    /**
     * Set once a name exists; draw shows nothing until it is true.
     */
    private boolean hasTexture;

    /**
     * A plane that fills the viewport (2 by 2).
     */
    public NewSensorPlane(Context context) {
        this(context, 2f, 2f, 0f, 0f, 0f, 0f);
    }

    // width and height of the quad; the other four (tX, tY, alpha, sens, as in the renderer) do not change the plane
    public NewSensorPlane(Context context, float width, float height, float tX, float tY, float alpha, float sens) {
        // Half sizes centre the quad on the origin: width 3 and height 2 give x from -1.5 to 1.5
        // and y from -1 to 1.
        float w = width / 2;
        float h = height / 2;
        // The order bottom-left, bottom-right, top-left, top-right lets a triangle strip cover the
        // quad with two triangles.
        float[] vertices = {
                -w, -h, 0f,
                w, -h, 0f,
                -w, h, 0f,
                w, h, 0f
        };
        // bitmap rows run top down, so texture row 0 goes to the top edge
        float[] texcoords = {
                0f, 1f,
                1f, 1f,
                0f, 0f,
                1f, 0f
        };
        vertexBuffer = toBuffer(vertices);
        textureBuffer = toBuffer(texcoords);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float, in a direct buffer in native order, because GL reads it outside
        // the Java heap.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // put advanced the position to the end; rewinding lets GL read from the first value.
        buffer.position(0);
        return buffer;
    }

    /**
     * Keeps the bitmap until the next draw uploads it as the texture.
     */
    public void loadBitmap(Bitmap bitmap) {
        // Uploading waits for draw, which runs where a GL context is current.
        this.bitmap = bitmap;
    }

    public void draw(GL10 gl) {
        if (bitmap != null) {
            if (!hasTexture) {
                // Later bitmaps reuse this name, so each new upload replaces the image.
                gl.glGenTextures(1, textures, 0);
                hasTexture = true;
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            // The bitmap is recycled after upload, so the caller must not use it once it is handed
            // over.
            bitmap.recycle();
            bitmap = null;
        }
        if (!hasTexture) {
            return;
        }
        gl.glTranslatef(x, y, 0f);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        // Client states are switched back off so other drawing does not inherit these arrays.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    public void unloadTexture(GL10 gl) {
        if (hasTexture) {
            // hasTexture guards against deleting a name that was never generated or was already
            // deleted.
            gl.glDeleteTextures(1, textures, 0);
            hasTexture = false;
        }
    }
}

/*
 * Sets the GL viewport to cover the whole surface, starting from the origin.
 */
package app.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL state helpers for the renderer.
 */
public abstract class GLUtil {

    public static void setViewport(int width, int height, GL10 gl) {
        gl.glViewport(0, 0, width, height);
    }
}

/*
 * GLSurfaceView subclass whose two run methods both queue a Runnable onto the GL thread through
 * queueEvent. The nested interfaces only give new names to GLSurfaceView's EGL factory and chooser
 * types.
 */
package app.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface view the game draws on, with the engine's name for handing work to its thread.
 */
public class GLSurfaceViewBase extends GLSurfaceView {

    public interface ContextFactory extends GLSurfaceView.EGLContextFactory {
    }

    public interface WindowSurfaceFactory extends GLSurfaceView.EGLWindowSurfaceFactory {
    }

    public interface ConfigChooser extends GLSurfaceView.EGLConfigChooser {
    }

    public GLSurfaceViewBase(Context context) {
        super(context);
    }

    /** Runs the Runnable on the GL thread, where the engine lives. */
    public void runOnGameThread(Runnable runnable) {
        queueEvent(runnable);
    }

    /**
     * Same as runOnGameThread: both names lead to queueEvent.
     */
    public void runOnGLThread(Runnable runnable) {
        queueEvent(runnable);
    }
}

/*
 * Hosts a native renderer in an EGL surface view and forwards frame, resize, lifecycle and touch
 * callbacks to GL2JNILib. Config choice uses colour, depth, stencil and coverage sizes read from
 * GL2JNILib fields. The context factory creates one main OpenGL ES 2 context plus extra contexts
 * that share with it, each bound to a 1x1 pbuffer. The factories store the EGL object, display,
 * window surface and the parallel context and surface arrays on the view. setCurrentContext reads
 * those to bind a context by index, where slot 0 is the main context on the window surface.
 */
package app.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;

import app.diagnostics.Logger;

import com.brivitor.infinitywar.utils.common.CommonUtils;
import com.brivitor.infinitywar.utils.gl.GL2JNILib;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceViewBase {
    private static String TAG = "GL2JNIView";
    private static int COVERAGE_BUFFERS = 12512; //EGL_COVERAGE_BUFFERS_NV
    private static int COVERAGE_SAMPLES = 12513; //EGL_COVERAGE_SAMPLES_NV
    /**
     * Appended as one extra attribute/value pair at the end of CONFIG_SPEC_NV, so that spec
     * matches only configs that also carry this pair.
     */
    private static int SPEC_ATTR = 12514;
    private static int SPEC_VALUE = 12515;
    /**
     * Used as the EGL_RENDERABLE_TYPE value in both config specs of GLConfigChooser.
     */
    private static int ES2_RENDERABLE_BIT = 4;
    /**
     * Paired with the value 2 in the attribute list passed to eglCreateContext, for the main
     * context and every extra context.
     */
    private static int CONTEXT_CLIENT_VERSION = 12440;
    /**
     * Width 1 and height 1: the extra contexts only need some surface to be made current on, not
     * one to draw to.
     */
    private static int[] PBUFFER_ATTRIBS = {EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE};
    /**
     * Static, so it is shared by every GLView. A non-zero value left by a run of more than 100
     * errors makes the next checkEglError call skip its check.
     */
    private static int errorCount = 0;
    private EGL10 egl = null;
    private EGLDisplay eglDisplay = null;
    private EGLSurface eglSurface = null;
    /**
     * Parallel to eglSurfaces: index 0 holds the main context, indexes 1..n hold the extra
     * contexts. Both arrays are null before createContext and after destroyContext.
     */
    private EGLContext[] eglContexts = null;
    private EGLSurface[] eglSurfaces = null;
    /**
     * Read and cleared on the render thread by GLRenderer.handleViewportChange.
     */
    private boolean viewportChanged = false;

    public GLView(Context context, boolean translucent) {
        super(context);
        // Keeps the contexts alive across pause; destroyContext also ends the process, so losing
        // them is not recoverable.
        this.setPreserveEGLContextOnPause(true);
        this.configure(translucent);
    }

    /**
     * Drains the whole EGL error queue, logging each code, and returns false if any error was
     * queued. After more than 100 errors in one call it returns true with errorCount still set.
     * The next call then returns true unchecked and resets the count. Example: a driver that keeps
     * reporting an error yields one true, then one unchecked true, then normal checking again.
     */
    private static boolean checkEglError(String op, EGL10 egl) {
        if (errorCount == 0) {
            boolean success = true;
            int error;
            while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
                Log.e(TAG, String.format("%s: EGL error: 0x%x", new Object[]{op, Integer.valueOf(error)}));
                success = false;
                ++errorCount;
                if (errorCount > 100) {
                    Log.e(TAG, "eglGetError() bug detected! Further calls will be ignored (forced success)");
                    return true;
                }
            }

            // Reset on normal exit, so only the 100+ early return leaves a count behind.
            errorCount = 0;
            return success;
        } else {
            errorCount = 0;
            return true;
        }
    }

    private void configure(boolean translucent) {
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        this.setEGLContextFactory(new GLContextFactory());
        this.setEGLWindowSurfaceFactory(new GLWindowSurfaceFactory());
        this.setEGLConfigChooser(new GLConfigChooser());
        this.setRenderer(new GLRenderer());
    }

    /**
     * A negative index releases whatever context is current. Any other index binds that context
     * with its own surface as both draw and read target. Before createContext, or with an index
     * past the array end, the exception is caught and false is returned.
     */
    public boolean setCurrentContext(int contextIndex) {
        try {
            if (contextIndex < 0) {
                return this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            } else {
                boolean result = this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurfaces[contextIndex], this.eglSurfaces[contextIndex], this.eglContexts[contextIndex]);
                // Called even when eglMakeCurrent succeeded, so stale queued errors are logged and
                // cleared here.
                checkEglError("setCurrentContext(" + contextIndex + ")", this.egl);
                if (!result) {
                    Log.e(TAG, "setCurrentContext(" + contextIndex + ") failed");
                }

                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "exception caught in setCurrentContext:");
            Log.e(TAG, Log.getStackTraceString(e));
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Pointers are sent with id + 1, so the first finger (id 0) arrives as 1. Codes sent are 1
        // for down, 0 for up and 2 for move; other actions are consumed without being sent.
        int action = e.getAction();
        int actionMasked = action & MotionEvent.ACTION_MASK;
        int pointerCount = e.getPointerCount();
        // pointer index carried by pointer down/up actions
        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        e.getEventTime();
        int actionId = 0;
        // Compared with the full action: a move event reports every active pointer in one pass.
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < pointerCount; ++i) {
                GL2JNILib.touchEvent(2, (int) e.getX(i), (int) e.getY(i), e.getPointerId(i) + 1);
            }
        } else {
            if (action == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                actionId = 1;
            } else if (actionMasked != MotionEvent.ACTION_POINTER_UP && actionMasked != MotionEvent.ACTION_UP) {
                return true;
            }

            // For ACTION_DOWN and ACTION_UP the index bits are 0. Example: a second finger lifting
            // gives ACTION_POINTER_UP with index 1, so that pointer's coordinates are sent with
            // code 0.
            GL2JNILib.touchEvent(actionId, (int) e.getX(pointerIndex), (int) e.getY(pointerIndex), e.getPointerId(pointerIndex) + 1);
        }

        return true;
    }

    public interface Callback {
    }

    private class GLContextFactory implements GLSurfaceViewBase.ContextFactory {

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            Log.w(GLView.TAG, "creating OpenGL ES 2.0 context(s)");
            GLView.checkEglError("Before eglCreateContext", egl);
            int[] attrib_list = new int[]{GLView.CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            GLView.this.eglDisplay = display;
            GLView.this.egl = egl;
            // The native side chooses how many extra contexts to ask for; the final count is
            // written back at the end if it drops.
            int numExtraContexts = GL2JNILib.getNumExtraContext();
            if (GLView.checkEglError("After eglCreateContext", egl) && context != null) {
                GLView.this.eglContexts = new EGLContext[numExtraContexts + 1];
                GLView.this.eglSurfaces = new EGLSurface[numExtraContexts + 1];
                GLView.this.eglContexts[0] = context;
                // May still be null if the window surface is created after this;
                // GLWindowSurfaceFactory fills slot 0 then.
                GLView.this.eglSurfaces[0] = GLView.this.eglSurface;
                int[] tempConfig = new int[1];
                // zero values are filled in from the main config
                int[] specs = new int[]{EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_RED_SIZE, 0, EGL10.EGL_GREEN_SIZE, 0, EGL10.EGL_BLUE_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_RENDERABLE_TYPE, 0, EGL10.EGL_SURFACE_TYPE, 1, EGL10.EGL_NONE};

                // Each zero value is replaced by the main config's own value for that attribute.
                // The fixed non-zero EGL_SURFACE_TYPE value stops the loop, so specEnd always ends
                // at 15, just past the renderable-type pair.
                int specEnd = 1;
                while (specs[specEnd] == 0) {
                    egl.eglGetConfigAttrib(display, eglConfig, specs[specEnd - 1], tempConfig);
                    specs[specEnd] = tempConfig[0];
                    specEnd += 2;
                }

                // A first call with a null array only counts the matches, which gives the size of
                // the list to fetch.
                egl.eglChooseConfig(display, specs, null, 0, tempConfig);
                EGLConfig extraConfig;
                if (!GLView.checkEglError("After count config for extra", egl)) {
                    numExtraContexts = 0;
                    extraConfig = null;
                } else {
                    int numConfigs = tempConfig[0];
                    if (numConfigs <= 0) {
                        numExtraContexts = 0;
                        extraConfig = null;
                    } else {
                        EGLConfig[] extraConfigs = new EGLConfig[numConfigs];
                        egl.eglChooseConfig(display, specs, extraConfigs, numConfigs, tempConfig);
                        if (!GLView.checkEglError("After choose config for extra", egl) || tempConfig[0] != numConfigs) {
                            throw new RuntimeException("something is terribly wrong");
                        }

                        // With specEnd at 15 this is 13: pairs before it are sizes compared
                        // exactly, and specs[12] is EGL_RENDERABLE_TYPE.
                        int renderableIndex = specEnd - 2;
                        extraConfig = null;

                        // first config whose sizes equal the main config's and whose renderable type overlaps it
                        search:
                        for (int c = 0; c < numConfigs; ++c) {
                            int k = 1;

                            while (true) {
                                if (k >= renderableIndex) {
                                    egl.eglGetConfigAttrib(display, extraConfigs[c], specs[specEnd - 3], tempConfig);
                                    if ((specs[renderableIndex] & tempConfig[0]) != 0) {
                                        extraConfig = extraConfigs[c];
                                        break search;
                                    }

                                    break;
                                }

                                // eglChooseConfig treats sizes as minimums, so each size is
                                // checked again here for an exact match with the main config.
                                egl.eglGetConfigAttrib(display, extraConfigs[c], specs[k - 1], tempConfig);
                                if (tempConfig[0] != specs[k]) {
                                    break;
                                }

                                k += 2;
                            }
                        }

                        if (extraConfig == null) {
                            numExtraContexts = 0;
                        }
                    }
                }

                // Each pass either counts a success or lowers the target, so the loop ends.
                // Example: 3 wanted and the second attempt fails gives created 2 and
                // numExtraContexts 2.
                int created = 0;
                while (created < numExtraContexts) {
                    // The pbuffer uses the matched extra config, but the context uses the main
                    // config and shares objects with the main context.
                    EGLSurface pbuffer = egl.eglCreatePbufferSurface(display, extraConfig, GLView.PBUFFER_ATTRIBS);
                    boolean failed = false;
                    EGLContext extraContext = null;
                    if (GLView.checkEglError("After eglCreatePbufferSurface for extra " + created, egl) && pbuffer != null && pbuffer != EGL10.EGL_NO_SURFACE) {
                        extraContext = egl.eglCreateContext(display, eglConfig, context, attrib_list);
                        if (GLView.checkEglError("After eglCreateContext extra " + created, egl) && extraContext != null && extraContext != EGL10.EGL_NO_CONTEXT) {
                            // Making each extra context current checks that it is usable before it
                            // is kept.
                            boolean madeCurrent = GLView.this.egl.eglMakeCurrent(GLView.this.eglDisplay, pbuffer, pbuffer, extraContext);
                            if (GLView.checkEglError("After try eglMakeCurrent for extra " + created, egl) && madeCurrent) {
                                ++created;
                                GLView.this.eglContexts[created] = extraContext;
                                GLView.this.eglSurfaces[created] = pbuffer;
                            } else {
                                failed = true;
                            }
                        } else {
                            failed = true;
                        }
                    } else {
                        failed = true;
                    }

                    if (failed) {
                        // Anything created in a failed attempt is destroyed, so only working pairs
                        // stay in the arrays.
                        if (pbuffer != null) {
                            egl.eglDestroySurface(display, pbuffer);
                        }

                        if (extraContext != null) {
                            egl.eglDestroyContext(display, extraContext);
                        }

                        --numExtraContexts;
                    }
                }

                // Shrinks both arrays to the contexts that worked and reports the lower count to
                // the native side.
                if (numExtraContexts != GLView.this.eglContexts.length - 1) {
                    EGLContext[] trimmedContexts = new EGLContext[numExtraContexts + 1];
                    EGLSurface[] trimmedSurfaces = new EGLSurface[numExtraContexts + 1];
                    System.arraycopy(GLView.this.eglContexts, 0, trimmedContexts, 0, numExtraContexts + 1);
                    System.arraycopy(GLView.this.eglSurfaces, 0, trimmedSurfaces, 0, numExtraContexts + 1);
                    GLView.this.eglContexts = trimmedContexts;
                    GLView.this.eglSurfaces = trimmedSurfaces;
                    GL2JNILib.setNumExtraContext(numExtraContexts);
                }

                // Leaves no extra context bound on this thread after the probing above.
                GLView.this.egl.eglMakeCurrent(GLView.this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            }

            Log.w(GLView.TAG, String.format("created 1 main OpenGL ES 2.0 context and %d extra OpenGL ES 2.0 context(s)", new Object[]{numExtraContexts}));
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            GL2JNILib.stateChanged(false);

            for (int i = 1; i < GLView.this.eglContexts.length; ++i) {
                Log.w(GLView.TAG, String.format("destroying extra OpenGL ES 2.0 context number %d / %d", new Object[]{i, GLView.this.eglContexts.length - 1}));
                egl.eglDestroyContext(display, GLView.this.eglContexts[i]);
                egl.eglDestroySurface(display, GLView.this.eglSurfaces[i]);
            }

            Log.w(GLView.TAG, "destroying main OpenGL ES 2.0 context");
            egl.eglDestroyContext(display, context);
            GLView.this.eglContexts = null;
            GLView.this.eglSurfaces = null;
            GLView.this.eglDisplay = null;
            GLView.this.egl = null;
            Log.w(GLView.TAG, "Done destroying contexts");
            CommonUtils.exitProcess();
        }
    }

    private class GLWindowSurfaceFactory implements GLSurfaceViewBase.WindowSurfaceFactory {

        @Override
        public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            GLView.checkEglError("Before create window", egl);
            EGLSurface result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            GLView.checkEglError("After create window", egl);
            GLView.this.eglSurface = result;
            if (GLView.this.eglSurfaces != null) {
                GLView.this.eglSurfaces[0] = result;
            }

            return result;
        }

        @Override
        public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
            GLView.this.eglSurface = null;
            if (GLView.this.eglSurfaces != null) {
                GLView.this.eglSurfaces[0] = null;
            }

        }
    }

    private static class GLConfigChooser implements GLSurfaceViewBase.ConfigChooser {
        private static int[] CONFIG_SPEC_NV = new int[]{EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, GLView.ES2_RENDERABLE_BIT, GLView.SPEC_ATTR, GLView.SPEC_VALUE, EGL10.EGL_NONE};
        private static int[] CONFIG_SPEC = new int[]{EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, GLView.ES2_RENDERABLE_BIT, EGL10.EGL_NONE};
        private static final int[] ATTRIBUTES = new int[]{12320, 12321, 12322, 12323, 12324, 12325, 12326, 12327, 12328, 12329, 12330, 12331, 12332, 12333, 12334, 12335, 12336, 12337, 12338, 12339, 12340, 12343, 12342, 12341, 12345, 12346, 12347, 12348, 12349, 12350, 12351, 12352, 12354, GLView.COVERAGE_BUFFERS, GLView.COVERAGE_SAMPLES};
        private static final String[] ATTRIBUTE_NAMES = new String[]{"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV"};
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        protected int coverageSamples;
        private int[] value = new int[1];

        /**
         * Reuses the single-element value buffer and returns defaultVal when the query fails.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultVal) {
            return egl.eglGetConfigAttrib(display, config, attribute, this.value) ? this.value[0] : defaultVal;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            GL2JNILib.initGL();
            GL2JNILib.getViewSettings();
            Log.w(GLView.TAG, "EGL Vendor" + egl.eglQueryString(display, EGL10.EGL_VENDOR));
            Log.w(GLView.TAG, "EGL Version: " + egl.eglQueryString(display, EGL10.EGL_VERSION));
            String eglExtensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
            Log.w(GLView.TAG, "EGL Extensions:");
            StringTokenizer st = new StringTokenizer(eglExtensions);
            boolean useNonLinearSpec = false;
            boolean hasCoverageSamples = false;

            while (st.hasMoreTokens()) {
                String ext_string = st.nextToken();
                Log.w(GLView.TAG, "\t" + ext_string);
                if (ext_string.equals("EGL_NV_coverage_sample")) {
                    hasCoverageSamples = true;
                }
            }

            GLView.checkEglError("chooseConfig (init)", egl);
            // The switch value chooses the colour sizes: 24 gives 8/8/8 with no alpha, 32 gives
            // 8/8/8/8, any other value gives 5/6/5 with no alpha.
            switch (GL2JNILib.depthBits) {
                case 24:
                    this.blueSize = 8;
                    this.greenSize = 8;
                    this.redSize = 8;
                    this.alphaSize = 0;
                    break;
                case 32:
                    this.alphaSize = 8;
                    this.blueSize = 8;
                    this.greenSize = 8;
                    this.redSize = 8;
                    break;
                default:
                    this.redSize = 5;
                    this.greenSize = 6;
                    this.blueSize = 5;
                    this.alphaSize = 0;
            }

            // Depth, stencil and coverage come from these fields as written; the field names do
            // not match their use here.
            this.depthSize = GL2JNILib.stencilBits;
            this.stencilSize = GL2JNILib.redBits;
            this.coverageSamples = GL2JNILib.greenBits;
            boolean useNonLinear = GL2JNILib.blueBits == 1;
            int[] num_config = new int[1];
            egl.eglChooseConfig(display, CONFIG_SPEC_NV, null, 0, num_config);
            GLView.checkEglError("chooseConfig (get)", egl);
            int numConfigs = num_config[0];
            Log.w(GLView.TAG, "numConfigs: " + numConfigs + " useNonLinear: " + useNonLinear);
            // CONFIG_SPEC_NV is used only if it has matches and the flag is set; otherwise
            // CONFIG_SPEC is counted and used.
            if (numConfigs > 0 && useNonLinear) {
                useNonLinearSpec = true;
            } else {
                egl.eglChooseConfig(display, CONFIG_SPEC, null, 0, num_config);
                GLView.checkEglError("chooseConfig (get)", egl);
                numConfigs = num_config[0];
            }

            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs_list = new EGLConfig[numConfigs];
            if (useNonLinearSpec) {
                egl.eglChooseConfig(display, CONFIG_SPEC_NV, configs_list, numConfigs, num_config);
            } else {
                egl.eglChooseConfig(display, CONFIG_SPEC, configs_list, numConfigs, num_config);
            }

            GLView.checkEglError("chooseConfig (list)", egl);
            EGLConfig best_config = this.chooseBestConfig(egl, display, configs_list, hasCoverageSamples);
            GLView.checkEglError("chooseConfig (end)", egl);
            return best_config;
        }

        /**
         * Keeps configs with at least the wanted depth and stencil and exactly the wanted colour
         * sizes, returning null if none qualify. Among those it returns the first whose coverage
         * equals the wanted count, otherwise the closest positive one. Ties keep the earlier
         * config, and the first match is returned if none is positive.
         */
        public EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean hasCoverageSamples) {
            EGLConfig[] matching_configs = new EGLConfig[configs.length];
            int num_matching_configs = 0;

            for (EGLConfig config : configs) {
                int d = this.getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = this.getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if (d >= this.depthSize && s >= this.stencilSize) {
                    int r = this.getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = this.getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = this.getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = this.getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                        matching_configs[num_matching_configs++] = config;
                    }
                }
            }

            if (num_matching_configs == 0) {
                return null;
            } else {
                EGLConfig bestConfig = matching_configs[0];
                int diff = Integer.MAX_VALUE;

                // exact coverage sample count wins, otherwise the closest non-zero one
                for (int i = 0; i < num_matching_configs; ++i) {
                    EGLConfig config = matching_configs[i];
                    int config_coverage_samples = 0;
                    if (hasCoverageSamples) {
                        // Coverage is the product of buffers and samples, and 0 when the extension
                        // is absent. Example: wanting 0 without the extension returns the first
                        // matching config at once.
                        config_coverage_samples = this.getConfigAttrib(egl, display, config, GLView.COVERAGE_BUFFERS, 0) * this.getConfigAttrib(egl, display, config, GLView.COVERAGE_SAMPLES, 0);
                    }

                    int wanted = this.coverageSamples;
                    if (wanted == config_coverage_samples) {
                        return config;
                    }

                    // Example: wanting 4 with coverage 0, 2 and 8 skips 0, takes 2 (diff 2), and
                    // keeps it over 8 (diff 4).
                    if (config_coverage_samples > 0 && Math.abs(config_coverage_samples - wanted) < diff) {
                        diff = Math.abs(config_coverage_samples - this.coverageSamples);
                        bestConfig = config;
                    }
                }

                return bestConfig;
            }
        }
    }

    private class GLRenderer implements GLSurfaceViewBase.Renderer {
        private int width = 0;
        private int height = 0;

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Logger.logDebug(GLView.TAG, String.format("Renderer::onSurfaceChanged(%d, %d)", new Object[]{Integer.valueOf(width), Integer.valueOf(height)}));
            // Kept for handleViewportChange, which applies the size on a later frame.
            this.width = width;
            this.height = height;
            GL2JNILib.resize(width, height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Logger.logInfo(GLView.TAG, String.format("Renderer::onSurfaceCreated()"));
            GL2JNILib.stateChanged(true);
        }

        /**
         * Runs only when viewportChanged is set. It applies the last size from onSurfaceChanged,
         * requests a garbage collection and clears the flag, so it acts once per set.
         */
        private void handleViewportChange(GL10 gl) {
            if (GLView.this.viewportChanged) {
                GLUtil.setViewport(this.width, this.height, gl);
                System.gc();
                GLView.this.viewportChanged = false;
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The native step runs before any pending viewport update, so that update applies from
            // the next frame on.
            GL2JNILib.step();
            this.handleViewportChange(gl);
        }
    }
}

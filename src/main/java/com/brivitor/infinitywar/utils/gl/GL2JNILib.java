package com.brivitor.infinitywar.utils.gl;

import app.diagnostics.DeviceInfo;

import app.diagnostics.Logger;

import app.gl.GLView;

import com.brivitor.infinitywar.GameActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers and native entry points; every helper reaches the view through
 * GameActivity.instance, so that must be set before any of them is called.
 */
public abstract class GL2JNILib {
	/**
	 * These defaults stay in place until setViewSettings overwrites all five together.
	 */
	public static int depthBits = 16, stencilBits = 16, redBits = 0, greenBits = 0, blueBits = 0;

	/**
	 * Create the OpenGL surface view.
	 */
	public static void createView() {
		GameActivity.instance.gameView = new GLView(GameActivity.instance, false);
		GameActivity.instance.getGameLayout().addView(GameActivity.instance.gameView);
	}

	public static void enableAccelerometer(boolean enabled, float interval) {
		GameActivity.instance.enableAccelerometer(enabled, interval);
	}

	public static byte[] getResource(String resName) {
		try {
			// A leading dot is dropped, so "./data/a.bin" becomes "/data/a.bin", which
			// Class.getResourceAsStream resolves from the classpath root rather than from this
			// package.
			if (resName.startsWith("."))
				resName = resName.substring(1);

			InputStream stream = GL2JNILib.class.getResourceAsStream(resName);
			if (stream == null)
				return null;
			DataInputStream in = new DataInputStream(stream);
			System.out.print("getResource " + resName + ": " + in.available() + " bytes");

			// available() is only an estimate, so the stream is read to its end; an IOException is
			// logged and yields null.
			ByteArrayOutputStream ret = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
				ret.write(buffer, 0, n);
			in.close();

			return ret.toByteArray();
		} catch (IOException e) {
			Logger.logException("GL2JNILib", e);
			return null;
		}
	}

	/**
	 * Set the current OpenGL context.
	 */
	public static boolean setCurrentContext(int contextIndex) {
		return GameActivity.instance.gameView.setCurrentContext(contextIndex);
	}

	public static void setViewSettings(int inDepthBits, int inStencilBits, int inRedBits, int inGreenBits, int inBlueBits) {
		depthBits = inDepthBits;
		stencilBits = inStencilBits;
		redBits = inRedBits;
		greenBits = inGreenBits;
		blueBits = inBlueBits;
	}

	/**
	 * Pass filesystem paths to the native library.
	 */
	public static void setupPaths() {
		// Order matters: the app path goes in as resPath, the document path as pkgPath.
		setPaths(DeviceInfo.getAppPath(), DeviceInfo.getDocPath());
	}

	// JNI functions
	public static native void getViewSettings();

	/**
	 * Initialize the native library.
	 */
	public static native void initGL();

	/**
	 * Resize the view.
	 *
	 * @param width  the new view width
	 * @param height the new view height
	 */
	public static native void resize(int width, int height);

	public static native void setNumExtraContext(int numExtraContext);

	public static native int getNumExtraContext();

	/**
	 * Pass paths to the native library.
	 */
	public static native void setPaths(String resPath, String pkgPath);

	/**
	 * Tell the game about touch events.
	 */
	public static native void touchEvent(int action, int multiTap, int x, int y);

	public static native void stateChanged(boolean isActive);

	public static native void step();
}

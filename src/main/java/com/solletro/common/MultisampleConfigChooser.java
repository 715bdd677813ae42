package com.solletro.common;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks a multisampled config: 5-6-5 RGB, a 16-bit depth buffer and an 8-bit stencil buffer with 4
 * samples. Where the device has none, it falls back to the same config without multisampling,
 * the one PPActivity asks for when multisampling is off.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

	private static final int[] MULTISAMPLE_CONFIG = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6,
			EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 8,
			EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4, EGL10.EGL_NONE };

	private static final int[] DEFAULT_CONFIG = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6,
			EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 8, EGL10.EGL_NONE };

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig config = chooseConfig(egl, display, MULTISAMPLE_CONFIG);
		if (config == null) {
			config = chooseConfig(egl, display, DEFAULT_CONFIG);
		}
		return config;
	}

	private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, int[] attributes) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (egl.eglChooseConfig(display, attributes, configs, 1, count) && count[0] > 0) {
			return configs[0];
		}
		return null;
	}
}

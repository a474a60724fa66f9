/*
 * Shows video on an OpenGL ES 2 surface by handing the drawing to the NetDEVSDK native renderer.
 * Both constructors install the same context factory, an RGB565 config chooser and the inner
 * Renderer, whose callbacks run on the GLSurfaceView render thread. onSurfaceCreated initializes
 * the SDK renderer for windowIndex, onSurfaceChanged passes the viewport to the SDK and records
 * its size, and onDrawFrame renders that window. The outer fields are the state shared between the
 * public setters and those callbacks.
 */
package com.fendavex.devicelib.surfaces;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.sdk.NetDEVSDK;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class UNVSurface extends GLSurfaceView {
    /**
     * Read when the surface is created, so it must be set before then; until set it is 0, which is
     * below the annotated minimum of 1.
     */
    private int windowIndex;
    /**
     * Set only by onSurfaceCreated; no frame reaches the SDK while it is false.
     */
    private boolean rendererInitialized = false;
    private boolean canDrawFrame = true;
    /**
     * Last viewport size the SDK accepted; stays 0 until a viewport change succeeds.
     */
    private int mWidth;
    private int mHeight;

    public UNVSurface(@NonNull Context context) {
        super(context);
        setEGLContextFactory(new ContextFactory());
        // Red 5, green 6, blue 5, with no alpha, depth or stencil: an RGB565 surface.
        setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));
        setRenderer(new Renderer());
    }

    public UNVSurface(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));
        setRenderer(new Renderer());
    }

    /**
     * When disabled, each frame just clears the colour buffer instead of asking the SDK to render.
     */
    public void setDrawingAbility(boolean enabled){this.canDrawFrame = enabled;}

    public void setWindowIndex(@IntRange(from = 1) int index) {
        this.windowIndex = index;
    }

    private class Renderer implements GLSurfaceView.Renderer {
        private final String TAG = "UNV Renderer";

        public Renderer() {
            // The SDK reports success as 1; any other value is only logged and the renderer is
            // still installed.
            if (NetDEVSDK.initialize() == 1)
                Log.i(TAG, "Renderer created");
            else
                Log.e(TAG, "Renderer creation failed");
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Both flags must hold: drawing enabled by the caller and renderer initialization
            // having returned 1.
            if (canDrawFrame && rendererInitialized) {
                NetDEVSDK.rendererRender(windowIndex);
            } else {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The stored size is left unchanged when the SDK rejects the viewport, so the getters
            // keep the previous values.
            if (NetDEVSDK.setRendererViewport(width, height) == 1) {
                Log.i(TAG, "Viewport changed");
                mWidth = width;
                mHeight = height;
            } else {
                Log.e(TAG, "Viewport change error");
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Also resets the flag to false on failure, so a recreated surface that fails to
            // initialize stops rendering.
            if (NetDEVSDK.initializeRenderer(windowIndex) == 1) {
                Log.i(TAG, "Renderer initialized");
                rendererInitialized = true;
            } else {
                Log.e(TAG, "Renderer initialization error");
                rendererInitialized = false;
            }
        }
    }

    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
        private final int EGL_CLIENT_VERSION = 0x3098;
        private final String TAG = "UNV Context Factory";

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            Log.d(TAG, "Create Context");
            // Asks for client version 2, giving an OpenGL ES 2 context to match the ES2 renderable
            // bit in the config attributes.
            int[] attrib_list = { EGL_CLIENT_VERSION, 2, EGL10.EGL_NONE };

            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            Log.d(TAG, "Destroy Context");
            egl.eglDestroyContext(display, context);
        }
    }

    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
        protected int m_iRedSize;
        protected int m_iGreenSize;
        protected int m_iBlueSize;
        protected int m_iAlphaSize;
        protected int m_iDepthSize;
        protected int m_iStencilSize;
        private int[] mValue = new int[1];

        private static int EGL_OPENGL_ES2_BIT = 4;
        /**
         * Prefilter passed to EGL: at least 4 bits per colour channel and ES2 renderable; the
         * exact sizes are checked afterwards.
         */
        private static int[] s_configAttribs2 = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};

        public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            m_iRedSize = r;
            m_iGreenSize = g;
            m_iBlueSize = b;
            m_iAlphaSize = a;
            m_iDepthSize = depth;
            m_iStencilSize = stencil;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // The first call passes no array and only counts the matches, so the second call can
            // size the array exactly.
            egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);
            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];

            egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs, num_config);

            return chooseConfig(egl, display, configs);
        }

        /**
         * Returns the first config whose depth and stencil are at least the requested sizes and
         * whose RGBA sizes equal them exactly; with 5,6,5,0 an RGB888 config is skipped even
         * though it passed the prefilter.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for(EGLConfig config : configs) {
                int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= m_iDepthSize) && (s >= m_iStencilSize)) {
                    int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == m_iRedSize) && (g == m_iGreenSize) && (b == m_iBlueSize) && (a == m_iAlphaSize)) {
                        return config;
                    }
                }
            }
            // Reached when no config matches exactly.
            return null;
        }

        private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            // Reuses the one-element mValue buffer, and falls back to defaultValue when the
            // attribute query fails.
            return egl.eglGetConfigAttrib(display, config, attribute, mValue)?mValue[0]:defaultValue;
        }
    }

    /**
     * These return the viewport size recorded in onSurfaceChanged, not a size read from the video
     * stream.
     */
    public int getVideoHeight() {return mHeight;}
    public int getVideoWidth() {return mWidth;}
}

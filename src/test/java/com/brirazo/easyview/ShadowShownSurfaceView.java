package com.brirazo.easyview;

import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.opengl.GLSurfaceView;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host part for Robolectric, registered for every run in robolectric.properties: a SurfaceView on screen has a valid
 * surface on a phone, which the devices' renderers draw on; Robolectric's own holder has none.
 */
@Implements(SurfaceView.class)
public class ShadowShownSurfaceView extends ShadowSurfaceView {
    /**
     * One holder per view, so every getHolder call returns the same surface.
     */
    private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
        private ImageReader mReader; // keeps the surface's consumer alive

        @Override
        public synchronized Surface getSurface() {
            if (mReader == null) // valid under legacy and native graphics alike
                mReader = ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 1);
            return mReader.getSurface();
        }
    };

    /**
     * Replaces getHolder for every SurfaceView in the run, subclasses included.
     */
    @Implementation
    protected SurfaceHolder getHolder() {
        return mHolder;
    }

    /** The same for GLSurfaceView (Uniview's UNVSurface), whose pause and resume stay no-ops as in Robolectric's shadow. */
    @Implements(GLSurfaceView.class)
    public static class ShadowShownGLSurfaceView extends ShadowShownSurfaceView {
        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onResume() {
        }
    }
}

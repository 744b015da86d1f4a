/*
 * Runs a frame loop for live wallpaper engines on the main thread. While an engine is visible, a
 * Handler posts the same Runnable every 40 ms. Each run first queues the next frame through
 * advanceDrift and then draws through the subclass's updateFrame. Visibility changes, surface loss
 * and destroy all go through schedule, which drops any pending frame and posts a new one only
 * while visible, so hiding or destroying the engine ends the loop.
 */
package com.evrorex.naturelivewallpaper.Wallpaper;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engines draw a frame at a time while they are visible.
 */
public abstract class AnimationWallpaper extends WallpaperService {

    protected abstract class AnimationEngine extends Engine {
        /**
         * 40 ms between posts caps the loop at about 25 frames a second; a 400 ms visible spell
         * gives at most 10 frames.
         */
        private static final int FRAME_DELAY_MS = 40;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                // Queuing before drawing keeps the loop going at the same pace however long
                // updateFrame takes; a subclass that overrides advanceDrift must call super, or
                // the loop stops after this frame.
                advanceDrift();
                updateFrame();
            }
        };
        private boolean visible;

        /**
         * Draws one frame.
         */
        protected abstract void updateFrame();

        /**
         * Schedules the next frame while the engine is visible.
         */
        protected void advanceDrift() {
            schedule();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            schedule();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Redraws at once on a size or format change, even while hidden, so the new surface is
            // never left blank.
            updateFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            stop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            stop();
        }

        private void stop() {
            visible = false;
            schedule();
        }

        private void schedule() {
            // Removing first keeps at most one frame pending, so repeated
            // onVisibilityChanged(true) calls never stack up extra frames.
            handler.removeCallbacks(nextFrame);
            if (visible) {
                handler.postDelayed(nextFrame, FRAME_DELAY_MS);
            }
        }
    }
}

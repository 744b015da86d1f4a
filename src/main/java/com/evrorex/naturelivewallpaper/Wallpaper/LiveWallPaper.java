/*
 * Draws an animated wallpaper: a background bitmap with falling, spinning leaf and flower bitmaps,
 * plus small fading particles spawned under the user's finger. Settings come from a private
 * SharedPreferences store, read in onCreate, in every frame and on each visibility change.
 * onCreate measures the screen and loads the background, the falling sprites and a thumbnail pool.
 * Each updateFrame call may spawn a touch particle, then locks the surface canvas and calls
 * drawScene to paint and move every sprite, then steps the sway counters. onTouchEvent only
 * records the finger position and a touching flag for updateFrame to read, and onVisibilityChanged
 * rebuilds the background and falling sprites from the current settings.
 */
package com.evrorex.naturelivewallpaper.Wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.evrorex.naturelivewallpaper.R;
import com.evrorex.naturelivewallpaper.model.Sprite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Wallpaper service whose only job here is to hand the system a new LiveWallPaperEngine for each
 * engine request.
 */
public class LiveWallPaper extends AnimationWallpaper {
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new LiveWallPaperEngine();
    }

    /**
     * One running wallpaper instance; all sprite lists, bitmaps and animation counters below are
     * per-engine state shared by the drawing, touch and lifecycle callbacks.
     */
    class LiveWallPaperEngine extends AnimationWallpaper.AnimationEngine {

        /**
         * Current backdrop drawn at the origin each frame; replaced by loadBackground, rescaled to
         * the surface size in onSurfaceChanged, or loaded from a cached file in
         * onVisibilityChanged.
         */
        public Bitmap background;
        public int screenHeight;
        /**
         * Falling sprites: for these the code treats height as the downward step per frame; for
         * touch sprites width is also the sideways step and index is the alpha.
         */
        public List<Sprite> leafSprites = new ArrayList<>();
        public List<Sprite> flowerSprites = new ArrayList<>();
        public List<Sprite> touchSprites = new ArrayList<>();
        /**
         * Sprites moved horizontally by advanceDrift; nothing in this class adds to this list.
         */
        public List<Sprite> driftSprites = new ArrayList<>();
        public boolean touchEnabled;
        public int screenWidth;
        SharedPreferences prefs;
        public Bitmap sunBitmap, scratchBitmap;
        /**
         * Shared rotation angles: every leaf and flower drawn bumps angleA up and angleB down by
         * 0.1, so even-indexed sprites turn one way and odd-indexed ones the other.
         */
        float angleA = 0;
        float angleB = 360;
        /**
         * Pool of eight 60x60 bitmaps filled once in onCreate; touch particles pick their image at
         * random from it.
         */
        private List<Bitmap> thumbnails = new ArrayList<>();
        private Sprite currentSprite;
        private int touchX, touchY;
        /**
         * Set by onTouchEvent on down/move and cleared on up; updateFrame spawns one particle per
         * frame while it is true.
         */
        private Boolean touching = false;
        /**
         * Single Paint reused for every touch particle, so its color filter and alpha carry over
         * from the previous particle when a branch does not reset them.
         */
        public Paint paint = new Paint();
        private Random random = new Random();
        /**
         * Counters stepped by updateFrame through updateFade; they start at half the screen width.
         */
        int swayX, swayY;
        /**
         * fadeStep oscillates between 0 and 100, with fadingOut giving the current direction.
         */
        int fadeStep = 100;
        boolean fadingOut = true;

        @Override
        protected void updateFrame() {
            // Reread every frame, so toggling the "touch" preference takes effect without
            // restarting the engine; missing key means touch is on.
            touchEnabled = prefs.getBoolean("touch", true);
            // At most 100 live touch particles; while the finger is held one new particle is added
            // per frame until that cap is reached.
            if (touchEnabled && touching && touchSprites.size() < 100) {
                currentSprite = new Sprite();
                currentSprite.setOffsetX(touchX);
                currentSprite.setOffsetY(touchY);
                currentSprite.setSpeed(touchY);
                // Five equally likely directions, with width as the sideways step and height as
                // the vertical step added each frame: 0 up-left (x -1..-2, y -2..-4), 1 up-right
                // (x 1..2, y -3..-5), 2 down-left (x -1..-2, y 2..4), 3 down-right (x 1..2, y
                // 2..4), 4 straight down (x 0, y 3..5).
                int direction = random.nextInt(5);
                if (direction == 0) {
                    currentSprite.setWidth((random.nextInt(2) + 1) * -1);
                    currentSprite.setHeight((random.nextInt(3) + 2) * -1);
                } else if (direction == 1) {
                    currentSprite.setWidth(random.nextInt(2) + 1);
                    currentSprite.setHeight((random.nextInt(3) + 3) * -1);
                } else if (direction == 2) {
                    currentSprite.setWidth((random.nextInt(2) + 1) * -1);
                    currentSprite.setHeight((random.nextInt(3) + 2) * 1);
                } else if (direction == 3) {
                    currentSprite.setWidth(random.nextInt(2) + 1);
                    currentSprite.setHeight((random.nextInt(3) + 2) * 1);
                } else {
                    currentSprite.setWidth(0);
                    currentSprite.setHeight((random.nextInt(3) + 3) * 1);
                }
                currentSprite.setSpeed(currentSprite.getOffsetY());
                // Index starts at 240..249 and is used as paint alpha; drawScene lowers it by 2
                // per frame and drops the particle once it is below 200, so a particle lives 21 to
                // 25 frames (for example 245 is drawn 23 times before reaching 199).
                currentSprite.setIndex(random.nextInt(10) + 240);
                // Requires loadThumbnails to have run, since nextInt throws on a zero bound.
                currentSprite.setImage(thumbnails.get(random.nextInt(thumbnails.size())));
                touchSprites.add(currentSprite);
            }
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas returns null while the surface is unavailable; drawing and the fade
                // step are then skipped for this frame.
                c = holder.lockCanvas();
                if (c != null) {
                    drawScene(c);
                    updateFade();
                }
            } finally {
                // Posting in finally releases the locked canvas even if drawScene throws; any
                // exception from posting is swallowed so the frame loop continues.
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        protected void advanceDrift() {
            // Each drift sprite moves 2 pixels right per call; once its X reaches the screen width
            // it jumps to -screenWidth + 2, one full width off the left edge, and scrolls back in.
            super.advanceDrift();

            for (int i = 0; i < driftSprites.size(); i++) {
                if (driftSprites.get(i).getOffsetX() >= screenWidth) {
                    driftSprites.get(i).setOffsetX(-screenWidth + 2);
                } else driftSprites.get(i).setOffsetX(driftSprites.get(i).getOffsetX() + 2);
            }
        }

        /**
         * Maps the "Background" preference (default 0) to a drawable; the index does not match the
         * resource number (0 uses bg7, 1 to 6 use bg1 to bg6, 7 to 19 use bg8 to bg20), and any
         * other value leaves the current bitmap unchanged. The result is not scaled here.
         */
        public void loadBackground() {
            int bg = prefs.getInt("Background", 0);
            if (bg == 0)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg7);
            if (bg == 1) background = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
            if (bg == 2) background = BitmapFactory.decodeResource(getResources(), R.drawable.bg2);
            if (bg == 3) background = BitmapFactory.decodeResource(getResources(), R.drawable.bg3);
            if (bg == 4) background = BitmapFactory.decodeResource(getResources(), R.drawable.bg4);
            if (bg == 5) background = BitmapFactory.decodeResource(getResources(), R.drawable.bg5);
            if (bg == 6) background = BitmapFactory.decodeResource(getResources(), R.drawable.bg6);
            if (bg == 7) background = BitmapFactory.decodeResource(getResources(), R.drawable.bg8);
            if (bg == 8) background = BitmapFactory.decodeResource(getResources(), R.drawable.bg9);
            if (bg == 9)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg10);
            if (bg == 10)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg11);
            if (bg == 11)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg12);
            if (bg == 12)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg13);
            if (bg == 13)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg14);
            if (bg == 14)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg15);
            if (bg == 15)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg16);
            if (bg == 16)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg17);
            if (bg == 17)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg18);
            if (bg == 18)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg19);
            if (bg == 19)
                background = BitmapFactory.decodeResource(getResources(), R.drawable.bg20);
        }

        /**
         * Appends density leaves and density flowers (default 8 each) at random screen positions;
         * callers clear the lists first when rebuilding. screenWidth and screenHeight must be
         * positive, because nextInt throws on a zero bound.
         */
        public void loadSprites() {
            int density = prefs.getInt("density", 8);
            int speed = prefs.getInt("speedobject", 12);
            for (int i = 0; i < density; i++) {
                currentSprite = new Sprite();
                currentSprite.setOffsetX(random.nextInt(screenWidth));
                currentSprite.setOffsetY(random.nextInt(screenHeight));
                // The default speed 12 means a random fall step of 2 to 20 pixels in even steps;
                // any other value gives (speed..speed+2) * 2, so speed 5 yields 10, 12 or 14.
                if (speed == 12) {
                    currentSprite.setHeight((random.nextInt(10) + 1) * 2);
                } else
                    currentSprite.setHeight((random.nextInt(3) + speed) * 2);

                // "changeobject" 0 to 4 selects a specific leaf image and any other value falls
                // back to lf6; each sprite decodes and scales its own 100x100 bitmap, and
                // scratchBitmap ends up holding the last one.
                int leaf = prefs.getInt("changeobject", 0);
                if (leaf == 0) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lf3);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (leaf == 1) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lf1);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (leaf == 2) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lf2);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (leaf == 3) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lf4);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (leaf == 4) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lf5);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lf6);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                }
                leafSprites.add(currentSprite);
            }
            for (int i = 0; i < density; i++) {
                currentSprite = new Sprite();
                currentSprite.setOffsetX(random.nextInt(screenWidth));
                currentSprite.setOffsetY(random.nextInt(screenHeight));
                if (speed == 12) {
                    currentSprite.setHeight((random.nextInt(10) + 1) * 2);
                } else currentSprite.setHeight((random.nextInt(3) + speed) * 2);

                // "Flower" 0 to 8 selects a specific flower image and any other value uses flw10;
                // the index is offset from the resource number only at 0 (flw4) and 1 to 3.
                int flower = prefs.getInt("Flower", 0);
                if (flower == 0) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw4);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (flower == 1) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw1);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (flower == 2) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw2);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (flower == 3) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw3);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (flower == 4) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw5);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (flower == 5) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw6);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (flower == 6) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw7);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (flower == 7) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw8);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else if (flower == 8) {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw9);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                } else {
                    scratchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flw10);
                    scratchBitmap = Bitmap.createScaledBitmap(scratchBitmap, 100, 100, true);
                    currentSprite.setImage(scratchBitmap);
                }
                flowerSprites.add(currentSprite);
            }
        }

        /**
         * Fills the particle pool with four leaf and four flower images at 60x60; it appends
         * without clearing, so calling it again would duplicate entries.
         */
        public void loadThumbnails() {

            Bitmap b1 = BitmapFactory.decodeResource(getResources(), R.drawable.lf1);
            b1 = Bitmap.createScaledBitmap(b1, 60, 60, true);
            thumbnails.add(b1);

            Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.lf2);
            b2 = Bitmap.createScaledBitmap(b2, 60, 60, true);
            thumbnails.add(b2);


            Bitmap b3 = BitmapFactory.decodeResource(getResources(), R.drawable.lf3);
            b3 = Bitmap.createScaledBitmap(b3, 60, 60, true);
            thumbnails.add(b3);


            Bitmap b4 = BitmapFactory.decodeResource(getResources(), R.drawable.lf4);
            b4 = Bitmap.createScaledBitmap(b4, 60, 60, true);
            thumbnails.add(b4);


            Bitmap b5 = BitmapFactory.decodeResource(getResources(), R.drawable.flw4);
            b5 = Bitmap.createScaledBitmap(b5, 60, 60, true);
            thumbnails.add(b5);


            Bitmap b6 = BitmapFactory.decodeResource(getResources(), R.drawable.flw3);
            b6 = Bitmap.createScaledBitmap(b6, 60, 60, true);
            thumbnails.add(b6);

            Bitmap b7 = BitmapFactory.decodeResource(getResources(), R.drawable.flw1);
            b7 = Bitmap.createScaledBitmap(b7, 60, 60, true);
            thumbnails.add(b7);

            Bitmap b8 = BitmapFactory.decodeResource(getResources(), R.drawable.flw2);
            b8 = Bitmap.createScaledBitmap(b8, 60, 60, true);
            thumbnails.add(b8);

        }

        /**
         * Moves both sway counters down by one per call for 100 calls, then up by one for 100
         * calls, and repeats; for example from fadeStep 100 it reaches 0 after 100 calls and flips
         * fadingOut.
         */
        public void updateFade() {
            if (fadingOut) {
                if (fadeStep >= 0) {
                    swayX--;
                    swayY--;
                    fadeStep--;
                    if (fadeStep == 0) {
                        fadingOut = false;
                    }
                }
            } else {
                if (fadeStep <= 100) {
                    swayX++;
                    swayY++;
                    fadeStep++;
                    if (fadeStep == 100) {
                        fadingOut = true;
                    }
                }
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            // Wallpaper commands are passed straight to the base engine with no extra handling.
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Screen size must be known before loadSprites, which uses it as random bounds.
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // Prefs must be assigned before loadBackground and loadSprites, both of which read it.
            prefs = getSharedPreferences("evrorex.naturelivewallpaper", Context.MODE_PRIVATE);
            sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lf1);
            // Square bitmap half the screen width on a side, loaded once per engine.
            sunBitmap = Bitmap.createScaledBitmap(sunBitmap, screenWidth / 2, screenWidth / 2, true);
            swayX = screenWidth / 2;
            swayY = screenWidth / 2;
            loadBackground();
            loadSprites();
            // Thumbnails are loaded before touch events are enabled, so a touch-spawned particle
            // always has a non-empty pool to pick from.
            loadThumbnails();
            setTouchEventsEnabled(true);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // Redraws one frame immediately when the home screen scrolls, which may also spawn a
            // touch particle.
            updateFrame();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Stretches the current background to the new surface size; background must already be
            // loaded, which onCreate does first.
            background = Bitmap.createScaledBitmap(background, width, height, true);
            screenHeight = height;
            if (super.isPreview()) {
                screenWidth = width;
            } else
                screenWidth = width;

            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            try {
                // Only down, move and up are handled; any exception inside is swallowed and the
                // event still goes to the base engine.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        // A leaf whose X offset equals the touch X exactly is nudged left by 0 to
                        // 9 pixels, with that shift stored as its width.
                        for (int i = 0; i < leafSprites.size(); i++) {
                            if (touchX == leafSprites.get(i).getOffsetX()) {
                                Log.e("touch", "touched alex");
                                leafSprites.get(i).setWidth(random.nextInt(10) * -1);
                                leafSprites.get(i).setOffsetX(leafSprites.get(i).getOffsetX() + leafSprites.get(i).getWidth());
                            }
                        }
                        touching = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        touching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        touching = false;
                        break;
                }
            } catch (Exception e) {
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Runs on every visibility change, shown or hidden; a fixed-name JPEG in the app's
            // external cache folder, if present, becomes the background without rescaling.
            File sdCard = Environment.getExternalStorageDirectory();
            Context contextCamera = getApplicationContext();

            String packageName = contextCamera.getPackageName();
            File cacheFolder = new File(sdCard.getAbsolutePath(), "/Android/data/" + packageName + "/cache/");
            File cameraFile = new File(cacheFolder.getAbsolutePath(), "aquariumwallpaper.jpg");

            if (cameraFile.exists()) {
                background = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());

            } else {
                // Without the cached file, the preference background is reloaded and scaled to the
                // recorded screen size.
                loadBackground();
                background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, true);
            }

            // Falling sprites are rebuilt from current preferences, so density, speed and image
            // changes apply here; touch particles and the thumbnail pool are kept.
            leafSprites.clear();
            flowerSprites.clear();
            loadSprites();
        }

        /**
         * Paints the background, then leaves, flowers and touch particles in that order, moving
         * each sprite after it is drawn so the next frame shows the new position.
         */
        void drawScene(Canvas canvas) {
            canvas.save();
            canvas.drawBitmap(background, 0, 0, null);

            synchronized (leafSprites) {
                for (int i = 0; i < leafSprites.size(); i++) {

                    Matrix matrix = new Matrix();
                    // Angles advance once per sprite rather than once per frame, so the spin rate
                    // grows with sprite count: 8 leaves and 8 flowers turn 1.6 degrees per frame.
                    angleA = angleA + 0.1f;
                    angleB = angleB - 0.1f;
                    if (i % 2 == 0) {
                        // Rotation is about the bitmap's center and happens before the translate,
                        // so each image spins in place at its offset.
                        matrix.postRotate(angleA, leafSprites.get(i).getImage().getWidth() / 2,
                                leafSprites.get(i).getImage().getHeight() / 2);
                    } else {
                        matrix.postRotate(angleB, leafSprites.get(i).getImage().getWidth() / 2,
                                leafSprites.get(i).getImage().getHeight() / 2);
                    }

                    matrix.postTranslate(leafSprites.get(i).getOffsetX(),
                            leafSprites.get(i).getOffsetY());
                    canvas.drawBitmap(leafSprites.get(i).getImage(), matrix, null);


                    leafSprites.get(i).setOffsetY(leafSprites.get(i).getOffsetY() + leafSprites.get(i).getHeight());
                    if (leafSprites.get(i).getOffsetY() > screenHeight) {
                        // nextInt(1) always returns 0, so a sprite that falls below the screen
                        // restarts at the top edge at a new random X.
                        leafSprites.get(i).setOffsetY(random.nextInt(1));
                        leafSprites.get(i).setOffsetX(random.nextInt(screenWidth));
                    }
                }
            }

            synchronized (flowerSprites) {
                for (int i = 0; i < flowerSprites.size(); i++) {
                    Matrix matrix = new Matrix();
                    angleA = angleA + 0.1f;
                    angleB = angleB - 0.1f;
                    if (i % 2 == 0) {
                        matrix.postRotate(angleA, flowerSprites.get(i).getImage().getWidth() / 2,
                                flowerSprites.get(i).getImage().getHeight() / 2);
                    } else {
                        matrix.postRotate(angleB, flowerSprites.get(i).getImage().getWidth() / 2,
                                flowerSprites.get(i).getImage().getHeight() / 2);
                    }
                    matrix.postTranslate(flowerSprites.get(i).getOffsetX(),
                            flowerSprites.get(i).getOffsetY());
                    canvas.drawBitmap(flowerSprites.get(i).getImage(), matrix, null);


                    flowerSprites.get(i).setOffsetY(flowerSprites.get(i).getOffsetY() + flowerSprites.get(i).getHeight());
                    if (flowerSprites.get(i).getOffsetY() > screenHeight) {
                        flowerSprites.get(i).setOffsetY(random.nextInt(1));
                        flowerSprites.get(i).setOffsetX(random.nextInt(screenWidth));
                    }
                }
            }

            synchronized (touchSprites) {
                LightingColorFilter lightingColorFilter;
                // Parse the hex color strings into RGB ints for use as the additive part of the
                // lighting filter.
                int red = Integer.parseInt("#FF0000".replaceFirst("^#", ""), 16);
                int orange = Integer.parseInt("#ffa500".replaceFirst("^#", ""), 16);
                int pink = Integer.parseInt("#FF1493".replaceFirst("^#", ""), 16);

                // iterate backwards so faded sprites can be removed in place
                for (int i = touchSprites.size() - 1; i >= 0; i--) {
                    // Uses the same "changeobject" key as the leaf choice, but with default 3
                    // (green); values outside 0 to 4 leave the paint's previous filter in place.
                    int touch = prefs.getInt("changeobject", 3);
                    // The particle's top-left pixel is the multiply color, so the filter scales
                    // each pixel by it and then adds the chosen tint.
                    int color = touchSprites.get(i).getImage().getPixel(0, 0);
                    if (touch == 0) {
                        lightingColorFilter = new LightingColorFilter(color, Color.WHITE);
                        paint.setColorFilter(lightingColorFilter);
                    } else if (touch == 1) {
                        lightingColorFilter = new LightingColorFilter(color, red);
                        paint.setColorFilter(lightingColorFilter);
                    } else if (touch == 2) {
                        lightingColorFilter = new LightingColorFilter(color, orange);
                        paint.setColorFilter(lightingColorFilter);
                    } else if (touch == 3) {
                        lightingColorFilter = new LightingColorFilter(color, Color.GREEN);
                        paint.setColorFilter(lightingColorFilter);
                    } else if (touch == 4) {
                        lightingColorFilter = new LightingColorFilter(color, pink);
                        paint.setColorFilter(lightingColorFilter);
                    }
                    paint.setAlpha(touchSprites.get(i).getIndex());

                    // Position is advanced by the per-frame steps chosen at spawn before drawing,
                    // so a particle is never drawn at the exact touch point.
                    touchSprites.get(i).setOffsetY(touchSprites.get(i).getOffsetY() + touchSprites.get(i).getHeight());
                    touchSprites.get(i).setOffsetX(touchSprites.get(i).getOffsetX() + touchSprites.get(i).getWidth());
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(touchSprites.get(i).getOffsetX(), touchSprites.get(i).getOffsetY());
                    canvas.drawBitmap(touchSprites.get(i).getImage(), matrix, paint);


                    touchSprites.get(i).setIndex(touchSprites.get(i).getIndex() - 2);
                    if (touchSprites.get(i).getIndex() < 200) touchSprites.remove(i);
                }
            }
        }
    }
}

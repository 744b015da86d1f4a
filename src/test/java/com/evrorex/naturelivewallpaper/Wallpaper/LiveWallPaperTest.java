/*
 * Tests LiveWallPaper's engine under Robolectric. Values written to the shared preferences file
 * choose the scene: the background, leaf and flower drawables, the sprite count and the per-frame
 * step. Drawn bitmaps and canvas calls are identified through the text descriptions Robolectric's
 * shadows keep. The tests also cover the manifest entry that makes the service a live wallpaper,
 * the frame loop tied to visibility, and touch sprites that fade and are removed.
 */
package com.evrorex.naturelivewallpaper.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.evrorex.naturelivewallpaper.Activity.SettingsActivity;
import com.evrorex.naturelivewallpaper.model.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LiveWallPaperTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("evrorex.naturelivewallpaper", Context.MODE_PRIVATE);

    /**
     * The framework calls Engine.onCreate when it attaches an engine; here it is called by hand,
     * so the engine reads the preferences and builds its sprites before the test inspects them.
     */
    private LiveWallPaper.LiveWallPaperEngine startEngine() {
        LiveWallPaper.LiveWallPaperEngine engine =
                (LiveWallPaper.LiveWallPaperEngine) Robolectric.setupService(LiveWallPaper.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private static String description(Bitmap bitmap) {
        // A shadow bitmap's description names the resource it was decoded from, such as
        // drawable/bg4, which identifies the drawable without comparing pixels.
        return shadowOf(bitmap).getDescription();
    }

    private static Canvas canvas() {
        // 320 x 470 px gives every drawing test the same fixed surface.
        return new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void systemFindsTheWallpaperWithSettingsAsItsSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo service = context.getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName()),
                PackageManager.GET_META_DATA);
        // The system binds a wallpaper service only when it is guarded by BIND_WALLPAPER;
        // WallpaperInfo then reads the service's meta-data to find its settings activity.
        assertEquals(Manifest.permission.BIND_WALLPAPER, service.serviceInfo.permission);
        WallpaperInfo wallpaper = new WallpaperInfo(context, service);
        assertEquals(LiveWallPaper.class.getName(), wallpaper.getServiceName());
        assertEquals(SettingsActivity.class.getName(), wallpaper.getSettingsActivity());
    }

    @Test
    public void engineDrawsTheChosenSceneAndMovesEachSpriteDown() {
        // Saved indices are zero-based and drawables one-based: Background 4 is bg4, changeobject
        // 3 is lf4 and Flower 5 is flw6; density 13 gives 13 leaves and 13 flowers.
        prefs.edit().putInt("Background", 4).putInt("density", 13).putInt("changeobject", 3)
                .putInt("Flower", 5).putInt("speedobject", 9).commit();
        LiveWallPaper.LiveWallPaperEngine engine = startEngine();

        assertTrue(description(engine.background).contains("drawable/bg4"));
        assertEquals(13, engine.leafSprites.size());
        assertEquals(13, engine.flowerSprites.size());
        Set<Sprite> sprites = new HashSet<>(engine.leafSprites);
        sprites.addAll(engine.flowerSprites);
        for (Sprite sprite : sprites) {
            String kind = engine.leafSprites.contains(sprite) ? "drawable/lf4" : "drawable/flw6";
            assertTrue(description(sprite.getImage()).contains(kind));
            // speed 9: a step of 18, 20 or 22 px a frame
            assertTrue(sprite.getHeight() >= 18 && sprite.getHeight() <= 22);
            // A known start of 10 lets the check below see exactly one step of movement.
            sprite.setOffsetY(10);
        }

        Canvas canvas = canvas();
        engine.drawScene(canvas);
        // the canvas's own bitmap, then the background, the 13 leaves and the 13 flowers
        String[] drawn = shadowOf(canvas).getDescription().split("\n");
        assertEquals(description(engine.background), drawn[1]);
        assertEquals(28, drawn.length);
        for (Sprite sprite : sprites) {
            // One drawScene moves each sprite down by exactly its step, for example 10 + 20 = 30.
            assertEquals(10 + sprite.getHeight(), sprite.getOffsetY(), 0);
        }
    }

    @Test
    public void randomSpeedCodeGivesVariedSteps() {
        // Speed code 12 draws each step at random from 2 to 20 px, and density 17 gives 17 leaves
        // to sample.
        prefs.edit().putInt("speedobject", 12).putInt("density", 17).commit();
        LiveWallPaper.LiveWallPaperEngine engine = startEngine();

        Set<Float> steps = new HashSet<>();
        for (Sprite sprite : engine.leafSprites) {
            assertTrue(sprite.getHeight() >= 2 && sprite.getHeight() <= 20);
            steps.add(sprite.getHeight());
        }
        // More than three distinct steps among 17 sprites shows the steps vary rather than repeat
        // one value.
        assertTrue(steps.size() > 3);
    }

    @Test
    public void framesComeWhileVisibleAndStopWhenHidden() {
        LiveWallPaper.LiveWallPaperEngine engine = startEngine();
        // each frame spawns one touch sprite while a finger is down
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
        engine.onVisibilityChanged(true);
        // At 40 ms a frame, 400 ms allows up to 10 frames; 5 leaves room for timing slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        int frames = engine.touchSprites.size();
        assertTrue(frames >= 5);

        engine.onVisibilityChanged(false);
        // After hiding, no frame runs, so the count must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(frames, engine.touchSprites.size());
    }

    @Test
    public void touchSpraysTintedFadingSpritesUntilLifted() {
        prefs.edit().putInt("changeobject", 1).commit();
        LiveWallPaper.LiveWallPaperEngine engine = startEngine();
        // Clearing the scene sprites leaves only touch sprites to draw and count.
        engine.leafSprites.clear();
        engine.flowerSprites.clear();

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
        engine.updateFrame();
        // The first frame after a touch down spawns one sprite at the touch point, 50, 60.
        assertEquals(1, engine.touchSprites.size());
        Sprite sprite = engine.touchSprites.get(0);
        assertEquals(50, sprite.getOffsetX(), 0);
        assertEquals(60, sprite.getOffsetY(), 0);
        // A touch sprite's index serves as its life, and drawScene uses it as the alpha.
        int life = sprite.getIndex();

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 60, 0));
        engine.updateFrame();
        // After the finger lifts, no new sprite appears, and the existing one lives on.
        assertEquals(1, engine.touchSprites.size());

        Canvas canvas = canvas();
        engine.drawScene(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains(" with LightingColorFilter transformed"));
        // The sprite is drawn at its current life as alpha, then its life drops by 2.
        assertEquals(life, engine.paint.getAlpha());
        assertEquals(life - 2, sprite.getIndex());
        // a sprite that starts at 240..249 is drawn 21 to 25 times
        for (int frame = 1; frame < 25 && !engine.touchSprites.isEmpty(); frame++) {
            engine.drawScene(canvas());
        }
        assertTrue(engine.touchSprites.isEmpty());
    }
}

/*
 * Starts a libGDX Android application inside Robolectric and records in the shared static calls
 * list which listener callbacks run, and in what order. In create, the activity's listener asserts
 * the platform services, then makes a SpriteBatch and registers an input processor that logs
 * touches. Each render opens and closes the batch. The test drives the main looper and the
 * activity lifecycle, then checks the recorded sequence.
 */
package com.badlogic.gdx.backends.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidBackendTest {
    /**
     * Static so that the anonymous listener inside the activity can append to it; the test clears
     * it first because a static list outlives each run.
     */
    static final List<String> calls = new ArrayList<>();

    public static class TestActivity extends AndroidApplication {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initialize(new ApplicationAdapter() {
                SpriteBatch batch;

                @Override
                public void create() {
                    assertEquals(Application.ApplicationType.Android, Gdx.app.getType());
                    assertTrue(Gdx.graphics.getWidth() > 0 && Gdx.graphics.getHeight() > 0);
                    assertTrue(Gdx.files.internal("com/badlogic/gdx/utils/lsans-15.fnt").exists());
                    assertNotNull(Gdx.gl);
                    batch = new SpriteBatch();
                    Gdx.input.setInputProcessor(new InputAdapter() {
                        @Override
                        public boolean touchDown(int x, int y, int pointer, int button) {
                            calls.add("touch");
                            return true;
                        }
                    });
                    calls.add("create");
                }

                @Override
                public void render() {
                    batch.begin();
                    batch.end();
                    calls.add("render");
                }

                @Override
                public void pause() {
                    calls.add("pause");
                }

                @Override
                public void dispose() {
                    batch.dispose();
                    calls.add("dispose");
                }
            }, new AndroidApplicationConfiguration());
        }
    }

    @Test
    public void runsListenerOnMainLooper() {
        calls.clear();
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        // Lets 100 ms of main-looper time pass so the render loop runs several frames; the last
        // "render" at index 4 or later means create plus at least four renders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("create", calls.get(0));
        assertTrue(calls.lastIndexOf("render") >= 4);
        // Once initialized, the activity itself is Gdx.app.
        assertSame(controller.get(), Gdx.app);

        // Calls the registered processor directly, so "touch" is recorded without any Android
        // touch event.
        Gdx.input.getInputProcessor().touchDown(10, 10, 0, 0);
        controller.pause().destroy();
        // Remembers where the last frame before teardown was recorded; after more looper time only
        // touch, pause and dispose may follow it, so no frame renders after pause.
        int rendered = calls.lastIndexOf("render");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("touch", "pause", "dispose"), calls.subList(rendered + 1, calls.size()));
    }
}

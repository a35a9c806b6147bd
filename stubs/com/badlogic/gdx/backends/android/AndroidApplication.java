// Stand-in for the libGDX Android backend (AndroidApplication): runs the listener on the main looper over gdx-backend-headless.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessNativesLoader;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Runs the listener on the main looper, rendering on Handler ticks every FRAME_MILLIS (16 ms)
 * through a GL20 that draws nothing, where libGDX's backend renders on a GLSurfaceView thread with
 * real OpenGL ES.
 */
public class AndroidApplication extends Activity implements Application {
    static final int FRAME_MILLIS = 1000 / 60;

    final Handler handler = new Handler(Looper.getMainLooper());
    final Array<LifecycleListener> lifecycleListeners = new Array<>();
    final ObjectMap<String, Preferences> preferences = new ObjectMap<>();
    ApplicationListener listener;
    MockGraphics graphics;
    Input input;
    Files files;
    Net net;
    Audio audio;
    ApplicationLogger logger;
    int logLevel = LOG_INFO;
    boolean created, running, paused, firstResume = true;

    /** Installs the backend into Gdx and starts the listener on the main looper. */
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        // The configuration argument is never read, unlike libGDX, which takes its surface, sensor
        // and audio settings from it.
        HeadlessNativesLoader.load();
        this.listener = listener;
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final GL20 gl = noOpGl();
        graphics = new MockGraphics() {
            long frameId, lastFrame;
            float delta;

            @Override
            public int getWidth() {
                // Sizes come from the whole display's metrics, not from a view as in libGDX.
                return metrics.widthPixels;
            }

            @Override
            public int getHeight() {
                return metrics.heightPixels;
            }

            @Override
            public int getBackBufferWidth() {
                return metrics.widthPixels;
            }

            @Override
            public int getBackBufferHeight() {
                return metrics.heightPixels;
            }

            @Override
            public float getPpiX() {
                return metrics.xdpi;
            }

            @Override
            public float getPpiY() {
                return metrics.ydpi;
            }

            @Override
            public float getDensity() {
                return metrics.density;
            }

            @Override
            public GraphicsType getType() {
                return GraphicsType.AndroidGL;
            }

            @Override
            public GL20 getGL20() {
                return gl;
            }

            @Override
            public long getFrameId() {
                return frameId;
            }

            @Override
            public float getDeltaTime() {
                return delta;
            }

            @Override
            public int getFramesPerSecond() {
                // A fixed 1000 / 16 = 62, where libGDX measures the real rate.
                return 1000 / FRAME_MILLIS;
            }

            @Override
            public void updateTime() {
                long now = SystemClock.uptimeMillis();
                delta = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
                lastFrame = now;
            }

            @Override
            public void incrementFrameId() {
                frameId++;
            }
        };
        // Input delivers no touch or key events; only the processor is kept.
        input = new MockInput() {
            InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
        final HeadlessFiles headlessFiles = new HeadlessFiles();
        final File localDir = getFilesDir();
        files = new Files() {
            @Override
            public FileHandle getFileHandle(String path, FileType type) {
                return type == FileType.Local ? local(path) : headlessFiles.getFileHandle(path, type);
            }

            @Override
            public FileHandle classpath(String path) {
                return headlessFiles.classpath(path);
            }

            @Override
            public FileHandle internal(String path) {
                // Internal paths resolve through the headless files against the working directory
                // and classpath, not the Android assets that libGDX reads.
                return headlessFiles.internal(path);
            }

            @Override
            public FileHandle external(String path) {
                return headlessFiles.external(path);
            }

            @Override
            public FileHandle absolute(String path) {
                return headlessFiles.absolute(path);
            }

            /** Local files live in the app's files dir, as on Android. */
            @Override
            public FileHandle local(String path) {
                return new FileHandle(new File(localDir, path), FileType.Local) {
                };
            }

            @Override
            public String getExternalStoragePath() {
                return headlessFiles.getExternalStoragePath();
            }

            @Override
            public boolean isExternalStorageAvailable() {
                return headlessFiles.isExternalStorageAvailable();
            }

            @Override
            public String getLocalStoragePath() {
                return localDir.getAbsolutePath() + "/";
            }

            @Override
            public boolean isLocalStorageAvailable() {
                return true;
            }
        };
        net = new HeadlessNet(new HeadlessApplicationConfiguration());
        audio = new MockAudio();
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.input = input;
        Gdx.files = files;
        Gdx.net = net;
        Gdx.audio = audio;
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AndroidApplication.this.listener.create();
                AndroidApplication.this.listener.resize(graphics.getWidth(), graphics.getHeight());
                created = true;
                startFrames();
            }
        });
    }

    final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            graphics.updateTime();
            graphics.incrementFrameId();
            listener.render();
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    void startFrames() {
        if (created && !running && !paused && !isFinishing()) {
            running = true;
            handler.post(frame);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (listener != null && !firstResume) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!created) {
                        return;
                    }
                    for (LifecycleListener l : lifecycleListeners) {
                        l.resume();
                    }
                    listener.resume();
                    startFrames();
                }
            });
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        paused = true;
        if (listener != null && created && running) {
            running = false;
            handler.removeCallbacks(frame);
            for (LifecycleListener l : lifecycleListeners) {
                l.pause();
            }
            listener.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (listener != null && created) {
            running = false;
            handler.removeCallbacks(frame);
            for (LifecycleListener l : lifecycleListeners) {
                l.dispose();
            }
            listener.dispose();
            created = false;
        }
        super.onDestroy();
    }

    /** A GL20 that draws nothing: every object it creates gets a fresh handle, and shaders compile and link. */
    static GL20 noOpGl() {
        final int[] handles = {0};
        // Compile and link status queries get 1 written into the buffer and glGetError gives
        // GL_NO_ERROR; every other int call takes the next handle, so glCreateShader then
        // glCreateProgram give 1 and 2, and even glGetUniformLocation gets a fresh value; booleans
        // are false and strings empty.
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), 1);
            }
            if (name.equals("glCheckFramebufferStatus")) {
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            }
            if (type == int.class) {
                return name.equals("glGetError") ? GL20.GL_NO_ERROR : ++handles[0];
            }
            if (type == boolean.class) {
                return false;
            }
            if (type == String.class) {
                return "";
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            return null;
        });
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return net;
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) {
            Log.i(tag, message);
        }
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) {
            Log.i(tag, message, exception);
        }
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) {
            Log.e(tag, message);
        }
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) {
            Log.e(tag, message, exception);
        }
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) {
            Log.d(tag, message);
        }
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) {
            Log.d(tag, message, exception);
        }
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger logger) {
        // The logger is kept but never used; log calls go straight to android.util.Log, unlike
        // libGDX, which routes them through it.
        this.logger = logger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return logger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        // Always 0, unlike libGDX, which reports the native heap in use.
        return 0;
    }

    @Override
    public Preferences getPreferences(String name) {
        Preferences preferences = this.preferences.get(name);
        if (preferences == null) {
            // Preferences are files in the files dir read by HeadlessPreferences, not
            // SharedPreferences as in libGDX.
            preferences = new HeadlessPreferences(new FileHandle(new File(getFilesDir(), name)));
            this.preferences.put(name, preferences);
        }
        return preferences;
    }

    @Override
    public Clipboard getClipboard() {
        final ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        return new Clipboard() {
            @Override
            public boolean hasContents() {
                return manager.hasPrimaryClip();
            }

            @Override
            public String getContents() {
                ClipData clip = manager.getPrimaryClip();
                return clip == null || clip.getItemCount() == 0 ? null : String.valueOf(clip.getItemAt(0).getText());
            }

            @Override
            public void setContents(String content) {
                manager.setPrimaryClip(ClipData.newPlainText(content, content));
            }
        };
    }

    @Override
    public void postRunnable(Runnable runnable) {
        // Frames run on the main thread, so posted runnables run there too, between frames, rather
        // than on a render thread.
        handler.post(runnable);
    }

    @Override
    public void exit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.removeValue(listener, true);
    }
}

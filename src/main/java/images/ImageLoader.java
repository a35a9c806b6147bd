/*
 * Looks for a cached file named cacheDir + cacheId + imageId and uses its bytes. Otherwise it
 * requests the bytes asynchronously and writes them to that file first. Either way deliver posts
 * texture creation to the libGDX render thread, where the GL context lives.
 */
package images;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import http.RequestSender;
import http.ResponseCallback;
import sources.AdSource;

/**
 * Loads promo images: from the local cache when there, else over HTTP into the cache. The texture
 * is made and handed on on the render thread.
 */
public class ImageLoader {
    private final RequestSender requester;
    private final AdSource store;

    public ImageLoader(RequestSender requester, AdSource store) {
        this.requester = requester;
        this.store = store;
    }

    public void load(String cacheId, String cacheDir, String imageId, String url, final TextureLoadCallback callback) {
        final FileHandle file = Gdx.files.local(cacheDir + cacheId + imageId);
        if (file.exists()) {
            deliver(file.readBytes(), callback);
            return;
        }
        requester.request(url, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onBytes(byte[] response) {
                // A failed download writes no file and never calls the callback, so the next load
                // tries the network again.
                if (response == null) {
                    return;
                }
                // false overwrites any existing file instead of appending.
                file.writeBytes(response, false);
                deliver(response, callback);
            }

            @Override
            public ReturnType getReturnType() {
                return ReturnType.BYTES;
            }
        }, false, true);
    }

    private void deliver(final byte[] bytes, final TextureLoadCallback callback) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the bytes do not decode as an image the exception is swallowed and the
                    // callback is never told.
                    callback.onLoaded(new Texture(new Pixmap(bytes, 0, bytes.length)));
                } catch (Exception ignored) {
                }
            }
        });
    }
}

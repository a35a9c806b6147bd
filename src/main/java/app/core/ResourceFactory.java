package app.core;

import assets.PixmapAsset;
import assets.TextureAsset;
import files.FileRef;

/**
 * Builds texture and pixmap assets from a file reference.
 */
public interface ResourceFactory {
	TextureAsset createTexture(FileRef file);
	PixmapAsset createPixmap(FileRef file);
}

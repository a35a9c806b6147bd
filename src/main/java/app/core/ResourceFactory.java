/*
 * Creates a Texture or a Pixmap from a file handle.
 */
package app.core;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public interface ResourceFactory {
	Texture createTexture(FileHandle file);
	Pixmap createPixmap(FileHandle file);
}

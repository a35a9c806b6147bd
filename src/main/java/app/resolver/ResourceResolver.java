/*
 * Resolves every asset name as an internal file, so assets are read from the files packaged with
 * the app.
 */
package app.resolver;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class ResourceResolver implements FileHandleResolver {
    
    @Override
    public FileHandle resolve(String fileName) {
        return Gdx.files.internal(fileName);
    }
}

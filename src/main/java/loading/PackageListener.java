package loading;

import com.badlogic.gdx.files.FileHandle;

import movie.stage.SymbolLibrary;

/** Told of each "__coords_" file of a package and of the library once the package is loaded. */
public interface PackageListener {
    /**
     * Called only after that file's definition has loaded, and before onLoaded.
     */
    void onCoordinates(FileHandle file);

    void onLoaded(SymbolLibrary library);
}

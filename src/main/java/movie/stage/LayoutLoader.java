package movie.stage;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import display.Insets;
import loading.PackageListener;

/**
 * Builds the widget tree of a layout, fitted to the margins around its own size, and, as the
 * listener of the packages, gives the positions of the markers in their "__coords_" layouts.
 */
public class LayoutLoader implements PackageListener {
    // With stretching on, a child that fills the width splits the growth by its fill alignment
    public static boolean stretchLayout;

    /**
     * Names without extension, in load order, so the first layout that places a marker wins.
     */
    List<String> coordinates = new ArrayList<String>();
    SymbolLibrary library;

    public static GroupWidget load(String name, float marginWidth, float marginHeight) {
        return load(name, marginWidth, marginHeight, null);
    }

    /**
     * The layout keeps its own size; each child moves, grows or scales by its anchors into the
     * margins and the insets. Returns null for an unknown layout.
     */
    public static GroupWidget load(String name, float marginWidth, float marginHeight, Insets insets) {
        // The layout's clip at frame 0.
        GroupWidget root = ClipManager.createClipAtFrame(name, 0);
        if (root != null) {
            for (SceneWidget child : root.getChildren()) {
                // Each child is laid out against the root's own size, and the root keeps that
                // size.
                child.applyLayout(root.getWidth(), root.getHeight(), marginWidth, marginHeight, insets);
            }
        }
        return root;
    }

    @Override
    public void onCoordinates(FileHandle file) {
        coordinates.add(file.nameWithoutExtension());
    }

    @Override
    public void onLoaded(SymbolLibrary library) {
        this.library = library;
    }

    // The first coordinates layout that places a marker of this name
    MovieParser coordinatesOf(String name) {
        for (String coordinatesName : coordinates) {
            // Needs onLoaded to have run first, so that library is set.
            MovieParser layout = (MovieParser) library.findItem(coordinatesName);
            if (layout != null && layout.findInstance(name) != null) {
                return layout;
            }
        }
        return null;
    }

    Vector2 positionOf(String name) {
        // The name must be placed by some coordinates layout.
        return coordinatesOf(name).getPosition(name, 0);
    }

    // The marker's x in its layout, y-down like the layout
    public int getX(String name) {
        // The int cast truncates toward zero.
        return (int) positionOf(name).x;
    }

    public int getY(String name) {
        return (int) positionOf(name).y;
    }

    // The marker's x once the layout is scaled and centred in a view of this width
    public float getScreenX(String name, float viewWidth, float scale) {
        // Worked example: viewWidth 1920, layout width 1600, scale 1 and marker x 100 give 160 +
        // 100 = 260.
        return (viewWidth - coordinatesOf(name).width * scale) / 2 + positionOf(name).x * scale;
    }

    public float getScreenY(String name, float viewHeight, float scale) {
        // Same as getScreenX, and the result stays y-down like getY.
        return (viewHeight - coordinatesOf(name).height * scale) / 2 + positionOf(name).y * scale;
    }
}

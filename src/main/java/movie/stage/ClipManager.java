/*
 * Builds clips from symbols in a shared library. placeClip looks up the symbol, creates a widget,
 * keeps it only if it is a group, sets its stacking index, and then pushes the offset and pose
 * down through the group's children. The library belongs to a lazily created single instance, and
 * reset discards that instance, so the next lookup starts with a new, empty library. The create
 * methods all funnel into placeClip with different defaults for the instance name, stacking index,
 * offset and pose.
 */
package movie.stage;

import java.util.Iterator;

import render.ScreenOrigin;
import render.SkeletonPose;

/**
 * Lazily created single instance that owns the one shared SymbolLibrary.
 */
public class ClipManager {
    private static ClipManager instance = null;
    private SymbolLibrary library;
    public static boolean renderEnabled = true;

    private ClipManager() {
        this.library = new SymbolLibrary();
    }

    // Applies the offset and pose to every child, descending into nested movies when recursive is set.
    public static void advanceMovie(GroupWidget parent, float x, float y, float dx, float dy, boolean recursive, SkeletonPose skeleton) {
        // The walk is skipped when the offset is zero and the pose is absent or identity. Nested
        // movies are then never visited, so their children stay unchanged.
        if (parent != null && (dx != 0.0F || dy != 0.0F || skeleton != null && !skeleton.isIdentity())) {
            Iterator<SceneWidget> iterator = parent.getChildren().iterator();

            // These loops never repeat. The method returns as soon as the iterator is drained.
            while(true) {
                while(true) {
                    while(iterator.hasNext()) {
                        SceneWidget child = iterator.next();

                        try {
                            // Text instances are transformed like any other child but are never
                            // descended into.
                            if (child.getType() == SceneWidget.WidgetType.eInstanceText) {
                                child.applyTransform(x, y, dx, dy, skeleton);
                            } else {
                                child.applyTransform(x, y, dx, dy, skeleton);
                                if (recursive && child.getType() == SceneWidget.WidgetType.eInstanceMovie && child instanceof GroupWidget) {
                                    advanceMovie((GroupWidget)child, x, y, dx, dy, recursive, skeleton);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    return;
                }
            }
        }
    }

    public static GroupWidget placeClip(String symbolName, String instanceName, int stackingIndex, float x, float y, SkeletonPose skeleton) {
        SymbolLoader symbol = getInstance().getLibrary().findItem(symbolName);
        if (symbol == null) {
            return null;
        } else {
            SceneWidget result = symbol.createWidget(instanceName);
            if (result == null) {
                return null;
            } else if (!(result instanceof GroupWidget)) {
                return null;
            } else {
                GroupWidget group = (GroupWidget)result;
                group.setLayoutIndex(stackingIndex);
                // The screen origin is passed as the position and the caller's x and y as the
                // offset. Placing at 0, 0 without a pose therefore leaves the children untouched.
                advanceMovie(group, ScreenOrigin.x, ScreenOrigin.y, x, y, true, skeleton);
                return group;
            }
        }
    }

    public static ClipManager getInstance() {
        if (instance == null) {
            instance = new ClipManager();
        }

        return instance;
    }

    public static GroupWidget createClip(String assetName, float x, float y) {
        return createClipNamed(assetName, assetName, x, y, null);
    }

    public static GroupWidget createClipWithTransform(String assetName, float x, float y, SkeletonPose skeleton) {
        return createClipNamed(assetName, assetName, x, y, skeleton);
    }

    public static GroupWidget createClipAtFrame(String assetName, int stackingIndex) {
        // With a zero offset and no pose, only the stacking index is applied.
        return placeClip(assetName, assetName, stackingIndex, 0.0F, 0.0F, null);
    }

    public static GroupWidget createClipNamed(String assetName, String instanceName, float x, float y, SkeletonPose skeleton) {
        // Named clips always use stacking index 0.
        return placeClip(assetName, instanceName, 0, x, y, skeleton);
    }

    public static void reset() {
        instance = null;
    }

    public SymbolLibrary getLibrary() {
        return this.library;
    }
}

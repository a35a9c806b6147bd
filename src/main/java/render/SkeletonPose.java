package render;

/** A rotation and scale that a placed clip takes on around its base point. */
public class SkeletonPose {
    public float rotation;
    public float scaleX = 1, scaleY = 1;

    public boolean isIdentity() {
        // The floats are compared exactly, so any rotation or scale off these values counts as a
        // pose.
        return rotation == 0 && scaleX == 1 && scaleY == 1;
    }
}

// Stand-in for the analytics SDK's frame dispatcher: it keeps the frames, in order, in place of sending them.
package analytics.events;

import java.util.ArrayList;
import java.util.List;

public class FrameDispatcher {
    private static final FrameDispatcher instance = new FrameDispatcher();
    public final List<Frame> frames = new ArrayList<>();

    public static FrameDispatcher getInstance() {
        return instance;
    }

    public synchronized void dispatch(Frame frame) {
        frames.add(frame);
    }
}

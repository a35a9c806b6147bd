// Stand-in for the Unity Ads SCAR adapter's DispatchGroup: runs the notify task once every entered job has left.
package com.unity3d.scar.adapter.common;

public class DispatchGroup {
    private int count;
    private Runnable task;

    public synchronized void enter() {
        count++;
    }

    public synchronized void leave() {
        count--;
        run();
    }

    public synchronized void notify(Runnable task) {
        this.task = task;
        run();
    }

    private void run() {
        if (count <= 0 && task != null) {
            Runnable r = task;
            task = null;
            r.run();
        }
    }
}

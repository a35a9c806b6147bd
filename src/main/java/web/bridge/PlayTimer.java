/*
 * Measures how long an ad plays across pauses and, through ReportStore, saves the running total
 * into the report whenever playback pauses or stops while running.
 */
package web.bridge;

import com.vungle.warren.model.Report;

import java.util.concurrent.atomic.AtomicBoolean;

import storage.ReportStore;

public class PlayTimer {

    private long startTime;
    /**
     * Starts paused, so resume must be called before time counts; getAndSet lets each pause or
     * resume transition take effect only once.
     */
    private AtomicBoolean paused = new AtomicBoolean(true);

    private final Report ad;
    private final ReportStore tracker;
    private final ReportStore.SaveCallback callback;

    public PlayTimer(Report ad, ReportStore tracker, ReportStore.SaveCallback callback){
        this.ad = ad;
        this.tracker = tracker;
        this.callback = callback;
    }

    private void report(){
        long playTime =  System.currentTimeMillis() - startTime;
        ad.setAdDuration(playTime);
        tracker.save(ad,callback);
    }

    public void resume(){
        if(paused.getAndSet(false)){
            // Backdating the start keeps earlier play time: with 3000 ms already recorded,
            // resuming at T sets the start to T - 3000, so a pause at T + 2000 saves 5000 ms.
            startTime = System.currentTimeMillis() - ad.getAdDuration(); // adjust time
        }
    }

    public void pause(){
        if(!paused.getAndSet(true)){
            report();
        }
    }

    public void stop(){
        if(!paused.get()){ //если таймер был на паузе записи нет - она произошла во время паузы
            report();
        }
    }
}

package web.bridge;

import com.vungle.warren.model.o_2;

import events.AdEvents;

public  class LeaveAppListener implements com.vungle.warren.utility.a_2.f_2 {

    private final AdEvents.Listener callback;
    private final o_2 ad;

    public LeaveAppListener(AdEvents.Listener callback, o_2 ad){
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void a() {
        // The callback is optional; without it the event is dropped.
        if(callback!=null){
            // The event carries a null id when no ad is given.
            callback.onEvent("open", "adLeftApplication", ad==null?null:ad.c());
        }
    }

}

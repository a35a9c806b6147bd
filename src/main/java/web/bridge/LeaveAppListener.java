/*
 * Reports that the user left the application from an ad as an event to an AdEvents listener.
 */
package web.bridge;

import com.vungle.warren.model.Placement;

import events.AdEvents;

public  class LeaveAppListener implements com.vungle.warren.utility.ActivityManager.LeftApplicationCallback {

    private final AdEvents.Listener callback;
    private final Placement ad;

    public LeaveAppListener(AdEvents.Listener callback, Placement ad){
        this.callback = callback;
        this.ad = ad;
    }

    @Override
    public void onLeftApplication() {
        if(callback!=null){
            // Sends an "open" event named adLeftApplication with the placement id, or with a null
            // id when no placement was given; nothing is sent when there is no callback.
            callback.onEvent("open", "adLeftApplication", ad==null?null:ad.getId());
        }
    }

}

/*
 * Stores a delay in seconds and a repeat flag as a Gson-serializable object. The values are fixed
 * at construction except through the two debug setters, which overwrite them in place.
 */
package com.jalvono.common.notification;

import com.jalvono.common.IMarkerGsonSerializable;

public class InactivityNotificationData implements IMarkerGsonSerializable {

    private long delaySec;
    private boolean repeat;

    public InactivityNotificationData(long delaySec, boolean repeat) {
        this.delaySec = delaySec;
        this.repeat = repeat;
    }

    public void ___FOR_DEBUG_setDelaySecAndRepeat(long delaySec, boolean repeat) {
        this.delaySec = delaySec;
        this.repeat = repeat;
    }

    public void ___FOR_DEBUG_setDelaySec(long delaySec) {
        this.delaySec = delaySec;
    }

    public long getDelaySec() {
        return delaySec;
    }

    public boolean isRepeat() {
        return repeat;
    }
}

/*
 * Event object posted on mode changes; the reason is set fluently after construction, e.g. new
 * ModeChangeEvent(mode).reason(REASON.WIFI).
 */
package com.valvalio.insight.mode;

import com.valvalio.insight.db.bean.Mode;

/**
 * Bus event: a mode became current, or its colour changed, for the given reason.
 */
public class ModeChangeEvent {

    /**
     * TIME, WIFI and LOCATION are automatic switches; COLOR only repaints.
     */
    public enum REASON {
        TIME, WIFI, LOCATION, COLOR
    }

    public final Mode mode;
    /**
     * Null until reason() is called, and toString then prints null.
     */
    public REASON reason;

    public ModeChangeEvent(Mode mode) {
        this.mode = mode;
    }

    public ModeChangeEvent reason(REASON reason) {
        this.reason = reason;
        return this;
    }

    @Override
    public String toString() {
        // A null mode prints as null rather than throwing.
        return "ModeChangeEvent{mode=" + (mode == null ? null : mode.getId() + ":" + mode.getName())
                + ", reason=" + reason + '}';
    }
}

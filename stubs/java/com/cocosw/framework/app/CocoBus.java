/*
 * Stand-in for the maker's com.cocosw.framework.app.CocoBus: the one Otto bus of the process.
 * Events are posted from background jobs as well as from the UI, so the bus accepts any thread;
 * a subscriber runs on the thread that posted.
 */
package com.cocosw.framework.app;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class CocoBus {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private CocoBus() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}

/*
 * Stand-in for the maker's com.cocosw.framework.app.CocoBus: the one Otto bus of the process.
 * Events are posted from background jobs as well as from the UI, while subscribers (activities and
 * fragments) touch their views: an event posted on another thread is delivered on the main
 * thread; one posted on the main thread is delivered at once.
 */
package com.cocosw.framework.app;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class CocoBus {

    private static Bus instance;

    private CocoBus() {
    }

    public static synchronized Bus getInstance() {
        if (instance == null) {
            instance = new MainThreadBus();
        }
        return instance;
    }

    private static final class MainThreadBus extends Bus {

        MainThreadBus() {
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}

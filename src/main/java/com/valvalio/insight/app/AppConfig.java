/*
 * Runnable configuration hook that keeps the application reference; its run step does nothing.
 */
package com.valvalio.insight.app;

public class AppConfig implements Runnable {
    private final InsightApp app;

    public AppConfig(InsightApp app) {
        this.app = app;
    }

    @Override
    public void run() {

    }
}

/*
 * Stand-in for the maker's com.cocosw.framework.app.Injector: fills the @Inject fields of an
 * object from the Dagger graph that CocoApp builds at start.
 */
package com.cocosw.framework.app;

import dagger.ObjectGraph;

public final class Injector {

    private static ObjectGraph graph;

    private Injector() {
    }

    static void setGraph(ObjectGraph objectGraph) {
        graph = objectGraph;
    }

    /**
     * The object's class must be listed in the injects of a module of the graph.
     */
    public static <T> T inject(T target) {
        if (graph == null) {
            throw new IllegalStateException("The object graph is not built yet; CocoApp.onCreate builds it");
        }
        return graph.inject(target);
    }
}

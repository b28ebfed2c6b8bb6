package com.valvalio.insight;

import android.app.Activity;

import com.valvalio.insight.activity.Main;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class HomeTest extends AppHarness {

    @Test
    public void homeShowsAfterFirstRun() throws Exception {
        firstRunDone();
        Activity home = launch();
        assertTrue(home instanceof Main);
    }
}

/*
 * Drives the home screen's hint overlay through its whole sequence and checks that it does not
 * return after a relaunch. assertShown walks the fixed HINTS ids and requires exactly one of them
 * to be visible and every other one gone. Each step clicks the hint that is showing and expects
 * the next one to appear.
 */
package com.valvalio.insight.fragment;

import android.view.View;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.R;
import com.valvalio.insight.activity.Main;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The tutorial overlay of the home screen: one hint at a time, each gone once seen.
 */
public class HelpTest extends AppHarness {

    /**
     * The order of this array does not matter to assertShown, which only compares each id with the
     * expected one.
     */
    static final int[] HINTS = {R.id.right, R.id.bottom, R.id.left, R.id.top, R.id.center};

    static void assertShown(View help, int hint) {
        for (int id : HINTS) {
            // The resource entry name labels a failing assertion with the hint at fault. Passing 0
            // expects every hint gone, because resource ids are never 0.
            assertEquals(help.getResources().getResourceEntryName(id), id == hint ? View.VISIBLE : View.GONE,
                    help.findViewById(id).getVisibility());
        }
    }

    @Test
    public void hintsFollowEachOtherAndStayDone() throws Exception {
        firstRunDone();
        Main main = (Main) launch();
        View help = main.getContent().getHelp().getView();
        assertShown(help, R.id.right);
        help.findViewById(R.id.right).performClick();
        assertShown(help, R.id.bottom);
        help.findViewById(R.id.bottom).performClick();
        // The left hint is clicked without a check in between; the next assertion shows that the
        // top hint follows it.
        help.findViewById(R.id.left).performClick();
        assertShown(help, R.id.top);
        // Opening the nearby page is what the top hint asks for.
        main.getHomeBar().performClick();
        idle();
        assertShown(help, R.id.center);
        help.findViewById(R.id.center).performClick();
        assertShown(help, 0);

        // Tearing down and launching again shows that the finished tutorial was kept: the new Main
        // has no help fragment at all.
        controller.pause().stop().destroy();
        Main again = (Main) launch();
        assertNull(again.getContent().getHelp());
    }
}

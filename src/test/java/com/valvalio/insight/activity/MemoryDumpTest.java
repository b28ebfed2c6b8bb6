/*
 * Checks that with the memtrace preference on, launching Main also starts MemoryDumpActivity. Once
 * the dump is done, that activity's first content view reads "saved to: <path>". The test polls
 * that text and checks that the path is an .hprof file under the app's external files folder.
 */
package com.valvalio.insight.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalio.insight.AppHarness;
import com.valvalio.insight.app.InsightPreferences;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertTrue;

public class MemoryDumpTest extends AppHarness {

    @Test
    public void memtraceStartsAHeapDumpWithTheHome() throws Exception {
        firstRunDone();
        // commit writes synchronously, so the preference is set before launch reads it.
        InsightPreferences.getInstance().getPref().edit().putBoolean("memtrace", true).commit();
        Main main = (Main) launch();
        Activity dump = next(main);
        assertTrue(String.valueOf(dump), dump instanceof MemoryDumpActivity);
        String shown = "";
        // The dump finishes after some looper turns, so the text is polled up to 100 times until
        // it contains the colon of the result message.
        for (int i = 0; i < 100 && !shown.contains(":"); i++) {
            idle();
            shown = String.valueOf(((TextView) ((ViewGroup) dump.findViewById(android.R.id.content))
                    .getChildAt(0)).getText());
        }
        assertTrue(shown, shown.startsWith("内存快照已保存到: "));
        // The host's Debug.dumpHprofData writes nothing here; the dump goes to the app's own folder.
        File target = new File(shown.substring(shown.indexOf(": ") + 2));
        assertTrue(target.getPath(), target.getName().endsWith(".hprof")
                && target.getPath().startsWith(app().getExternalFilesDir(null).getPath()));
    }
}

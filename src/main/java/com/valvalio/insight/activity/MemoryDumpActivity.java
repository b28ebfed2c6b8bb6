/*
 * Shows a status text, writes a heap dump of the app on a background thread, then replaces the
 * text and shows a toast with the file path or the error.
 */
package com.valvalio.insight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * Developer screen: writes a heap dump (hprof) of the app to a file and shows where it went.
 */
public class MemoryDumpActivity extends Activity {

    private TextView status;

    public static void startDump(Activity activity) {
        activity.startActivity(new Intent(activity, MemoryDumpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels: with density 2.0 the padding is 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        status.setPadding(pad, pad, pad, pad);
        status.setText("正在导出内存快照…");
        setContentView(status);
        // Only a fresh start writes a dump; a recreated activity, for example after rotation, does
        // not write a second file.
        if (savedInstanceState == null) {
            dump();
        }
    }

    private void dump() {
        File dir = getExternalFilesDir(null);
        // Falls back to internal storage when external storage is not available.
        if (dir == null) {
            dir = getFilesDir();
        }
        // The current time in the name gives each dump its own file.
        final File file = new File(dir, "dump-" + System.currentTimeMillis() + ".hprof");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    Debug.dumpHprofData(file.getAbsolutePath());
                    result = "内存快照已保存到: " + file.getAbsolutePath();
                } catch (Throwable e) {
                    result = "内存快照导出失败: " + e;
                }
                final String message = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The text is left alone once the activity is finishing, while the toast
                        // uses the application context and still shows.
                        if (!isFinishing()) {
                            status.setText(message);
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, "MemoryDump").start();
    }
}

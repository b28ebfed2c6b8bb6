/*
 * Builds the app's settings screens from preference XML and links each entry to an action. The
 * main Preference fragment injects a DownloadManager in onCreate and hides entries the running
 * platform can't use. Its listeners open other screens, show the changelog, share, rate the app,
 * switch the download network and check for updates through UmengUpdateAgent. ProductPreference
 * and DevPreference are further fragments on the same base class: the first opens help and info
 * screens, and the second offers debug tools and a sync report through an injected
 * SyncAdapterHelper. Every fragment returns its XML from perferenceXML and sets a light list
 * background in onViewCreated.
 */
package com.valvalio.insight.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvalio.insight.R;
import com.valvalio.insight.server.DataSource;
import com.valvalio.insight.activity.MemoryDumpActivity;
import com.valvalio.insight.activity.WebActivity;
import com.valvalio.insight.activity.Welcome;
import com.valvalio.insight.app.InsightApp;
import com.valvalio.insight.utils.InsightUtils;
import com.valvalio.insight.utils.UMUtils;
import com.cocosw.accessory.utils.HelpUtils;
import com.cocosw.accessory.utils.IntentUtil;
import com.cocosw.accessory.utils.PackageUtils;
import com.cocosw.accessory.utils.UIUtils;
import com.cocosw.accessory.views.textview.StyledText;
import com.cocosw.framework.app.Injector;
import com.cocosw.framework.core.BasePreferenceFragment;
import com.cocosw.framework.core.SinglePaneActivity;
import com.cocosw.framework.syncadapter.SyncAdapterHelper;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import org.markdownj.MarkdownProcessor;

import tree.love.providers.downloads.DownloadManager;
import tree.love.providers.downloads.ui.ActivityDownloadList;

/**
 * Root settings screen, opened through launch, which hosts it in a SinglePaneActivity.
 */
public class Preference extends BasePreferenceFragment {
    /**
     * Set by Injector.inject in onCreate before any listener is attached. The Wi-Fi-only change
     * listener is the only code that reads it.
     */
    @Inject
    DownloadManager mDownloadManager;

    /**
     * Copies the raw resource one byte at a time into memory and returns it decoded with the
     * platform default charset. Any IOException while reading or closing returns null instead. An
     * empty resource gives an empty string.
     */
    private static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i;
        try {
            // The read before the loop primes i. A value of -1 marks the end of the stream, so the
            // loop stops exactly when the stream runs out.
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            return null;
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * Starts a SinglePaneActivity that hosts this fragment class, so callers need an Activity and
     * not just a Context.
     */
    public static void launch(Activity context) {
        SinglePaneActivity.start(Preference.class, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before the listeners below are set up, so mDownloadManager is already in
        // place when the Wi-Fi-only listener first runs. Every findPreference lookup in this
        // method assumes the key exists. A missing key returns null, and the next call on it
        // throws.
        Injector.inject(this);
        android.preference.Preference newversion = findPreference("checknewversion");
        // The summary shows the installed version number, and a click runs checkUpdate.
        newversion.setSummary(PackageUtils.getAppVersionNumber(getActivity()));
        newversion.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                checkUpdate();
                return true;
            }
        });

        // Hides the status bar option before ICS and on release 4.1.2. The next check also hides
        // it from Lollipop on. The two conditions can never both hold on one device, because 4.1.2
        // and pre-ICS are both below Lollipop, so the entry is never removed twice.
        if (!UIUtils.hasICS()
                || Build.VERSION.RELEASE.equals("4.1.2")) {
            getPreferenceScreen().removePreference(findPreference("nostatubar"));
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getPreferenceScreen().removePreference(findPreference("nostatubar"));
        }

        // The animation toggle is kept only from ICS on.
        if (!UIUtils.hasICS())
            getPreferenceScreen().removePreference(findPreference("enable_animation"));

        // The devtool entry is removed on every device.
        getPreferenceScreen().removePreference(findPreference("devtool"));
        findPreference("defaultlauncher").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                // Clears the summary on each click. If this app is already the default launcher,
                // nothing else happens. Otherwise resetPreferedLauncher is tried. If it fails, one
                // toast is shown. If it succeeds, the toast text depends on the API level:
                // JELLY_BEAN and newer get one hint and older releases get another.
                preference.setSummary(null);
                if (!InsightUtils.isMyAppLauncherDefault(getActivity()))
                    if (!InsightUtils.resetPreferedLauncher(getActivity())) {
                        q.toast("请到系统设置中设置默认桌面为懂你桌面");
                    } else if (UIUtils.isApiHighEnough(Build.VERSION_CODES.JELLY_BEAN)) {
                        q.toast("请选择懂你桌面,按下始终");
                    } else {
                        q.toast("请打开\"设为默认选项\",然后选择懂你桌面");
                    }
                return true;
            }
        });
        // Enabled only while this app is not the default launcher. The value is computed once,
        // when the fragment is created.
        findPreference("defaultlauncher").setEnabled(!InsightUtils.isMyAppLauncherDefault(getActivity()));
        android.preference.Preference helpinfo = findPreference("helpinfo");
        helpinfo.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                // Opens ProductPreference in its own SinglePaneActivity. Returning false leaves
                // the click unconsumed, so the framework carries on with its default click
                // handling.
                SinglePaneActivity.start(ProductPreference.class, getActivity());
                return false;
            }
        });
        findPreference("download_only_wifi").setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
                // Checked allows Wi-Fi only, unchecked Wi-Fi and mobile, and downloads are resumed
                // right after. Returning true accepts the new value so it is saved.
                mDownloadManager.changeNetworkType(((boolean) newValue) ? DownloadManager.NETWORK_WIFI
                        : DownloadManager.NETWORK_WIFI | DownloadManager.NETWORK_MOBILE);
                mDownloadManager.resumeDownload();
                return true;
            }
        });
        // Opens the download list by explicit class, so no intent resolution is involved.
        findPreference("download").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityDownloadList.class);
                startActivity(intent);

                return true;
            }
        });
        findPreference("changelog").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                // Shows the changelog as the HTML built by getChangeLog. It then clears the
                // summary, which removes the NEW marker that onCreate may have set.
                q.dialog(getChangeLog(), null);
                preference.setSummary(null);
                return true;
            }
        });
        findPreference("share").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                // Opens the share actions built by InsightUtils, with a fixed share text.
                InsightUtils.getShareActions(getActivity(), "我的手机能够自动分类应用,智能匹配常用功能,而且短信和通话还能集中管理,真的很方便.大家都在用,你再不用就out了!懂你桌面 http://t.cn/Rv8NYBl").show();
                return true;
            }
        });
        findPreference("rateapp").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                preference.setSummary(null);
                // Clears the summary, then opens the store page built by IntentUtil through
                // startActivitySafely.
                startActivitySafely(IntentUtil.openPlayStore(getActivity()));
                return true;
            }
        });
        // The help key combines "changelog" with the version code, e.g. version code 42 checks
        // "changelog42", so every new version code asks HelpUtils about a new key. When it returns
        // true, the summary shows a red NEW.
        if (HelpUtils.needShowHelp(getActivity(), "changelog" + PackageUtils.getAppVersionCode(getActivity())))
            findPreference("changelog").setSummary(new StyledText().foreground("NEW", getResources().getColor(R.color.holo_red_light)));

        // The action bar may be absent, hence the null check. When present, it gets the settings
        // title, up navigation and the app's current theme colour.
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.setting);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setBackgroundDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so getListView is called only once the base class has
        // handled the view.
        getListView().setBackgroundResource(R.color.holo_light_background);
    }

    private String getChangeLog() {
        // Reads the raw changelog and turns its Markdown into HTML with MarkdownProcessor.
        return new MarkdownProcessor().markdown(readRawTextFile(getActivity(), R.raw.changelog));
    }

    @Override
    protected int perferenceXML() {
        // Returns the general settings XML resource for this screen.
        return R.xml.pref_general;
    }

    /**
     * Runs one forced update check behind a progress dialog. Before the check it turns off
     * Wi-Fi-only and auto popup, so the result comes back to the listener below instead of an
     * automatic dialog. The listener switches both back on and unregisters itself when a response
     * arrives.
     */
    private void checkUpdate() {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        // The user can't cancel the dialog; the listener is the only code that dismisses it.
        dialog.setCancelable(false);
        dialog.setIndeterminate(false);
        dialog.setMessage(getText(R.string.checknewversion));
        UmengUpdateAgent.forceUpdate(getActivity());
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        dialog.show();
        UmengUpdateAgent
                .setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        // Puts back the Wi-Fi-only and auto-popup settings and clears the
                        // listener, so later checks don't call back into this fragment.
                        UmengUpdateAgent.setUpdateOnlyWifi(true);
                        UmengUpdateAgent.setUpdateAutoPopup(true);
                        UmengUpdateAgent.setUpdateListener(null);
                        // getActivity returns null once the fragment is detached. In that case no
                        // message is shown and the dismiss step below is skipped too.
                        if (getActivity() != null) {
                            switch (updateStatus) {
                                // Status 0 opens the agent's update dialog with the response, and
                                // any Throwable it throws is swallowed. Statuses 1 and 3 show info
                                // messages. Any other status shows nothing but still reaches the
                                // dismiss step.
                                case 0:
                                    try {
                                        UmengUpdateAgent.showUpdateDialog(getActivity(),
                                                updateInfo);
                                    } catch (Throwable e) {
                                    }
                                    break;
                                case 1:
                                    q.info(R.string.nonewversion);
                                    break;
                                case 3:
                                    q.info(R.string.error_server_down);
                                    break;

                            }
                            // The isShowing check keeps dismiss from running on a dialog that is
                            // no longer showing.
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }

                    }
                });

    }

    /**
     * Help and info screen, opened from the helpinfo entry. Its onCreate styles the action bar
     * like the main screen and links help, FAQ, introduction, group number copy, an external web
     * page and about.
     */
    public static class ProductPreference extends BasePreferenceFragment {

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getListView().setBackgroundResource(R.color.holo_light_background);
        }

        @Override
        protected int perferenceXML() {
            return R.xml.pref_product;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getActionBar() != null) {
                getActionBar().setTitle(R.string.helpinfo);
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setBackgroundDrawable(new ColorDrawable(InsightApp.getInstance().getThemeColor()));
            }
            findPreference("help").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    // Help and FAQ open pages under DataSource.CONTEXT in WebActivity. Each click
                    // is also reported to UMUtils as a named event before the summary is cleared.
                    WebActivity.open(getActivity(), getString(R.string.help),
                            DataSource.CONTEXT + "help/help.jsp");
                    UMUtils.onEvent(getActivity(), "id_setting_help");
                    preference.setSummary(null);
                    return true;
                }
            });
            findPreference("faq").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    WebActivity.open(getActivity(), getString(R.string.faq),
                            DataSource.CONTEXT + "help/question.jsp");
                    UMUtils.onEvent(getActivity(), "id_setting_faq");
                    preference.setSummary(null);
                    return true;
                }
            });
            findPreference("introduction").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    // Opens the Welcome activity again from this entry.
                    startActivity(new Intent(getActivity(), Welcome.class));
                    UMUtils.onEvent(getActivity(), "id_setting_introduction");
                    return true;
                }
            });
            findPreference("qq").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    // Copies the group number string resource to the clipboard and shows a
                    // confirming toast. Returning false lets default click handling go on.
                    InsightUtils.copy(getResources().getString(R.string.qqgroupnum), getActivity());
                    q.toast(R.string.qqgroupcopyed);
                    return false;
                }
            });
            findPreference("tieba").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    WebActivity.open(getActivity(), getString(R.string.tieba),
                            "http://tieba.baidu.com/f?kw=%B6%AE%C4%E3%D7%C0%C3%E6");
                    preference.setSummary(null);
                    return true;
                }
            });
            findPreference("about").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    // Opens SinglePaneActivity with About's class name set as the intent action
                    // instead of an explicit fragment extra.
                    startActivity(new Intent(getActivity(), SinglePaneActivity.class)
                            .setAction(About.class.getName()));
                    preference.setSummary(null);
                    return false;
                }
            });
        }
    }

    /**
     * Developer screen. Unlike the main screen, it injects SyncAdapterHelper in onViewCreated. Its
     * listeners read the helper only on click, which comes after the view exists.
     */
    public static class DevPreference extends BasePreferenceFragment {

        @Inject
        SyncAdapterHelper syncAdapterHelper;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Injection runs before super.onViewCreated, so the helper is set before any view
            // setup in the base class.
            Injector.inject(this);
            super.onViewCreated(view, savedInstanceState);
            getListView().setBackgroundResource(R.color.holo_light_background);
        }

        @Override
        protected int perferenceXML() {
            return R.xml.pref_dev;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            findPreference("reboot").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    // Restarts the app through IntentUtil.doRestart.
                    IntentUtil.doRestart(getActivity());
                    return false;
                }
            });

            findPreference("sendmemtrace").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    startActivitySafely(new Intent(getActivity(), MemoryDumpActivity.class));
                    return false;
                }
            });


            findPreference("dbinspector").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    try {
                        // Each debug tool is looked up by class name at run time, so this code
                        // holds no compile-time reference to it. If the class is absent,
                        // ClassNotFoundException only prints a stack trace and nothing opens.
                        startActivitySafely(new Intent(getActivity(), Class.forName("im.dino.dbinspector.activities.DbInspectorActivity")));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            findPreference("catlog").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    try {
                        startActivitySafely(new Intent(getActivity(), Class.forName("com.cocosw.framework.debug.CatLogWindow")));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            findPreference("alarm").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    try {
                        // The raw cast lets the looked-up class be passed to
                        // SinglePaneActivity.start, the same way as the fragment classes used
                        // above.
                        SinglePaneActivity.start((Class) Class.forName("com.cocosw.framework.debug.AlarmFragment"), getActivity());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            findPreference("sync").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    // Asks the helper to start a sync right away, whatever the periodic schedule
                    // says.
                    syncAdapterHelper.triggerSyncImmediately();
                    return true;
                }
            });

            findPreference("syncinfo").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    // Builds a plain-text report. The first line is a fixed label with the
                    // auto-sync flag added, followed by one line per periodic sync's toString; two
                    // periodic syncs give three lines. The report is shown in a MaterialDialog.
                    final StringBuilder sb = new StringBuilder("是否允许自动同步" + syncAdapterHelper.isAutoSync());
                    sb.append("\n");

                    for (PeriodicSync periodicSync : syncAdapterHelper.getPeriodicSyncs()) {
                        sb.append(periodicSync.toString()).append("\n");
                    }

                    new MaterialDialog.Builder(getActivity()).content(sb.toString()).show();

                    return true;
                }
            });

        }
    }
}

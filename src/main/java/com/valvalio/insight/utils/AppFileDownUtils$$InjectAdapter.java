/*
 * Binds the DownloadManager into the package-private mDownloadManager field of AppFileDownUtils.
 * attach looks up that binding from the linker by its class-name key, and injectMembers copies the
 * binding's current value into the given object, so attach has to run before injectMembers.
 */
package com.valvalio.insight.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import tree.love.providers.downloads.DownloadManager;

public final class AppFileDownUtils$$InjectAdapter
        extends Binding<AppFileDownUtils>
        implements MembersInjector<AppFileDownUtils> {
    private Binding<DownloadManager> mDownloadManager;

    public AppFileDownUtils$$InjectAdapter() {
        super(null, "members/com.valvalio.insight.utils.AppFileDownUtils", false,
                AppFileDownUtils.class);
    }

    @Override
    public void attach(Linker linker) {
        mDownloadManager = (Binding<DownloadManager>) linker.requestBinding(
                "tree.love.providers.downloads.DownloadManager",
                AppFileDownUtils.class, getClass().getClassLoader());
    }

    @Override
    public void injectMembers(AppFileDownUtils object) {
        object.mDownloadManager = mDownloadManager.get();
    }

}

/* Stand-in for the wizard-pager library's PageFragmentCallbacks: what a page fragment's host provides. */
package co.dalbeto.libwizardpager.wizard.ui;

import co.dalbeto.libwizardpager.wizard.model.Page;

/**
 * Implemented by the activity hosting the wizard: page fragments look their page up by key, and
 * the host is told when the page sequence changes.
 */
public interface PageFragmentCallbacks {
    Page onGetPage(String key);

    void onPageTreeChanged();
}

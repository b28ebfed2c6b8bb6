package co.dalbeto.libwizardpager.wizard.model;

/*
 * Callback through which pages report that their data has been updated.
 */
public interface ModelCallbacks {
    /**
     * Receives the page whose data changed, so a listener can tell which page to refresh.
     */
    void onPageDataChanged(Page page);
}

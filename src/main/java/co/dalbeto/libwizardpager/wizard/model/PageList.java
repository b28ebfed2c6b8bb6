package co.dalbeto.libwizardpager.wizard.model;

import java.util.ArrayList;

/*
 * A list of pages that can be searched by key and flattened into the current page sequence.
 */
public class PageList extends ArrayList<Page>
{

    private static final long serialVersionUID = -2829971774651385639L;

    /**
     * Pages are kept in argument order, and that is the order they are flattened in.
     */
    public PageList(Page... pages) {
        for (Page page : pages) {
            add(page);
        }
    }

    /**
     * @param key page key
     * @return the page with the given key, or null if none matches
     */
    public Page findByKey(String key) {
        // Returns the first match in list order; each page's findByKey may also search below that
        // page.
        for (Page page : this) {
            /**
             * This line triggers a recursive flow to go deep into an item
             */
            Page pageFound = page.findByKey(key);
            if (pageFound != null) {
                return pageFound;
            }
        }

        return null;
    }

    /**
     * Appends to dest without clearing it, so pass an empty list to get a fresh sequence.
     */
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        for (Page page : this) {
            page.flattenCurrentPageSequence(dest);
        }
    }
}

/* Stand-in for the tree.love download provider's Downloads contract: the URI that names a download by id. */
package tree.love.providers.downloads;

import android.net.Uri;

public final class Downloads {
    private Downloads() {
    }

    public static final class Impl {
        private Impl() {
        }

        /**
         * Base of the URIs that name one download, with its id appended.
         */
        public static final Uri ALL_DOWNLOADS_CONTENT_URI = Uri.parse("content://downloads/all_downloads");
    }
}

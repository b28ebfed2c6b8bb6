/* Stand-in for the tree.love download provider's DownloadItem: the stored state of one download. */
package tree.love.providers.downloads;

/**
 * One row of the download table. Status values are the {@code DownloadManager.STATUS_*} constants.
 */
public class DownloadItem {
    public long id;
    public String mUri;
    public String mTitle;
    public String mDescription;
    public String mIconUri;
    /** Absolute path of the local file. */
    public String mFileName;
    public int mAllowedNetworkTypes;
    public int mVisibility;
    public int mStatus;
    public long mCurrentBytes;
    /** -1 while unknown. */
    public long mTotalBytes;
}

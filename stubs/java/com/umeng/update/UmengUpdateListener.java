/* Stand-in for the Umeng update SDK's UmengUpdateListener: receives the result of an update check. */
package com.umeng.update;

public interface UmengUpdateListener {
    /**
     * @param updateStatus 0 update available, 1 no update, 2 not on Wi-Fi, 3 timeout
     * @param updateInfo   the new version, or null when there is none
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

/*
 * Gives the sync framework a new InsightSyncAdatper bound to this service, with auto-initialize
 * turned on.
 */
package com.valvalio.insight.syncadapter;

import com.cocosw.framework.syncadapter.CocoSyncAdapter;
import com.cocosw.framework.syncadapter.SyncService;

public class InsightSyncService extends SyncService {

	@Override
	protected CocoSyncAdapter getSyncAdatper() {
		return new InsightSyncAdatper(this, true);
	}

}

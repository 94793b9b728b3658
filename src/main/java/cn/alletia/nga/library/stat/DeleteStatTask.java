/*
 * Deletes stat rows from StatStore as a Runnable, passing the ids string straight to deleteWhere
 * as its condition, then logs the ids and the deleted count.
 */
package cn.alletia.nga.library.stat;

import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.library.db.core.DaoFactory;
import cn.alletia.nga.library.stat2.StatStore;

final class DeleteStatTask implements Runnable {

	private String ids;

	DeleteStatTask(StatReporter reporter, String ids) {
		this.ids = ids;
	}

	@Override
	public final void run() {

		StatStore store = DaoFactory.getDao(StatStore.class);
		int deleted = store.deleteWhere(ids);

		Logger.d("Stat# stat deleteStatFromDB ids: %s %s deleted" + ids + deleted);
	}
}

/*
 * Stand-in for the trinea android-common class
 * cn.trinea.android.common.service.impl.RemoveTypeEnterTimeFirst, written for this app. When ImageCache's
 * memory is full it asks this removal type which entry to drop: the one that entered first.
 */
package cn.trinea.android.common.service.impl;

import java.util.Map;

import cn.trinea.android.common.entity.CacheObject;

public class RemoveTypeEnterTimeFirst<V> {

	public RemoveTypeEnterTimeFirst() {
	}

	/**
	 * Key of the entry with the earliest enter time (the earlier one in iteration order on a tie), or
	 * null for an empty map.
	 */
	<K> K keyToRemove(Map<K, CacheObject<V>> entries) {
		K oldestKey = null;
		long oldestTime = Long.MAX_VALUE;
		for (Map.Entry<K, CacheObject<V>> entry : entries.entrySet()) {
			CacheObject<V> value = entry.getValue();
			long time = value == null ? Long.MIN_VALUE : value.getEnterTime();
			if (oldestKey == null || time < oldestTime) {
				oldestKey = entry.getKey();
				oldestTime = time;
			}
		}
		return oldestKey;
	}
}

/*
 * Stand-in for the trinea android-common class cn.trinea.android.common.entity.CacheObject, written for
 * this app. The app calls only getData(); ImageCache also records when the entry entered the cache, which
 * its removal type and valid time use.
 */
package cn.trinea.android.common.entity;

public class CacheObject<V> {

	private final V data;
	private final long enterTime;

	public CacheObject(V data) {
		this.data = data;
		this.enterTime = System.currentTimeMillis();
	}

	public V getData() {
		return data;
	}

	/**
	 * Milliseconds since the epoch at which this entry was put into the cache.
	 */
	public long getEnterTime() {
		return enterTime;
	}
}

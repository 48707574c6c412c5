package com.valvalio.delivery.gallery;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 최근에 쓰지 않은 항목부터 지우는 크기 제한 캐쉬.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {

	private final int mMaxEntries;

	public LRUCache(int maxEntries) {
		super(16, 0.75f, true);
		mMaxEntries = maxEntries;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > mMaxEntries;
	}
}

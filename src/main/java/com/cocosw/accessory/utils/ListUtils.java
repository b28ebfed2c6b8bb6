package com.cocosw.accessory.utils;

import java.util.List;

/**
 * The type List utils.
 */
public class ListUtils {
	/**
	 * Is empty.
	 *
	 * @param <V>        the type parameter
	 * @param sourceList the source list
	 * @return the boolean
	 */
	public static <V> boolean isEmpty(final List<V> sourceList)
	{
		// A null list counts as empty, so callers need no separate null check.
		return sourceList == null || sourceList.size() == 0;
	}
}

/*
 * Issues increasing numeric string ids from one atomic counter seeded from the clock at class
 * load.
 */
package com.lc.ibps.base.db.id;

import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdUtil {

	/**
	 * The seed is milliseconds times 100000; for example, a clock reading of 1000 ms gives a first
	 * id of 100000001.
	 */
	private static final AtomicLong LAST_ID = new AtomicLong(System.currentTimeMillis() * 100000);

	public static String getId() {
		return String.valueOf(LAST_ID.incrementAndGet());
	}
}

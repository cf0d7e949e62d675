/*
 * Compares dotted version strings part by part as integers, padding the shorter one with zeros.
 */
package com.base.util;

/**
 * 版本号比较，如 1.2.10 与 1.3
 */
public class AppVersionComparator {

	/**
	 * @return 大于0：a 较新；0：相同；小于0：b 较新
	 */
	public static int compareVersion(String a, String b) {
		String[] partsA = a.split("\\.");
		String[] partsB = b.split("\\.");
		// For 1.2.10 vs 1.3, the first parts are equal and then 2 vs 3 returns -1. For 1.0 vs 1
		// the result is 0. A non-numeric part throws NumberFormatException.
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
			int numberA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
			int numberB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
			if (numberA != numberB) {
				return numberA - numberB;
			}
		}
		return 0;
	}
}

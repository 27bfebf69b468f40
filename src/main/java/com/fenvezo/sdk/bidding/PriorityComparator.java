/*
 * Orders ad items by descending priority, so a sort puts the highest priority first; equal
 * priorities compare as 0.
 */
package com.fenvezo.sdk.bidding;

import java.util.Comparator;

class PriorityComparator implements Comparator<AdItem> {

	@Override
	public int compare(AdItem lhs, AdItem rhs) {
		if (lhs.getPriority() > rhs.getPriority()) {
			return -1; //大的在前面
		} else if (lhs.getPriority() < rhs.getPriority()) {
			return 1; //小的在后面
		} else {
			return 0;
		}
	}
}

/*
 * Node filter that accepts every node and prints as "global".
 */
package com.miretra.foundation.hinode;

public class GlobalFilter implements NodeFilter {

	@Override
	public boolean accepts(HiNode node) {
		return true;
	}

	public String toString() {
		return "global";
	}

}

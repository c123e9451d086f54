package com.miretra.foundation.layering.operations;

import java.util.ArrayList;

/**
 * 
 * Supplies a list of objects, such as the cells of a row.
 * 
 */
public interface ListProvider {
	/**
	 * The list is a raw ArrayList, so callers cast the elements themselves.
	 */
	ArrayList getList();
}

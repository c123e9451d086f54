package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;
import com.miretra.util.ValueArray;

/**
 * Very simple node that wraps around a Cell, but in a way
 * that is more friendly to presentation in a Tree.
 */

public class CellMetaNode extends com.miretra.foundation.filter.TerminalVertex implements CellMetaType {

	private final Cell node;

	public CellMetaNode() {
		this.node = null;
	}
	
	public CellMetaNode(Cell node) {
		this.node = node;
	}

	public final Cell getNode() {
		return node;
	}
	
	@Override
	public Object toKey() {
		return new ValueArray(CellMetaNode.class, node);
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public String getName(boolean appendNumber) {
		// Both name variants ignore the flag and use the wrapped cell's text, so the cell must not
		// be null here.
		return node.toString();
	}

	@Override
	public String getFullName(boolean appendNumbers) {
		return node.toString();
	}

	@Override
	public int getSortOrder() {
		return 10;
	}

	@Override
	public String getTypeName() {
		return "Cell Meta Node";
	}

}

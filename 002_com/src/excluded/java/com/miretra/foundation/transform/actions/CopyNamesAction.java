/*
 * Copies the path names of the given cells' pattern nodes to the system clipboard as one
 * comma-separated string. No restructuring happens, so a null set summary is passed to the base,
 * and getLabel always returns null. The action registers itself as clipboard owner but does
 * nothing when it loses ownership.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.transform.TransformMapping;
import com.miretra.logging.HeadwayLogger;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;

public class CopyNamesAction extends AbstractRestructureAction implements
		ClipboardOwner {
	private final List<LayeringCell> nodes;

	public CopyNamesAction(TransformMapping mapping, List<LayeringCell> nodes) {
		super(null, mapping);
		this.nodes = nodes;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public boolean isTop() {
		return false;
	}

	@Override
	public String getLabel() {
		try {
			if ((this.nodes != null) && (this.nodes.size() > 0)) {
				StringBuffer names = new StringBuffer();
				for (int i = 0; i < this.nodes.size(); i++) {
					LayeringCell cell = (LayeringCell) this.nodes
							.get(i);
					// A comma goes before every name but the first, so three cells give "a,b,c".
					if (i > 0)
						names.append(",");
					names.append(
							cell.getPattern().getNode().getPathName(false));
				}

				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

				clipboard.setContents(new StringSelection(names.toString()), this);
			}
		} catch (Exception ex) {
			// Any failure, such as a cell without a pattern, is only logged, and the method still
			// returns null.
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
		}
		return null;
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}

/*
 * Joins the display names of the given cells with commas and puts that text on the system
 * clipboard when getLabel runs, registering this action as the clipboard owner. Any exception is
 * logged instead of thrown, and getLabel returns null in every case, so callers never receive an
 * error text. The action is not recordable and does not accept an empty selection.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.layering.Cell;
import com.miretra.logging.HeadwayLogger;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;

public class CopyNamesAction extends CodeMapAction implements ClipboardOwner {

	private final List<Cell> elements;

	public CopyNamesAction(LevelizedStructureMap codeMap, List<Cell> elements) {
		super(null, codeMap);

		this.elements = elements;
	}

	public boolean isRecordable() {
		return false;
	}

	public boolean allowsEmpty() {
		return false;
	}

	public String getLabel() {
		try {
			// Stays null, and the clipboard is left as it was, when the cell list is null or
			// empty; cells named A and B give "A,B".
			StringBuffer names = null;
			if (elements != null && elements.size() > 0) {

				names = new StringBuffer();
				for (int i = 0; i < elements.size(); i++) {
					if (i > 0) {
						names.append(",");
					}
					names.append(elements.get(i).getItem().getNode().getDisplayName(false));
				}

				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Clipboard clipboard = toolkit.getSystemClipboard();
				StringSelection strContent = new StringSelection(names.toString());
				clipboard.setContents(strContent, this);
			}

		} catch (Exception e) {
			HeadwayLogger.info("[Error] " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
		}
		return null;
	}

	public void lostOwnership(Clipboard caller, Transferable content) {
	}

}

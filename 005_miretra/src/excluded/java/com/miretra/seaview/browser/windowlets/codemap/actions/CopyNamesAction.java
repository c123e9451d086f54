/*
 * Copies the full names of the selected cells' items to the system clipboard as one
 * comma-separated string, registering itself as the clipboard owner, and records each item in the
 * results list.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;

class CopyNamesAction extends CodeMapAction implements ClipboardOwner {

    private final RegionalController window;

    private final List nodes;

    CopyNamesAction(RegionalController window, List nodes, Container2 layer) {

        super(layer);

        this.window = window;
        this.nodes = nodes;

    }

    @Override
    public boolean isApplicable() {
        return false;
    }

    @Override
    public void execute() {

        try {

            // With a null or empty selection nothing is copied and the clipboard is left
            // unchanged.
            if (nodes != null && nodes.size() > 0) {

                StringBuffer buff = new StringBuffer();

                for (int f=0; f<nodes.size(); f++) {

                    // Commas go only between names, so items named "A" and "B" give "A,B" with no
                    // trailing comma.
                    if (f>0) {
                        buff.append(",");
                    }

                    Cell cell = (Cell)nodes.get(f);
                    Item item = cell.getPattern().getItem();
                    buff.append(item.getFullName(false));
                    results.add(item);
                }

                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                        new StringSelection(buff.toString()), this
                );
            }

        } catch (final Exception ex) {

            // Failures here are only logged; unlike the other actions, no error dialog is shown.
            HeadwayLogger.info("[Error] " + ex.getMessage());
            HeadwayLogger.logStackTrace(ex);
        }
    }

    /**
     * Losing ownership needs no handling because nothing is kept after the copy.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
     }

}

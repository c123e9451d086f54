/*
 * A listener that refreshes a view on every tree change and every settled list change, and can
 * then reselect the item highlighted in the target's selection. The target must also implement
 * SelectableView, because the constructor casts it and throws ClassCastException otherwise.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.SourceSelection;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class SelectionRefresher implements TreeSelectionListener,
        ListSelectionListener {

    public final SourceSelection target;

    private final SelectableView refreshable;
    private final boolean syncSelection;

    public SelectionRefresher(SourceSelection target, boolean syncSelection) {

        this.target = target;
        refreshable = (SelectableView) target;
        this.syncSelection = syncSelection;
    }

    public void refresh() {

        refreshable.refreshView();

        // When syncing, the highlighted node is pushed back into the view after the refresh. A
        // missing highlight or node leaves the refreshed view's selection as it is.
        if (syncSelection) {
            HighlightSelection hiSel = target.getHiSelection();

            if (hiSel != null) {
                Item modelItem = hiSel.getSelectedNode();

                if (modelItem != null) {
                    refreshable.selectItem(modelItem);
                }
            }
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        refresh();
    }

    public void valueChanged(ListSelectionEvent e) {
        // List events fire repeatedly while the user drags, so the refresh waits until
        // valueIsAdjusting is false.
        if (!e.getValueIsAdjusting())
            refresh();
    }
}

/*
 * Keeps the diagram table's row selection, a stored selected index and the regional controller's
 * navigation in step with the diagrams of the project's mutable runtime. Project open and close
 * events attach and drop the runtime. Edit events from the runtime are replayed on the Swing event
 * thread to pick a new row, and user clicks in the table arrive through valueChanged. The syncing
 * flag, set by attachListener and cleared by detachListener, decides whether the table is touched
 * and navigation happens at all; while it is off only selectedIndex is tracked.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.operations.AddModelOp;
import com.miretra.foundation.layering.operations.MoveModelOp;
import com.miretra.foundation.layering.operations.ReleaseModelOp;
import com.miretra.foundation.layering.operations.ResetModelsOp;
import com.miretra.foundation.layering.operations.UpdateModelOp;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.perspective.Perspective;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DiagramSelectionSync implements ProjectListener, EditListener, ListSelectionListener {
    private final DiagramSelectorWindowlet windowlet;
    private final RegionalController context;
    MutableRuntime runtime;
    /**
     * Index into the runtime's diagrams, where -1 means nothing is selected. After edits it can
     * point past the end, which getSelectedNode guards against.
     */
    private int selectedIndex = -1;
    /**
     * True only between attachListener and detachListener.
     */
    private boolean syncing = false;

    DiagramSelectionSync(DiagramSelectorWindowlet diagramSelectorWindowlet, RegionalController regionalController) {
        this.windowlet = diagramSelectorWindowlet;
        this.context = regionalController;
        // Registering in the constructor means project open and close events are heard from
        // construction on, even before attachListener is called.
        regionalController.getHost().addProjectListener(this);
    }

    void attachListener() {
        this.syncing = true;
        this.windowlet.diagramTable.getSelectionModel().addListSelectionListener(this);
    }

    void detachListener() {
        this.syncing = false;
        this.windowlet.diagramTable.getSelectionModel().removeListSelectionListener(this);
    }

    /**
     * Returns null when there is no runtime, when selectedIndex is -1 or when it is past the last
     * diagram, so navigation receives null rather than an index error.
     */
    public LayerResolver getSelectedNode() {
        if (this.runtime == null || this.selectedIndex < 0 || this.selectedIndex >= this.runtime.getDiagramCount()) {
            return null;
        }
        return this.runtime.getResolver(this.selectedIndex);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void projectOpened(Project project) {
        // The runtime may be null, in which case no edit listener is added and selectedIndex keeps
        // its previous value.
        this.runtime = this.context.getHost().getCollaborationView().getMutableRuntime();
        if (this.runtime != null) {
            this.runtime.addEditListener(this);
            this.selectedIndex = firstIndex();
        }
    }

    public void projectUpdated(Project project) {
    }

    public void projectPerspectiveChanged(Perspective perspective) {
    }

    public void projectLoaded(Project project) {
    }

    public void projectCompared(Project project, Snapshot snapshot) {
    }

    public void projectDecorated(Project project) {
    }

    public void projectUnloaded(Project project) {
    }

    /**
     * Removes the edit listener before dropping the runtime, so later edits of the old runtime no
     * longer reach this object.
     */
    public void projectClosed(Project project) {
        if (this.runtime != null) {
            this.runtime.removeEditListener(this);
            this.runtime = null;
        }
        this.selectedIndex = -1;
    }

    public void editPerformed(final LayerAction layerAction) {
        // Edit handling is deferred to the Swing event thread, so the diagram count read inside
        // run is the count at that later moment, not at notification time.
        SwingUtilities.invokeLater(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // After an add the last diagram is selected, and navigation follows only if that
                // changes the index.
                if (layerAction instanceof AddModelOp) {
                    DiagramSelectionSync.this.selectRow(DiagramSelectionSync.this.lastIndex(), false);
                } else if ((layerAction instanceof UpdateModelOp) || (layerAction instanceof MoveModelOp)) {
                    // Finds the edited model by reference; if it is no longer in the runtime the
                    // index becomes -1.
                    DiagramSelectionSync.this.selectRow(DiagramSelectionSync.this.indexOf(layerAction.getModel()), false);
                } else if (layerAction instanceof ResetModelsOp) {
                    // After a reset the first diagram is selected, or -1 when there are none, and
                    // navigation is forced even if the index is unchanged.
                    DiagramSelectionSync.this.selectRow(DiagramSelectionSync.this.firstIndex(), true);
                } else if (layerAction instanceof ReleaseModelOp) {
                    // Keeps the same position after a release, stepping back one when it now
                    // points past the end. With index 3 and three diagrams left (last index 2) it
                    // becomes 2; with index 1 it stays 1. Navigation is forced.
                    int i = DiagramSelectionSync.this.selectedIndex;
                    if (i > DiagramSelectionSync.this.lastIndex()) {
                        i--;
                    }
                    DiagramSelectionSync.this.selectRow(i, true);
                } else {
                    // Other edit types leave the selection alone and only redraw the table.
                    DiagramSelectionSync.this.windowlet.diagramTable.repaint();
                }
                if (DiagramSelectionSync.this.syncing) {
                    DiagramSelectionSync.this.windowlet.diagramSelectionChanged();
                }
            }
        });
    }

    /**
     * Stores i as the selection. When syncing, it pushes i into the table and navigates only if
     * the index changed or z is true.
     */
    private void selectRow(int i, boolean z) {
        boolean z2 = this.selectedIndex != i;
        this.selectedIndex = i;
        if (this.syncing) {
            // Listener is detached while the selection is set programmatically
            this.windowlet.diagramTable.getSelectionModel().removeListSelectionListener(this);
            this.windowlet.diagramListModel.setRuntime(this.runtime);
            // Because the listener is off, this change does not come back through valueChanged,
            // which would otherwise notify the windowlet and navigate a second time.
            this.windowlet.diagramTable.getSelectionModel().setSelectionInterval(i, i);
            this.windowlet.diagramTable.getSelectionModel().addListSelectionListener(this);
            if (z2 || z) {
                this.context.navigateTo(new DiagramLocation(this.windowlet, getSelectedNode()));
            }
        }
    }

    @Override // javax.swing.event.ListSelectionListener
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // Skips intermediate events while the selection is still adjusting, so each user change is
        // handled once it settles.
        if (!listSelectionEvent.getValueIsAdjusting()) {
            onSelectionChanged();
        }
    }

    void onSelectionChanged() {
        // Reads the row straight from the table, which gives -1 when no row is selected. It then
        // always notifies and navigates, unlike selectRow, which navigates only on a change or
        // when forced.
        this.selectedIndex = this.windowlet.diagramTable.getSelectedRow();
        this.windowlet.diagramSelectionChanged();
        this.context.navigateTo(new DiagramLocation(this.windowlet, getSelectedNode()));
    }

    private int firstIndex() {
        return (this.runtime == null || this.runtime.getDiagramCount() <= 0) ? -1 : 0;
    }

    private int lastIndex() {
        if (this.runtime != null) {
            return this.runtime.getDiagramCount() - 1;
        }
        return -1;
    }

    /**
     * Compares models by reference, not equals, and returns -1 when the model is absent or there
     * is no runtime.
     */
    private int indexOf(Container2 container2) {
        if (this.runtime == null) {
            return -1;
        }
        for (int i = 0; i < this.runtime.getDiagramCount(); i++) {
            if (this.runtime.getModel(i) == container2) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Shows the repository and project in use in a header and lists that depot's snapshots below it in
 * a single-selection list. update() receives either a Depot or a Snapshot, fills both the header
 * and the list model, and selects a row. Each selection change re-runs validation, and getError
 * reports an error until a snapshot row is selected.
 */
package com.miretra.seaview.repochooser;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Snapshot;
import com.miretra.widgets.panel.ValidatedPanel;
import com.miretra.widgets.table2.SelectableList;
import com.miretra.widgets.table2.TableScrollUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SnapshotChooserPanel extends ValidatedPanel implements ListSelectionListener {

    private final PanelContext context;

    private final DepotInfoPanel header;

    protected final SelectableList table;

    protected final SnapshotListModel model2;

    public SnapshotChooserPanel(PanelContext context, ActionListener changeRepo) {
        this.context = context;
        ActionListener l = null;
        if (changeRepo != null) {
            // The wrapped listener marks the panel's model accepted and hides it before forwarding
            // the click, so the header's "(change)" link closes this step first; without
            // changeRepo, no link is shown.
            l = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    model.setAccepted(true);
                    model.setVisible(false);
                    changeRepo.actionPerformed(e);
                }
            };
        }
        
        header = new DepotInfoPanel(l);
        table = new SelectableList(true);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        model2 = new SnapshotListModel(context);
        table.setModel(model2);

        // layout
        Box box = Box.createVerticalBox();
        addRow(box, new Object[] {}, 10);
        addRow(box, new Object[] { "Version history: ", null }, 3);
        addRow(box, new Object[] { table.getScrollPane() }, 0);

        setLayout(new BorderLayout());
        add(box, BorderLayout.CENTER);
        add(header, BorderLayout.NORTH);

        // listen for list selection changes
        table.getSelectionModel().addListSelectionListener(this);
    }

    public String getTitle() {
        return "Compare to snapshot";
    }

    public String getMessage() {
        return "Structural comparison bla bla bla";
    }

    public void update(Object subject) {
        onValueChanged(subject);
    }

    /**
     * The subject must be a Depot or a non-null Snapshot, since any other value fails the Snapshot
     * cast. For a Snapshot, the header shows its depot and the list model is set from the snapshot
     * itself.
     */
    protected void onValueChanged(Object subject) {
        Depot selected = null;

        if (subject instanceof Depot) {
            selected = (Depot) subject;
            header.setDepot(selected);
            model2.setDepot(selected);

        } else {
            Snapshot snapshot = (Snapshot) subject;
            selected = snapshot.getDepot();
            header.setDepot(snapshot.getDepot());
            model2.setSnapshot(snapshot);
        }

        // A selection is made only when the list has rows, and the index comes from
        // findDepotIndex, which returns 0 here, so the first row is selected and scrolled into
        // view unless a subclass overrides it.
        if (model2.getSize() > 0) {
            int ix = findDepotIndex(selected);
            table.getSelectionModel().setSelectionInterval(ix, ix);
            TableScrollUtils.scrollToRow(table, ix);
        }
    }

    protected int findDepotIndex(Depot selected) {
        return 0;
    }

    /**
     * Gives access to the selected snapshot. Can be null safely.
     *
     * @return
     */
    public Snapshot getSelectedSnapshot() {
        // The size check comes first; with rows present, a lead index of -1 means nothing is
        // selected, and otherwise that row is returned, so a lead index of 2 gives the third
        // snapshot.
        if (model2.getSize() > 0) {
            int ix = table.getSelectionModel().getLeadSelectionIndex();
            return ix == -1 ? null : (Snapshot) model2.getElementAt(ix);
        }

        return null;
    }

    public String getError() {
        return getSelectedSnapshot() == null ? "Please select a snapshot" : null;
    }

    public boolean accepts(Object subject) {
        return true;
    }

    public void valueChanged(ListSelectionEvent arg0) {
        refreshValidity();
    }
}

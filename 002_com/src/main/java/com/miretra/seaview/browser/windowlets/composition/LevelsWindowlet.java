/*
 * Lets the user pick a module scope and lists that scope's composition levels, showing the tangles
 * of the selected level in tabs below. Changing the scope calls recalculate, whose TanglesWorker
 * computes the levels off the EDT and returns them through TanglesResultUpdate, which fills model
 * and selects a row. A table selection is debounced by 100 ms and then handled by call, which
 * deactivates the selected level and passes its breakout to the tabs. tangleData caches the level
 * assignment between runs and is cleared when the scope is cleared or the structure changes.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.LevelAssigner;
import com.miretra.foundation.tangles.Tangles;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewChange;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.common.ItemPicker;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.widgets.Callback;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.export.CopyPopupMenuProvider;
import com.miretra.widgets.table.SortableTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdom2.Element;

public class LevelsWindowlet extends Windowlet
        implements Callback, ChangeListener, ListSelectionListener {

    /**
     * Restricted to module nodes; its change events drive recalculation.
     */
    final ItemPicker scopeSelector;
    final SortableTable table;
    final LevelList model;
    final TanglesAndClustersSheet tabs;
    private final JPanel container;

    private final Debouncer selectionHandler;

    /**
     * Level assignment for the selected scope, dropped when no scope is selected
     */
    LevelAssigner tangleData;

    public LevelsWindowlet(RegionalController regionalController, Element config) {
        super(regionalController, config);

        //scope selector
        scopeSelector = new ItemPicker(regionalController, "Scope:");
        scopeSelector.setFilter(
                browser.getSettings().getLanguagePack().getViewFactory().createFilter("module"));
        scopeSelector.setBorder(BorderFactory.createEmptyBorder(3, 1, 3, 0));
        scopeSelector.addChangeListener(this);

        //set up the table
        table = new SortableTable(false);
        new CopyPopupMenuProvider().addPopupListener(table);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Asks for a viewport six rows high.
        table.setPreferredScrollableViewportSize(new Dimension(1000, 6 * table.getRowHeight()));

        model = new LevelList(new LevelRenderer(browser, config));
        table.setModel(model);
        table.getSelectionModel().addListSelectionListener(this);

        // Built after table and model exist; the panel wires its tables through this windowlet's
        // providers.
        tabs = new LevelsTabPanel(this);

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createEmptyBorder(3, 1, 5, 1));
        tablePanel.add(scopeSelector, BorderLayout.NORTH);
        tablePanel.add(table.getScrollPane(), BorderLayout.CENTER);

        // Needs table to exist, because the renderer reads its header.
        table.getTableHeader().setDefaultRenderer(new LevelsHeaderRenderer(this));

        container = new JPanel(new BorderLayout());
        container.add(tablePanel, BorderLayout.NORTH);
        container.add(tabs, BorderLayout.CENTER);

        //private instance vars
        selectionHandler = new Debouncer(100);

        providers.addContributor(new CopyPopupMenuProvider());
        providers.installOnTable(table);
    }

    @Override
    public String getTitle() {
        return "Slice selector";
    }

    @Override
    public Component getComponent() {
        return container;
    }

    @Override
    public ViewRecordList getViewModel() {
        return null;
    }

    @Override
    protected void onSelect(HierarchyModel model) {
        // onSelect passes the model to the picker as opened.
        scopeSelector.modelOpened(model);
    }

    @Override
    protected void onChange(HierarchyModel model) {
        // onChange reports the model to the picker as closed.
        scopeSelector.modelClosed(model);
    }

    @Override
    protected void onChanged(HierarchyModel source, ViewChange update) {
        // Passes the changed model to the picker with a null node.
        scopeSelector.nodeSelected(source, null);

        // A structure change recomputes every level. A change of tags reactivates all levels,
        // then deactivates the selected one, as call does.
        if (update.isStructureChanged()) {
            // Dropping tangleData makes the next TanglesTask rebuild the level assignment from the
            // new structure.
            tangleData = null;
            recalculate();
        } else if (update.isTagsChanged()) {
            for (int i = 0; i < this.model.getRowCount(); i++)
                ((CompositionLevel) this.model.getRow(i)).activate();
            CompositionLevel level = getSelectedLevel();
            if (level != null)
                level.deactivate();
        }

        // Refreshes the table's UI so that recomputed or reactivated levels are redrawn.
        if (table != null)
            table.updateUI();
    }

    /**
     * Navigation requests from other views are ignored.
     */
    @Override
    public void onNavigate(GraphRequest gr) {
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        // Only changes from the scope picker trigger a recalculation.
        if (ce.getSource() instanceof ItemPicker)
            recalculate();
    }

    public CompositionLevel getSelectedLevel() {
        try {
            // With no row selected, or on any failure while reading the row, the result is null.
            return (CompositionLevel) model.getRow(table.getSelectedRow());
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent lse) {
        // Each selection event is debounced by 100 ms before call runs.
        selectionHandler.schedule(lse, this, true);
    }

    @Override
    final public void call(Object source) {
        // Deactivates the selected level and shows its breakout tangles; with no selection the
        // tabs receive null.
        CompositionLevel level = getSelectedLevel();
        Tangles breakout = level == null ? null : level.breakout;

        if (level != null) level.deactivate();

        tabs.showSelection(breakout);
    }

    //recalculate
    private void recalculate() {
        // The worker's constructor does the work, either clearing the table or starting its own
        // thread, so the new object is not kept.
        new TanglesWorker(this);
    }
}

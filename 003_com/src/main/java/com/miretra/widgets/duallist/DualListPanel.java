/*
 * Shows one ItemList as two lists: items with their selected flag clear on the left, set on the
 * right. The four buttons move items by flipping that flag, after which updateModels installs
 * fresh models, reselects the items just moved in their new list and tells change listeners. When
 * filters are given, a popup on the left list chooses which filter narrows the items, and the
 * first one applies from the start. The field updating silences listeners while a filter change
 * rebuilds the lists.
 */
package com.miretra.widgets.duallist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists with moveable items.
 */
public class DualListPanel extends JPanel {

    private final static int MODE_ONE = 1, MODE_TWO = 2;

    /**
     * Index 0 is the left list and index 1 the right one; updateModels pairs them with models
     * built for flag false and true.
     */
    private final JList lists[];
    /**
     * Order matters: updateModels treats indices 1 and 2 as the move-all buttons and enables them
     * from the list sizes.
     */
    private final JButton buttons[];

    private final ItemFilter[] filters;

    public DualListPanel() {
        this(null);
    }

    public DualListPanel(ItemFilter[] filters) {
        super(new BorderLayout());

        this.filters = filters;
        // The first filter is active from the start; field initializers run before this body, so
        // the null initializer of currentFilter does not undo this.
        if (filters != null && filters.length > 0)
            currentFilter = filters[0];

        lists = new JList[2];
        lists[0] = new JList();
        JPanel listPanel0 = createPanel(lists[0], "Available items:");
        if (filters != null && filters.length > 0)
            lists[0].addMouseListener(new PopupTriggerListener());
        lists[1] = new JList();
        JPanel listPanel1 = createPanel(lists[1], "Selected items:");

        buttons = new JButton[4];
        buttons[0] = new JButton(new MoveSelectedAction(lists[0], ">"));
        buttons[1] = new JButton(new MoveAllAction(lists[0], ">>"));
        buttons[2] = new JButton(new MoveAllAction(lists[1], "<<"));
        buttons[3] = new JButton(new MoveSelectedAction(lists[1], "<"));

        Box box = Box.createVerticalBox();
        box.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // Glue above and below the buttons keeps them vertically centred, and the struts put 5
        // pixels between them.
        box.add(Box.createVerticalGlue());
        for (int i = 0; i < buttons.length; i++) {
            // Every button takes the preferred size of buttons[2], so the column has a single
            // width.
            buttons[i].setPreferredSize(buttons[2].getPreferredSize());
            buttons[i].setMaximumSize(buttons[2].getPreferredSize());
            buttons[i].setMinimumSize(buttons[2].getPreferredSize());

            box.add(buttons[i]);
            box.add(Box.createVerticalStrut(5));
        }
        box.add(Box.createVerticalGlue());

        JPanel bodyPanel = new JPanel(new GridBagLayout());

        GridBagConstraints listConstraints = new GridBagConstraints();
        listConstraints.gridx = 0;
        listConstraints.gridy = 0;
        // The two list columns share extra width equally through weight 1.0, while the button
        // column, weight 0 with no fill, keeps its natural size.
        listConstraints.weightx = 1.0;
        listConstraints.weighty = 1.0;
        listConstraints.fill = GridBagConstraints.BOTH;

        GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonConstraints.gridx = 1;
        buttonConstraints.gridy = 0;
        buttonConstraints.weightx = 0.0;
        buttonConstraints.weighty = 0.0;
        buttonConstraints.fill = GridBagConstraints.NONE;

        bodyPanel.add(listPanel0, listConstraints);
        bodyPanel.add(box, buttonConstraints);
        listConstraints.gridx = 2;
        bodyPanel.add(listPanel1, listConstraints);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        add(bodyPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        // changeListeners is already set by its initializer here, so the refresh this triggers
        // walks an empty listener list.
        setItems(new ItemList());
    }

    private JPanel createPanel(JList list, String title) {
        // Multiple intervals let one press of a single-move button move several items.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JLabel label = new JLabel(title);

        JScrollPane scroller = new JScrollPane(list);
        scroller.setPreferredSize(new Dimension(200, 600));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(label, BorderLayout.NORTH);
        panel.add(scroller, BorderLayout.CENTER);

        return panel;
    }

    private ItemList items = null;
    private ItemFilter currentFilter = null;

    /**
     * With a filter active the panel keeps a FilteredItemList over the same ListItem objects, so
     * moves change the caller's items too, and getItems then returns the filtered view.
     */
    public void setItems(ItemList items) {
        if (currentFilter != null)
            this.items = items.filter(currentFilter);
        else
            this.items = items;
        refresh();
    }

    public ItemList getItems() {
        return items;
    }

    public void refresh() {
        updateModels();
    }

    /**
     * The models fire no change events of their own, so each refresh replaces both models. Items
     * whose dirty flag was set by toggle are the ones just moved; they end up selected in the list
     * they moved to and their flag is cleared, so later refreshes do not select them again.
     */
    private void updateModels() {
        ItemListModel[] models = new ItemListModel[2];
        models[0] = new ItemListModel(false);
        models[1] = new ItemListModel(true);

        JButton[] clearButtons = new JButton[2];
        clearButtons[0] = buttons[1];
        clearButtons[1] = buttons[2];

        for (int i = 0; i < lists.length; i++) {
            lists[i].setModel(models[i]);
            // The move-all buttons are enabled only when their source list has items.
            clearButtons[i].setEnabled(models[i].getSize() > 0);

            lists[i].setSelectedIndex(-1);
            for (int j = 0; j < models[i].getSize(); j++) {
                ListItem li = models[i].getItem(j);
                if (li.isDirty()) {
                    lists[i].addSelectionInterval(j, j);
                    li.clearDirty();
                }
            }
        }

        // Listeners hear nothing while a filter choice is rebuilding the lists.
        if (!updating) {
            for (int i = 0; i < changeListeners.size(); i++)
                ((ChangeListener)changeListeners.get(i)).stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Enabling asks each action to recompute its state and copies it to the button, so move
     * buttons stay off where there is nothing to move; disabling switches all four off.
     */
    public void setEnabled(boolean enabled) {
        lists[0].setEnabled(enabled);
        lists[1].setEnabled(enabled);

        for (int i = 0; i < buttons.length; i++) {
            if (enabled) {
                ((ListAction)buttons[i].getAction()).updateEnabled();
                buttons[i].setEnabled(buttons[i].getAction().isEnabled());
            } else
                buttons[i].setEnabled(enabled);
        }
    }

    /**
     * Shared base of the move actions; each starts disabled and is bound to the list it moves
     * items out of.
     */
    private abstract class ListAction extends AbstractAction {

        protected final JList list;

        ListAction(JList list, String name) {
            super(name);
            super.setEnabled(false);
            this.list = list;
        }

        abstract void updateEnabled();
    }

    /**
     * Moves the chosen items of its list by toggling their flags; it listens to that list so it is
     * enabled only while something is selected.
     */
    private class MoveSelectedAction extends ListAction implements ListSelectionListener {

        MoveSelectedAction(JList list, String name) {
            super(list, name);
            list.addListSelectionListener(this);
        }

        public void valueChanged(ListSelectionEvent ex) {
            // Adjusting events during a drag are skipped; the final event sets the state.
            if (!ex.getValueIsAdjusting())
                updateEnabled();
        }

        void updateEnabled() {
            super.setEnabled(list.getSelectedIndex() != -1);
        }

        public void actionPerformed(ActionEvent ex) {
            ItemListModel model = (ItemListModel)list.getModel();

            Object[] items = list.getSelectedValues();
            if (items.length > 0) {
                for (int i = 0; i < items.length; i++)
                    ((ListItem)items[i]).toggle();
            }
            updateModels();
        }
    }

    private class MoveAllAction extends ListAction {

        MoveAllAction(JList list, String name) {
            super(list, name);
        }

        /**
         * Each toggle takes the item out of this model because getSize recounts from the flags, so
         * index 0 is always the next item to move; with 3 items the loop runs 3 times.
         */
        public void actionPerformed(ActionEvent ex) {
            ItemListModel model = (ItemListModel)list.getModel();
            while (model.getSize() > 0)
                model.getItem(0).toggle();

            updateModels();
        }

        void updateEnabled() {
            super.setEnabled(((ItemListModel)list.getModel()).getSize() > 0);
        }
    }

    /**
     * List model showing the items whose selected flag matches the given one.
     */
    private class ItemListModel extends AbstractListModel {

        private final boolean selectedFlag;

        ItemListModel(boolean selectedFlag) {
            this.selectedFlag = selectedFlag;

        }

        /**
         * Counts by scanning all items, so it reflects flag changes at once; a null item list
         * counts as empty.
         */
        public int getSize() {
            int count = 0;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected() == selectedFlag)
                        count++;
                }
            }
            return count;
        }

        public Object getElementAt(int i) {
            return getItem(i);
        }

        /**
         * Returns the i-th item whose flag matches, scanning in list order; with flags false,
         * true, false and a false model, getItem(1) returns the third item. An index past the last
         * match throws ArrayIndexOutOfBoundsException.
         */
        public ListItem getItem(int i) {
            int count = 0;
            for (int j = 0; j < items.size(); j++) {
                ListItem li = items.get(j);
                if (li.isSelected() == selectedFlag) {
                    if (count == i)
                        return li;
                    count++;
                }
            }

            throw new ArrayIndexOutOfBoundsException(i);
        }
    }

    /**
     * True only inside ChoiceAction.actionPerformed; updateModels checks it to hold back change
     * events.
     */
    private boolean updating = false;

    /**
     * One filter choice; its radio item starts selected when it is the current filter.
     */
    private class ChoiceAction extends AbstractAction {

        private final ItemFilter filter;
        final JRadioButtonMenuItem item;

        ChoiceAction(ItemFilter filter) {
            super(filter.toString());
            this.filter = filter;
            item = new JRadioButtonMenuItem(this);
            if (filter == DualListPanel.this.currentFilter)
                item.setSelected(true);
        }

        public void actionPerformed(ActionEvent ae) {
            // Picking the current filter again does nothing.
            if (filter != DualListPanel.this.currentFilter) {
                try {
                    updating = true;

                    DualListPanel.this.currentFilter = filter;
                    item.setSelected(true);

                    // getList gives the unfiltered source list, so the new filter applies to all
                    // items rather than to the previous filtered view. The finally block clears
                    // updating even if setItems throws.
                    DualListPanel.this.setItems(DualListPanel.this.items.getList());
                } finally {
                    updating = false;
                }
            }
        }
    }

    /**
     * Radio items for all filters share one ButtonGroup, so only one is selected at a time.
     */
    private class ChoiceMenu extends JPopupMenu {

        private final ChoiceAction actions[];

        ChoiceMenu() {
            this.actions = new ChoiceAction[filters.length];
            ButtonGroup group = new ButtonGroup();
            for (int i = 0; i < filters.length; i++) {
                this.actions[i] = new ChoiceAction(filters[i]);
                JRadioButtonMenuItem item = this.actions[i].item;

                group.add(item);
                add(item);
            }
        }
    }

    private class PopupTriggerListener extends MouseAdapter {

        /**
         * Built when the listener is made, after filters and currentFilter are set, so the initial
         * filter shows as chosen.
         */
        final ChoiceMenu menu = new ChoiceMenu();

        /**
         * Both press and release are checked because platforms differ in which one is the popup
         * trigger.
         */
        public void mousePressed(MouseEvent me) {
            handlePopup(me);
        }

        public void mouseReleased(MouseEvent me) {
            handlePopup(me);
        }

        private void handlePopup(MouseEvent me) {
            // The filter menu opens only while the right list is empty.
            if (lists[1].getModel().getSize() == 0 && me.isPopupTrigger())
                menu.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    //----------------------------------------------
    //Listeners.

    private final List changeListeners = new ArrayList();

    /**
     * Listeners receive a ChangeEvent from this panel after each refresh not caused by a filter
     * change.
     */
    public void addChangeListener(ChangeListener l) { changeListeners.add(l); }

    public void removeChangeListener(ChangeListener l) { changeListeners.remove(l); }
}

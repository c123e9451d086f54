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
 * <p>A panel that sorts items into two lists: available items and selected items.
 * Items may be moved to/from the two lists, and both keep the order of the
 * underlying model.</p>
 * 
 * <p>If filters are supplied, the first one is applied to the model, and a popup
 * menu on the available list allows another filter to be chosen while nothing
 * is selected.</p>
 */
public class DualListPanel extends JPanel {

  // modes for operation
  private static final int MODE_ONE = 1;
  private static final int MODE_TWO = 2;

  private final JList availableList;
  private final JList selectedList;
  private final JButton[] buttons;
  private final ItemFilter[] filters;
  private final java.util.List listeners = new ArrayList();

  // model
  private ItemList model = null;
  
  // current filter
  private ItemFilter currentFilter = null;

  // indicates if we are making changes...
  private boolean updating = false;
  
  public DualListPanel() {
    this(null);
  }
  
  /**
   * Builds both lists, the button column and the optional filter popup, then installs an empty
   * model. Installing the model must come last, because rebuild enables buttons[1] and buttons[2].
   */
  public DualListPanel(ItemFilter[] filters) {
    
    super(new BorderLayout());
    
    // save filters
    this.filters = filters;
    // The first filter is active from the start. A null or empty array means no filtering and no
    // popup menu.
    if(filters!=null && filters.length>0)
      currentFilter = filters[0];

    // left list
    availableList = new JList();
    JPanel listPane1 = createListPanel(availableList, "Available items:");
    // The popup is installed only when filters exist, because FilterMenu iterates the filters
    // array.
    if (filters != null && filters.length > 0)
      availableList.addMouseListener(new PopupHandler());

    // right list
    selectedList = new JList();
    JPanel listPane2 = createListPanel(selectedList, "Selected items:");

    // add/remove buttons
    buttons = new JButton[] {
      new JButton(new MoveSelectedAction(availableList, ">")),
      new JButton(new MoveAllAction(availableList, ">>")),
      new JButton(new MoveAllAction(selectedList, "<<")),
      new JButton(new MoveSelectedAction(selectedList, "<"))
    };

    // create the central change panel
    Box changePane = Box.createVerticalBox();
    changePane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
    changePane.add(Box.createVerticalGlue());
    // Every button takes the preferred size of buttons[2] ("<<") so the column has one width.
    // rebuild and setEnabled also rely on the index order ">", ">>", "<<", "<".
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].setPreferredSize(buttons[2].getPreferredSize());
      buttons[i].setMaximumSize(buttons[2].getPreferredSize());
      buttons[i].setMinimumSize(buttons[2].getPreferredSize());
      changePane.add(buttons[i]);
      changePane.add(Box.createVerticalStrut(5));
    }
    changePane.add(Box.createVerticalGlue());

    // 3 components in the middle section:
    // the two list panes on either side take the extra space,
    // the change pane between them keeps its preferred size.
    JPanel midPane = new JPanel(new GridBagLayout());
    GridBagConstraints gbcA = new GridBagConstraints();
    gbcA.gridx = 0;
    gbcA.gridy = 0;
    gbcA.weightx = 1;
    gbcA.weighty = 1;
    gbcA.fill = GridBagConstraints.BOTH;
    GridBagConstraints gbcB = new GridBagConstraints();
    gbcB.gridx = 1;
    gbcB.gridy = 0;
    gbcB.weightx = 0;
    gbcB.weighty = 0;
    gbcB.fill = GridBagConstraints.NONE;
    midPane.add(listPane1, gbcA);
    midPane.add(changePane, gbcB);
    // Reusing gbcA works because GridBagLayout copies the constraints when a component is added.
    gbcA.gridx = 2;
    midPane.add(listPane2, gbcA);
    
    // an (empty) panel along the bottom
    JPanel cbPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // add in the mid and bottom panes to the container
    add(midPane, BorderLayout.CENTER);
    add(cbPanel, BorderLayout.SOUTH);

    // start with an empty model
    setModel2(new ItemList());
    
  }
  
  private JPanel createListPanel(JList list, String title) {
    
    // set selection functionality
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // list label
    JLabel label = new JLabel(title);

    // list scroll pane
    JScrollPane listPane = new JScrollPane(list);
    listPane.setPreferredSize(new Dimension(200, 600));
    
    // build the combined panel
    JPanel pane = new JPanel(new BorderLayout());
    pane.add(label, BorderLayout.NORTH);
    pane.add(listPane, BorderLayout.CENTER);
    
    // return it
    return pane;

  }

  /**
   * Set the model, applying the current filter if there is one.
   */
  public void setModel2(ItemList itemList) {
    
    // setup the model and initialise buttons
    if(currentFilter!=null)
      this.model = itemList.filter(currentFilter);
    else
      this.model = itemList;
    
    // A filtered model shares its SelectableItem objects with itemList, so moves made in the panel
    // change the caller's items too.
    refresh();
    
  }
  
  /**
   * @return current model.
   */
  public ItemList getModel() {
    // May be a FilteredItemList; its asList() returns the unfiltered list.
    return model;
  }
  
  public void refresh() {
    rebuild();
  }
  
  /**
   * (re)set the model for both lists.
   */
  private void rebuild() {

    // Fresh models on every rebuild. They read the panel's model field live, so no interval events
    // are needed.
    JList[] lists = new JList[] { availableList, selectedList };
    ItemListModel[] models = {
      new ItemListModel(false),
      new ItemListModel(true),
    };
    // Paired by index with lists: ">>" empties the available list, "<<" empties the selected list.
    JButton[] buts = new JButton[] { buttons[1], buttons[2] };

    for (int i = 0; i < lists.length; i++) {
      
      // set model and update button
      lists[i].setModel(models[i]);
      // The move-selected buttons are not set here. Clearing the selection below fires their
      // selection listeners, which update them.
      buts[i].setEnabled(models[i].getSize() > 0);

      // lose existing selection and add changed items
      lists[i].setSelectedIndex(-1);
      for (int j = 0; j < models[i].getSize(); j++) {
        SelectableItem item = models[i].getItem(j);
        if (item.isChanged()) {
          lists[i].addSelectionInterval(j, j);
          item.clearChanged();
        }
      }
    }

    // fire listener events
    if (!updating)
      for (int i = 0; i<listeners.size(); i++)
        ((ChangeListener)listeners.get(i)).stateChanged(new ChangeEvent(this));
    
  }
  
  /**
   * Enabling recomputes each button from list contents or selection instead of turning all of them
   * on.
   */
  public void setEnabled(boolean yes) {
    
    // enable/disable lists
    availableList.setEnabled(yes);
    selectedList.setEnabled(yes);
    
    // update buttons
    for(int i=0; i<buttons.length; i++) {
      if(yes) {
        ((ListAction)buttons[i].getAction()).updateEnabled();
        buttons[i].setEnabled(buttons[i].getAction().isEnabled());
      } else
        buttons[i].setEnabled(yes);
    }
    
  }
  
  /**
   * Add a change listener that is notified whenever the lists are rebuilt.
   * The source of the event will be this component.
   *
   * @param li
   *          The listener
   */
  public void addChangeListener(ChangeListener li) {
    listeners.add(li);
  }

  /**
   * Remove a change listener.
   */
  public void removeChangeListener(ChangeListener li) {
    listeners.remove(li);
  }

  // ===============================================================================
  // Inner classes...
  //

  private abstract class ListAction extends AbstractAction {

    protected final JList list;

    ListAction(JList list, String name) {
      super(name);
      // Every action starts disabled until updateEnabled or rebuild turns it on.
      super.setEnabled(false);
      this.list = list;
    }

    abstract void updateEnabled();
    
  }

  private class MoveSelectedAction extends ListAction implements
      ListSelectionListener {

    MoveSelectedAction(JList list, String name) {
      super(list, name);
      list.addListSelectionListener(this);
    }

    public void valueChanged(ListSelectionEvent e) {
      // Ignores the intermediate events fired during a mouse drag.
      if (!e.getValueIsAdjusting())
        updateEnabled();
    }

    void updateEnabled() {
      super.setEnabled(list.getSelectedIndex() != -1);
    }

    public void actionPerformed(ActionEvent e) {
      
      ItemListModel listModel = (ItemListModel)list.getModel();
      // The elements are SelectableItems, because getElementAt returns the item. Toggling moves
      // each one to the other list and marks it changed.
      Object[] selectedObjects = list.getSelectedValues();

      if (selectedObjects.length > 0) {
        for (int i = 0; i < selectedObjects.length; i++)
          ((SelectableItem)selectedObjects[i]).toggle();
      }

      rebuild();
      
    }
    
  }

  private class MoveAllAction extends ListAction {
    
    MoveAllAction(JList list, String name) {
      super(list, name);
    }

    public void actionPerformed(ActionEvent e) {
      
      ItemListModel listModel = (ItemListModel)list.getModel();
      // Each toggle drops item 0 from this live view, so the size shrinks to zero. The loop ends
      // only because toggle flips selected.
      while (listModel.getSize() > 0) {
        listModel.getItem(0).toggle();
      }      

      rebuild();
      
    }

    void updateEnabled() {
      super.setEnabled(((ItemListModel)list.getModel()).getSize() > 0);
    }
    
  }

  /**
   * A live view of the panel's model holding items whose selected flag equals matchesSelected, in
   * model order. getSize and getItem each scan the whole model.
   */
  private class ItemListModel extends AbstractListModel {

    private final boolean matchesSelected;

    ItemListModel(boolean matchesSelected) {
      this.matchesSelected = matchesSelected;
    }

    public int getSize() {
      int size = 0;
      // With no model the size is 0.
      if (model != null)
        for (int i = 0; i < model.size(); i++)
          if (model.get(i).isSelected() == matchesSelected)
            size++;
      return size;
    }

    public Object getElementAt(int index) {
      return getItem(index);
    }

    /**
     * The index counts matching items only. With selected flags [F, T, F], index 1 of the false
     * view is model item 2.
     */
    public SelectableItem getItem(int index) {
      int count = 0;
      for (int i = 0; i < model.size(); i++) {
        SelectableItem item = model.get(i);
        if (item.isSelected() == matchesSelected) {
          if (count == index)
            return item;
          else
            count++;
        }
      }

      throw new ArrayIndexOutOfBoundsException(index);
    }

  }
  
  private class FilterChoiceAction extends AbstractAction {
    
    private final ItemFilter filter;
    final JRadioButtonMenuItem menuItem;
    
    FilterChoiceAction(ItemFilter filter) {
      super(filter.toString());
      this.filter = filter;
      menuItem = new JRadioButtonMenuItem(this);
      // Filters are compared by identity, not equals.
      if(filter==currentFilter)
        menuItem.setSelected(true);
    }
    public void actionPerformed(ActionEvent e) {
      if(filter!=currentFilter) {
        try {
          // updating suppresses change events during the switch. finally resets the flag even if
          // filtering throws.
          updating = true;
          currentFilter = filter;
          menuItem.setSelected(true);
          // Re-filters from the unfiltered source so filters never stack. Selection state carries
          // over because the items are shared.
          setModel2(model.asList());
        }
        finally {
          updating = false;
        }
      }
    }
  }
  
  private class FilterMenu extends JPopupMenu {
    
    private final FilterChoiceAction[] actions;
    
    FilterMenu() {
      actions = new FilterChoiceAction[filters.length];
      // The ButtonGroup keeps exactly one filter shown as chosen.
      ButtonGroup choices = new ButtonGroup();
      for(int i=0; i<filters.length; i++) {
        actions[i] = new FilterChoiceAction(filters[i]);
        JRadioButtonMenuItem menuItem = actions[i].menuItem;
        choices.add(menuItem);
        add(menuItem);
      }
    }
  }
  
  private class PopupHandler extends MouseAdapter {
    
    final FilterMenu menu = new FilterMenu(); 
    
    public void mousePressed(MouseEvent e) {
      handlePopup(e);
    }
    public void mouseReleased(MouseEvent e) {
      handlePopup(e);
    }
    private void handlePopup(MouseEvent e) {
      // The filter can change only while the selected list is empty. isPopupTrigger is checked on
      // both press and release because platforms differ on which event triggers the popup.
      if(selectedList.getModel().getSize()==0 && e.isPopupTrigger())
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
    
  }

}

/*
 * Lists moved items, which are cells whose parent is not a bundle, not hidden and no longer
 * related to them, in a sortable two-column table. A toolbar offers copy and
 * create-transformations actions, and two radio buttons choose the scope. getMovedItems runs a new
 * MovedItemsFinder for each layering, over the whole runtime or only the diagram selected in the
 * tracker, and sorts the result. refresh puts that list into the table and swaps in a "no items"
 * label when it is empty. The panel can also be hosted in a dialog that is built on first use.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.RegionalController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public class MovedItemsPanel extends JPanel implements com.miretra.widgets.action.SelectionTarget {

   /**
    * MovedItemColumnModel compares its title with these values to decide which cell of a MovedItem
    * to show, so column titles and these labels must stay equal.
    */
   public static String fromLabel =    "From";
   public static String toLabel =      "To";
   
   private JPanel toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   
   private final JScrollPane scrollPane;
   private final JLabel emptyLabel;
   protected final com.miretra.widgets.table.SortableTableModel columnModel;

   final com.miretra.widgets.table.SortableTable table;
   
   /**
    * True while the scroll pane is the component added to the panel and false while the empty
    * label is, so setItems swaps components only when this changes.
    */
   private boolean hasItems = false;
   
   /**
    * Stays null until the first showDialog call and is reused afterwards.
    */
   JDialog dialog = null;
   
   final com.miretra.widgets.layering.LayeringContext layering;
   final com.miretra.foundation.layering.LayerFormatter layeringContext;
   final String diagramName;
   final VisibilityListener2 listener;
   final com.miretra.widgets.action.ActionFactory actionFactory;
   final DiagramSelectionTracker source;
   final RegionalController controller;
   
   private JRadioButton fromRadio;
   private JRadioButton toRadio;
   
   /**
    * While false, refresh passes null to setItems, which shows the empty label instead of running
    * a search.
    */
   private boolean enabled = true;

    public MovedItemsPanel(RegionalController controller, com.miretra.widgets.layering.LayeringContext layering,  
                            DiagramSelectionTracker source, String diagramName, VisibilityListener2 listener) {
         super(new BorderLayout());
         
         this.layering = layering;
         // Set before buildToolbar runs, because both toolbar actions read actionFactory in their
         // constructors.
         this.actionFactory = controller.getBrowser().getUserInterface().getActionFactory();
         this.layeringContext = controller.getBrowser().getProject().getLanguage().getLayerFormatter();
         this.diagramName = diagramName;
         this.listener = listener;
         this.source = source;
         this.controller = controller;
         
         // columns
         this.columnModel = new com.miretra.widgets.table.SortableTableModel(false);
         // Columns are added in the order From, To.
         addColumns();
                  
         // the table
         table = new com.miretra.widgets.table.SortableTable(false);
         table.setModel(columnModel);
                 
         table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         
         this.scrollPane = new JScrollPane(table);
         scrollPane.setBackground(Color.WHITE);
         scrollPane.getViewport().setBackground(table.getBackground());
         
         // The scroll pane is shown from the start to match hasItems being true, even before any
         // rows are set.
         hasItems = true;
         this.add(scrollPane, BorderLayout.CENTER);
         
         // the no-items label
         emptyLabel = new JLabel("<html>No moved items found.</html>");
         emptyLabel.setBackground(Color.WHITE);
         emptyLabel.setHorizontalAlignment(JLabel.CENTER);
         emptyLabel.setVerticalAlignment(JLabel.CENTER);
         emptyLabel.setOpaque(true);
         
         buildToolbar();
         this.add(toolbarPanel, BorderLayout.NORTH);
             
   }
    
    private void buildToolbar() {
        toolbarPanel.setOpaque(false);
        toolbarPanel.setBorder(null);
        
        JToolBar toolbar = new JToolBar();
        toolbar.setOpaque(false);
        toolbar.setBorder(null);
        toolbar.setFloatable(false);
      
        toolbar.add(new CopyItemsAction(this).getAction());
        
        
        toolbar.addSeparator();
        toolbar.add(new CreateTransformsAction(this).getAction());
        toolbar.addSeparator();
                
        toolbarPanel.add(toolbar);
        
        toolbarPanel.add(new JLabel("Show moved items in "));
        
        // The group is given this panel as its SelectionTarget.
        com.miretra.widgets.action.ActionButtonGroup group = new com.miretra.widgets.action.ActionButtonGroup(this);
        
        fromRadio = new JRadioButton("all diagrams");
        // Each radio button acts as its own value in the group.
        group.addButton(fromRadio, fromRadio);
        toolbarPanel.add(fromRadio);
        
        toRadio = new JRadioButton("current diagram");
        group.addButton(toRadio, toRadio);
        toolbarPanel.add(toRadio);
        
        // "All diagrams" is the starting scope; getMovedItems treats every state other than
        // fromRadio selected as the current diagram.
        group.select(fromRadio);
    
    }

    /**
     * Adds the From and To columns to the table model.
     */
    protected void addColumns(){
        
        MovedItemColumnModel from =  createColumn(fromLabel);
        MovedItemColumnModel to =  createColumn(toLabel);
        columnModel.addColumn(from);
        columnModel.addColumn(to);
        
    }
    
    protected MovedItemColumnModel createColumn(String title){
        return new MovedItemColumnModel(this, title);
    }
    
    @Override
    public void addMouseListener(MouseListener l) {        
        // Listeners added to the panel are attached to the table instead, so they receive clicks
        // on rows, not on the panel itself.
        table.addMouseListener(l);
    }
    
    /**
     * Sets the rows in the table to match the list supplied, showing
     * the no-items label when the list is null or empty.
     */
    public void setItems(List list){
        // Rows are replaced first, even when the list is null or empty.
        columnModel.setRows(list);
        
        // For example, going from three items to an empty list removes the scroll pane and adds
        // the label; a second empty list changes nothing because hasItems is already false.
        if(hasItems && (list == null || list.size() == 0)){
            hasItems = false;
            remove(scrollPane);
            // add without a constraint puts the component in BorderLayout.CENTER, the slot the
            // scroll pane held.
            add(emptyLabel);
            // The component tree changed after layout, so without revalidate and repaint the old
            // component could stay on screen.
            revalidate();
            repaint();            
        }else if (!hasItems && list != null && list.size() > 0){
            hasItems = true;
            remove(emptyLabel);
            add(scrollPane);
            revalidate();
            repaint();
        }
    }
     
    /**
     * Finds the moved items in the whole system
     * 
     * @return List  never null, might be empty
     */
    private List findAllMovedItems() {
               
        // The runtime may be null; the loop guard then gives an empty list.
        com.miretra.foundation.layering.runtime.MutableRuntime runtime = controller.getBrowser().getLayeringManager().getRuntime();
                    
        List items = new ArrayList();
        
        for(int i = 0; runtime != null && i< runtime.getLayeringCount(); i++){
            com.miretra.foundation.layering.runtime.RuntimeLayering model = runtime.getEntry(i);
            // Each layering gets its own finder, and all their results are merged before sorting.
            items.addAll(new MovedItemsFinder(controller).findMovedItems(model));
        }
        
        // Sorting uses MovedItem.compareTo, which orders items by the moved cell's pattern text in
        // descending order.
        Collections.sort(items);
       
        return items;
    }
    
    /**
     * Finds the moved items in the current diagram
     * 
     * @return List  never null, might be empty
     */
    private List findCurrentMovedItems() {
                   
        List items = new ArrayList();
        
        // With no diagram selected in the tracker, the result is an empty list.
        if(source.getSelectedDiagram() != null){
            items.addAll(new MovedItemsFinder(controller).findMovedItems(source.getSelectedDiagram()));
        }
        
        Collections.sort(items);
       
        return items;
    }
    
    /**
     * Gets a list of the moved items.  The list returned covers either
     * all diagrams or only the current one, based on the selection
     * of radio buttons
     * 
     * @return list of moved items
     */
    final List getMovedItems(){
        // Only the "all diagrams" button selects the whole-runtime search; "current diagram" or no
        // selection searches just the selected diagram.
        if(fromRadio.isSelected()){
            return findAllMovedItems();
        }else{
           return findCurrentMovedItems(); 
        }
    }
    
    /**
     * Refreshes the lists contents according to the 
     * moved items returned and the radios selected
     *
     */
    public void refresh(){
        
        // Each call runs a full new search when enabled.
        setItems(enabled? getMovedItems() : null);
        
    }
    
//----  methods to enable / disable the panel
    public void enablePanel(){
        setPanelEnabled(true);
    }
    
    public void disablePanel(){
        setPanelEnabled(false);
    }
    
    /**
     * Only stores the flag and enables or disables components; the table content changes on the
     * next refresh, not here.
     */
    public void setPanelEnabled(boolean b) {
        this.enabled = b;
        
        if(toolbarPanel != null){
            toolbarPanel.setEnabled(enabled);
        }
        
        if(scrollPane != null){
            scrollPane.setEnabled(enabled);
        }
        
        if(emptyLabel != null){
            emptyLabel.setEnabled(enabled);
        }
        
        if(table != null){
            table.setEnabled(enabled);
        }
        
        // dialog is null until showDialog has been called once.
        if(dialog != null){
            dialog.setEnabled(enabled);
        }
        
        if(fromRadio != null){
            fromRadio.setEnabled(enabled);
        }
        
        if(toRadio != null){
            toRadio.setEnabled(enabled);
        }
     
    }
    
//---- methods to support popup dialog    
    public boolean isDialogVisible(){
        if(dialog != null && dialog.isVisible()){
            return true;
        }else{
            return false;
        }
    }
    
    public void hideDialog(){
        if(isDialogVisible()){
            dialog.setVisible(false);
        }
    }
    
    /**
     * frame is used only on the first call; later calls reuse the dialog with its first parent.
     */
    public void showDialog(JFrame frame){
        if(dialog == null){
            dialog = new MovedItemsDialog(this, frame);
        }
             
        // Refreshing before showing makes the dialog open with current items.
        refresh();

        dialog.setVisible(true);
        
    }

    @Override
    public void onTargetChanged(Object target) {
        // The target value is ignored, since getMovedItems reads the radio buttons directly; any
        // change just reruns the search.
        refresh();        
    }
}

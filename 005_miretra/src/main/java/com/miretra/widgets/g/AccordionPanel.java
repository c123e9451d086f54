package com.miretra.widgets.g;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A swing component for creating an accordion-style control.
 */

public class AccordionPanel extends JPanel
{
   private static final long serialVersionUID=1L;

   private BoxLayout layout;
   
   // Contains all the information about the tabs.
   // The key is the tab and the value is the swing component it relates to
   private Map tabs = new LinkedHashMap();
   
   /**
    * Stays true until the first addTab call, which makes that tab the selected one.
    */
   private boolean first = true;
   /**
    * Both stay null until the first tab is added. The click handler assumes they are set.
    */
   private JComponent currentComponent = null;
   private TabLabel  currentTab = null;
   
   // Listen for mouse clicks on tabs for behaviour.
   private MouseAdapter mouseListener = new TabClickListener();
   
   // Defaults for display of tabs or icons.
   private Color selectedBackground = TabLabel.darkBackground;
   private Color background = Color.white;
   private Color selectedForeground = Color.black;
   private Color foreground = Color.black;
   private Color accentColor = Color.blue;

   /**
    * Perhaps a scrollbar is required for the component, however by setting 
    * the component later, we can create the accordion before the component is 
    * determined.
    */   
   private JScrollPane scrollPane;
   
   /**
    * Listen to events which occur when a user clicks a tab.
    */
   private TabSelectionListener selectionListener;
   
   private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
      
   
   /**
    * The scroll pane must be non-null, because its border is cleared right away.
    */
   public AccordionPanel(JScrollPane scroll, TabSelectionListener listener)
   {
      this(listener);
      this.scrollPane = scroll;
      this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
   }
   
   public AccordionPanel(TabSelectionListener listener)
   {
      this();
      this.selectionListener = listener;
   }
   
   public AccordionPanel()
   {
      layout = new BoxLayout(this, BoxLayout.Y_AXIS);
      this.setLayout(layout);
      
      // Adds a small border around the panel
      this.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createEmptyBorder(4,0,4,0), 
         BorderFactory.createLineBorder(TabLabel.darkBackground.darker())
         ));
   }
   
   /**
    * Always returns 0.
    */
   public int getTabCount()
   {
      return 0;
   }
   
   public JComponent getCurrentComponent()
   {
      return currentComponent;
   }
   
   /**
    * Tabs stack in call order as label, component, then a one-pixel spacer. Only the first tab
    * added starts selected and visible. fillArea becomes the tab's pinned flag.
    * componentListensToSelection becomes its selectable flag. makeSelectable only decides whether
    * the scroll pane is placed here.
    */
   public void addTab(String label, JComponent component, boolean fillArea, boolean makeSelectable, boolean hoverEffect, boolean componentListensToSelection)
   {
      TabLabel tab = new TabLabel(label, fillArea);
      tab.addMouseListener(mouseListener);
      tab.setHighlighted(hoverEffect);
      tab.setSelectable(componentListensToSelection);
      
      // Every tab starts registered for PROPERTY_CLEAR, so any clear event resets its text to the
      // original label.
      changeSupport.addPropertyChangeListener(TabLabel.PROPERTY_CLEAR, tab);
      
      tabs.put(tab, component);
      
      if (first) { 
         first = false;   
         
         component.setVisible(true);
         
         tab.setBackground(selectedBackground);
         tab.setForeground(selectedForeground);
         currentComponent = component;
         currentTab = tab;
      } else {
         component.setVisible(false);
         tab.setBackground(background);
         tab.setForeground(foreground);
      }
      
      // Adds a scroll pane to the tab
      if (scrollPane != null && makeSelectable) {
         // A component can have only one parent, so adding the same scroll pane again moves it.
         // Only the last tab added with makeSelectable keeps it. The CENTER constraint matters
         // only if that component uses a BorderLayout.
         component.add(scrollPane, BorderLayout. CENTER);
      }
      
      add(tab);
      add(component);

      component.setBorder(BorderFactory.createEmptyBorder());
      
      // 1x1 pixel spacing between tabs
      add(Box.createRigidArea(new Dimension(0,1)));      
   }

   /**
    * Checks an existing tab and appends the word "recalculating..." to 
    * signify the application is busy
    */
   public void markRecalculating(String tabName)
   {
      // Matches on the original label, not the current text, so repeated calls replace the suffix
      // instead of stacking it. Only the first matching tab changes.
      for (Iterator it = tabs.keySet().iterator(); it.hasNext();) {
         TabLabel tab = (TabLabel)it.next();
         if (tab.getLabel().equals(tabName)) {
            tab.setText(tabName + " recalculating...");
            break;
         }
      }
   }
   
   /**
    * Finds the tab which contains the given tab name.
    * It then inserts a message after the tab name, i.e.
    * Tab Name status message
    */
   public void setTabStatus(String status, String tabName)
   {
      // Matches on the original label, like markRecalculating, so the status replaces any earlier
      // suffix.
      for (Iterator it = tabs.keySet().iterator(); it.hasNext();) {
         TabLabel tab = (TabLabel)it.next();
         if (tab.getLabel().equals(tabName)) {
            tab.setText(tabName + " " + status);
            break;
         }
      }
   }
   
   /**
    * Resets all tabs to their original default labels with no append message.
    */
   public void resetTabs()
   {
      for (Iterator it = tabs.entrySet().iterator(); it.hasNext();) {
         Map.Entry entry = (Map.Entry )it.next();
         TabLabel tab = (TabLabel)entry.getKey();
         tab.resetText();
      }
   }
   
   /**
    * Listen in particular to tab mouse clicks.
    */
   class TabClickListener extends MouseAdapter
   {
      
      /**
       * The selection listener is told about every click, including a click on the tab that is
       * already selected.
       */
      public void mouseClicked(MouseEvent event)
      {
         if (event.getSource() instanceof TabLabel) {
            TabLabel tab = (TabLabel)event.getSource();
            
            // Inform client of a selected tab
            if (selectionListener != null) {
              selectionListener.onTabSelected(tab.getLabel());
            }
            
            JComponent component = (JComponent)tabs.get(tab);

            // Alter tab currently selected only if the selected tab isn't already active
            if (component != currentComponent) {
               
               // A pinned tab takes the scroll pane from the outgoing component, so the pane
               // follows the selection.
               if (tab.isPinned() && scrollPane != null) {
                  currentComponent.remove(scrollPane);
                  component.add(scrollPane, BorderLayout. CENTER);
               } 

               // If the tab was the last tab hilighted then restore it's original color
               currentTab.setBackground(background);
               currentTab.setForeground(foreground);
               
               // This is only necessary if the potential current tab needs to listen for change events
               if (currentTab.isSelectable()) {
                  changeSupport.addPropertyChangeListener(TabLabel.PROPERTY_CLEAR, currentTab);
                  changeSupport.removePropertyChangeListener(TabLabel.PROPERTY_CLEAR, tab);
               }
               
               // The old and new values must differ. PropertyChangeSupport drops events whose old
               // and new values are equal and non-null.
               changeSupport.firePropertyChange(TabLabel.PROPERTY_CLEAR, false, true);
               
               currentTab = tab;
               currentTab.setBackground(selectedBackground);
               currentTab.setForeground(selectedForeground);
               
               // The outgoing component is hidden before the new one is shown, so both are never
               // visible at once under the BoxLayout.
               currentComponent.setVisible(false);
               component.setVisible(true);
               
               currentComponent = component;
            }
         }
      }
   
      public void mouseEntered(MouseEvent event)
      {
         if (event.getSource() instanceof TabLabel) {
            TabLabel tab = (TabLabel)event.getSource();
            if (tab != currentTab) {
            }
         }
      }
      
      public void mouseExited(MouseEvent event)
      {
         if (event.getSource() instanceof TabLabel) {
            TabLabel tab = (TabLabel)event.getSource();
            if (tab != currentTab) {
            }
         }
      }
      
   }

   
}

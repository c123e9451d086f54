/*
 * Shows a vertical bar of item buttons. Every button up to and including the selected one sits in
 * a top grid, the selected item's content fills the centre, and the remaining buttons sit in a
 * bottom grid. Items are kept in a map keyed by title, and its insertion order defines each item's
 * index. Adding, removing, selecting or clicking a button changes the map or the index and then
 * calls layoutItems, which rebuilds both grids and swaps the centre content.
 */
package com.miretra.widgets.g;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OutlookBar extends JPanel implements ActionListener 
{

   class OutlookItem 
   {
      private String title;
      private JButton button;
      private JComponent content;

      public OutlookItem(String title, JComponent content) 
      {
         this.title = title;
         this.content = content;
         this.button = new JButton(title);
         // Only this constructor sets a preferred size; the icon constructor keeps the button's
         // own size.
         this.button.setPreferredSize(new Dimension(10,15));
      }

      
      public OutlookItem(String title, Icon icon, JComponent content)
      {
         this.title = title;
         this.content = content;
         this.button = new JButton(title,icon);
         
      }
      
      public String getTitle() 
      {
         return title;
      }

      public void setTitle(String title)
      {
         // Changes only the stored title, not the button text or the map key.
         this.title = title;
      }

      public JButton getButton() 
      {
         return button;
      }

      public JComponent getContent() 
      {
         return content;
      }
   }
   private JPanel topPanel = new JPanel(new GridLayout(1, 1));
   private JPanel bottomPanel = new JPanel(new GridLayout(1, 1));
   /**
    * A repeated title replaces the stored item but keeps its first position, so the earlier button
    * drops out of the layout.
    */
   private Map items = new LinkedHashMap();
   private int selectedIndex = 0;
   /**
    * Remembers what sits in the centre so the next layout can remove it before adding another.
    */
   private JComponent currentPanel = null;

   public OutlookBar() 
   {
      super();
      setLayout(new BorderLayout());
      add(topPanel, BorderLayout.NORTH);
      add(bottomPanel, BorderLayout.SOUTH);
   }

   public void addItem(String text, JComponent content)
   {
      OutlookItem item = new OutlookItem(text, content);
      item.getButton().addActionListener(this);
      items.put(text, item);
      layoutItems();
   }

   public void addItem(String text, Icon icon, JComponent content) {
      OutlookItem item = new OutlookItem(text, icon, content);
      item.getButton().addActionListener(this);
      items.put(text, item);
      layoutItems();
   }

   public void removeItem(String text) {
      items.remove(text);
      // Keeps the index inside the shrunken map. For example, with 3 items and index 2, removing
      // one leaves 2 items and index 1; an empty map gives 0.
      if (selectedIndex >= items.size())
         selectedIndex = Math.max(items.size() - 1, 0);
      layoutItems();
   }

   public int getSelectedIndex() {
      return selectedIndex;
   }

   public void setSelectedIndex(int selectedIndex) {
      // Only values from 1 to size minus 2 are applied. With five items, 0, 4 and anything out of
      // range are ignored and no relayout happens.
      if ((selectedIndex > 0) && (selectedIndex < (items.size() - 1))) {
         this.selectedIndex = selectedIndex;
         layoutItems();
      }
   }

   /**
    * Requires selectedIndex < items.size() (removeItem keeps it so); an empty map leaves no
    * content. Example: 5 items with selectedIndex 2 give 3 top buttons and 2 bottom buttons.
    */
   public void layoutItems() {
      int n = items.size();
      int top = Math.min(selectedIndex + 1, n);
      int bottom = n - top;
      // One iterator serves both loops, so the bottom loop resumes right after the selected item.
      Iterator iter = items.keySet().iterator();

      topPanel.removeAll();
      ((GridLayout) topPanel.getLayout()).setRows(top);
      OutlookItem item = null;
      // When the loop ends, item holds the last top button's item, which is the selected one.
      for (int i = 0; i < top; i++) {
         String s = (String) iter.next();
         item = (OutlookItem) items.get(s);
         topPanel.add(item.getButton());
      }
      topPanel.validate();

      // Removing the old content first keeps the centre to a single component.
      if (currentPanel != null)
         this.remove(currentPanel);

      currentPanel = item == null ? null : item.getContent();
      if (currentPanel != null)
         add(currentPanel, BorderLayout.CENTER);

      bottomPanel.removeAll();
      ((GridLayout) bottomPanel.getLayout()).setRows(bottom);
      for (int i = 0; i < bottom; i++) {
         String s = (String) iter.next();
         OutlookItem bottomItem = (OutlookItem) items.get(s);
         bottomPanel.add(bottomItem.getButton());
      }
      bottomPanel.validate();

      this.validate();
   }

   /**
    * Finds the clicked button's index by a scan in insertion order. That index skips the range
    * check in setSelectedIndex, so the first and last items can be chosen by clicking.
    */
   public void actionPerformed(ActionEvent e) {
      int i = 0;
      Iterator iter = this.items.keySet().iterator();
      while (iter.hasNext()) {
         String key = (String) iter.next();
         OutlookItem item = (OutlookItem) items.get(key);
         if (item.getButton() == e.getSource()) {
            selectedIndex = i;
            layoutItems();
            return;
         }
         i++;
      }
   }

   public static JPanel createPanel(String text) {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(new JLabel(text, JLabel.CENTER));
      return panel;
   }

   public static void main(String[] args) {
      JFrame frame = new JFrame("JOutlookBar Test");

      OutlookBar bar = new OutlookBar();
      bar.addItem("One", createPanel("One"));
      bar.addItem("Two", createPanel("Two"));
      bar.addItem("Three", createPanel("Three"));
      bar.addItem("Four", createPanel("Four"));
      bar.addItem("Five", createPanel("Five"));
      // With five items this puts One to Three on top, shows Three's panel and leaves Four and
      // Five at the bottom.
      bar.setSelectedIndex(2);

      frame.getContentPane().add(bar);
      frame.setSize(800, 600);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres the 800 by 600 frame by subtracting half its size from the screen midpoint.
      frame.setLocation((screenSize.width / 2) - 400,
            (screenSize.height / 2) - 300);
      frame.setVisible(true);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
   }
}

/*
 * Shows one layering diagram at a time, chosen from a combo box, with a refresh button that tells
 * state listeners which diagram is current. setLayeringSystem builds one LayeringDiagram,
 * DiagramPane and ContentPanel per grid and keeps them in two lists whose indices match the
 * combo's items. Choosing a combo entry swaps the matching panel into the center slot and updates
 * that diagram's controller. Each diagram is also registered on the shared dispatcher as a state
 * listener. Model listeners are stored so that diagrams rebuilt later receive them too, and
 * subclasses supply the handler each diagram is given.
 */
package com.miretra.widgets.layering.violations;

import com.miretra.app.AppSettings;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.GridCollection;
import com.miretra.foundation.layering.runtime.RuntimeGrid;
import com.miretra.widgets.icon.CachingIconFactory;
import com.miretra.widgets.icon.IconFactory;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.LayeringHandler;
import com.miretra.widgets.layering.diagram.DiagramPane;
import com.miretra.widgets.layering.diagram.LayeringDiagram;
import com.miretra.widgets.panel.ContentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;

public abstract class DiagramSelectorPanel extends JPanel implements ActionListener {
   /**
    * Created on first use by getIconFactory and then reused.
    */
   private IconFactory iconFactory = null;
   protected GridCollection layeringSystem = null;
   private final JComboBox diagramCombo;
   /**
    * Parallel to diagramPanels and to the combo's items: index i in all three refers to the same
    * grid.
    */
   private final ArrayList diagrams = new ArrayList();
   private final ArrayList diagramPanels = new ArrayList();
   /**
    * Package-visible dispatcher; the refresh button fires through it and every built diagram is
    * registered on it.
    */
   final StateListenerDispatcher listeners = new StateListenerDispatcher();
   /**
    * Remembered so that diagrams created by a later setLayeringSystem also get every model
    * listener added so far.
    */
   final List modelListeners = new ArrayList();
   /**
    * The panel now in the center slot; it must be removed before another is added there.
    */
   private JPanel currentPanel = null;

   /**
    * Runs the no-argument constructor first so the combo exists, then loads the diagrams, then
    * widens the combo's preferred width by 10 pixels beyond what its items need.
    */
   public DiagramSelectorPanel(GridCollection layeringSystem) {
      this();
      this.setLayeringSystem(layeringSystem);
      Dimension preferredSize = this.diagramCombo.getPreferredSize();
      preferredSize.width += 10;
      this.diagramCombo.setPreferredSize(preferredSize);
      this.diagramCombo.invalidate();
      this.diagramCombo.repaint();
   }

   public DiagramSelectorPanel() {
      super();
      this.setLayout(new BorderLayout());
      this.setBackground(Color.WHITE);
      // Layout alignment 3 is FlowLayout.LEADING, so the label, combo and button line up from the
      // leading edge.
      JPanel selectorPanel = new JPanel(new FlowLayout(3));
      selectorPanel.add(new JLabel("Diagram:"));
      selectorPanel.add(this.diagramCombo = new JComboBox());
      DiagramCellRenderer renderer = new DiagramCellRenderer();
      this.diagramCombo.setRenderer(renderer);
      this.diagramCombo.setMaximumRowCount(5);
      JButton refreshButton = new JButton(this.getIconFactory().getImage("refresh.gif").toIcon());
      refreshButton.setToolTipText("Update diagrams");
      refreshButton.addMouseListener(new MouseAdapter() {
         // Fires with null when no diagram is selected.
         public void mouseClicked(MouseEvent event) {
            DiagramSelectorPanel.this.listeners.fireRefreshHit(DiagramSelectorPanel.this.getSelectedDiagram());
         }
      });
      refreshButton.setMargin(new Insets(2, 2, 2, 2));
      JPanel northPanel = new JPanel(new BorderLayout());
      northPanel.add(selectorPanel, "West");
      selectorPanel.add(refreshButton);
      this.add(northPanel, "North");
      ToolTipManager.sharedInstance().registerComponent(this.diagramCombo);
      ToolTipManager.sharedInstance().registerComponent(renderer);
      // Every combo selection change calls actionPerformed, which shows the matching panel.
      this.diagramCombo.addActionListener(this);
   }

   public void setLayeringSystem(GridCollection layeringSystem) {
      String selectedName = null;
      // The selected grid's name is saved before the rebuild so that a grid with the same name can
      // be selected again afterwards.
      int selectedIndex = this.diagramCombo.getSelectedIndex();
      if (selectedIndex > -1 && selectedIndex < this.diagrams.size()) {
         selectedName = ((LayeringDiagram)this.diagrams.get(selectedIndex)).getGrid().getName();
      }

      this.diagramCombo.removeAllItems();

      // Old diagrams are disposed and taken off the dispatcher before the lists are cleared, so
      // discarded diagrams receive no more state events.
      for(int i = 0; i < this.diagrams.size(); ++i) {
         ((LayeringDiagram)this.diagrams.get(i)).dispose();
         this.removeStateListener((ILWStateListener)((LayeringDiagram)this.diagrams.get(i)));
      }

      this.diagrams.clear();
      this.diagramPanels.clear();
      this.layeringSystem = layeringSystem;
      // By now the old diagrams are already gone, so a null argument throws with the combo and
      // both lists left empty.
      if (this.layeringSystem == null) {
         throw new RuntimeException("layeringSystem cannot be null");
      } else {
         for(int i = 0; i < layeringSystem.getCount(); ++i) {
            ContentPanel panel = new ContentPanel();
            panel.setBackground(Color.WHITE);
            Grid grid = layeringSystem.getGrid(i);
            // Each diagram gets its own handler from createStateListener.
            LayeringDiagram diagram = new LayeringDiagram(grid, null, null, this.createStateListener(), true);
            diagram.build();
            this.addStateListener((ILWStateListener)diagram);

            for(int j = 0; j < this.modelListeners.size(); ++j) {
               diagram.addModelListener((ILWModelListener)this.modelListeners.get(j));
            }

            this.diagrams.add(diagram);
            DiagramPane pane = new DiagramPane(diagram);
            pane.build();
            panel.setContent(pane);
            // The panel is stored before addItem because adding the first item to an empty combo
            // selects it, and the resulting action event looks up the panel at that index.
            this.diagramPanels.add(panel);
            this.diagramCombo.addItem(diagram);
         }

         // If no grid carries the saved name, or none was selected, the combo keeps the selection
         // that adding items gave it, and that panel is shown.
         this.selectDiagramNamed(selectedName);
      }
   }

   protected abstract LayeringHandler createStateListener();

   protected IconFactory getIconFactory() {
      if (this.iconFactory == null) {
         this.iconFactory = new CachingIconFactory(AppSettings.resolveResource("/images/"));
      }

      return this.iconFactory;
   }

   public void actionPerformed(ActionEvent event) {
      this.refreshSelection();
   }

   /**
    * Linear search by grid name; the first match wins. A null name skips the search but still
    * refreshes the shown panel.
    */
   private void selectDiagramNamed(String name) {
      if (this.diagrams != null && name != null) {
         for(int i = 0; i < this.diagrams.size(); ++i) {
            if (name.equals(((LayeringDiagram)this.diagrams.get(i)).getGrid().getName())) {
               this.diagramCombo.setSelectedIndex(i);
               break;
            }
         }
      }

      this.refreshSelection();
   }

   private void refreshSelection() {
      this.showPanel(this.diagramCombo.getSelectedIndex());
   }

   /**
    * An index of -1 means no selection and is ignored. Otherwise the old panel is swapped out, the
    * layout is revalidated, and the diagram's controller is updated.
    */
   private void showPanel(int index) {
      if (index > -1) {
         if (this.currentPanel != null) {
            this.remove(this.currentPanel);
         }

         this.currentPanel = (JPanel)this.diagramPanels.get(index);
         this.add(this.currentPanel, "Center");
         this.revalidate();
         this.repaint();
         ((LayeringDiagram)this.diagrams.get(index)).getController().update();
      }

   }

   /**
    * Always throws, whatever the state of the panel.
    */
   public void save() throws Exception {
      throw new RuntimeException("The save() method is no longer in the core API");
   }

   /**
    * The first list a diagram returns becomes the accumulator, and later diagrams' violations are
    * appended to it when not already present by equals. For example, [a, b] and [b, c] give [a, b,
    * c]. The result is null when there are no diagrams or none returns a list.
    */
   public List getViolations() {
      List violations = null;

      for(int i = 0; this.diagrams != null && i < this.diagrams.size(); ++i) {
         if (violations == null) {
            violations = ((LayeringDiagram)this.diagrams.get(i)).getViolations();
         } else {
            List diagramViolations = ((LayeringDiagram)this.diagrams.get(i)).getViolations();

            for(int j = 0; diagramViolations != null && j < diagramViolations.size(); ++j) {
               Object violation = diagramViolations.get(j);
               if (!violations.contains(violation)) {
                  violations.add(violation);
               }
            }
         }
      }

      return violations;
   }

   public List getSelectedItems() {
      LayeringDiagram diagram = this.getSelectedDiagram();
      // Null when nothing is selected in the combo.
      return diagram != null ? diagram.getSelectedItems() : null;
   }

   private LayeringDiagram getSelectedDiagram() {
      int selectedIndex = this.diagramCombo.getSelectedIndex();
      return selectedIndex > -1 ? (LayeringDiagram)this.diagrams.get(selectedIndex) : null;
   }

   /**
    * Applies to every diagram, not just the one shown, then shows the current selection's panel
    * again.
    */
   public void setLayoutEnabled(boolean enabled) {
      for(int i = 0; i < this.diagrams.size(); ++i) {
         LayeringDiagram diagram = (LayeringDiagram)this.diagrams.get(i);
         diagram.setLayoutEnabled(enabled);
         if (diagram.getController() != null) {
            diagram.getController().update();
         }
      }

      this.refreshSelection();
   }

   /**
    * No duplicate check: adding the same listener twice registers it twice on each diagram.
    */
   public void addModelListener(ILWModelListener listener) {
      for(int i = 0; i < this.diagrams.size(); ++i) {
         ((LayeringDiagram)this.diagrams.get(i)).addModelListener(listener);
      }

      this.modelListeners.add(listener);
   }

   public void addStateListener(ILWStateListener listener) {
      this.listeners.addListener(listener);
   }

   public void removeStateListener(ILWStateListener listener) {
      this.listeners.removeListener(listener);
   }

   /**
    * Each combo entry's label is the grid name, or "Diagram {untitled}" when the name is null; a
    * RuntimeGrid also gets its count appended, as in "core (3 violations)".
    */
   class DiagramCellRenderer extends JLabel implements ListCellRenderer {
      public DiagramCellRenderer() {
         this.setOpaque(true);
         // Horizontal 2 is SwingConstants.LEFT and vertical 0 is CENTER.
         this.setHorizontalAlignment(2);
         this.setVerticalAlignment(0);
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
         String description = null;
         String title = "Diagram {untitled}";
         if (value instanceof LayeringDiagram) {
            Grid grid = ((LayeringDiagram)value).getGrid();
            if (grid.getName() != null) {
               title = grid.getName();
               // The description is used only when the grid has a name; otherwise the tooltip
               // stays null.
               if (grid.getDescription() != null) {
                  description = grid.getDescription();
               }
            }

            if (grid instanceof RuntimeGrid) {
               title = title + " (" + ((RuntimeGrid)grid).getViolationCount() + " violations)";
            }
         }

         this.setText(title);
         DiagramSelectorPanel.this.diagramCombo.setToolTipText(title);
         // Both branches set the same tooltips, so the combo's tooltip ends as the description
         // rather than the title set above; only the colors differ.
         if (isSelected || cellHasFocus) {
            this.setBackground(Color.LIGHT_GRAY);
            this.setForeground(list.getSelectionForeground());
            DiagramSelectorPanel.this.diagramCombo.setToolTipText(description);
            this.setToolTipText(description);
         } else {
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
            DiagramSelectorPanel.this.diagramCombo.setToolTipText(description);
            this.setToolTipText(description);
         }

         return this;
      }
   }
}

/*
 * Lists a directory's diagrams in a combo box and shows the chosen diagram's image in a scroll
 * pane below it. loadDiagrams rebuilds three parallel structures, the diagram list, one prebuilt
 * view per diagram and the combo items, so that one index addresses all three. It then reselects
 * the previous diagram by name. Each selection change reaches actionPerformed, which swaps the
 * centre view.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.layering.runtime.api.IDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

/**
 * A panel for dumping diagrams.
 */
public class DiagramPanel extends JPanel implements ActionListener {

  /**
   * Package-visible because DiagramListRenderer sets this combo's tooltip while rendering.
   */
  final JComboBox diagramSelector;
  /**
   * Tracks the component now in CENTER so that showDiagram can remove it before adding the next
   * one.
   */
  private JComponent currentView = null;

  // the diagrams
  private final List<IDiagram> diagrams = new ArrayList<IDiagram>();
  /**
   * Entry i is the prebuilt view for diagrams entry i; it is built once per load, not on each
   * selection.
   */
  private final List<JScrollPane> diagramViews = new ArrayList<JScrollPane>();

  public DiagramPanel() {
    super();
    setLayout(new BorderLayout());
    setBackground(Color.WHITE);

    // create top layer -- choose and header
    JPanel row1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
    row1.add(new JLabel("Diagram:"));
    row1.add(diagramSelector = new JComboBox());
    final DiagramListRenderer cellRenderer = new DiagramListRenderer(this);
    diagramSelector.setRenderer(cellRenderer);
    // At most five diagrams show before the drop-down scrolls.
    diagramSelector.setMaximumRowCount(5);
    
    JPanel nPanel = new JPanel(new BorderLayout());
    nPanel.add(row1, BorderLayout.WEST);

    add(nPanel, BorderLayout.NORTH);

    //settings
    ToolTipManager.sharedInstance().registerComponent(diagramSelector);
    // The renderer is registered as well as the combo, so the tooltips it sets on itself can
    // appear.
    ToolTipManager.sharedInstance().registerComponent(cellRenderer);
    diagramSelector.addActionListener(this);
  }
  
  public void loadDiagrams(String dir) {
	    
	    String diagramName = null;
	    // The selected diagram's name is captured before clearing, so a reload can keep the same
	    // diagram selected even if the order changes.
	    int index = diagramSelector.getSelectedIndex();
	    if(index > -1 && index < diagrams.size()) {
	    	diagramName = ((IDiagram) diagrams.get(index)).getName();
	    }
	    
	    diagramSelector.removeAllItems();
	    diagramViews.clear();
	    diagrams.clear();

	    diagrams.addAll(BuildDataFactory.getInstance(dir).getBuildDiagrams());

	    for (int n = 0; diagrams != null && n < diagrams.size(); n++) {
	      (diagrams.get(n)).generateImage();
	      JLabel imageLabel = new JLabel(new ImageIcon((diagrams.get(n)).getImage()));
	      imageLabel.setSize(
	    	      (diagrams.get(n)).getImage().getWidth(), 
	    	      (diagrams.get(n)).getImage().getHeight());
	      imageLabel.setBackground(Color.white);
	      JScrollPane jsp = new JScrollPane(imageLabel);
	      jsp.getViewport().setPreferredSize(imageLabel.getSize());
	      // The view is stored before addItem because adding the first item selects it and fires
	      // actionPerformed, which looks up diagramViews at that index.
	      diagramViews.add(jsp);
	      diagramSelector.addItem(diagrams.get(n));
	    }
	    
	    // If the old name is missing or null, the combo keeps its current selection, which after a
	    // rebuild is the first item.
	    selectDiagram(diagramName);
	    
	    diagramSelector.invalidate();
	    diagramSelector.repaint();
   }

  /**
   * Entry point when a diagram is selected.  Shows the chosen diagram in the
   * central panel.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    showSelectedDiagram();
  }
  
  private void selectDiagram(String diagramName) {
	  
	     // The search stops at the first diagram whose name matches, so with duplicate names the
	     // earliest one wins.
	     if (diagrams != null && diagramName != null) {
		      for(int i=0; i < diagrams.size(); i++) {
		    	  if((diagrams.get(i)).getName().equals(diagramName)) {
		    		  diagramSelector.setSelectedIndex(i);
		    		  break;
		    	  }
		      }     	  
	   }
	     
	     showSelectedDiagram();
  }
  
  private void showSelectedDiagram() {
      showDiagram(diagramSelector.getSelectedIndex());
  }

  private void showDiagram(int selectedDiagramIndex) {
    if (currentView != null)
      this.remove(currentView); // remove old
    
    // An index of -1 means the combo is empty; a blank panel then replaces the old view.
    if(selectedDiagramIndex > -1) {
    	currentView = (JScrollPane) diagramViews.get(selectedDiagramIndex);
    } else {
    	currentView = new JPanel();
    }
    
    currentView.setBackground(Color.WHITE);
    add(currentView, BorderLayout.CENTER);

    // A revalidate is needed because the child components changed after the panel was already laid
    // out.
    this.revalidate();
    this.repaint(); // with new
  }
}

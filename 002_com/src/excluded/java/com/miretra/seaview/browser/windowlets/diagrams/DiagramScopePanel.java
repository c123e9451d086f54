/*
 * Wizard panel where the user picks one or more hierarchy nodes, a nesting depth and whether to
 * include an outer level. Those choices become a BreakoutBuilder's roots, depth and edge setting.
 * The tree is built from ScopeTreeNodes that use this panel as their filter, so accepts decides
 * which nodes appear. getError validates on a throwaway builder for button state. apply repeats
 * that check on the wizard's builder and also rejects single-level results. The active flag
 * follows onShow and onHide, and dispose tears the tree down.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.gui.swing.TreeUtils;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.layering.BreakoutBuilder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ContainmentNode;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.widgets.FormattingTreeCellRenderer;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Panel to select scope and depth if create a new diagram based
 * on existing code.
 */

public class DiagramScopePanel extends SettingsPanel implements NodeFilter, TreeSelectionListener {
	
	/**
	 * Used for the project lookups behind the include label and the builders.
	 */
	private final BrowserController controller ;
	
	private JTree tree;
	private ContainmentNode rootNode ;
    private final JComboBox depthCombo ;
    private final JCheckBox includeCheckBox ;
    /**
     * Set by onShow and cleared by onHide. While false, getError reports an error, so the wizard
     * cannot advance from this panel when it is not shown.
     */
    private boolean active = false ;
	

	/**
	 * Construct with controller to provide the tree node information.
	 */
	public DiagramScopePanel(BrowserController controller, HierarchyModel model) {
		
		this.controller = controller ;
		
		tree = new JTree() ;
		tree.setModel(null) ;
		tree.setCellRenderer(new FormattingTreeCellRenderer(new NodeRenderer(controller)));		
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION) ;
        TreeUtils.configure(tree);  
        // The listener is attached before the model and the initial row selection are set, so
        // selecting row 0 below already reaches valueChanged and updateButtons.
        tree.getSelectionModel().addTreeSelectionListener(this);
		
		// The root has no parent and wraps the hierarchy model's collapsed root. This panel is
		// handed down so every child node is tested against accepts.
		rootNode = new ScopeTreeNode(this, null, model.getCollapsedRoot()) ;
		tree.setModel(new DefaultTreeModel(rootNode)) ;
        
        // Row 0 is the root, so the whole hierarchy is the default scope and getError does not
        // start out with "Please select a tree node".
        tree.setSelectionRow(0);
        
        //	combo with diagram depth
        depthCombo = new JComboBox();
        // Items are "0" to "9" followed by "All", so an index equals the depth it shows, and index
        // 10 means unlimited.
        for (int i=0;i<10;i++) { depthCombo.addItem(String.valueOf(i)); }
        depthCombo.addItem("All");
        // Index 1, so the default depth is 1.
        depthCombo.setSelectedIndex(1);
        Dimension comboSize = depthCombo.getPreferredSize();
        // The width is 10 pixels beyond the preferred width, and capping the maximum size there
        // stops the vertical Box from stretching the combo.
        comboSize.width += 10;
        depthCombo.setMaximumSize(comboSize);
        
        //  checkbox for adding outer level to diagram
        includeCheckBox = new JCheckBox(buildIncludeLabel(controller));
                        
        //	Bottom panel
        Box controlPanel = Box.createVerticalBox();
        addRow(controlPanel, new Object[]{}, 20);
        addRow(controlPanel, new Object[]{"Depth of content: ", depthCombo, null, includeCheckBox }, 20);
				
        setLayout(new BorderLayout());
		add(createLabeledPanel(new JScrollPane(tree), "Diagram scope:"), BorderLayout.CENTER);
        add(controlPanel, BorderLayout.SOUTH);

        updateButtons();
	}

    @Override
    public void onShow() {
        active = true;
    }

    @Override
    public void onHide() {
        active = false;
    }

	@Override
	public String getTitle() {
		return "Initialize diagram based on existing code" ;
	}

	@Override
	public String getDescription() {
		return "Please select a scope and content depth for the diagram." +
			   "<br>For example, if you select the root node in the tree " +
			   "below and a depth of 2, the resulting diagram will contain one cell for each " +
			   "of your top-level design items and and each of these cells will in turn contain " +
			   "a nested cell for each of its children." ;
	}


	@Override
	public void load(Object settings) {
	}
    
    /**
     * Returns null unless the current selection cannot be used for the diagram
     */
    @Override
    public String getError() {

        if (!active) {
            return  "Panel is not active";
        } else {
            
			// getSelectedObject returns the node of the first selection path, so null here means
			// nothing is selected at all.
			if (getSelectedObject()==null) { 
				return "Please select a tree node" ; 
			} else {
				
				//  check for stupid diagram being created
				List selObjects = getSelectedObjects();
				if (selObjects!=null && selObjects.size()>0) { 
								
					//  check for non-disjoint selection
					//		This code is repeated in apply()
					BreakoutBuilder builder = new BreakoutBuilder(controller.getWorkspace().getProject());
					builder.setRoots(selObjects);
					builder.setDepth(getDepth());
					builder.setPreserveEdges(isIncluded());
					// Disjointness is judged with depth and the include option already set, so
					// changing either control can change the result.
					if (!builder.isDisjoint()) { 
						return "Selected nodes not in separate hierarchies";
					} else {
						return null ;
					}					
				} else {
					return "No origins selected";
				}
				
            }
        }
    }
	

	/**
	* Does the action.
	*/
	@Override
	public boolean apply(Object settings) {
		
		// settings is the BreakoutBuilder from CreateNewDiagramAction. Its roots, depth and edge
		// option are written before any check, so they stay set even when this returns false.
		BreakoutBuilder builder = (BreakoutBuilder)settings ;
        //	Build the diagram selection
        int depth = getDepth() ;
        List selObjects = getSelectedObjects();
        if (selObjects!=null && selObjects.size()>0) {
			builder.setRoots(selObjects);
            builder.setDepth(getDepth());
            builder.setPreserveEdges(isIncluded());
            if (!builder.isDisjoint()) {
                JOptionPane.showMessageDialog(dialog, 
                    "<html>Your current settings will create unresolved cells in the diagram.<br><br>" +
                    "Select item(s) where an item cannot be a descendant of another.",
				    "Invalid settings", JOptionPane.INFORMATION_MESSAGE) ;
                return false ;
			} else if (builder.isSingleLevel() && depth>0) { 
                // The message quotes the checkbox's own label, so it matches whatever
                // buildIncludeLabel produced.
                JOptionPane.showMessageDialog(dialog, 
                    "<html>Your current settings will create any empty diagram. Either" +
                    "<ul><li>Select item(s) higher up the tree, or" +
                    "<li>Switch on the <b>"+includeCheckBox.getText()+"</b> option" ,
				    "Invalid settings", JOptionPane.INFORMATION_MESSAGE) ;
                return false ;
            } else {            
                return true ;
            }
        } else {
            //	Should never get here since 'Next' is disabled when no origins are selected
            HeadwayLogger.info("Minor error in WizDiagramScopePanel - ok/next/finish should be disabled");
            return false ;
        }
    }
    
	/** Return list of HiNodes (or null) selected in tree */
    private List getSelectedObjects() {
        // Returns one node per selected path, in the order of the selection paths. It returns null
        // rather than an empty list when nothing is selected.
        TreePath[] selPaths = tree.getSelectionPaths();
		if (selPaths != null && selPaths.length>0) {
			List returnValue = new ArrayList();
			for (int i=0; i<selPaths.length; i++) {
				// Every row in this tree is a ScopeTreeNode, which is a ContainmentNode, so the
				// cast holds for any selected path.
				returnValue.add(((ContainmentNode) selPaths[i].getLastPathComponent()).getNode());
			}
			return returnValue;
		} else {
			return null ;
		}
    }
    
    /** Returns first selection just for convenience in error */
    private HiNode getSelectedObject() {
		TreePath selPath = tree.getSelectionPath();
		if (selPath != null) {
			return ((ContainmentNode) selPath.getLastPathComponent()).getNode() ;
		} else {
			return null ;
		}
	}
    
    /** Returns depth selected in combo, Integer.MAX_VALUE if 'All' is selected */
    private int getDepth() {
        // The last index (10) maps to Integer.MAX_VALUE. No selection (-1) falls back to 1. Any
        // other index is the depth itself, for example index 3 shows "3" and returns 3.
        if (depthCombo.getSelectedIndex() == depthCombo.getModel().getSize() - 1) { 
            return Integer.MAX_VALUE ;
        } else if (depthCombo.getSelectedIndex()==-1) {
            return 1 ;
        } else {
            return depthCombo.getSelectedIndex();
        }
    }
    
    private boolean isIncluded() {
        return includeCheckBox.isSelected();
    }
    
    /**
     * After dispose, rootNode and tree are null, so the panel cannot be shown or validated again.
     * CreateNewDiagramAction.disable drops its reference right after calling this.
     */
    public void dispose() {
    	rootNode.dispose() ;
    	rootNode = null ;
    	tree.setModel(null) ;
    	tree = null ;
    }

    /**
    * This filter is tested by the tree nodes to see if they should be added
    * to the tree. Only counted nodes that have children are accepted.
    */
    @Override
    public boolean accepts(HiNode node) {
        // For example, a counted node with no children is left out of the tree.
        if (node.isCounted() && (node.getChildNodes().size()>0)) {
            return true ;
        } else {
            return false ;
        }
    } 
    
    @Override
    public void valueChanged(TreeSelectionEvent tse) {
        // update 'Next' button enabled
		updateButtons();
    }
    
    /**
     * Returns a label describing what we're including in the graph in terms
     * of user artifacts.
     */
    protected String buildIncludeLabel(BrowserController controller) {
		try {
			// The term for "module" is cut to the text after its last hyphen and then pluralised.
			// A trailing "s" gets "es" and anything else gets "s": "unit" gives "units", and
			// "x-class" gives "classes".
			String plural = controller.getWorkspace().getProject().getTerminology().getTerm("module").toString() ; 
            String bare = plural ;  
            int dotPos = bare.lastIndexOf('-') ;
            if (dotPos!=-1) {
                bare = bare.substring(dotPos+1) ;
            }
            if (bare.endsWith("s")) {
                plural = bare+"es" ;
            } else {
                plural = bare+"s" ;
            }
			return "Include " + plural ;
		} catch (Exception ex) {
			// Any exception along the lookup chain falls back to a fixed label instead of leaving
			// the checkbox without text.
			HeadwayLogger.info("[WizDiagramScopePanel] Naff code to get name for outer entity level failed.") ;
			return "Include classes/modules" ;
		}
	}
}

/*
 * Holds one DiagramCell per layer of a LayeringSystem, lists them in a combo box and shows the
 * chosen layer's diagram below it. setLayeringSystem rebuilds every cell and its holder panel,
 * keeping diagramViews, diagramPanels and the combo items aligned by index. It then reselects the
 * previously shown diagram by title. Combo action events and selectDiagram both lead through
 * onSelectionChanged to showDiagram, which swaps the centre panel. Every cell also joins the
 * StateListenerRegistry, and model listeners are remembered so that cells built later get them
 * too.
 */
package com.miretra.widgets.layering.view;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayeringSystem;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.diagram.DiagramHolder;
import com.miretra.widgets.icons.IconSource;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.LayeringContext;
import com.miretra.widgets.layering.cells.DiagramCell;
import com.miretra.widgets.layering.cells.DiagramPanel;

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

	private IconSource imageSource = null;

	// diagrams in viewer
	private final JComboBox diagramCombo;
	/**
	 * DiagramCell objects, at the same index as their holder in diagramPanels and their entry in
	 * the combo.
	 */
	private final ArrayList diagramViews = new ArrayList();
	private final ArrayList diagramPanels = new ArrayList();		// of DiagramHolder
	protected LayeringSystem layeringSystem = null;
	
	/**
	 * The refresh button fires through this registry, and every cell built by setLayeringSystem is
	 * registered in it.
	 */
	final StateListenerRegistry listeners = new StateListenerRegistry();
	final List modelListeners = new ArrayList();
    
	public DiagramSelectorPanel(LayeringSystem layeringSystem) {
		this();
		setLayeringSystem(layeringSystem);
		// The widening happens after loading, because the combo's preferred width depends on the
		// items it now holds; it adds 10 pixels to that width.
		Dimension size = diagramCombo.getPreferredSize();
		size.width += 10;
		diagramCombo.setPreferredSize(size);
		diagramCombo.invalidate();
		diagramCombo.repaint();
	}
	
	public DiagramSelectorPanel() {
		
		setLayout(new BorderLayout());
		
		setBackground(Color.WHITE);
		
		JPanel plcb = new JPanel(new FlowLayout(FlowLayout.LEADING));
		plcb.add(new JLabel("Diagram:"));
		plcb.add(diagramCombo = new JComboBox());
		DiagramCellRenderer renderer = new DiagramCellRenderer();
		diagramCombo.setRenderer(renderer);
		diagramCombo.setMaximumRowCount(5);
		
		// getImageSource creates the icon factory on first use, so an override of it already runs
		// while this constructor builds the button.
		JButton refreshButton = new JButton(getImageSource().getImage("refresh.gif").getIcon());
		refreshButton.setToolTipText("Update diagrams");
		refreshButton.addMouseListener(new MouseAdapter() {
    		@Override
    		public void mouseClicked(MouseEvent e) {
    			// Passes the selected cell, or null when the combo is empty, to every registered
    			// state listener.
    			listeners.fireRefreshHit(getSelectedDiagram());
    		}
    	});
		refreshButton.setMargin(new Insets(2,2,2,2));
		JPanel pnw = new JPanel(new BorderLayout());
		pnw.add(plcb, BorderLayout.WEST);
		plcb.add(refreshButton);
		add(pnw, BorderLayout.NORTH);
		
		ToolTipManager.sharedInstance().registerComponent(diagramCombo);
		ToolTipManager.sharedInstance().registerComponent(renderer);
		
		// Registered last, so the empty combo built above triggers no selection handling during
		// construction.
		diagramCombo.addActionListener(this);
		
	}
	
	public void setLayeringSystem(LayeringSystem layeringSystem) {
		String title = null;
		// The shown diagram's title is read before the combo is emptied, because the selection is
		// lost there; it is used to reselect the same layer afterwards.
		int ix = diagramCombo.getSelectedIndex();
		if (ix>-1 && ix<diagramViews.size())
			title = ((DiagramCell)diagramViews.get(ix)).getContainer().getTitle();
		// Emptying the combo fires actionPerformed with index -1, which showDiagram ignores.
		diagramCombo.removeAllItems();
		// Old cells are disposed and unregistered so that they receive no more state events.
		for(int i=0; i<diagramViews.size(); i++) {
			((DiagramCell)diagramViews.get(i)).dispose();
			removeStateListener((ILWStateListener)diagramViews.get(i));
		}
		diagramViews.clear();
		diagramPanels.clear();
		this.layeringSystem = layeringSystem;
		// The old diagrams are already cleared, so a null argument leaves the panel empty before
		// the exception is thrown.
		if (this.layeringSystem==null)
			throw new RuntimeException("layeringSystem cannot be null");
		for(int i=0; i<layeringSystem.getLayerCount(); i++) {
			DiagramHolder holder = new DiagramHolder();
			holder.setBackground(Color.WHITE);
			
			Container2 cc = layeringSystem.getLayer(i);
			DiagramCell dc = new DiagramCell(cc,null,null,createLayeringContext(),true,null);
			dc.initialize();
			// Each cell is registered as a state listener, so refresh and selection events fired
			// by this panel reach it.
			addStateListener(dc);
			
			// Model listeners added before this rebuild are replayed onto each new cell.
			for(int j=0; j<modelListeners.size(); j++)
				dc.addModelListener((ILWModelListener)modelListeners.get(j));
			diagramViews.add(dc);
			
			DiagramPanel view = new DiagramPanel(dc,null);
			view.hideView();
			holder.setContent(view);
			diagramPanels.add(holder);
			
			// Added after the holder: adding the first item to an empty combo selects it and fires
			// actionPerformed, which looks up diagramPanels at that index.
			diagramCombo.addItem(dc);
		}
		// With a null title, as on the first load, no match is attempted and the combo keeps index
		// 0 from the first addItem.
		selectDiagram(title);
	}
	
	protected abstract LayeringContext createLayeringContext();

	protected IconSource getImageSource() {
		if (imageSource == null)
			imageSource = new com.miretra.widgets.icons.IconFactory(ResourceUtil.getResource("/images/"));
		return imageSource;
	}

	public void actionPerformed(ActionEvent e) {
		onSelectionChanged();
	}
	
	/**
	 * Selects the diagram with the given title
	 */
	
	private void selectDiagram(String name) {
		// The first cell whose title matches wins; with no match the current combo index stays.
		// setSelectedIndex also fires actionPerformed, so the panel may be shown twice, which only
		// removes and re-adds it.
		if (diagramViews!=null && name!=null) {
			
			for(int i=0; i<diagramViews.size(); i++) {
				DiagramCell dc = (DiagramCell)diagramViews.get(i);
				if (name.equals(dc.getContainer().getTitle())) {
					diagramCombo.setSelectedIndex(i);
					break;
				}
			}
		}
		onSelectionChanged();
	}
	
	private void onSelectionChanged() {
		showDiagram(diagramCombo.getSelectedIndex());
	}
	
	private void showDiagram(int ix) {
		// Index -1 means an empty combo; otherwise the previous centre panel is removed before the
		// new holder is added, and the cell's canvas is redrawn.
		if (ix>-1) {
			if (currentPanel!=null)
				remove(currentPanel);
			currentPanel = (JPanel)diagramPanels.get(ix);
			add(currentPanel,BorderLayout.CENTER);
			revalidate();
			repaint();
			((DiagramCell)diagramViews.get(ix)).getPanel().refreshCanvas();
		}
	}
	
	private JPanel currentPanel = null;
	
	public void save2() throws Exception {
		// Always throws, whatever state the panel is in.
		throw new RuntimeException("The save() method is no longer in the core API");
	}
	
    public List collectItems() {
    	// Starts from the list returned by the first cell and appends each later item not already
    	// in it (by equals), keeping first-seen order; with no diagrams it returns null.
    	List l = null;
    	for(int i=0; diagramViews!=null && i<diagramViews.size(); i++) {
    		if (l==null)
    			l = ((DiagramCell)diagramViews.get(i)).getItems();
    		else {
    			List m = ((DiagramCell)diagramViews.get(i)).getItems();
    			for(int j=0; m!=null && j<m.size(); j++) {
    				Object o = m.get(j); 
    				if (!l.contains(o))
    					l.add(o);
    			}
    		}
    	}
    	return l;
    }
    
    public List getSelectedItems() {
    	DiagramCell dc = getSelectedDiagram();
    	// Null when no diagram is selected in the combo.
    	if (dc!=null)
    		return dc.getSelectedItems();
    	return null;
    }
    
    private DiagramCell getSelectedDiagram() {
    	int ix = diagramCombo.getSelectedIndex();
    	if (ix>-1)
    		return (DiagramCell)diagramViews.get(ix);
    	return null;
    }
	
    public void setEnabledForAll(boolean b) {
    	// Every cell is switched and its canvas redrawn when it has a panel; the selected diagram
    	// is then shown again so the change becomes visible.
    	for(int i=0; i<diagramViews.size(); i++) {
    		DiagramCell dc = (DiagramCell)diagramViews.get(i);
    		dc.setDiagramEnabled(b);
    		if (dc.getPanel()!=null)
    			dc.getPanel().refreshCanvas();
    	}
    	onSelectionChanged();
    }
    
	public void addModelListener(ILWModelListener l) {
    	// The listener is added to the existing cells now and kept in modelListeners for cells
    	// built later; adding the same listener twice stores it twice.
    	for(int i=0; i<diagramViews.size(); i++) {
    		DiagramCell dc = (DiagramCell)diagramViews.get(i);
    		dc.addModelListener(l);
    	}
    	// remembered for diagrams created later
    	modelListeners.add(l);
    }
	
	public void addStateListener(ILWStateListener listener) {
    	listeners.addListener(listener);
    }

    public void removeStateListener(ILWStateListener listener) {
    	listeners.removeListener(listener);
    }
	
	/**
	 * Example: a LayerResolver titled "Core" with 3 leaves shows "Core (3 violations)". A
	 * container without a title shows "Diagram {untitled}", and only titled containers supply
	 * their description as tooltip.
	 */
	class DiagramCellRenderer extends JLabel implements ListCellRenderer {
	    
	    public DiagramCellRenderer() {
	      super();
	      setOpaque(true);
	      setHorizontalAlignment(JLabel.LEFT);
	      setVerticalAlignment(JLabel.CENTER);
	    }
	    
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	      String toolTip = null;
	      String s = "Diagram {untitled}";
	      if (value instanceof DiagramCell) {
	      	Container2 l = ((DiagramCell)value).getContainer(); 
	      	if (l.getTitle()!=null) {
	      		s = l.getTitle();
		      	if (l.getDescription()!=null)
		      		toolTip = l.getDescription();
	      	}
	      	if (l instanceof LayerResolver)
	      		s += " (" + ((LayerResolver)l).countLeaves() + " violations)";
	      }
	      setText(s);
	      diagramCombo.setToolTipText(s);
	      // Both branches put the description on the combo and on the renderer; selected rows use
	      // light grey instead of the list's selection background.
	      if (isSelected||cellHasFocus) {
	        setBackground(Color.LIGHT_GRAY);
	        setForeground(list.getSelectionForeground());
	        diagramCombo.setToolTipText(toolTip);
	        setToolTipText(toolTip);
	      } else {
	        setBackground(list.getBackground());
	        setForeground(list.getForeground());
	        diagramCombo.setToolTipText(toolTip);
	        setToolTipText(toolTip);
	      }
	      return this;
	    }
	    
	}
	
}

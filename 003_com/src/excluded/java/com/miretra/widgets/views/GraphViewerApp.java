package com.miretra.widgets.views;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.RandomGraphGenerator;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.widgets.BarSplitPane;
import com.miretra.widgets.DefaultRendererDelegate;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.carousel.CornerOverlayPane;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.controller.GraphFileActions;
import com.miretra.widgets.controller.ViewOption;
import com.miretra.widgets.graphview.GraphView;
import com.miretra.widgets.matrix.StyledCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class GraphViewerApp extends JFrame {
	
	static {
		// Runs once per class load, before any frame builds Swing components, so all of them use
		// the look and feel.
		WidgetSetup.applyDefaultLookAndFeel();	
	}
	
	private Partitioner partitionGraph;
	
	public GraphViewerApp() {
		
		super();
		
		setSize(1200, 600);
		
		WidgetSetup.centerWindow(this);
		// Keeps the horizontal centring from centerWindow() and pins the top edge at 100 pixels.
		setLocation((int)getLocation().x, 100);
		setTitle("Graph Viewer Test App");
			
		// Closing this frame ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		//create the controller that will manage the updating/notification of our views when the graph changes
		
		final GraphController controller = new GraphController();
		
		//create a simple views for displaying various aspects of the loaded graph
		
		Component left = createMatrixPanel(controller);
		
		Component right = createDependencyPanel(controller);		
		
		JSplitPane split = new BarSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// On the 1200-pixel-wide frame this gives the matrix about two thirds of the width.
		split.setDividerLocation(800);
		split.setLeftComponent(left);
		split.setRightComponent(right);
		
		//create a file actions object that will provide us with open/save XML graph actions for the UI
		
		GraphFileActions fileActions = new GraphFileActions(controller, this);
		
		// The loader starts from a fixed local directory.
		fileActions.getLoader().loadFrom(new File("c:/xml"));

		
		//create the menu bar and the toolbar holding the file open action plus auto-partitioning button
		
		final JMenuBar menuBar = new JMenuBar();
		
		final JMenu opts = new JMenu("Options");
		menuBar.add(opts);
		new ViewOption(controller, 0).addTo(opts, "Show edge counts");
		new ViewOption(controller, 1).addTo(opts, "Highlight feedback edges");
		
		new ViewOption(controller, 2).addTo(opts, "Highlight references on selection");
		
		final JToggleButton partitionBt = new JToggleButton("Auto-partition");
		
		partitionBt.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event)
			{
				
				// partitionGraph is null while the button is off. The choice is applied only if a
				// context is currently loaded.
				partitionGraph = partitionBt.isSelected() ? controller.getPartitioner() : null; 
				
				//apply the chosen partitioner to the current context
				
				if (controller.getCurrentContext() != null)
					controller.getCurrentContext().setPartitioner(partitionGraph);
				
			}
			
		});
		
		// Programmatic setSelected() does not fire action listeners, so partitionGraph is set
		// here to match the selected button.
		partitionBt.setSelected(true);
		partitionGraph = controller.getPartitioner();
		
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(fileActions.getToolbarButton());
		toolBar.add(partitionBt);
		
		JPanel toolPanel = new JPanel(new BorderLayout());
		toolPanel.add(toolBar, BorderLayout.WEST);
		toolPanel.add(menuBar, BorderLayout.EAST);
		
		JPanel cp = new JPanel(new BorderLayout());
		cp.add(toolPanel, BorderLayout.NORTH);
		cp.add(split, BorderLayout.CENTER);			
		
		setContentPane(cp);
		validate();
		repaint();
		// The frame is shown before the graph is loaded. main() builds it on the event thread, so
		// loading also runs there.
		setVisible(true);
		
		final String cvaFile = "c:/xml/cva-classes.xml";
		final String clusterFile = "c:/xml/small-cluster.xml";
				
		//clear the controller, then load a generated graph into it
		controller.setGraph((Graph)null);

		
		try {
			
			// The fixed seed produces the same generated graph on every run.
			controller.load(new RandomGraphGenerator().generateSeeded(50, 75, 99L), clusterFile, partitionGraph);
			
		} catch (Exception e) {
			// A failed load is only printed. The frame stays open with whatever the controller
			// holds.
			e.printStackTrace();
		}
		
	}
	
	private Component createTreePanel(final GraphController controller) {
		
		GraphView tree = new GraphView(controller, 1);		
		tree.setNodeLimit(false, 300);
		tree.setNodeLimit(true, 500);
		
		CornerOverlayPane pane = new CornerOverlayPane();
		
		pane.setBase(tree.getComponent());
		pane.setSlot(new SummaryLabel(controller), 2);
		pane.setSlot(tree.getOverview(), 1);
		
		return pane;
		
	}
	
	private Component createMatrixPanel(final GraphController controller) {
		
		final MatrixView matrixView = new MatrixView(controller);
				
		DefaultRendererDelegate d = new DefaultRendererDelegate();
		// Sets the separator character the renderer delegate uses when building header text.
		d.setSeparator(new Character('.'));
		
		StyledCellRenderer cr = new StyledCellRenderer();
		cr.setDelegate(d);
		
		matrixView.getModel().getRowHeader().setCellRenderer(cr);
		matrixView.getModel().getColumnHeader().setCellRenderer(cr);
		
		matrixView.getModel().getRowHeader().setHeaderVisible(true);
		matrixView.getModel().getColumnHeader().setHeaderVisible(true);
		
		// Starts in fit-to-view mode. MatrixView.refreshContext() restores this setting after each
		// re-attach.
		matrixView.getTable().setFitToView(true);
				
		//wrap the matrix table with the cell size slider and a label describing the current selection

		return new MatrixPanel(matrixView);

		
	}
	
	private Component createDependencyPanel(GraphController controller) {
		
		TabbedDependencyView depsView = new TabbedDependencyView(controller, true);
		
		return depsView.getComponent();
		
		
	}
	
	public static void main(String[] args) throws Exception {
		
		// The frame and all its Swing components are created on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				new GraphViewerApp();
			}
			
		});
		
	}

}

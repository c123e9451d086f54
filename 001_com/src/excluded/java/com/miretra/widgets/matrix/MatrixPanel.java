/*
 * Lays out a MatrixView with a footer holding two hover-info labels on the left and a fit button,
 * a cell-size slider and a model summary on the right. The labels and the slider all work on the
 * view's Grid, kept here as selection, and the labels read infoListener on every mouse move.
 */
package com.miretra.widgets.matrix;

import com.miretra.widgets.InfoListener;
import com.miretra.widgets.grid.Grid;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
 * Includes the view, a slider for changing cell size and a button for fitting the view. 
 */
public class MatrixPanel extends JPanel {
	
	public final MatrixView view;
			
	public final Grid selection;
		
	private final JButton fitButton;
		
	/**
	 * When null, CellInfoLabel writes the node text itself; when set, the label hands the node to
	 * it.
	 */
	InfoListener infoListener;
	
	
	public MatrixPanel(MatrixView view) {
		
		super(new BorderLayout());
				
		this.view = view;

		this.selection = view.getSelection();		
		
		// This must come before the slider is built, because the slider reads this maximum as its
		// upper bound.
		view.getHighlighter().setMaxCellSize(40);		

		// slider to adjust the cell size
		CellSizeSlider slider = new CellSizeSlider(this);
		
		JPanel sizePanel = new JPanel(new BorderLayout());
	
		sizePanel.add(new JLabel("Cell size: "), BorderLayout.WEST);
		sizePanel.add(slider, BorderLayout.CENTER);

		// buttons
		
		fitButton = new JButton("Fit");
		fitButton.addActionListener(view.getHighlighter().getFitAction());
		
		SummaryLabel summaryLabel = new SummaryLabel(view.getContext());
			
		// Headers
		
		Box headerBox = Box.createVerticalBox();
		
		// Glue above the two labels pushes them to the bottom of the vertical box.
		headerBox.add(Box.createGlue());
		
		CellInfoLabel rowInfo = new CellInfoLabel(this, true),
					  colInfo = new CellInfoLabel(this, false);
						
		headerBox.add(rowInfo);
		headerBox.add(colInfo);
				
		JPanel tools = new JPanel(new FlowLayout());
		
		tools.add(fitButton);
		tools.add(sizePanel);
		tools.add(summaryLabel);
		
		// layout
		
		JPanel footer = new JPanel(new BorderLayout());
		
		footer.add(headerBox, BorderLayout.WEST);
		footer.add(tools, BorderLayout.EAST);
		
		footer.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
			
		add(view.getComponent(), BorderLayout.CENTER);
		
		add(footer, BorderLayout.SOUTH);			
		
	}


	public void setInfoListener(InfoListener listener) {
		this.infoListener = listener;
	}
	
		
}

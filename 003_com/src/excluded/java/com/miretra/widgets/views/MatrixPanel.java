/*
 * Wraps a matrix view in a panel with a bottom bar. Two labels on the left report the item and
 * dependency under the mouse, and a fit button, a cell-size slider and a selection summary sit on
 * the right. The slider and the matrix component stay in step in both directions: the slider
 * pushes its value as the cell size, and it takes the size back when the view is replaced. The
 * hover labels read entities and edges straight from the MatrixModel entries by turning mouse
 * coordinates into cell indices.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.partition.HGEntity;
import com.miretra.foundation.partition.PartitionEdgeImpl;
import com.miretra.widgets.CellDecorator;
import com.miretra.widgets.matrix.MatrixHeader;
import com.miretra.widgets.matrix.MatrixListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MatrixPanel extends JPanel {
	
	/**
	 * The matrix view shown in this panel.
	 */
	public final com.miretra.widgets.views.MatrixView matrixView;
	
	/**
	 * The matrix component of the view.
	 */
	public final com.miretra.widgets.matrix.MatrixView matrixTable;
	
	/** The 'Fit to view' button */
	private final JButton fitButton;
	

	/**
	 * The cell decorator to use when generating the text for 
	 * {@link HGEntity}s
	 */
	private CellDecorator hoverHandler;

	public MatrixPanel(MatrixView matrixView) {

		super(new BorderLayout());

		this.matrixView = matrixView;
		this.matrixTable = matrixView.getModel();
		
		// This must run before the slider is built, because the slider reads the maximum zoom as
		// its upper bound.
		matrixView.getTable().setMaxZoom(40);

		//cell size slider

		CellSizeSlider sizeSlider = new CellSizeSlider();

		JPanel cellSize = new JPanel(new BorderLayout());

		cellSize.add(new JLabel("Cell size: "), BorderLayout.WEST);
		cellSize.add(sizeSlider, BorderLayout.CENTER);

		fitButton = new JButton("Fit");
		fitButton.addActionListener(matrixView.getTable().createAutoFitListener());

		//cell selection label

		SummaryLabel summary = new SummaryLabel(matrixView.getController());

		Box ll = Box.createVerticalBox();

		ll.add(Box.createGlue());
		// The first label follows the row header and the second follows the column header; both
		// also follow the matrix and go blank when the mouse leaves.
		ll.add(new CellInfoLabel(true));
		ll.add(new CellInfoLabel(false));

		JPanel rr = new JPanel(new FlowLayout());
		rr.add(fitButton);
		rr.add(cellSize);
		rr.add(summary);

		JPanel south = new JPanel(new BorderLayout());
		south.add(ll, BorderLayout.WEST);
		south.add(rr, BorderLayout.EAST);
		south.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		add(matrixView.getComponent(), BorderLayout.CENTER);

		add(south, BorderLayout.SOUTH);

	}
	
	public CellDecorator getHoverHandler() {
		return hoverHandler;
	}

	public void setHoverHandler(CellDecorator handler) {
		this.hoverHandler = handler;
	}

	/**
	 * A label that displays the text of the cell directly underneath the
	 * mouse cursor.
	 */
	private class CellInfoLabel extends JLabel implements MouseListener, MouseMotionListener {

		/**
		 * True for the label that tracks the row header, false for the one that tracks the column
		 * header.
		 */
		final boolean header;

		/**
		 * Constructor, registers for mouse events on the matrix and on one of
		 * its headers
		 */
		CellInfoLabel(boolean header) {

			this.header = header;

			// Both labels listen to the matrix itself as well as to their own header, so a single
			// mouse move over the matrix reaches both of them.
			matrixTable.addMouseListener(this);
			matrixTable.addMouseMotionListener(this);

			MatrixHeader l1 = header ? matrixTable.getRowHeader() : matrixTable
					.getColumnHeader();

			l1.addMouseListener(this);
			l1.addMouseMotionListener(this);

			setText(null);

		}

		/**
		 * Find the cell underneath the cursor, if possible, and update the
		 * label's contents accordingly.
		 */
		public void mouseMoved(MouseEvent event) {

			try {

				HGEntity e1 = null;
				PartitionEdgeImpl w1 = null;

				MatrixModel e2 = (MatrixModel) matrixTable.getModel();

				// Cell indices come from dividing the pixel position by the cell size. With a cell
				// size of 10 and a point at x=35, y=72, a is 3 and b is 7, which gives entry 3's
				// entity and the edge stored at row 7, column 3. Points above the header size are
				// not handled by this branch.
				if (header && event.getY() >= matrixTable.getRowHeader().getHeaderSize()) {

					int a = (int) (event.getX() / matrixTable.getCellSize());
					int b = (int) (event.getY() / matrixTable.getCellSize());

					e1 = e2.entries[a].item;
					w1 = (PartitionEdgeImpl) e2.getValueAt(b, a);

				} else if (!header && event.getX() >= matrixTable.getColumnHeader().getHeaderSize()) {

					// Only the row index is taken, so this label names the entity but never an
					// edge.
					int a = (int) (event.getY() / matrixTable.getCellSize());

					e1 = e2.entries[a].item;
					w1 = null;

				}

				// Any exception while looking up or formatting, such as an index past the last
				// entry, ends in the catch below, which blanks the label.
				if (hoverHandler != null)
					hoverHandler.formatLabel(this, e1, false);
				else
					setText(e1.toString());

				if (e1 != null && w1 != null) {

					// getText already carries the html prefix added by the overridden setText. The
					// weight is therefore appended to that text and written with super.setText, so
					// the prefix is not added a second time.
					StringBuffer buff = new StringBuffer(getText());

					// The weight is formatted with grouping separators, so 12345 becomes "12,345"
					// in an English locale.
					String s1 = NumberFormat.getIntegerInstance().format(
							w1.getWeight());

					buff.append(" uses [").append(s1).append("]");

					super.setText(buff.toString());

				}

			} catch (Exception e) {

				setText(null);

			}

		}

		public void mouseClicked(MouseEvent event) {
		}

		public void mouseEntered(MouseEvent event) {
		}

		public void mouseExited(MouseEvent event) {

			setText(null);

		}

		public void mousePressed(MouseEvent event) {
		}

		public void mouseReleased(MouseEvent event) {
		}

		public void mouseDragged(MouseEvent event) {
		}

		/**
		 * Overridden to prevent the label from changing height when the text
		 * gets shifted out
		 */
		@Override
		public void setText(String text) {

			// A single space instead of empty text keeps the label at one line's height, and any
			// icon is cleared as well.
			if (text == null) {

				super.setText(" ");

				setIcon(null);

			} else {

				// Non-null text is shown in a small HTML font.
				super.setText("<html><small>" + text);

			}

		}

	}

	/**
	 * A slider for adjusting cell size
	 */
	private class CellSizeSlider extends JSlider implements ChangeListener, MatrixListener {

		CellSizeSlider() {

			// The range runs from 1 to the table's maximum zoom and starts at the matrix's current
			// cell size.
			super (1, matrixView.getTable().getMaxZoom(), matrixView.getModel()
					.getCellSize());

			setSnapToTicks(true);

			setMajorTickSpacing(4);
			setMinorTickSpacing(1);

			// The width is fixed at 108 pixels while the preferred height is kept.
			setPreferredSize(new Dimension(108, getPreferredSize().height));

			// Registering with the tooltip manager lets the overridden getToolTipText be
			// consulted, since no tooltip text is ever set on the slider.
			ToolTipManager.sharedInstance().registerComponent(this);

			addChangeListener(this);

			matrixView.getModel().addListener(this);

		}

		@Override
		public String getToolTipText() {

			return "Current size: " + getValue();

		}

		public void stateChanged(ChangeEvent e) {

			// Each slider movement pushes the value to the matrix as its new cell size.
			matrixView.getModel().setCellSize(getValue());

		}

		public void onViewReplaced(com.miretra.widgets.matrix.MatrixView e1) {

			// Pulls the cell size back from the replaced view so the slider matches it; the change
			// event this triggers writes the same size back.
			setValue(e1.getCellSize());

		}

		public void onDataChanged(com.miretra.widgets.matrix.MatrixView e1) {
		}

		public void onCellsChanged(com.miretra.widgets.matrix.MatrixView e1) {
		}

	}

}

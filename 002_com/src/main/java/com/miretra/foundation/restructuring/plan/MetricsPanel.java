package com.miretra.foundation.restructuring.plan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * combination tangled/fat meter plot and scatter graph to display multiple
 * points
 */
public class MetricsPanel implements Runnable {

	/**
	 * Alpha 160 makes both gradient end colours semi-transparent. ScatterPanel uses them for its
	 * background.
	 */
	Color structuredColor = new Color( 0, 200, 100, 160 );

	Color unstructuredColor = new Color( 200, 51, 0, 160 );
	private JPanel plotPanel = new JPanel( new BorderLayout() );
	private JLabel tangledLabel = new TangledAxisLabel( this, "% Tangled",
		SwingConstants.CENTER );

	private JLabel fatLabel = new FatAxisLabel( this, "% Fat",
		SwingConstants.CENTER );

	private JPanel canvas = new ScatterPanel( this );
	private JPanel bottomPanel = new JPanel( new BorderLayout() );
	private JPanel mainPanel = new JPanel( new BorderLayout( 0, 2 ) );
	/**
	 * ScatterPanel divides the size by 100, so 200 pixels gives 2 pixels per percent.
	 */
	private Dimension canvasSize = new Dimension( 200, 200 );
	/**
	 * Points are drawn in list order and joined by lines. The first gets a large dot and the last
	 * a large blue dot.
	 */
	List<GraphPoint> points = new ArrayList<GraphPoint>();
	JLabel statusLabel = new JLabel( "", SwingConstants.CENTER );
	Color textColor = Color.BLACK;

	public MetricsPanel() {

		plotPanel.add( tangledLabel, BorderLayout.BEFORE_LINE_BEGINS );
		plotPanel.add( fatLabel, BorderLayout.AFTER_LAST_LINE );
		canvas.setPreferredSize( this.canvasSize );
		canvas.setBorder( BorderFactory.createLineBorder( Color.blue, 0 ) );
		plotPanel.add( canvas, BorderLayout.AFTER_LINE_ENDS );
		statusLabel.addMouseListener( new HoverListener( this ) );
	}

	/**
	 * Lays out the status label above the plot.
	 * 
	 * @return the panel holding the plot
	 */
	public JPanel buildPanel() {

		// Cyan matches the colour HoverListener restores when the mouse leaves.
		statusLabel.setForeground( Color.CYAN );
		mainPanel.add( statusLabel, BorderLayout.PAGE_START );
		mainPanel.add( BorderLayout.BEFORE_LINE_BEGINS, plotPanel );

		return mainPanel;

	}

	/**
	 * Adds a point to the graph.
	 */
	public boolean addPoint( GraphPoint point ) {

		return points.add( point );

	}

	/**
	 * Returns points.
	 */
	public List getPoints() {

		return points;

	}

	/**
	 * Removes all existing points.
	 */
	public void clearPoints() {

		points.clear();

	}

	private GraphPoint currentPoint = null;

	/**
	 * Sets the initial point and adds it if not yet present.
	 */
	public void setCurrentPoint( double x, double y ) {

		// GraphPoint equality covers x, y and label, so a point at the same place with the label
		// "Initial" is not added twice.
		currentPoint = new GraphPoint( x, y, "Initial" );
		if( !points.contains( currentPoint ) ) {
			points.add( currentPoint );
		}

	}

	/**
	 * Clears the current point and all points.
	 */
	public void reset() {

		currentPoint = null;
		points.clear();

	}

	/**
	 * Puts the current point first if missing and repaints the plot.
	 */
	@Override
	public void run() {

		// Puts the current point back at the front if the points were cleared after it was set.
		if( ((currentPoint != null)) && (!points.contains( currentPoint )) )
			points.add( 0, currentPoint );

		canvas.repaint();

	}

}

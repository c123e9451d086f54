/*
 * Assembles a small Swing chart: axis labels and a plot panel inside a chart panel, below a status
 * label. The points list and the colour fields are package-visible and are read by the plot and
 * the labels each time they paint. Callers fill the list through addPoint or setCurrent and then
 * call run to repaint.
 */
package com.miretra.foundation.restructuring.tangle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TangleChart implements Runnable {


  /**
   * Java runs the field initialisers below before this body, so every component already exists
   * here.
   */
  public TangleChart() {
    chartPanel.add( tangledLabel, BorderLayout.LINE_START );
    chartPanel.add( fatLabel, BorderLayout.PAGE_END );
    plot.setPreferredSize( plotSize );
    plot.setBorder( BorderFactory.createLineBorder( Color.blue, 0 ) );
    chartPanel.add( plot, BorderLayout.LINE_END );
    statusLabel.addMouseListener( new ChartHoverListener( this ) );
  }


  private JPanel chartPanel = new JPanel( new BorderLayout() );
  private JLabel tangledLabel = new TangledAxisLabel( this, "% Tangled", SwingConstants.CENTER );
  private JLabel fatLabel = new FatAxisLabel( this, "% Fat", SwingConstants.CENTER );
  private JPanel plot = new ChartPlotPanel( this );
  private JPanel legendPanel = new JPanel( new BorderLayout() );
  private JPanel mainPanel = new JPanel( new BorderLayout( 0, 2 ) );
  private Dimension plotSize = new Dimension( 200, 200 );
  /**
   * This is the live list: getPoints returns it directly, and ChartPlotPanel reads it on every
   * paint.
   */
  List<DataPoint> points = new ArrayList<DataPoint>();
  JLabel statusLabel = new JLabel( "", SwingConstants.CENTER );

  Color textColor = Color.BLACK;


  public JPanel buildPanel() {
    statusLabel.setForeground( Color.CYAN );
    mainPanel.add( statusLabel, BorderLayout.PAGE_START );
    mainPanel.add( BorderLayout.LINE_START, chartPanel );
    return mainPanel;
  }

  // add a point to draw the chart with


  public boolean addPoint( DataPoint p ) {
    return points.add( p );
  }


  public List<DataPoint> getPoints() {
    return points;
  }


  public void clear() {
    points.clear();
    // The current point is kept, so a later run puts it back at the front of the list.
    setTooltip( (String) null );
  }


  // set a tool tip for the axes

  public void setTooltip( String s ) {
    plot.setToolTipText( s );
    fatLabel.setToolTipText( s );
    tangledLabel.setToolTipText( s );
  }


  private DataPoint current = null;


  public void setCurrent( double tanglicity, double complexity ) {
    current = new DataPoint( tanglicity, complexity, "Initial" );
    // equals also compares the label, so this skips only a point labelled Initial at the same
    // coordinates.
    if ( !points.contains( current ) )
      points.add( current );
  }


  public void clearCurrent() {
    current = null;
    points.clear();
  }


  public void run() {
    if ( current != null && !points.contains( current ) )
      points.add( 0, current );
    plot.repaint();
  }


  Color gradientStart = new Color( 0, 200, 100, 160 );
  Color gradientEnd = new Color( 200, 51, 00, 160 );

}

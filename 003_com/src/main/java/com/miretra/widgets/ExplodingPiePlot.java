package com.miretra.widgets;

import java.awt.Color;
import java.awt.Paint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

/**
 * <p>Constructs a single-pie plot which explodes its contained sections when one of the sections is clicked on. You can 
 * use this by listening for mouse clicks on the ChartPanel that this plot will be contained in: when a section is 
 * clicked on, that section is toggled as the selected section (meaning that the section is highlighted).</p>
 * <p>When the selection changes, the registered {@link SelectionListener}s are notified, and the client of this
 * ExplodingPiePlot can then do some further processing to respond to the user's selection.</p>
 * <p>At most one section can be selected at any one time.</p>
 * <p>The only style change that isn't under the control of the {@link org.jfree.chart.plot.PiePlot} is that
 * when a section is selected, that section is flared out from the pie, and all other sections are coloured in a lighter shade.</p>
 */
public class ExplodingPiePlot extends PiePlot {

  /**
   * The factor by which non-selected sections are faded out (between 0 and 1).
   */
  public static double DIM_FACTOR = 0.5;
  /**
   * Factor applied to the selected section's channels. At 0.99 it keeps it nearly unchanged: 200
   * becomes 198.
   */
  public static double HIGHLIGHT_FACTOR = 0.99;

  /**
   * The explode percentage to use for the highlighted section.
   */
  public static double EXPLODE_PERCENT = 0.1;

  /**
   * An array of data objects that can be associated with each section.
   */
  private final Object[] sectionData;

  /**
   * An array of listeners who respond to selection events.
   */
  private final List listeners = new ArrayList(1);

  /**
   * The index of the current selected section.
   */
  private int selectedIndex = -1;

  public ExplodingPiePlot(PieDataset dataset)
  {
    super(dataset);
    // Sized to the dataset's item count at construction. Sections added to the dataset later have
    // no slot, and indexing them throws ArrayIndexOutOfBoundsException.
    sectionData = new Object[dataset.getItemCount()];
  }

  /**
   * Toggles the selection of the given section, repaints the plot and notifies the selection listeners.
   */
  public void toggleSection(int section)
  {

    // Toggling the selected section clears the selection, leaving -1.
    if (selectedIndex == section)
      selectedIndex = -1;
    else
      selectedIndex = section;

    // Either branch notifies plot listeners so the chart repaints. When there is no explosion the
    // change event is fired directly.
    if (ExplodingPiePlot.EXPLODE_PERCENT > 0) {
      super.setExplodePercent(0, ExplodingPiePlot.EXPLODE_PERCENT);
    } else {
      super.notifyListeners(new PlotChangeEvent(this));
    }

    // Listeners are notified later, and read selectedIndex when that runs, so a second toggle
    // before then makes both calls report the latest value.
    Startup.runLater(new Runnable() {
      public void run()
      {
        for (int i = 0; i < listeners.size(); i++)
          ((ExplodingPiePlot.SelectionListener) listeners.get(i)).onSelectionChanged(ExplodingPiePlot.this, selectedIndex);
      }
    });

  }

  public void selectSection(int section)
  {
    if (section != selectedIndex) {
      // Passing -1 clears the selection by toggling the current one off. Passing the current
      // index, or -1 with nothing selected, does nothing.
      if (section == -1) toggleSection(selectedIndex);
      else
        toggleSection(section);
    }
  }

  public int getSelectedIndex()
  {
    return selectedIndex;
  }

  public void setSectionData(int section, Object data)
  {
    sectionData[section] = data;
  }

  public Object getSectionData(int section)
  {
    return sectionData[section];
  }

  /**
   * Gets the section color. If this is the highlighted section, then the color is nearly unchanged, otherwise
   * it is lighter.
   * 
   * @param theSection the index of the section that is to be queried
   */
  public Paint getSectionPaint(int theSection)
  {
    Paint sectionColor = super.getSectionPaint(theSection);

    // if this is the currently-selected section, then keep (almost) the whole color,
    // otherwise fade it out towards white

    if ((selectedIndex != -1) && (sectionColor instanceof Color)) {
      Color c = (Color) sectionColor;

      if (selectedIndex == theSection) {
        sectionColor = scaleColor(c, ExplodingPiePlot.HIGHLIGHT_FACTOR);
      }

      else {
        sectionColor = dimColor(c, ExplodingPiePlot.DIM_FACTOR);
      }
    }

    return sectionColor;

  }

  /**
   * Gets the explosion percentage. If this is the highlighted section, then it's exploded by a
   * percentage of the circumference-radius. Otherwise, there is no explosion.
   */
  public double getExplodePercent(int theSection)
  {
    // Only the selected section is exploded. With nothing selected, -1 matches no section.
    return (theSection == selectedIndex ? ExplodingPiePlot.EXPLODE_PERCENT : 0);
  }

  public void addSelectionListener(SelectionListener l)
  {
    listeners.add(l);
  }

  public void removeSelectionListener(SelectionListener l)
  {
    listeners.remove(l);
  }

  public static Color dimColor(Color c, double factor)
  {

    int r = dimChannel(c.getRed(), factor);
    int g = dimChannel(c.getGreen(), factor);
    int b = dimChannel(c.getBlue(), factor);

    return new Color(r, g, b);

  }
  
  private static int dimChannel(int val, double factor) {
    // Moves each channel towards 255 by the factor: 100 at 0.5 gives 177. Factors outside 0 to 1
    // can leave the 0 to 255 range, and the Color constructor then throws.
    int effective = val + (int) ((255 - val) * factor);
    return effective;
  }

  public static Color scaleColor(Color c, double factor)
  {

    int r = scaleChannel(c.getRed(), factor);
    int g = scaleChannel(c.getGreen(), factor);
    int b = scaleChannel(c.getBlue(), factor);

    return new Color(r, g, b);

  }

  private static int scaleChannel(int val, double factor)
  {
    // Truncates towards zero. Factors above 1 can exceed 255 and make the Color constructor throw.
    return (int) ((double) val * factor);
  }

  public void clearSectionData()
  {
    Arrays.fill(sectionData, null);
  }

  public interface SelectionListener {
    public void onSelectionChanged(ExplodingPiePlot plot, int section);
  }

  public static void main(String[] args)
  {

    DefaultPieDataset data = new DefaultPieDataset();
    data.setValue("Section 1", 20.0);
    data.setValue("Section 2", 35.0);
    data.setValue("Section 3", 45.0);

    ExplodingPiePlot plot = new ExplodingPiePlot(data);

    JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
    ChartPanel canvas = new ChartPanel(chart);
    JFrame frame = new JFrame();
    frame.setSize(300, 300);
    frame.setTitle("PieExploder Test App");
    frame.getContentPane().add(canvas);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    new SectionClickHandler(canvas);
    frame.setVisible(true);

  }

  public static class SectionClickHandler extends MouseAdapter {

    private final ChartPanel panel;

    public SectionClickHandler(ChartPanel panel)
    {
      this.panel = panel;
      // Registers itself on the panel, so constructing it is enough to enable clicks.
      panel.addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e)
    {

      try {

        // A click on an entity that is not a pie section throws ClassCastException here, which is
        // caught and printed below.
        PieSectionEntity entity = (PieSectionEntity) panel.getEntityForPoint(e.getX(), e.getY());

        if (entity != null) {

          ExplodingPiePlot plot = (ExplodingPiePlot) panel.getChart().getPlot();
          // Sections whose value is 100 or more are never toggled by a click.
          if (plot.getDataset().getValue(entity.getSectionIndex()).doubleValue() < 100)
            plot.toggleSection(entity.getSectionIndex());
        }

      } catch (Exception ex) {
        ex.printStackTrace();
      }

    }

  }

}

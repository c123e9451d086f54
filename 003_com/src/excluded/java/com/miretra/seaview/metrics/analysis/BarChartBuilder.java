/*
 * Draws one vertical bar per metric slice, whose height is the slice's violation frequency as a
 * percentage, and gives each bar its metric's colour. The chart has no title, axis labels or
 * legend.
 */
package com.miretra.seaview.metrics.analysis;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.AbstractDataset;

public class BarChartBuilder extends ChartBuilder {
    
    
    public AbstractDataset createDataset(MetricsSummary xsSummary) {
        
        DefaultCategoryDataset ds = new DefaultCategoryDataset();
        for (int i = 0; i < xsSummary.getMetricCount(); i++) {
            // A frequency of 0.12345 becomes 123.45, truncates to 123, then gives 12.3, a percent
            // with one decimal. Using i as both row and column key makes each metric its own
            // series and category, so series paint i colours exactly that bar.
            ds.addValue((int) (1000 * xsSummary.getMetric(i).getViolationFrequency()) / 10.0, new Integer(i), new Integer(i));            
        }
        
        return ds;        
    }
    
    public JFreeChart createChart(MetricsSummary xsSummary) {
        
        DefaultCategoryDataset ds = (DefaultCategoryDataset) createDataset(xsSummary);
        
        CategoryAxis domainAxis = new CategoryAxis(null);
        
        NumberAxis rangeAxis = new NumberAxis(null);
        
        BarRenderer renderer = new BarRenderer();
        for (int i = 0; i < xsSummary.getMetricCount(); i++) {
            renderer.setSeriesPaint(i, sliceColor(xsSummary, i));
        }
        
        CategoryPlot plot = new CategoryPlot(ds, domainAxis, rangeAxis, renderer);
        
        plot.setOrientation(PlotOrientation.VERTICAL);
                
        plot.setForegroundAlpha(0.75f);
        
        return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);        
    }
}

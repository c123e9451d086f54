/*
 * Base for turning a MetricAnalysis into a JFreeChart and its dataset; subclasses share
 * sliceColor, which reads each slice metric's "color" property and casts it to Color.
 */
package com.miretra.seaview.metrics.analysis;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.AbstractDataset;

public abstract class MetricChartBuilder {

    abstract public JFreeChart createChart(MetricAnalysis analysis);

    protected Color sliceColor(MetricAnalysis analysis, int slice) {
        MetricSlice sl = analysis.getSlice(slice);
        return (Color)sl.getMetric().getProperty("color");
    }

    abstract public AbstractDataset createDataset(MetricAnalysis analysis);

}

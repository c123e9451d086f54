/*
 * Base for metric charts: subclasses build a dataset and a chart from a MetricsSummary, and slice
 * i is coloured with the value its metric converts to under "color".
 */
package com.miretra.seaview.metrics.analysis;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.AbstractDataset;

public abstract class ChartBuilder {
    
    public abstract AbstractDataset createDataset(MetricsSummary xsSummary);
    
    public abstract JFreeChart createChart(MetricsSummary xsSummary);
    
    protected Color sliceColor(MetricsSummary xsSummary, int slice) {
        return (Color) xsSummary.getMetric(slice).getMetric().convert(
                "color");
    }
}

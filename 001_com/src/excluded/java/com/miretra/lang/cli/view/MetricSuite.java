package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.MetricSet;
import com.miretra.foundation.metrics.ThresholdSet;

/**
 * Metrics for the assembly view.
 *
 */
public class MetricSuite extends MetricSet
{

	/**
	 * Declared before INSTANCE so it is initialised before the constructor puts it into the Fat
	 * composite.
	 */
	public final Metric complexity = createMetric( "CC", NodeTypes.getInstance().methodType, new MetricValue( false ) );

	private final static MetricSuite INSTANCE = new MetricSuite();

	public static MetricSuite getInstance()
	{
		return INSTANCE;
	}

	private MetricSuite()
	{
		super( NodeTypes.getInstance() );

		// Relabels the built-in "Gnlc" item and registers it again with the new title.
		Descriptor tangledItem = getItem( "Gnlc" );
		tangledItem.setTitle( "Tangled" );
		tangledItem.setLabel( "Measure of the degree to which an item contains tangled dependencies" );
		register( tangledItem );
		// Fat combines the built-in edge metric with method complexity.
		Metric[] fatSources = { (Metric)getItem( "Gedges" ), complexity };
		CompositeMetric fat = new CompositeMetric( "Fat", fatSources );
		fat.setKey( "Measure of the (compositional/cyclomatic) complexity of an item" );
		register( fat );
	}

	@Override
	protected void addThresholds( ThresholdSet thresholds )
	{
		// Threshold 0.0 marks any tangle; Fat thresholds of 120 apply to virtual nodes and outer
		// classes.
		addThreshold( thresholds, "Tanglicity", NodeTypes.VIRTUAL, 100, 0.0D );
		addThreshold( thresholds, "Fat", NodeTypes.VIRTUAL, 100, 120.0D );
		addThreshold( thresholds, "Fat", NodeTypes.getInstance().outerClassKind, 100, 120.0D );
	}

}

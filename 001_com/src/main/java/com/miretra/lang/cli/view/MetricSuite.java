/*
 * Registers the assembly view's metrics on top of the node types: a complexity count on methods, a
 * "Tangled" descriptor, and a composite "Fat" metric. It also wires graph measures for the tangle
 * measurer. A single shared instance is built once, statically.
 */
package com.miretra.lang.cli.view;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.MetricRegistry;
import com.miretra.foundation.metric.NormalizedMetric;
import com.miretra.foundation.metric.SimpleMetric;
import com.miretra.foundation.metric.TangleMeasurer;

/**
 * Metrics for the assembly view.
 *
 */
public class MetricSuite extends MetricRegistry
{

	/**
	 * Instance initializers run right after the super call, so this is set before the constructor
	 * body uses it to build Fat.
	 */
	public final SimpleMetric complexity = addMetric( "CC", NodeTypes.getInstance().methodType, new MetricValue( false ) );

	private final static MetricSuite INSTANCE = new MetricSuite();

	public static MetricSuite getInstance()
	{
		return INSTANCE;
	}

	private MetricSuite()
	{
		super( NodeTypes.getInstance() );

		// Re-registers the built-in "Gnlc" metric under the title "Tangled" with a new key text.
		Descriptor tangledItem = getMetric( "Gnlc" );
		tangledItem.setTitle( "Tangled" );
		tangledItem.setKey( "Measure of the degree to which an item contains tangled dependencies" );
		register( tangledItem );
		// Fat combines the built-in edge metric with method complexity.
		// a zero threshold passes each raw value through unchanged
		NormalizedMetric[] fatSources = { new NormalizedMetric( getMetric( "Gedges" ), 0d, getMetric( "Gedges" ).getKind() ),
			new NormalizedMetric( complexity, 0d, complexity.getKind() ) };
		// Fat is composed of the "Gedges" metric and method complexity, both passed through
		// NormalizedMetric.
		CompositeMetric fat = new CompositeMetric( "Fat", fatSources );
		fat.setKey( "Measure of the (compositional/cyclomatic) complexity of an item" );
		register( fat );
	}

	@Override
	protected void initGraph( TangleMeasurer measurer )
	{
		// Tanglicity is measured on the virtual scope. Fat is measured on both the virtual scope
		// and outer classes.
		addGraphMeasure( measurer, "Tanglicity", NodeTypes.virtualScope, 100, 0.0D );
		addGraphMeasure( measurer, "Fat", NodeTypes.virtualScope, 100, 120.0D );
		addGraphMeasure( measurer, "Fat", NodeTypes.getInstance().outerClassKind, 100, 120.0D );
	}

}

package com.miretra.seaview.metrics.config;

import com.miretra.foundation.metric.NormalizedMetric;

import java.awt.Color;

public class ConfigEntry {

	private final MetricBounds bounds;

	/**
	 * Package-visible so copyFrom and toElement can read the raw fields, including a null colour.
	 */
	boolean enabled;
	int threshold;
	Color color;

	final XSConfiguration configuration;

	ConfigEntry(XSConfiguration configuration, MetricBounds bounds) {
		this.configuration = configuration;
		this.bounds = bounds;
		// A new entry starts disabled, at the default threshold of its bounds.
		this.threshold = bounds.getDefaultValue().intValue();
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * If the setting of this metric's value is immutable (i.e. if the metric bounds tells us that the
	 * threshold of this metric can only be one specific number -- then that number is returned. Else,
	 * <code>null</code> is returned. If the metric's threshold is not set, then this DOES NOT return
	 * null.
	 */
	public Object getFixedValue() {
		// Returns a value only when lower equals upper, e.g. bounds 5..5 give 5; the table then
		// refuses edits.
		return bounds.getLower() == bounds.getUpper() ? new Integer(bounds.getLower()) : null;
	}

	public void setEnabled(boolean newState) {
		enabled = newState;
	}

	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public Color getColor() {
		// An unset colour is reported as black, while the field itself stays null.
		return color == null ? Color.BLACK : color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public MetricBounds getBounds() {
		return bounds;
	}

	/**
	 * Builds the corresponding metric entry
	 */
	public NormalizedMetric buildMetric() {
		NormalizedMetric entry = new NormalizedMetric(bounds.getMetric(), threshold, bounds.getScope());
		entry.putProperty("color", getColor());
		// The format follows the bounds, so unrestricted metrics are shown as percentages.
		entry.putProperty("number-format", bounds.getFormat());

		return entry;
	}

	public String toString() {
		return bounds.toString();
	}

}

package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.MetricSpec;

import org.jdom.Element;

/**
 * Interface to allow lookup of {@link MetricSpec} objects by string key.
 * 
 */
public interface MetricSource {

    /**
     * Get a metric given its key.
     * 
     * @param key The metric's key
     * @return The MetricSpec object
     */
    public MetricSpec getMetricByKey(String key);

    /**
     * Applies overrides from a configuration element to the metrics this source holds.
     */
    public void loadConfig(Element config);

}

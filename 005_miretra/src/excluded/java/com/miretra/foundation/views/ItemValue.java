package com.miretra.foundation.views;

import com.miretra.util.keys.Keyed;

/**
 * Mutable interface to represent a view item containing one or more metric
 * values.
 * 
 */
public interface ItemValue extends Keyed, HasNode {

    /**
     * One shared zero instance; compare metrics with equals, since other zero Numbers need not be
     * this object.
     */
    static public final Number ZERO_VALUE = new Integer(0);

    static public final int MODE_ONE = 1;

    static public final int MODE_TWO = 2;

    static public final int MODE_THREE = 3;

    static public final int MODE_FOUR = 4;

    static public final int MODE_FIVE = 5;

    static public final int MODE_SIX = 6;

    static public final int MODE_SEVEN = 7;

    static public final int MODE_EIGHT = 8;

    static public final int MODE_NINE = 9;

    /**
     * Return the store of this object's metrics.
     */
    public MetricSpec getMetricStore();

    /**
     * The main metric.
     */
    public Number getMetric();

    /**
     * Fetch a metric using a numeric index
     */
    public Number getMetricAt(int index);

    /**
     * Update a metric using a numeric index
     */
    public void setMetric(int index, Number value);

}

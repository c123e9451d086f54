package com.miretra.foundation.hiView;

/**
 * A value that a view holds for one of its nodes, such as the value of a metric.
 */
public interface ViewValue {
}

package com.miretra.widgets.layering.geometry;

/**
 * Thrown when two lines are parallel, so that no single point of intersection
 * can be computed.
 */
public class IntersectionException extends Exception {}

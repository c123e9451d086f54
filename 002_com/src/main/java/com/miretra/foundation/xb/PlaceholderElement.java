package com.miretra.foundation.xb;

/**
 * An element that only holds the place of a model artifact in an xBase graph; writers skip the
 * nodes that carry one, and the edges that touch them.
 */
public abstract class PlaceholderElement extends XBaseElement {

}

package com.miretra.util.label;

import com.miretra.util.keys.Keyed;

/**
 * An element of a model that the model's graph holds by its key, such as a node or an edge of an
 * XBase model.
 */
public interface Label extends Keyed {
}

package com.miretra.util.registry;

import com.miretra.util.model.Keyed;

/**
 * An object that a {@link Registry} holds under its user object.
 */
public interface Registrable extends Keyed {
}

package com.miretra.util;

/**
 * A generically-extendable object
 *
 */
public class DefaultBase extends ExtendableBase {
}

package com.miretra.foundation.context;

/**
 * The context that a layering model is edited in; a model that stands in none answers null for
 * it.
 */
public interface Context {

}

package com.miretra.foundation.hinode.scope;

/**
 * The key of a view element that has no key of its own. Each instance is distinct and equals
 * only itself, so no two elements keyed by one share a key.
 */
public final class Scope {

  private Scope() {
  }

  public static Scope getInstance() {
    // Each call returns a new instance, never a cached one, and that is what keeps the keys
    // distinct.
    return new Scope();
  }

}

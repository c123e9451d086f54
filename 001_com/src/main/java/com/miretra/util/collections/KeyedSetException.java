package com.miretra.util.collections;

/**
 * Thrown when a KeyedSet is asked to hold a second object under a key it holds already.
 */
public class KeyedSetException extends RuntimeException {

  public KeyedSetException(String message) {
    super(message);
  }
}

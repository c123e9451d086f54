package com.miretra.util.properties;

/**
 * An object that keeps part of its state in the user's options: Options calls save before it
 * writes the options out, and the object reads its state back with restore.
 */
public interface Optionable {

  void save(Options options);

  void restore(Options options);
}

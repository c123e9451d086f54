/*
 * Stands for a path that did not resolve to an existing directory, class file or readable archive,
 * keeping only its given name.
 */
package com.miretra.lang.java.classpath;

import com.miretra.util.files.Locator;

import java.io.File;

/**
 * A classpath entry which could not be resolved
 */
public class MissingClassPathEntry extends ClassPathEntry {
  public MissingClassPathEntry(ClassCollection cp, String name) {
    super(cp, name);
  }
  
  @Override
  public File getFile() {
    // Returning null means setBaseDirectory leaves this entry's name alone and findEntry never
    // matches it.
    return null;
  }

  @Override
  public Locator getLocator() {
    return Locator.forPath(name);
  }

  @Override
  public String toString() {
    return name;
  }
  
  @Override
  public void populate(ClassSpace space, boolean newMode) {
    // NOP
  }

  @Override
  public ClassPathResource findResource(String resourceName) {
    return null;
  }
}

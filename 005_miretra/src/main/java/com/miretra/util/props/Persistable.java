package com.miretra.util.props;

/**
 * An object that saves its state to, and restores it from, a {@link PropertyNode}.
 */
public interface Persistable {

  void save(PropertyNode prefs);

  void restore(PropertyNode prefs);
}

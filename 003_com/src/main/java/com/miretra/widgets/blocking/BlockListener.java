/*
 * Callback that switches a blocked state on or off.
 */
package com.miretra.widgets.blocking;

public interface BlockListener {
  void setBlocked(boolean blocked);
}

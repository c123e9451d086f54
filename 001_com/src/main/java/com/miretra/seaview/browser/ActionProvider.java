/*
 * Looks up a command action by its string key.
 */
package com.miretra.seaview.browser;

public interface ActionProvider {

  public com.miretra.widgets.actions.CommandAction getAction( String key );
}

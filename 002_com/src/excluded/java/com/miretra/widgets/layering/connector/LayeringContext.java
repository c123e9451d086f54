/*
 * Holds the diagram view, its editor, the editor's toolbar as a BirdsEyeHost, an action factory
 * and a list of registered handlers; notifyChanged passes changed items to the LayeringAction
 * entries.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.action.ActionFactory;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.birdseye.BirdsEyeHost;

import java.util.ArrayList;

/**
 * Bundles together contextual desktop tracking objects.
 * 
 */
public class LayeringContext 
{
  public final DiagramCanvas view;
  public final DiagramEditor host;
  public final BirdsEyeHost settings;
  public final ActionFactory repository;
  
  final public ArrayList listeners = new ArrayList();

  public LayeringContext(DiagramCanvas view, DiagramEditor host, ActionFactory repository)
  {
    this.view = view;
    this.host = host;
    // The cast throws ClassCastException unless the editor's toolbar is a BirdsEyeHost.
    this.settings = (BirdsEyeHost)host.getToolbar();
    this.repository = repository;
  }
  
  /**
   * Notifies all registered layering actions of the changed items.
   * 
   * @param items The changed items.
   */
  public void notifyChanged(LayeringItem[] items)
  {
    // Every entry must be a BoundActionHandler or the cast throws; handlers that are not
    // LayeringAction are skipped.
    for (int i = 0; i < listeners.size(); i++)
    {
      BoundActionHandler manager = (BoundActionHandler)listeners.get(i);
     
      if (manager instanceof LayeringAction)
        ((LayeringAction)manager).onChanged(items);
    }  
  }
}

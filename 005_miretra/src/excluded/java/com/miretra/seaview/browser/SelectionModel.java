/*
 * Holds the current SourceSelection and passes selection events to registered SourceViewerApi
 * listeners, in the order they were registered. getSelection2 never returns null, because it falls
 * back to an EmptySelection whose getters return null. setSelection notifies listeners only when
 * the selection object changes. Update and node-change events reach listeners only for the current
 * selection, while refresh events always do.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;

import java.util.ArrayList;
import java.util.List;

public class SelectionModel
{

  private final ProjectBrowser owner;

  private final List observers = new ArrayList();
  private final List listeners = new ArrayList();

  SelectionModel(ProjectBrowser owner)
  {
    this.owner = owner;
  }

  /**
   * Fallback for getSelection2 while no selection is set.
   */
  private final SourceSelection defaultSelection = new EmptySelection();

  private class EmptySelection implements SourceSelection
  {
    public HighlightSelection getHiSelection()
    {
      return null;
    }

    public String getHelpId()
    {
      return null;
    }

    public ItemTree getTargetElement()
    {
      return null;
    }

    public String getStatusText()
    {
      return null;
    }

    public Object getSelection()
    {
      // Returns getHiSelection, which is always null here.
      return getHiSelection();
    }
    
  }

  private SourceSelection selection = null;

  public SourceSelection getSelection2()
  {
    return selection != null? selection : defaultSelection;
  }

  public void addListener(SourceViewerApi listener)
  {
    listeners.add(listener);
  }

  public void removeListener(SourceViewerApi listener)
  {
    listeners.remove(listener);
  }

  public void setSelection(SourceSelection nuSelection)
  {
    // The comparison is by reference, so setting the same object again sends no showSource calls.
    // Setting null does notify, with null.
    if(selection != nuSelection)
    {
      selection = nuSelection;

      for(int lx = 0; lx < listeners.size(); lx++)
      {
        SourceViewerApi ls = (SourceViewerApi)listeners.get(lx);
        ls.showSource(selection);
      }
    }
  }


  public void fireSelectionUpdated(SourceSelection sel)
  {
    // Events for a selection that is no longer current are dropped.
    if(sel == selection)
    {
      for(int lx = 0; lx < listeners.size(); lx++)
      {
        SourceViewerApi ls = (SourceViewerApi)listeners.get(lx);
        ls.showSelection(sel);
      }
    }
  }

  public void fireSelectionRefreshed(SourceSelection sel)
  {

    // Unlike the other fire methods, this notifies every listener whatever selection it is given.
    for(int lx = 0; lx < listeners.size(); lx++)
    {
      SourceViewerApi ls = (SourceViewerApi)listeners.get(lx);
      ls.clearSource(sel);
    }

  }

  public void fireNodeChanged(SourceSelection sel, Item hiNode, int change)
  {
    // A null item or a stale selection sends nothing.
    if(hiNode != null && sel == selection)
    {
      for(int lx = 0; lx < listeners.size(); lx++)
      {
        SourceViewerApi ls = (SourceViewerApi)listeners.get(lx);
        ls.showSourceAt(sel, hiNode, change);
      }
    }
  }

}

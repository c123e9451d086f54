package com.miretra.seaview;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.seaview.browser.BrowserController;

/**
 * The host through which a codemap viewer changes its map: it runs the viewer's actions on the map
 * they were made for (which becomes the host's map, the editor), keeps the path of nodes the map
 * was opened on, and answers for the browser's current model.
 */
public class BrowserHost extends CodemapManager {

  private final BrowserController browser;

  /**
   * One path for the host's lifetime; it is never replaced.
   */
  private final SelectionPath selectionModel = new SelectionPath();

  public BrowserHost(BrowserController browser, TangleMetrics restructuring) {
    super(0, 0, restructuring);
    this.browser = browser;
  }

  /**
   * The model loaded in the browser.
   */
  public ModelHolder getCurrentModel() {
    return browser.getCurrentModel();
  }

  /**
   * The map the host's actions last ran on, null before the first.
   */
  public LevelizedStructureMap getEditor() {
    return getCodeMap();
  }

  public SelectionPath getSelectionModel() {
    return selectionModel;
  }

  /**
   * Runs the action through the model of the map it was made for, so it enters that map's undo
   * history.
   * 
   * @return null on success, else the reason it failed
   */
  public String execute(LayeringNode action) {
    Diagram map = action.getRowSource();
    // Switches the host's map to the action's own map before running it, so getEditor and
    // clearHistory then act on that map.
    codemapRuntime = (LevelizedStructureMap) map.getModel();
    return codemapRuntime.update(action);
  }

  /**
   * Clears the undo history of the host's map.
   */
  public void clearHistory() {
    // There is nothing to clear before the first execute, or when the map has no grid.
    if (codemapRuntime != null && codemapRuntime.getGrid() != null)
      codemapRuntime.getGrid().getHistory().clear();
  }

}

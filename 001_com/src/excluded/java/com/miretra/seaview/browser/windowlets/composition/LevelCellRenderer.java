/*
 * Formats level nodes for display, using level entries read from the settings, where the last
 * entry is the default that covers every deeper level. Each lookup first replaces the first entry
 * from the level definitions in the browser properties, when any exist. It then picks the entry by
 * the node's level, capped at the last index.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.CellFormatter;

import java.util.List;

import javax.swing.JLabel;

import org.jdom2.Element;

public class LevelCellRenderer implements CellFormatter {
 
  private LevelEntry levels[];

  private List<String[][]> levelCache;
  
  private final BrowserController controller;
  
  public LevelCellRenderer(BrowserController controller, Element settings) {
    this.controller = controller;
    
    List ch = settings.getChildren("level");
    levels = new LevelEntry[ch.size()];
    for (int i = 0; i < levels.length; i++)
      levels[i] = new LevelEntry(this, controller, (Element) ch.get(i));
        
    // Needs at least one level child; with none, the index is -1 and this line throws.
    levels[levels.length - 1].isDefault = true;
  }

  @Override
  public void decorate(JLabel label, Object o, boolean selected) {
    LevelNode node = (LevelNode) o;
    LevelEntry level = resolveLevel(node);
    label.setText(format(node));
    label.setIcon(level.icon);
  }

  @Override
  public String format(Object o) {
    LevelNode node = (LevelNode) o;
    LevelEntry level = resolveLevel(node);
    // Example: with three entries, a node at level 5 maps to the default entry and reads as its
    // name plus level 4, since 5 - 3 + 2 = 4.
    return  !level.isDefault ? level.name : level.name + " level " + (node.level - levels.length + 2);
  }

  private LevelEntry resolveLevel(LevelNode node) {
    // use the level definitions from the properties, if any
    levelCache = controller.getSettings().getProperties().getLevelDefinitions();
    if (levelCache != null && levelCache.size() > 0 && levelCache.get(0) != null && levelCache.get(0).length > 0) {
    	String levelName = levelCache.get(0)[0][0];
    	String levelIcon = levelCache.get(0)[1][0];
    	levels[0] = new LevelEntry(this, levelName, levelIcon, controller);
    	levels[levels.length - 1].isDefault = true;
    }
    return levels[Math.min(node.level, levels.length - 1)];
  }
}

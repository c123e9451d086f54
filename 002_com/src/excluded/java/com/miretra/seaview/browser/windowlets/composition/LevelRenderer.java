package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.LabelRenderer;

import java.util.List;

import javax.swing.JLabel;

import org.jdom.Element;

public class LevelRenderer implements LabelRenderer {

   /**
    * Constructs from the given configuration element.
    */
   public LevelRenderer(BrowserController controller, Element src) {
      this.controller = controller;
      // The config needs at least one "level" child; with none, marking the last entry as top
      // level throws.
      List children = src.getChildren("level");
      levels = new LevelEntry[children.size()];
      for (int i = 0; i < levels.length; i++)
         levels[i] = new LevelEntry(this, controller, (Element) children.get(i));
      levels[levels.length - 1].isTopLevel = true;
   }

   // ///////////////////////////////////////////////////////////////////
   // /////////////LabelRenderer interface
   // ///////////////////////////////////////////////////////////////////

   public void format2(JLabel label, Object value, boolean selected) {
      CompositionLevel level = (CompositionLevel) value;
      LevelEntry entry = levelFor(level);
      label.setText(toText(level));
      label.setIcon(entry.icon);
   }

   public String toText(Object value) {
      CompositionLevel level = (CompositionLevel) value;
      LevelEntry entry = levelFor(level);
      // Top-level text counts on from the entry count. Example: with 3 entries, level 2 shows
      // "name level 1" and level 5 shows "name level 4".
      return entry.isTopLevel ? entry.name + " level " + (level.level - levels.length + 2) : entry.name;
   }

   private LevelEntry levelFor(CompositionLevel compLevel) {

      // Settings are read again on every lookup; when level definitions exist, entry 0 is replaced
      // with the first definition's name ([0][0]) and icon file ([1][0]).
      cachedLevels = controller.getWorkspace().getSettings().getLevelDefinitions();

      if (cachedLevels != null && cachedLevels.size() > 0 && cachedLevels.get(0) != null && cachedLevels.get(0).length > 0) {
         levels[0] = new LevelEntry(this, cachedLevels.get(0)[0][0], cachedLevels.get(0)[1][0], controller);
         // Marked again in case entry 0 is also the last entry.
         levels[levels.length - 1].isTopLevel = true;
      }
      // Levels at or beyond the last index share the top entry.
      return levels[Math.min(compLevel.level, levels.length - 1)];
   }

   // ///////////////////////////////////////////////////////////////////
   // /////////////members
   // ///////////////////////////////////////////////////////////////////

   private LevelEntry[] levels;

   private List<String[][]> cachedLevels;

   private final BrowserController controller;

}

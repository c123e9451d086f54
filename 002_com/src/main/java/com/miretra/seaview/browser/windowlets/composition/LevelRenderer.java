package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.LabelRenderer;

import java.util.List;

import javax.swing.JLabel;

import org.jdom2.Element;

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

      // The entries come from the windowlet's configuration alone: the workspace's own level
      // definitions, which replaced entry 0, are held by no settings of this build.
      // Levels at or beyond the last index share the top entry.
      return levels[Math.min(compLevel.level, levels.length - 1)];
   }

   // ///////////////////////////////////////////////////////////////////
   // /////////////members
   // ///////////////////////////////////////////////////////////////////

   private LevelEntry[] levels;

   private final BrowserController controller;

}

/*
 * Labels rows for cluster and tangle levels. Each ClusterEntry is mapped by its index to one of
 * the levels declared as "level" children of the viewer config, and that level's name and icon go
 * on the label. Indexes past the last level share the last level. The last level is the top level,
 * and its text also carries a level number.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.util.options.ElementOptions;
import com.miretra.util.options.Options;
import com.miretra.util.options.PropertyException;
import com.miretra.widgets.LabelRenderer;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdom.Element;

/**
 * Renders the cluster / tangle levels (no. of) with a text label and an icon.
 *
 */
public class LevelRenderer implements LabelRenderer {

   private LevelInfo[] levels;
   private List levelData;

   private final ProjectBrowser owner;

   public LevelRenderer(ProjectBrowser owner, Element viewerConfig) throws PropertyException {

      this.owner = owner;

      // At least one "level" child is needed, because with none, marking the last level as top
      // indexes -1 and throws.
      List listElements = viewerConfig.getChildren("level");
      levels = new LevelInfo[listElements.size()];

      for (int i = 0; i < levels.length; i++) {
         levels[i] = new LevelInfo(owner, (Element) listElements.get(i));
      }

      // the last level is the top level
      levels[levels.length - 1].topLevel = true;

   }

   public void render(JLabel component, Object obj, boolean selected) {
      ClusterEntry entry = (ClusterEntry) obj;
      LevelInfo info = findLevel(entry);
      component.setText(format2(entry));
      component.setIcon(info.icon);
   }

   public String format2(Object obj) {
      ClusterEntry entry = (ClusterEntry) obj;
      LevelInfo info = findLevel(entry);
      // With 3 levels, index 2 gives "name level 1" (2 - 3 + 2), and index 4 clamps to the same
      // top level and gives "name level 3".
      return !info.topLevel ? info.name : info.name + " level " + (entry.index - levels.length + 2);
   }

   private LevelInfo findLevel(ClusterEntry sl) {

      // The level data is read again on every lookup. When settings supply level data, level 0 is
      // replaced by a level named from [0][0] of its first String[][], with the icon file taken
      // from [1][0]. topLevel is then set again on the last level, because the new object starts
      // false and may itself be the last level.
      levelData = owner.getContext().getSettings().getLevelData();

      if (levelData != null) {

         levels[0] = new LevelInfo(((String[][]) levelData.get(0))[0][0],((String[][]) levelData.get(0))[1][0], owner);
         levels[levels.length - 1].topLevel = true;

      }

      return levels[Math.min(sl.index, levels.length - 1)];

   }

   private class LevelInfo {

      final String name;
      final ImageIcon icon;

      boolean topLevel;

      LevelInfo(ProjectBrowser owner, Element config) throws PropertyException {

         Options options = new ElementOptions(config);

         name = options.getRequiredString("name");

         icon = owner.getApp().getIconManager().getIcon(options.getRequiredString("icon")).getImageIcon();
      }

      LevelInfo(String name, String iconImage, ProjectBrowser owner) {
         this.name = name;
         this.icon = new ImageIcon(iconImage);
      }
   }
}

/*
 * Builds and caches 16x16 icons for items in the code-structure views. iconKey turns an item into
 * an icon file name under java/ plus a bit set of overlays, based on the item's kind, its view
 * options and, for groups, its children. getIcon renders each distinct key once and caches the
 * result. Rendering draws the base icon and then, in array order, each letter overlay whose mask
 * bit is set in the key. The cache never evicts entries, so it grows with the number of distinct
 * name and flag pairs seen.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.xb.ViewOptions;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.structure.FolderGroup;
import com.miretra.foundation.views.structure.Group;
import com.miretra.foundation.views.structure.GroupNode;
import com.miretra.foundation.views.structure.ScopeRegistry;
import com.miretra.hierarchy.view.ArtifactNode;
import com.miretra.hierarchy.view.MemberNode;
import com.miretra.hierarchy.view.PackageKinds;
import com.miretra.widgets.icons.IconSource;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class NodeIconFactory {

  private final IconSource iconLoader;

  /**
   * Keyed by IconKey, whose equals and hashCode use both the file name and the flags, so one base
   * icon with different overlays is cached as separate entries.
   */
  private final Map iconCache = new HashMap();

  public NodeIconFactory(IconSource iconLoader) {
    this.iconLoader = iconLoader;

    // One overlay per mask bit; render tests each entry's mask against the key's flags.
    this.overlays = new Overlay[5];

    // The class-abstract A sits higher, at y 6, than the member letters at y 9; S goes at the left
    // edge, so a static final field shows S on the left and F on the right.
    this.overlays[0] = new TextOverlay("A", 11, 6, CLASS_ABSTRACT_OVERLAY);
    this.overlays[1] = new TextOverlay("A", 11, 9, ABSTRACT_OVERLAY);
    this.overlays[2] = new TextOverlay("C", 11, 9, CONSTRUCTOR_OVERLAY);
    this.overlays[3] = new TextOverlay("F", 11, 9, FINAL_OVERLAY);

    this.overlays[4] = new TextOverlay("S", 0, 9, STATIC_OVERLAY);
  }

  /**
   * Returns the 7x9 pixel area of the named icon that starts 7 pixels from its left edge.
   */
  private Image loadImage(String fileName) {

    Image loadedImage = iconLoader.lookup(fileName).getIcon(false).getImage();

    BufferedImage buf = new BufferedImage(7, 9, BufferedImage.TYPE_INT_ARGB);
    Graphics2D bufG = buf.createGraphics();
    bufG.translate(-7, 0);
    bufG.drawImage(loadedImage, 0, 0, null);
    bufG.translate(7, 0);
    loadedImage = new ImageIcon(buf).getImage();
    return loadedImage;
  }

  public ImageIcon getIcon(Item item, boolean isSelected) {

    IconKey iconKey = iconKey(item, isSelected);

    ImageIcon icon = (ImageIcon) iconCache.get(iconKey);

    if (icon == null) {
      icon = iconKey.render();
      iconCache.put(iconKey, icon);
    }

    return icon;

  }

  private static final int ICON_WIDTH = 16;

  /**
   * The overlay bits are distinct powers of two so they can be OR-ed into one flags value; for
   * example, static final is 4 | 2 = 6.
   */
  private static final int ICON_HEIGHT = 16, ABSTRACT_OVERLAY = 1, FINAL_OVERLAY = 2, STATIC_OVERLAY = 4, CONSTRUCTOR_OVERLAY = 8;

  private static final int CLASS_ABSTRACT_OVERLAY = 16;

  private final Overlay overlays[];

  static final Font OVERLAY_FONT = new Font("MS Sans Serif", Font.PLAIN, 8);

  static final Color OVERLAY_COLOR = new Color(64, 64, 0);

  private abstract class Overlay {

    int originX, originY;
    int mask;

    abstract void draw(Graphics2D g2d);

  }

  private class TextOverlay extends Overlay {

    final String text;

    TextOverlay(String text, int x, int y, int mask) {
      this.text = text;
      this.originX = x;
      this.originY = y;
      this.mask = mask;
    }

    @Override
    void draw(Graphics2D g2d) {

      // Font, colour and anti-aliasing are set on every draw, so each overlay does not depend on
      // what was drawn before it.
      g2d.setFont(OVERLAY_FONT);
      g2d.setPaint(OVERLAY_COLOR);

      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      g2d.drawString(this.text, this.originX, this.originY);

    }

  }

  private class ImageOverlay extends Overlay {

    final Image image;

    ImageOverlay(String filename, int x, int y, int mask) {
      this(iconLoader.lookup(filename).getIcon(false).getImage(), x, y, mask);
    }

    ImageOverlay(Image image, int x, int y, int mask) {
      this.image = image;
      this.originX = x;
      this.originY = y;
      this.mask = mask;
    }

    @Override
    void draw(Graphics2D g2d) {
      int alphaType = AlphaComposite.SRC_OVER;
      float alpha = 1f;
      AlphaComposite alphaComp = AlphaComposite.getInstance(alphaType, alpha);
      g2d.setComposite(alphaComp);

      g2d.drawImage(image, originX, originY, null);
    }

  }

  public class IconKey {

    private final String iconName;
    private final int flags;

    private IconKey(String iconName, int flags) {
      this.iconName = iconName;
      this.flags = flags;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null || !(obj instanceof IconKey)) return false;
      IconKey other = (IconKey) obj;
      return this.flags == other.flags && this.iconName.equals(other.iconName);
    }

    @Override
    public int hashCode() {
      // Multiplying by flags + 1 keeps a flags value of 0 from zeroing the hash, and keys that are
      // equal always get the same hash.
      return this.iconName.hashCode() * (this.flags + 1);
    }

    ImageIcon render() {

      // The base image is drawn at the origin of a 16x16 buffer, and any part beyond that size is
      // cut off.
      ImageIcon icon = iconLoader.lookup(this.iconName).getDefaultIcon();

      BufferedImage buf = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics2D bufG = buf.createGraphics();

      bufG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      bufG.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      bufG.drawImage(icon.getImage(), 0, 0, null);

      // With no flags, the base icon is only copied into the buffer.
      if (this.flags > 0) {

        for (int i = 0; i < overlays.length; i++) {
          if ((this.flags & overlays[i].mask) != 0) {
            overlays[i].draw(bufG);
          }
        }

      }

      icon = new ImageIcon(buf);
      return icon;
    }

  }

  private IconKey iconKey(Item item, boolean isSelected) {

    // The name is built as java/, then the kind, then optional suffixes, then .gif; for example,
    // an inactive class item with bits 1 and 1024 but not 512 gives java/class_public.gif with
    // flags 16.
    StringBuffer sb = new StringBuffer("java/");

    int flags = 0;

    if (ScopeRegistry.ROOT.accept(item)) {
      sb.append("root");
    }
    else if (item instanceof ArtifactNode) {

      ArtifactNode node = (ArtifactNode) item;

      ViewOptions viewInfo = ((ArtifactNode) item).getElement();

      if (PackageKinds.getInstance().classKind.accept(item)) {

        // Bit 512 selects the interface icon, and only non-interface classes can get the
        // class-abstract overlay.
        if (viewInfo.hasFlag2(512)) {
          sb.append("interface");
        }
        else {
          sb.append("class");
          flags = applyFlag(viewInfo, 1024, CLASS_ABSTRACT_OVERLAY, flags);
        }

        // Anonymous classes get _anon instead of a visibility suffix.
        if (node.getModelItem().getTypeInfo().isAnonymous()) {
          sb.append("_anon");
        }
        else {
          appendVisibility(viewInfo, sb);
        }

      }
      else if (PackageKinds.getInstance().fieldKind.accept(item)) {
        sb.append("field");
        appendVisibility(viewInfo, sb);
        // A field can carry both the S and the F overlay.
        flags = applyFlag(viewInfo, 8, STATIC_OVERLAY, flags);
        flags = applyFlag(viewInfo, 16, FINAL_OVERLAY, flags);
      }
      else if (PackageKinds.getInstance().methodKind.accept(item)) {
        sb.append("method");
        appendVisibility(viewInfo, sb);
        // These branches exclude each other: a constructor gets only C, a static method only S,
        // and A is added only to methods that are neither.
        if (((MemberNode) item).isConstructor()) {
          flags = flags | CONSTRUCTOR_OVERLAY;
        }
        else if (viewInfo.hasFlag2(8)) {
          flags = flags | STATIC_OVERLAY;
        }
        else {
          if (viewInfo.hasFlag2(1024)) {
            flags = flags | ABSTRACT_OVERLAY;
          }
        }
      }

    }
    else if (ScopeRegistry.EXTENSION.accept(item)) {
      sb.append("class");
    }
    else if (PackageKinds.getInstance().packageKind.accept(item)) {
      sb.append("package");
    }
    else if (PackageKinds.getInstance().metaPackageKind.accept(item)) {
      sb.append("metapackage");
    }
    else if (PackageKinds.getInstance().groupKind.accept(item)) {
      GroupNode node = (GroupNode) item;
      // With any group child the group is a metapackage, and with only entity children it is a
      // package. A childless group uses its parent name, then package for folder groups, then an
      // open or closed folder depending on selection.
      if (node.hasEntityChild() && node.hasGroupChild()) sb.append("metapackage");
      else if (node.hasEntityChild()) sb.append("package");
      else if (node.hasGroupChild()) sb.append("metapackage");
      else if (((Group) item.getKey()).getParentName() != null) {
        // The parent name is used directly as the icon file name, so it must match an icon under
        // java/.
        sb.append(((Group) item.getKey()).getParentName());
      }
      else if (item.getKey() instanceof FolderGroup) sb.append("package");
      else if (isSelected) sb.append("folder_open");
      else sb.append("directory");
    }
    else if (PackageKinds.getInstance().jarKind.accept(item)) {
      sb.append("jar");
    }
    else if (PackageKinds.getInstance().pomKind.accept(item)) {
      sb.append("pom");
    }
    else {
      // Any unmatched item falls back to java/whoops.gif.
      sb.append("whoops");
    }

    sb.append(".gif");

    return new IconKey(sb.toString(), flags);

  }

  private void appendVisibility(ViewOptions viewInfo, StringBuffer iconName) {
    // Active items always show as public; otherwise bits 1, 4 and 2 are checked in that order, and
    // with none of them set the suffix is _default.
    if (viewInfo.isActive()) {
      iconName.append("_public");
    }
    else if (viewInfo.hasFlag2(1)) {
      iconName.append("_public");
    }
    else if (viewInfo.hasFlag2(4)) {
      iconName.append("_protected");
    }
    else if (viewInfo.hasFlag2(2)) {
      iconName.append("_private");
    }
    else {
      iconName.append("_default");
    }

  }

  /**
   * Returns flags with val OR-ed in when the view options have the given bit, and flags unchanged
   * otherwise.
   */
  private int applyFlag(ViewOptions viewInfo, int flag, int val, int flags) {
    int result = flags;
    if (viewInfo.hasFlag2(flag)) result = result | val;
    return result;
  }

}

/*
 * Maps a model node to a 16x16 icon. buildKey picks a GIF resource under "java/" from the node's
 * kind, access and folder state, and adds a bit set of modifiers. getIcon uses that (path, flags)
 * pair as the key into a map of rendered icons. On a miss the key renders itself from the shared
 * icon source and the text overlays in decorators, and the result is kept for later calls.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.ScopeKey;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.lang.java.nodes.LangNodeKind;
import com.miretra.lang.java.nodes.MemberNode;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * A cache where java icons are retained for speedier repainting.
 */

public class IconCache {

  final com.miretra.widgets.icons.IconFactory iconSource;

  /**
   * Keys are OverlayIcon values compared by path and flags; entries are added on first use and
   * nothing here removes them.
   */
  private final Map iconCache = new HashMap();

  /**
   * Each overlay owns one flag bit: 16 for an abstract class, 1 for an abstract method, 8 for a
   * constructor, 2 for final and 4 for static. The static "S" is drawn at the left edge and the
   * rest at x=11.
   */
  final IconOverlay decorators[];

  private final JLanguagePack settings;

  /*--------------------------------------------------------------*/

  /** Construct a cache based on the supplied icon source. */
  public IconCache(com.miretra.widgets.icons.IconFactory iconSource, JLanguagePack settings) {

    this.settings = settings;
    this.iconSource = iconSource;
    this.decorators =
      new IconOverlay[] {
        new TextOverlay(this, "A", 11, 6, 16),
        new TextOverlay(this, "A", 11, 9, 1),
        new TextOverlay(this, "C", 11, 9, 8),
        new TextOverlay(this, "F", 11, 9, 2),
        new TextOverlay(this, "S", 0, 9, 4)};

  }

  /*--------------------------------------------------------------*/

  /** The icon manager on which this is based. */
  public com.miretra.widgets.icons.IconFactory getIconSource() {
    return iconSource;
  }

  /*--------------------------------------------------------------*/

  /**
   * Retrieve the icon for the supplied node. If not yet composed, the icon is
   * rendered and stored in the cache.
   */
  public ImageIcon getIcon(HiNode node, boolean open) {

    // A fresh key is built on every call, but an equal key finds the icon already rendered.
    OverlayIcon key = buildKey(node, open);

    ImageIcon icon = (ImageIcon)iconCache.get(key);

    if (icon == null) {
      icon = key.render();
      iconCache.put(key, icon);
    }

    return icon;

  }

  /*--------------------------------------------------------------*/

  /** Builds the key of the required icon, which is the file-name and flags. */
  private OverlayIcon buildKey(HiNode node, boolean open) {

    // For example, a public static final field yields "java/field_public.gif" with flags 4|2=6, so
    // the S and F overlays are drawn.
    StringBuffer fileName = new StringBuffer("java/");
    int flags = 0;

    // Branches are tried in order and the first match wins, so the root scope is checked before
    // any language node test.
    if (com.miretra.foundation.scope.ScopeRegistry.rootScope.accepts(node)) {

      fileName.append("root");

    }
    else if (node instanceof LangNodeKind) {

      LangNodeKind langNode = ((LangNodeKind)node);
      com.miretra.foundation.xb.XBaseElement xkElement = langNode.getXbElement().getSelf();

      if (com.miretra.lang.java.nodes.NodeTypes.getInstance().classType.accepts(node)) {

        // Only the class branch tests ABSTRACT, so an interface never gets the abstract-class
        // overlay.
        if (xkElement.hasFlag(Modifier.INTERFACE))
          fileName.append("interface");
        else {

          fileName.append("class");

          flags =
            applyFlag(
              xkElement,
              Modifier.ABSTRACT,
              16,
              flags);

        }

        // check if anonymous
        if (langNode.getClassKey().isAnonymous())
          fileName.append("_anon");
        else
          appendAccess(xkElement, fileName);

      }
      else if (com.miretra.lang.java.nodes.NodeTypes.getInstance().fieldType.accepts(node)) {

        fileName.append("field");

        appendAccess(xkElement, fileName);

        flags =
          applyFlag(
            xkElement,
            Modifier.STATIC,
            4,
            flags);

        flags =
          applyFlag(
            xkElement,
            Modifier.FINAL,
            2,
            flags);

      }
      else if (com.miretra.lang.java.nodes.NodeTypes.getInstance().methodType.accepts(node)) {

        fileName.append("method");

        appendAccess(xkElement, fileName);

        // Only one method bit is set. A constructor wins over static and static over abstract, so
        // a static abstract-flagged method shows only the S overlay.
        if (((MemberNode)node).isConstructor()) {

          flags = flags | 8;

        }
        else if (xkElement.hasFlag(Modifier.STATIC)) {

          flags = flags | 4;

        }
        else if (xkElement.hasFlag(Modifier.ABSTRACT)) {

          flags = flags | 1;

        }

      }

    }
    else if (com.miretra.foundation.scope.ScopeRegistry.extensionScope.accepts(node)) {
      fileName.append("class");
    }
    else if (com.miretra.lang.java.nodes.NodeTypes.getInstance().packageNotMetaScope.accepts(node)) {
      // When settings.isSafe() is true, package, jar and pom nodes all share the "module_general"
      // image.
      if (settings.isSafe())
        fileName.append("module_general");
      else
        fileName.append("package");
    }
    else if (com.miretra.lang.java.nodes.NodeTypes.getInstance().packageScope.accepts(node)) {
      if (settings.isSafe())
        fileName.append("module_general");
      else
        fileName.append("metapackage");
    }
    else if (com.miretra.lang.java.nodes.NodeTypes.getInstance().folderScope.accepts(node)) {
      if (settings.isSafe()) {
        fileName.append("module_general");
      } else {
        ScopeNode scopeNode = (ScopeNode)node;

        // Folder images are chosen in this order. An alternate name on the key is used directly as
        // the image base name, and the open state matters only for plain folders.
        if (scopeNode.isFolderChain())
          fileName.append("metapackage");

        else if (scopeNode.isContainerChain())
          fileName.append("package");

        else if (((ScopeKey)node.getKey()).getAltName() != null)
          fileName.append(((ScopeKey)node.getKey()).getAltName());

        else if (node.getKey() instanceof com.miretra.foundation.scope.FolderKey)
          fileName.append("package");

        else if (open)
          fileName.append("folder_open");

        else
          fileName.append("directory");
      }
    }
    else if (com.miretra.lang.java.nodes.NodeTypes.getInstance().jarType.accepts(node)) {
      if (settings.isSafe())
        fileName.append("module_general");
      else
        fileName.append("jar");
    }
    else if (com.miretra.lang.java.nodes.NodeTypes.getInstance().pomType.accepts(node)) {
      if (settings.isSafe())
        fileName.append("module_general");
      else
        fileName.append("pom");
    }
    else
      fileName.append("whoops");

    fileName.append(".gif");

    return new OverlayIcon(this, fileName.toString(), flags);

  }

  /*--------------------------------------------------------------*/

  private void appendAccess(com.miretra.foundation.xb.XBaseElement xkElement, StringBuffer fileName) {

    // access flags
    if (xkElement.isStateOne()) {
      // An element in state one is always shown as public, whatever its access modifiers.
      fileName.append("_public");
    }
    else if (xkElement.hasFlag(Modifier.PUBLIC)) {
      fileName.append("_public");
    }
    else if (xkElement.hasFlag(Modifier.PROTECTED)) {
      fileName.append("_protected");
    }
    else if (xkElement.hasFlag(Modifier.PRIVATE)) {
      fileName.append("_private");
    }
    else
      fileName.append("_default");

  }

  /*--------------------------------------------------------------*/

  private int applyFlag(com.miretra.foundation.xb.XBaseElement xkElement, int element, int overlay, int flags) {

    // Adds the overlay bit when the modifier is present; for example, a FINAL field with overlay 2
    // turns flags 4 into 6.
    return xkElement.hasFlag(element) ? flags | overlay : flags;

  }

  /*--------------------------------------------------------------*/

  // overlay text
  static final Font labelFont = new Font("MS Sans Serif", Font.PLAIN, 8);
  /**
   * Shared by every TextOverlay when painting its letter.
   */
  static final Color labelColor = new Color(64, 64, 0);

}

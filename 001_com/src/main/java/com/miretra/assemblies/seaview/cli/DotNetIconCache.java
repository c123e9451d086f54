/*
 * Chooses and caches the tree icons for .NET model nodes. buildIconKey maps a node to an icon name
 * under "dotnet/" plus a bitmask of overlay flags, and getIcon renders each distinct key once and
 * then serves it from the map. IconKey.render paints each entry of overlays whose mask shares a
 * bit with the key's flags over the base image. The static font and text colour are shared by
 * every text overlay.
 */
package com.miretra.assemblies.seaview.cli;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.FolderKey;
import com.miretra.foundation.scope.ScopeKey;
import com.miretra.foundation.scope.ScopeNode;
import com.miretra.foundation.scope.ScopeRegistry;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.cli.view.AbstractNode;
import com.miretra.lang.cli.view.MemberNode;
import com.miretra.lang.cli.view.NodeTypes;
import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.icons.IconFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class DotNetIconCache
{
  final IconFactory iconFactory;

  /**
   * Keys compare by name and flags, so the map gains one entry for each distinct combination that
   * is asked for.
   */
  private final Map<IconKey, ImageIcon> iconCache = new HashMap<>();
  final IconOverlay[]                   overlays;

  public DotNetIconCache(IconFactory factory, LanguagePack languagePack)
  {
    iconFactory = factory;
    // Icon flag bits: 16 draws the abstract-class "A", 1 the abstract-method "A" at a lower
    // origin, 8 "C" for constructors, 2 "F" for final and 4 "S" for static at the left edge.
    overlays = new IconOverlay[] { new TextOverlay(this, "A", 11, 6,  16), // abstract class
                                   new TextOverlay(this, "A", 11, 9,  1),  // abstract method
                                   new TextOverlay(this, "C", 11, 9,  8),
                                   new TextOverlay(this, "F", 11, 9,  2),  // final
                                   new TextOverlay(this, "S", 0, 9,  4),  // static
    };
  }

  public IconFactory getIconFactory()
  {
    return iconFactory;
  }

  public ImageIcon getIcon(HiNode node, boolean open, boolean general)
  {
    IconKey key = buildIconKey(node, open, general);

    ImageIcon icon = iconCache.get(key);
    if (icon == null)
    {
      icon = key.render();
      iconCache.put(key, icon);
    }
    return icon;
  }

  private IconKey buildIconKey(HiNode node, boolean open, boolean general)
  {
    // For example, an abstract class yields the name "dotnet/class.gif" with flags 16.
    StringBuffer ib = new StringBuffer("dotnet/");
    int flags = 0;

    if (ScopeRegistry.rootScope.accepts(node))
    {
      ib.append("root");
    }
    else if (node instanceof AbstractNode)
    {
      XBaseElement es = ((AbstractNode) node).getNodeModel().getNode();

      if (NodeTypes.getInstance().classType.accepts(node))
      {
        // Interfaces get no abstract overlay, because the abstract flag is tested only for
        // classes.
        if (es.hasFlag(512))
        { // interface
          ib.append("interface");
        }
        else
        {
          ib.append("class");
          flags = applyFlag(es, 1024, 16, flags); // abstract
        }
      }
      else if (NodeTypes.getInstance().fieldType.accepts(node))
      {
        ib.append("field");
        // Final and static can both be set: flags 6 draws both "F" and "S".
        flags = applyFlag(es, 16, 2, flags); // final
        flags = applyFlag(es, 8, 4, flags); // static
      }
      else if (NodeTypes.getInstance().methodType.accepts(node))
      {
        ib.append("method");
        MemberNode mn = (MemberNode) node;
        // Checks are exclusive: a constructor shows only the "C" overlay (8), even if static or
        // abstract.
        if (mn.isConstructor())
        {
          flags = flags | 8;
        }
        else if (es.hasFlag(8))
        {
          flags = flags | 4;
        }
        else
        {
          if (es.hasFlag(1024))
          {
            flags = flags | 1;
          }
        }
      }
    }
    else if (ScopeRegistry.extensionScope.accepts(node))
    {
      if (node.isFolder())
      {
        if (general)
          ib.append("module_general");
        else
          ib.append("module");
      }
      else
      {
        ib.append("class");
      }
    }
    else if (NodeTypes.getInstance().packageNotMetaScope.accepts(node))
    {
      if (general)
        ib.append("module_general");
      else
        ib.append("namespace");
    }
    else if (NodeTypes.getInstance().packageScope.accepts(node))
    {
      if (general)
        ib.append("module_general");
      else
        ib.append("metanamespace");
    }
    else if (NodeTypes.getInstance().folderScope.accepts(node))
    {
      if (general)
        ib.append("module_general");
      else
      {
        ScopeNode pn = (ScopeNode) node;
        if (pn.isFolderChain())
        {
          ib.append("metanamespace");
        }
        else if (pn.isContainerChain())
        {
          ib.append("namespace");
        }
        else
        {
          // An alternative name on the key is used directly as the icon name, ahead of the folder
          // and directory defaults.
          if (((ScopeKey) node.getKey()).getAltName() != null)
          {
            ib.append(((ScopeKey) node.getKey()).getAltName());
          }
          else if (node.getKey() instanceof FolderKey)
          {
            ib.append("namespace");
          }
          else if (open)
            ib.append("folder_open");
          else
            ib.append("directory");

        }
      }
    }
    else if (NodeTypes.getInstance().assemblyType.accepts(node))
    {
      if (general)
        ib.append("module_general");
      else
        ib.append("module");
    }
    else
    {
      // Any node matched by none of the tests above gets the name "dotnet/whoops.gif".
      ib.append("whoops");
    }
    ib.append(".gif");

    return new IconKey(this, ib.toString(), flags);
  }

  /**
   * Returns flags with aIconFlag set when the element has aElementFlag; otherwise flags comes back
   * unchanged.
   */
  private int applyFlag(XBaseElement es, int aElementFlag, int aIconFlag, int flags)
  {
    int ret = flags;
    if (es.hasFlag(aElementFlag))
    {
      ret |= aIconFlag;
    }
    return ret;
  }

  static final Font  font      = new Font("MS Sans Serif", Font.PLAIN, 8);
  static final Color textColor = new Color(64, 64, 00);

}

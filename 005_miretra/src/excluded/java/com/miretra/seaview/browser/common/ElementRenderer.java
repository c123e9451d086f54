package com.miretra.seaview.browser.common;

import com.miretra.foundation.decoration.Decorator;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionEntry;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.RelationUtil;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.Fonts;
import com.miretra.widgets.LabelRenderer;
import com.miretra.widgets.colors.ColorPalette;
import com.miretra.widgets.ItemResolver;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * <p>Title: ElementRenderer</p>
 * <p>Description: The base class for all element renderers </p>
 *
 */

public class ElementRenderer implements LabelRenderer {

  private final ProjectBrowser host;
  private boolean relativeMode;
  private boolean shortForm;
  private Item relativeTo;

  /**
   * Should this renderer use custom names such as {@link InferredNode#getDisplayName()}
   */
  private boolean customNames = false;
  
  /**
   * Customized names: InferredNode and EntityNode are given their own text, and any other type
   * falls back to the normal naming.
   */
  private boolean unusedFlag = false;

  private Decorator decorator;

  private static final Color defaultColor = Color.BLACK;
  private static final Color accentColor = ColorPalette.COLORS[0];

  /**
   * Constructs an element renderer in absolute, long-form mode
   * @see #isRelativeMode
   */
  public ElementRenderer(ProjectBrowser host) {
    this(host,false,false);
  }

  public ElementRenderer(ProjectBrowser host,boolean relative,boolean shortForm) {
    this.host = host;
    this.relativeMode = relative;
    this.shortForm = shortForm;
  }

  public boolean getShortForm() {
    return shortForm;
  }
  public boolean isRelativeMode() {
    return relativeMode;
  }
  public void setShortForm(boolean shortForm) {
    this.shortForm = shortForm;
  }
  public void setRelativeMode(boolean relative) {
    this.relativeMode = relative;
  }

  public void setRelativeTo(Item relativeTo) {
    this.relativeTo = relativeTo;
  }
  public Item getRelativeTo() {
    return relativeTo;
  }

  public Decorator getDecorator() {
    return decorator;
  }
  public void setDecorator(Decorator decorator) {
    this.decorator = decorator;
  }


  public boolean isCustomNames() {
    return customNames;
  }

  public void setCustomNames(boolean customNames) {
    this.customNames = customNames;
  }

  /**
   * @return a label for the cell representing item. By default
   * this will be the text of {@link #resolve(Object)}
   * @param item
   */
  public String toText(Object item) {
    Object dn = resolve(item);
    // Null results are shown as an empty string instead of "null".
    return dn==null ? "" : dn.toString();
  }

  public Object resolve(Object item) {

    if (customNames) {
      String name = customName(item);
      if (name != null)
        return name;

    }

    //should be a graph node
    Item r = ItemResolver.toItem(item);
    if (r!=null) {
      //may have come back before loaded
      if (!r.isLoaded())
        return "...";

      //derive the text of this
      if (relativeMode)
        return relativeTo==null ? r.getQualifiedName(shortForm):
                                  r.getRelativeName(relativeTo,shortForm);

      else
        return r.usesQualifiedName() ? (r.getQualifiedName(shortForm))
                      : (r.getName(shortForm));

    } else {
      // Objects that are not items are returned as they are, so toText uses their toString.
      return item;

    }

  }

  private String customName(Object item) {

    if (item instanceof InferredNode)
      return ((InferredNode) item).getDisplayName();

    if (item instanceof EntityNode)
      return ((EntityNode) item).getLabel();

    //partition entries are not customized
    if (item instanceof PartitionEntry) /*NO OP*/;
    else
      HeadwayLogger.info("No custom name for " + (item == null ? null : item.getClass()));

    // A null here makes resolve use the default naming.
    return null;
  }

  public void render(JLabel owner,Object item,boolean selected) {
    //ask for the label text
    owner.setText(labelText(item));
    
    //ask for the icon to be displayed
    Item r = ItemResolver.toItem(item);
    if (r==null) {
      owner.setIcon(null);
      owner.setDisabledIcon(null);
      
    } else {
      owner.setIcon(host.getContext().getProfile().getIcon(r));
      // The disabled icon is the same as the normal one, so disabled rows keep their icon.
      owner.setDisabledIcon(owner.getIcon());

    }

    applyNodeStyle(host,r,owner,selected);
 
  }

  public String labelText(Object item) {
    return toText(item);
  }

  /**
   * Render <code>label</code> with the node style defined by <code>node</code>
   * in <code>host</code> context
   * @param host
   * @param node
   * @param label
   * @param selected
   */
  public static void applyNodeStyle(ProjectBrowser host,Item node,JLabel label,boolean selected) {
      // The diff state is used only when a comparison snapshot exists; otherwise style 2 applies.
      // The value 3 is passed to getDiffState as it stands.
      applyStyle(host,node !=null && host.getComparedSnapshot()!= null ? node.getDiffState(3) : 2,label,selected);
  }

  /**
   * Render <code>label</code> with the relation style define by <code>r</code>
   * in <code>host</code> context
   * @param host
   * @param r
   * @param label
   * @param selected
   */
  public static void applyRefStyle(ProjectBrowser host,GraphEdge r,JLabel label,boolean selected) {
    applyStyle(host,r !=null && host.getComparedSnapshot()!= null ? RelationUtil.getDiffState(r) : 2,label,selected);
  }
  
  /**
   * Shared renderer logic that sets the font and, unless selected, the text
   * color of <code>label</code> for <code>style</code> by a standard convention.
   * 
   * @param host
   * @param style
   * @param label
   * @param selected
   */
  public static void applyStyle(ProjectBrowser host,int style,JLabel label,boolean selected) {
    
    Font font = Fonts.DEFAULT_FONT;
    Color color = defaultColor;

    // Style 1 uses the emphasis font and the accent color, style 3 uses the accent color only, and
    // any other value uses the defaults.
    if (style == 1) {
      font = Fonts.EMPHASIS_FONT;
      color = accentColor;
      
    } else if (style == 3) {
      color = accentColor;
      
    }

    label.setFont(font);
    // Selected labels keep their foreground so the selection colors stay visible.
    if (!selected) {
      label.setForeground(color);

    }
  }
  
}

/*
 * Draws one dependency link between two cell nodes, using the bounds of the source and target
 * CellNodes as its ends. For a CellLink carrying a LayerDependency, the constructor builds a
 * Relationship that supplies the link's icon. isPaintable hides implied dependencies unless they
 * are selected or have child links. applyStyle classifies the dependency from its flags and
 * counts. It then picks a stroke set from selection, child links and framework status, and a
 * colour from nesting, class, framework status and marking.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Dependency;
import com.miretra.foundation.layering.runtime.ImpliedDependency;
import com.miretra.foundation.layering.runtime.LayerDependency;
import com.miretra.foundation.views.RelationUtil;
import com.miretra.foundation.views.Relationship;
import com.miretra.widgets.graphics.ColorPalette;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayerLink;
import com.miretra.widgets.layering.LayeringTable;
import com.miretra.widgets.relations.RelationshipBuilder;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.ImageIcon;

public class LayerElementNode extends AbstractLinkNode {

    protected final LayerLink cell;
    private Relationship icon;

    public LayerElementNode(LayeringTable table, LayerLink cell) {
        super(table);
        this.cell = cell;
        // Any exception while building the relationship leaves icon null, so getIcon falls back to
        // the base class's icon.
        try {
            if (cell instanceof CellLink && cell.getRelation() instanceof LayerDependency) {
                LayerDependency lco = (LayerDependency) cell.getRelation();
                RelationshipBuilder rb = new RelationshipBuilder(lco);
                icon = rb.build();
            }
        } catch (Exception e) {
            icon = null;
        }
    }

    @Override
    protected ImageIcon getIcon() {
        if (icon != null) {
            return (ImageIcon) IconFactory.getInstance(table.getIconSource()).iconFor(icon);
        }
        return super.getIcon();
    }

    @Override
    protected boolean isPaintable(PPaintContext paintContext) {

        boolean result = super.isPaintable(paintContext);

        if (result) {

            // An implied dependency is hidden unless it has child links or is selected; every
            // other link keeps the base class's answer.
            if (cell.getRelation() instanceof ImpliedDependency) {
                if (!cell.hasChildLinks() && !cell.isSelected()) {
                    result = false;
                }
            }

        }

        return result;

    }


    @Override
    protected boolean isEmphasized() {
        return cell.isFocused();
    }

    @Override
    protected Rectangle getSourceBounds() {
        // Both end lookups cast the link's endpoints to CellNode and return their integer bounding
        // boxes.
        return ((CellNode) cell.getSource()).getBounds().getBounds();
    }


    @Override
    protected Rectangle getTargetBounds() {
        return ((CellNode) cell.getTarget()).getBounds().getBounds();
    }

    @Override
    protected boolean isHidden() {

        if (cell.getRelation() instanceof LayerDependency) {
            LayerDependency lco = (LayerDependency) cell.getRelation();
            boolean frameCat = lco.isFramework();
            if (!frameCat && !table.isFrameworkShown()) {
                return false;
            }
        }

        return false;

    }

    @Override
    protected boolean hasBounds() {

        // A null cell, or a missing box at either end, means there is nothing to draw between.
        if (cell == null) {
            return false;
        }

        if (getSourceBounds() == null || getTargetBounds() == null) {
            return false;
        }

        return true;

    }

    @Override
    protected void applyStyle(Graphics2D g2, boolean highlighted) {

        boolean isImplied = false;
        boolean isUses = false;
        int relType = 0;

        // An ImpliedDependency is cast to LayerDependency and always counts as implied. Any other
        // LayerDependency counts as uses when its uses count is positive, or else as implied when
        // its implied count is positive. Otherwise both flags stay false and relType stays 0.
        if (cell.getRelation() instanceof ImpliedDependency) {
            LayerDependency lco = (LayerDependency) cell.getRelation();
            isImplied = true;
            relType = RelationUtil.classify(lco.getFlags(), 16777216, 67108864);
        } else if (cell.getRelation() instanceof LayerDependency) {
            LayerDependency lco = (LayerDependency) cell.getRelation();
            if (lco.getUsesCount() > 0) {
                isUses = true;
                relType = RelationUtil.classify(lco.getFlags(), 16777216, 67108864);
            } else if (lco.getImpliedCount() > 0) {
                isImplied = true;
                relType = RelationUtil.classify(lco.getFlags(), 16777216, 67108864);
            }
        }

        Stroke stroke = pickStroke(relType, isUses, isImplied, highlighted);
        Color color = pickColor(relType, isUses, isImplied);

        g2.setStroke(stroke);
        g2.setColor(color);
    }

    private Stroke[] getStrokes(int relType) {

        boolean frameworkCat = false;

        if (cell.getRelation() instanceof LayerDependency) {
            LayerDependency lco = (LayerDependency) cell.getRelation();
            frameworkCat = lco.isFramework();
        }

        // A selected link gets the selected set when relType is 1 or it has child links. Any other
        // link that has child links or is selected gets the child-link set. After that, relType 1
        // or a non-framework relation gets the plain set, and only framework dependencies reach
        // the framework set. Example: a selected framework link with relType 2 and no child links
        // fails the first test and gets childLinkStrokes.
        if (relType == 1 || cell.hasChildLinks()) {
            if (cell.isSelected()) {
                return selectedStrokes;
            }
        }

        if (cell.hasChildLinks() || cell.isSelected()) {
            return childLinkStrokes;
        }

        if (relType == 1 || !frameworkCat) {
            return plainStrokes;
        }

        return frameworkStrokes;
    }


    private Stroke pickStroke(int relType, boolean isUses, boolean isImplied, boolean highlighted) {

        // A link that is not highlighted always uses the default stroke. A highlighted implied or
        // uses link takes index 1 of the chosen set, and every other highlighted link takes index
        // 0.
        if (!highlighted) {
            return defaultStroke;
        }

        Stroke[] strokes = getStrokes(relType);

        if (isImplied) {
            return strokes[1];
        } else if (isUses) {
            return strokes[1];
        } else {
            return strokes[0];
        }

    }


    private Color pickColor(int relType, boolean isUses, boolean isImplied) {

        boolean isFramework = false;
        if (cell.getRelation() instanceof LayerDependency) {
            LayerDependency lco = (LayerDependency) cell.getRelation();
            isFramework = lco.isFramework();
        }

        // A link with child links, or one whose ends are nested (the cells
        // may be collapsed), gets the child-link colour.
        if (cell.hasChildLinks() || cell.getSource().isNested() || cell.getTarget().isNested()) {
            return ColorPalette.CHILD_LINK;
        } else if (relType == 1 || relType == 3) {
            return ColorPalette.LINK_COLORS[0];
        } else {
            if (isImplied && isFramework) return impliedFrameworkColor;
            if (isUses && isFramework) return usesFrameworkColor;
            return ((Dependency) cell.getRelation()).isMarked() ? markedColor : linkColor;
        }

    }


}

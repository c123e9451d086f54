package com.miretra.seaview.browser.common;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.icon.BadgedIcon;
import com.miretra.widgets.icon.IconFactory;
import com.miretra.widgets.icon.ImageHandle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A factory for getting an indication of the problem status of an element along with it's 
 * usual icon.
 */
public class StatusIconFactory {

    private final ProjectBrowser browser;

    public StatusIconFactory (ProjectBrowser browser) {
        this.browser = browser;
        // The icons are loaded once per factory from the frame's icon factory.
        this.icons = new StatusIcons(browser.getFrame().getIconFactory());
    }

    /**
     * Returns the correct icon to use for the specified node.
     *
     * @param node for which to return icon
     * @return icon to use for the specified node
     */
    public Icon getIcon(HierarchyNode node, ImageHandle base) {
        return getIcon(node, base, false);
    }

    private StatusIcons icons;

    /**
     * Returns the correct icon to use for the specified node.
     *
     * @param n for which to return icon.
     * @param disablePast If false, the base icon is taken from ImageHandle.getScaledIcon().
     * @return icon to use for the specified node
     */
    public Icon getIcon(HierarchyNode n, ImageHandle base, boolean disablePast) {

        // Error status takes priority over missing tests: the missing-tests flag is read only when
        // the error flag is neither 1 nor 3. Any other flag value means no badge.
        ImageHandle primary = null;
        ImageHandle secondary = null;
        
        // flag values: 1 = set on the node itself, 3 = set on a contained node
        int errorStatus = n.getFlag(1);
        if (errorStatus == 1) {
        	primary = icons.error;
        } else if (errorStatus == 3) {
        	primary = icons.errorContains;
        } else {
	        int missingTestsStatus = n.getFlag(0);
	        if (missingTestsStatus == 1) {
	        	primary = icons.missing;
	        } else if (missingTestsStatus == 3) {
	        	primary = icons.missingContains;
	        }
        }
        
        // Tag status is independent of the error and missing-tests checks and always goes in the
        // second badge slot.
        int taggedStatus = n.getFlag(2);
        if (taggedStatus == 1) {
            secondary = icons.tagged;
        } else if (taggedStatus == 3) {
            secondary = icons.taggedContains;
        }
        
        ImageIcon error = (primary == null ? null : primary.getIcon(false));
        
        ImageIcon secondaryIndicator = (secondary == null ? null : secondary.getIcon(false));

        // The base icon is the disabled variant when disablePast is true, otherwise the scaled
        // one.
        Icon base2 = disablePast ? base.getDisabledIcon3() : base.getScaledIcon();
        // Both badges are drawn at a top offset of 5 and a left offset of 0. A null badge icon
        // means that slot is empty.
        return new BadgedIcon(base2, error, secondaryIndicator, TOP_OFFSET, LEFT_OFFSET);

    }

    private static final int LEFT_OFFSET = 0;

    private static final int TOP_OFFSET = 5;

    private class StatusIcons {

        StatusIcons (IconFactory iconFactory){
            this.error = iconFactory.getImage("error.gif");
            this.missing = iconFactory.getImage("missing.gif");
            this.errorContains = iconFactory.getImage("error-contains.gif");
            this.missingContains = iconFactory.getImage("missing-contains.gif");
            this.tagged = iconFactory.getImage("tagged.gif");
            this.taggedContains = iconFactory.getImage("tagged-contains.gif");

        }

        private final ImageHandle error;
        private final ImageHandle missing;
        private final ImageHandle errorContains;
        private final ImageHandle missingContains;
        private final ImageHandle tagged;
        private final ImageHandle taggedContains;
     }

}

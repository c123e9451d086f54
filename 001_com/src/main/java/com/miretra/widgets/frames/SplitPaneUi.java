package com.miretra.widgets.frames;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane ui that cooperates with frameset and uses a borderless divider
 */
class SplitPaneUi extends BasicSplitPaneUI {

    /*
     * Owning frame
     */
    final SplitFrame frame;

    SplitPaneUi(SplitFrame f) {
        frame = f;
    }

    @Override
    public BasicSplitPaneDivider createDefaultDivider() {
        // The same object is passed twice: once as the owning SplitPaneUi and once as the
        // BasicSplitPaneUI the base divider needs.
        return new BorderlessDivider(this, this);
    }

}

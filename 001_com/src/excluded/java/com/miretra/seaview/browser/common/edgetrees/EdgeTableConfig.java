package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.widgets.config.TableConfigBase;
import com.miretra.widgets.config.TableConfigSource;
import com.miretra.widgets.config.TableConfigTarget;

/**
 * Table configuration that supplies the current view of an {@link EdgeTreesPanel}.
 */
public class EdgeTableConfig extends TableConfigBase {

    final EdgeTreesPanel panel;

    /**
     * @see TableConfigBase#TableConfigBase(TableConfigSource)
     */
    public EdgeTableConfig(EdgeTreesPanel panel, TableConfigSource target) {
        super(target);
        this.panel = panel;
    }

    /**
     * @see TableConfigBase#loadConfig(TableConfigTarget)
     */
    @Override
    protected void loadConfig(TableConfigTarget target) {
        target.setKey(target.getKey());
        // The view is read at load time and may be null before the first update finishes.
        target.setView(panel.getCurrentView());
    }

    /**
     * Nothing is saved.
     */
    @Override
    protected void saveConfig(TableConfigTarget target) {
    }

}

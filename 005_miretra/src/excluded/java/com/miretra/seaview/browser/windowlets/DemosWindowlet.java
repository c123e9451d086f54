/*
 * Opens the brand's demos web page, via DesktopUtil, with the application's main frame as the
 * parent window, whenever this action is performed.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.util.DesktopUtil;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.app.Application;

import javax.swing.Action;

public class DemosWindowlet extends BaseAction {

    private final Application application;

    public DemosWindowlet(Application application) {
        this.application = application;
    }

    @Override
    public void perform(Action action) {
        DesktopUtil.browse(application.getFrame(), Branding.getBrand().getDemosURL());
    }

}

package com.miretra.seaview.browser.publish;

import com.miretra.seaview.LocalProject;
import com.miretra.seaview.Model;
import com.miretra.seaview.RemoteModel;
import com.miretra.seaview.browser.ModeAction;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.seaview.browser.ModelListener;
import com.miretra.widgets.event.WidgetEvent;

public class PublishAction extends ModeAction implements ModelListener {

    public PublishAction(BrowserController controller, CommandAction action) {
        super(controller, action, 2);
        
        browserController.addModelListener(this);
    }

    protected void perform() {
        browserController.openPage(0, true);
        
    }

    public void modelSelected(Model model) {
        // Publishing is available only while a local project is selected; closing the model
        // disables it.
        getAction().setEnabled(model instanceof LocalProject);
    }

    public void modelClosed(Model model) {
        getAction().setEnabled(false);
    }

    public void modelChanged(Model model, RemoteModel mainModel) {
    }
    public void modelUpdated(Model model) {
    }
    public void eventOccurred(WidgetEvent e) {        
    }
    public void modelLoaded(Model model) {
    }
    public void modelModified(Model model) {
    }
    public void modelSaved(Model model) {
    }


}

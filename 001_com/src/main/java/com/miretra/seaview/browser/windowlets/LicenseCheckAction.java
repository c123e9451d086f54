package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.license.LicenseSpace;
import com.miretra.widgets.actions.ActionAdapter;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class LicenseCheckAction
        extends ActionAdapter {

    private final BrowserController controller;

    public LicenseCheckAction(BrowserController controller) {
        this.controller = controller;
    }

    @Override
    public void performAction(Action action) {

        // retrieve a licence space from controller
        LicenseSpace licenseSpace = (LicenseSpace) controller.getApplication().getProperty("licenses");
        // Evaluation is tested before isOk, so a trial license always takes this branch. Trial and
        // valid licenses both open the trial guide.
        if (licenseSpace.isEvaluation(getFeatureName())) {
            TrialGuideHandler dialogHandler = new TrialGuideHandler(controller.getApplication(), (ClientLanguagePack) controller.getEnvironment().queryEnvironment, licenseSpace);
            dialogHandler.performAction((Action) null);
            return; // We don't need to check more
        } else if (licenseSpace.isOk(getFeatureName())) {  // Can use the product
            TrialGuideHandler dialogHandler = new TrialGuideHandler(controller.getApplication(), (ClientLanguagePack) controller.getEnvironment().queryEnvironment, licenseSpace);
            dialogHandler.performAction((Action) null);
        } else { // seems like our product is not OK at all, moreover, not in trial
            JOptionPane.showMessageDialog(controller.getApplication().getFrame(), "Oops! You're not active or in trial. Bye!", "Activate", JOptionPane.ERROR_MESSAGE);
            // Neither licensed nor in evaluation: the message is shown modally and the process
            // then exits with status 1.
            System.exit(1);
        }
    }

    // Return the name of the product the license checks will occur for
    private String getFeatureName() {
        return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
    }
}

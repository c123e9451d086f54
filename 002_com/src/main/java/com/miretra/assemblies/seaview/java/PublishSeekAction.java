package com.miretra.assemblies.seaview.java;

import com.miretra.seaview.browser.publish.PublishAction2;

/**
 * The Java pack's "publish_seek" action: publishes the open local project to its repository, as
 * the browser's publish action does, behind the same publisher licence check.
 */
class PublishSeekAction extends PublishAction2 {

    PublishSeekAction(JPageSupport pages) {
        // The action is created under the name "Publish..." with the pack's controller.
        super(pages.getLanguagePack().getController(),
                pages.getLanguagePack().getController().getApplication().getActionFactory().createAction("Publish..."));
    }
}

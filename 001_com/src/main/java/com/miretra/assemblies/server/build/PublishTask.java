/*
 * Publishes a model holder into a repository depot as a labelled snapshot in batch mode, doing all
 * the work in its constructor. The constructor configures a PublishJob with the language pack,
 * holder, repository and the holder's layering system. It targets the given depot and label, dated
 * now, without overwriting an existing snapshot or including the spec, then runs the job. The
 * overrides make the task non-interactive and accept every feature check.
 */
package com.miretra.assemblies.server.build;

import com.miretra.assemblies.base.CommandApp;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.commandLine.ArgList;

import java.util.Date;

public class PublishTask extends CommandApp
{

    /**
     * Returned as the feature name; ControllerService passes its own feature name here.
     */
    private final String buildId;

    protected PublishTask(ClientLanguagePack clp, ArgList args, ModelHolder srcMHLDR, Repository rp, String depot, String label, String buildid) throws Exception
    {
        super(clp, args);
        this.buildId = buildid;

        PublishJob pp = new PublishJob(this);

        pp.getPublishModel().setLangpack(languagePack);
        pp.getPublishModel().setProvider(srcMHLDR);
        pp.getPublishModel().setRepository(rp);
        pp.getPublishModel().setLayeringSystem(srcMHLDR.getSettings().getLayeringSystem());


        pp.setTargetDepot(depot);
        pp.setTargetLabel(label);
        pp.setTargetDate(new Date(System.currentTimeMillis()));
        pp.setOverwriteSnapshot(false);
        pp.setIncludeSpec(false);

        // The publish job asks nothing of a user (batch mode); it
        // publishes right away, blocking until done
        pp.run();
    }


    @Override
    protected String getTitle()
    {
        return "publish-batch";
    }

    @Override
    protected String getFeatureName()
    {
        return buildId;
    }

    @Override
    public boolean checkFeature(String name)
    {
        return true;
    }

    @Override
    public boolean isInteractive()
    {
        return false;
    }

}

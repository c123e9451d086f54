package com.miretra.assemblies.server.build;

import com.miretra.assemblies.base.CommandApp;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.PublishPage;
import com.miretra.util.commandLine.ArgList;

import java.util.Date;

public class PublishTask extends CommandApp
{

    private final String buildId;

    /**
     * The build id argument doubles as the feature name this app reports.
     */
    protected PublishTask(ClientLanguagePack clp, ArgList args, ModelHolder srcMHLDR, Repository rp, String depot, String label, String buildid)
    {
        super(clp, args);
        this.buildId = buildid;

        PublishPage pp = new PublishPage(this);

        pp.getSession().setLanguagePack(languagePack);
        pp.getSession().setModelHolder(srcMHLDR);
        pp.getSession().setRepository(rp);


        pp.setDepot(depot);
        pp.setLabel(label);
        pp.setDate(new Date(System.currentTimeMillis()));
        // With overwrite off, publishing a label that already exists in the depot is not replaced.
        pp.setOverwrite(false);
        pp.setVerbose(false);

        pp.setBatchMode(true);
        // publishes right away, blocking until done
        pp.publish();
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
        // Every feature check passes here, so licensing is left to the caller, which checks its
        // own licence before building.
        return true;
    }

    @Override
    public boolean isInteractive()
    {
        return false;
    }

}

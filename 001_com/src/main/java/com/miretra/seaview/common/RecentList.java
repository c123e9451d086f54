/*
 * Keeps a bounded list of recently opened projects as ProjectProxy items, stored in the options
 * under "recent-projects" by default through the string conversions below. Helpers find the first
 * file-based or depot entry and build a short display name for an entry.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.DepotProxy;
import com.miretra.seaview.FileProjectLocation;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.ProjectProxy;
import com.miretra.util.recents.RecentsList;

import java.io.File;

public class RecentList extends RecentsList
{

    public RecentList(int maxSize)
    {
        this(maxSize, "recent-projects");
    }

    public RecentList(int maxSize, String optionName)
    {
        super(maxSize, optionName);
        this.excludeHsw = true;
    }

    /**
     * A holder without a proxy is not added and yields false.
     */
    public boolean prioritizeProject(ModelHolder mh)
    {
        ProjectProxy pp = mh.getProxy();
        return pp == null ? false : super.prioritize(pp);
    }

    @Override
    protected String toStoredString(Object item)
    {
        return ((ProjectProxy) item).toOptionString();
    }

    @Override
    protected Object fromStoredString(String s)
    {
        return ProjectProxy.createProxy(s);
    }

    /**
     * Returns the file of the first file-based entry in list order, or null when there is none.
     */
    public File getFirstFile()
    {
        for (int i = 0; i < size(); i++)
        {
            ProjectProxy pp = (ProjectProxy) get(i);
            if (pp instanceof FileProjectLocation)
                return ((FileProjectLocation)pp).file;
        }

        return null;
    }

    public String getDisplayName(int i)
    {
        ProjectProxy pp = (ProjectProxy) get(i);
        if (pp instanceof FileProjectLocation)
        {
            String[] parts = ((FileProjectLocation)pp).file.getName().split("\\.");
            String name = "";
            for (int j = 0; j < parts.length - 2; j++)
            {
                name += parts[j];
            }
            return name;
        }

        // Depot entries show their depot name, with " (normal)" appended when lite is set; any
        // other proxy falls back to toString.
        if (pp instanceof DepotProxy)
        {
            String name = ((DepotProxy) pp).depotName;
            if (((DepotProxy) pp).lite)
                name += " (normal)";
            
            return name;
        }

        return pp.toString();
    }

    /**
     * Returns the first depot entry in list order, or null when the list has none.
     */
    public DepotProxy getFirstDepotProxy()
    {
        for (int i = 0; i < size(); i++)
        {
            ProjectProxy pp = (ProjectProxy) get(i);
            if (pp instanceof DepotProxy)
                return (DepotProxy)pp;
        }

        return null;
    }

}

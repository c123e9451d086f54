/*
 * Keeps a bounded list of recent repositories as RepositoryProxy items, stored in the options
 * under "recent-repositories" by default as option strings and read back as URLs.
 */
package com.miretra.seaview.common;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.util.recents.RecentsList;

import java.net.URL;

public class RecentRepositoriesList extends RecentsList
{
    public RecentRepositoriesList(int maxSize)
    {
        this(maxSize, "recent-repositories");
    }

    public RecentRepositoriesList(int maxSize, String optionName)
    {
        super(maxSize, optionName);
    }

    @Override
    public boolean prioritize(Object item)
    {
        // The cast makes prioritizing anything other than a RepositoryProxy throw
        // ClassCastException.
        return super.prioritize((RepositoryProxy)item);
    }

    @Override
    protected String toStoredString(Object item)
    {
        try
        {
            return ((RepositoryProxy) item).toOptionString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    protected Object fromStoredString(String s)
    {
        // A stored string that is not a valid URL is logged and becomes null rather than throwing.
        try
        {
            return new RepositoryProxy(new URL(s));
        }
        catch (Exception e)
        {
            HeadwayLogger.info("Bad repository proxy: " + s);
            return null;
        }
    }


}

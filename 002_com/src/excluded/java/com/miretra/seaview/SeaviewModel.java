/*
 * Declares the context every Seaview model exposes on top of BaseModel: loading JDOM elements from
 * files, access to the builder and to its filter, tag, layering, restructuring and layout
 * settings, and its dirty, read-only and lock state. The interface holds no state itself;
 * Snapshot.getSettings obtains one through the factory's fromElement.
 */
package com.miretra.seaview;

import com.miretra.foundation.hinode.BaseModel;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.restructuring.model.RestructuringModel;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.util.pattern.RuleEntry;

import java.io.File;
import java.util.List;

import org.jdom.Element;

/**
 * The context interface shared by all Seaview models.
 */

public interface SeaviewModel extends BaseModel {

    public int getFormatVersion();

    /**
     * Load a JDOM element from the specified file.
     */
    public Element loadElement(File file, boolean detail);

    public Element loadBackupElement(File file, boolean detail);

    public XBBuilder getModel();

    public List getFilters();

    public void setFilters(List filters);

    public void setOptions(RuleEntry options);

    public boolean isDirty();

    /**
     * Paired with isDirty; when the flag is set or cleared is up to implementers.
     */
    public void setDirty(boolean dirty);

    public List getTags();

    public void setTags(List tags);

    public LayeringModel getLayering();

    public RestructuringModel getRestructuring();

    public ModelLocator getLayout();

    public void setLayout(ModelLocator locator);

    public String[] getNames();

    public boolean isEnabled();

    public int getCount();

    public boolean isReadOnly();

    public boolean isLocked();

}

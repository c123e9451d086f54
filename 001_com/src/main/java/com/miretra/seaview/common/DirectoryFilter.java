package com.miretra.seaview.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter of the new repository page: only directories are shown, since a repository is
 * created in a root directory.
 */
class DirectoryFilter extends FileFilter
{
    final NewRepositoryPanel panel;

    DirectoryFilter(NewRepositoryPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public boolean accept(File f)
    {
        // Plain files are rejected, so only folders can be browsed into or picked.
        return f.isDirectory();
    }

    @Override
    public String getDescription()
    {
        return "Directories";
    }
}

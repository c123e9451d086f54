/*
 * Formats repository, depot and snapshot values for cells, giving each kind its own icon and
 * display text; any other value gets no icon and its toString text. The repository and snapshot
 * icons come from the environment's icon factory on first use and are cached in fields.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.widgets.CellFormatter;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class RepositoryCellRenderer implements CellFormatter
{
    private final SeaviewEnvironment environment;

    private ImageIcon repositoryIcon;
    private ImageIcon depotIcon;
    private ImageIcon snapshotIcon;

    public RepositoryCellRenderer(SeaviewEnvironment environment)
    {
        this.environment = environment;
    }

    @Override
    public void decorate(JLabel comp, Object val, boolean selected)
    {
        // The instanceof checks run in the same order as in format, so a value's icon and text
        // always describe the same kind.
        if (val instanceof RepositoryProxy)
            comp.setIcon(getRepositoryIcon());
        else if (val instanceof Depot)
            comp.setIcon(getDepotIcon());
        else if (val instanceof DepotEntry)
            comp.setIcon(getSnapshotIcon());
        else
            comp.setIcon(null);

        comp.setText(format(val));
    }

    @Override
    public String format(Object val)
    {
        if (val instanceof RepositoryProxy)
            return ((RepositoryProxy) val).getDisplayName();
        else if (val instanceof Depot)
            return ((Depot) val).getName();
        else if (val instanceof DepotEntry)
            return ((DepotEntry) val).getLabel();

        // Unknown values fall back to toString, and null yields null text.
        return val == null ? null : val.toString();
    }

    public ImageIcon getRepositoryIcon()
    {
        if (repositoryIcon == null)
        {
            repositoryIcon = environment.iconFactory.getIconDef("repository.gif").getImageIcon();
        }
        return repositoryIcon;
    }

    public ImageIcon getDepotIcon()
    {
        if (depotIcon == null)
        {

        }
        return depotIcon;
    }

    public ImageIcon getSnapshotIcon()
    {
        if (snapshotIcon == null)
        {
            // The snapshot icon is looked up under a folder named after the language pack's type
            // name, so each query environment can supply its own icon.
            snapshotIcon = environment.iconFactory.getIconDef
                (environment.queryEnvironment.getTypeName() + "/snapshot.gif").getImageIcon();
        }

        return snapshotIcon;
    }
}

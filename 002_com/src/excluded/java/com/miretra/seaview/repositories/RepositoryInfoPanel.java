package com.miretra.seaview.repositories;

import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryLocation;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.widgets.action.ActionLink;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays information about a repository and project in two lines, with an
 * optional 'change' button.
 */
public class RepositoryInfoPanel extends JPanel {

    private final JLabel repositoryLabel;
    private final JLabel projectLabel;
    
    /**
     * The change listener will be registered if it is non-<code>null</code>
     * 
     * @param client the client to register on the change button, or 
     * <code>null</code> to omit change button
     */
    public RepositoryInfoPanel(ActionListener client) {
        
        ActionLink changeButton;
        // With a null client no change link is made, and the null fills its slot in the row.
        if (client != null) {
            changeButton = new ActionLink("(change)");
            changeButton.addClickListener(client);
        } else {
            changeButton = null;
        }
        
        JLabel repositoryTitle = createLabel("Repository: ");
        JLabel projectTitle = createLabel("Project: ");
        // Both titles get the same width, so their values line up.
        projectTitle.setPreferredSize(repositoryTitle.getPreferredSize());
        repositoryLabel = new JLabel();
        projectLabel = new JLabel();
        
        Box contents = Box.createVerticalBox();
        SettingsPanel.addRow(contents, new Object[] {
            repositoryTitle,
            repositoryLabel,
            null
        }, 3);
        SettingsPanel.addRow(contents, new Object[] {
            projectTitle,
            projectLabel,
            new Integer(10),
            changeButton
        }, 5);
        
        setLayout(new BorderLayout());
        add(contents, BorderLayout.CENTER);
    }

    private JLabel createLabel(String title) {
        JLabel toReturn = new JLabel(title);
        toReturn.setFont(toReturn.getFont().deriveFont(Font.BOLD));
        return toReturn;
    }

    /**
     * Set the appropriate name labels from the given series.
     */
    public void setDepot(SnapshotSeries series) {
        // The series must not be null and must have a repository.
        repositoryLabel.setText(series.getRepository().getPath());
        projectLabel.setText(series.getName());
    }

    /**
     * Set repository location from the given repository.
     */
    public void setRepository(Repository repository, String projectName) {
        // Used for a project not yet stored. For example, "Core" is shown as "Core (new)".
        repositoryLabel.setText(
            new RepositoryLocation(repository.getLocation()).getDisplayPath()
        );
        projectLabel.setText(projectName + " (new)");
    }
    
}

/*
 * Shows the current repository and project as two rows with bold titles, plus an optional
 * "(change)" link that forwards clicks to the given listener. showDepot fills both labels from an
 * existing depot, while showRepository marks the project name as new.
 */
package com.miretra.seaview.common;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.widgets.actions.LinkLabel;
import com.miretra.widgets.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RepositoryInfoPanel extends JPanel
{
    private final JLabel repositoryLabel;
    private final JLabel projectLabel;

    public RepositoryInfoPanel(ActionListener repositoryChangeListener)
    {
        LinkLabel repositoryButton = null;
        // A null listener leaves the link out; addRow then receives null in its slot.
        if (repositoryChangeListener != null)
        {
            repositoryButton = new LinkLabel("(change)");
            repositoryButton.addActionListener(repositoryChangeListener);
        }

        JLabel repositoryTitle = createLabel("Repository: ");
        JLabel projectTitle = createLabel("Project: ");
        // Giving the project title the repository title's preferred size lines up the two value
        // labels.
        projectTitle.setPreferredSize(repositoryTitle.getPreferredSize());

        repositoryLabel = new JLabel();
        projectLabel = new JLabel();

        Box box = Box.createVerticalBox();

        WizardPanel.addRow(box, new Object[]{repositoryTitle, repositoryLabel, null}, 3);
        WizardPanel.addRow(box, new Object[]{projectTitle, projectLabel, 10, repositoryButton}, 5);

        setLayout(new BorderLayout());
        add(box, BorderLayout.CENTER);
    }

    private JLabel createLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    public void showDepot(Depot project)
    {
        repositoryLabel.setText(project.getRepository().getDisplayName());
        projectLabel.setText(project.getName());
    }

    public void showRepository(Repository repository, String projectName)
    {
        repositoryLabel.setText(new RepositoryProxy(repository.getURL()).getDisplayName());
        // Used for a project that is not in the repository yet; " (new)" is appended, so "Core"
        // shows as "Core (new)".
        projectLabel.setText(projectName + " (new)");
    }

}

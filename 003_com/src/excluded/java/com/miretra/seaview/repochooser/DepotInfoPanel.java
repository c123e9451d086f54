/*
 * Shows two rows with bold labels, repository and project, whose values stay empty until setDepot
 * or setNewSnapshot fills them. When a listener is passed in, a "(change)" link is added to the
 * project row and forwards its clicks to that listener; with null, no link is created.
 */
package com.miretra.seaview.repochooser;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SourceLocation;
import com.miretra.widgets.link.HelpLinkButton;
import com.miretra.widgets.panel.ValidatedPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel which displays repository and project labels for a selected
 * depot/snapshot.
 *
 */

public class DepotInfoPanel extends JPanel {

    private final JLabel repoValue;

    private final JLabel projectValue;

    public DepotInfoPanel(ActionListener changeRepo) {
    	
    	HelpLinkButton link;
    	 if (changeRepo != null) {
             link = new HelpLinkButton("(change)");
         }else {
        	 link = null;
         }
    	
    	
        JLabel repoLabel = createLabel("Repository: ");

        JLabel projectLabel = createLabel("Project: ");
        // Giving the project label the repository label's preferred size makes both value labels
        // start at the same horizontal position.
        projectLabel.setPreferredSize(repoLabel.getPreferredSize());

        repoValue = new JLabel();
        projectValue = new JLabel();

        if (link != null)
            link.addActionListener(changeRepo);

        Box box = Box.createVerticalBox();
        ValidatedPanel.addRow(box, new Object[] { repoLabel, repoValue, null }, 3);
        ValidatedPanel.addRow(box, new Object[] { projectLabel, projectValue, new Integer(10), link }, 5);

        setLayout(new BorderLayout());
        add(box, BorderLayout.CENTER);
    }

    private JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
        return label;
    }

    /**
     * The depot and its repository are read without checks, so both must be non-null.
     */
    public void setDepot(Depot depot) {
        repoValue.setText(depot.getRepository().getDisplayName());
        projectValue.setText(depot.getName());
    }

    /**
     * Used for a snapshot that does not exist yet: the repository is shown from its base URL and
     * the label is marked, so label "release" appears as "release (new)".
     */
    public void setNewSnapshot(Repository repository, String label) {
        repoValue.setText(new SourceLocation(repository.getBaseUrl()).toDisplayString());
        projectValue.setText(label + " (new)");
    }
}

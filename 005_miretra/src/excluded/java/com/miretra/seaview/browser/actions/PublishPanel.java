/*
 * Wizard page for choosing what a publish writes to a repository project: architecture diagrams,
 * action lists and/or a snapshot with a label and date. The brand's codemap flag decides which one
 * of the architecture and actions checkboxes is shown; the hidden one is deselected. loadPage
 * reads the repository, layering model and action model from the RepositoryCommit, then configures
 * the checkboxes by whether the target project already exists and whether those models loaded.
 * getValidationMessage and commitPage then read the checkbox state. commitPage copies the choices
 * into the commit, rejects a duplicate label and moves the date past minutes already taken.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.foundation.actions.ActionModel;
import com.miretra.foundation.layering.Context;
import com.miretra.brands.Branding;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.pages.publishing.RepositoryCommit;
import com.miretra.seaview.repository.RepositoryHeader;
import com.miretra.util.xml.XmlException;
import com.miretra.widgets.dialogs.MessageReporter;
import com.miretra.widgets.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Choose what to publish: architecture, actions and/or a snapshot.
 * 
 */

public class PublishPanel extends WizardPage implements ActionListener, DocumentListener {

    private final ProjectBrowser browser;

    private final RepositoryHeader repositoryPanel;

    private final JCheckBox architectureBox, snapshotBox, actionsBox;

    private final JTextField labelField, dateField;

    private final DateFormat dateFormat;

    /**
     * Set by loadPage. commitPage uses it to look up the target depot.
     */
    private Repository repository;

    private Context layeringModel;

    private ActionModel actionModel;

    /**
     * These two flags always hold opposite values read from the same brand setting.
     */
    private final boolean codemapEnabled;

    private final boolean codemapDisabled;

    public PublishPanel(ProjectBrowser browser, ActionListener l) {
        super();

        this.browser = browser;

        codemapEnabled = Branding.getBrand().isCodemapEnabled();

        codemapDisabled = !Branding.getBrand().isCodemapEnabled();

        // Short date style in the default locale. It is used both to parse the date field and to
        // show today's date in the hint.
        this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        
        // When a listener is given, the wrapper marks the inherited dialog cancelled and hides it
        // before forwarding the event. Otherwise the header gets null.
        ActionListener l2 = null;
        
        if (l != null) {
            l2 = new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    dialog.setCancelled(true);
                    dialog.setVisible(false);
                    l.actionPerformed(e);
                }
            };
        }
        
        repositoryPanel = new RepositoryHeader(l2);

        // All three boxes start selected. The constructor and loadPage then deselect or disable
        // them as needed.
        architectureBox = new JCheckBox("Publish architecture", true);

        actionsBox = new JCheckBox("Publish actions", true);

        snapshotBox = new JCheckBox("Publish snapshot (mandatory for new projects)", true);

        architectureBox.addActionListener(this);

        actionsBox.addActionListener(this);

        snapshotBox.addActionListener(this);

        labelField = createTextField(20, this);

        dateField = createTextField(20, this);

        JLabel tip = new JLabel(
                "<html><b>Tip: </b><br>You can automate the publication of snapshots by plugging the publisher into your build process. See the Help for details");

        tip.setAlignmentX(LEFT_ALIGNMENT);

        Box vbox = Box.createVerticalBox();

        vbox.add(Box.createVerticalGlue());

        // With codemap disabled only the architecture row is shown. Otherwise architecture is
        // deselected so commitPage never publishes it.
        if (codemapDisabled) {
            addRow(vbox, new Object[] {architectureBox, null}, 10);
        } else {
            architectureBox.setSelected(false);
        }

        // With codemap enabled only the actions row is shown. Otherwise actions is deselected.
        if (codemapEnabled) {
            addRow(vbox, new Object[] {actionsBox, null}, 10);
        } else {
            actionsBox.setSelected(false);
        }

        // The snapshot row is added in every brand, with the label and date fields beneath it.
        addRow(vbox, new Object[] {snapshotBox, null}, 3);

        addRow(vbox, new Object[] {new Integer(30), buildLabelBox()}, 20);

        vbox.add(Box.createVerticalGlue());

        addRow(vbox, new Object[] {tip}, 10);

        setLayout(new BorderLayout());

        add(repositoryPanel, BorderLayout.NORTH);

        add(vbox, BorderLayout.CENTER);

    }

    /**
     * Builds the label and date rows, plus a row that shows the date format hint aligned under the
     * fields.
     */
    private Box buildLabelBox() {

        // The hint shows today's date formatted by the same formatter used for parsing, so the
        // example matches what parse accepts.
        String dateTip = "(Leave blank to use current date, else enter in form like '"
                + dateFormat.format(new Date()) + "')";

        JLabel[] labels = new JLabel[] {new JLabel("Label:  "), new JLabel("Date:  "), new JLabel()};

        // Starting at 1 copies the first label's preferred width to the others, so all three rows
        // line up in one column.
        for (int i = 1; i < labels.length; i++) {
            labels[i].setPreferredSize(labels[0].getPreferredSize());
        }

        Box vbox = Box.createVerticalBox();

        addRow(vbox, new Object[] {labels[0], labelField}, 10);

        addRow(vbox, new Object[] {labels[1], dateField}, 0);

        addRow(vbox, new Object[] {labels[2], dateTip, null}, 0);

        return vbox;

    }

    @Override
    public String getPageTitle() {
        return "Publish architecture and/or snapshot?";
    }

    @Override
    public String getPageDescription() {
        // The description mentions only the option the brand shows (architecture or actions),
        // followed by the snapshot text.
        StringBuffer sb = new StringBuffer();
        if (codemapDisabled)
            sb
                    .append("If you publish architecture, any existing diagrams in the repository project will be overwritten with those you have defined (in the Architecture perspective). Developers with the "
                            + Branding.getBrand().getAppName() + " IDE plugin will be able to see these diagrams and be warned of violations.<br>");

        if (codemapEnabled)
            sb
                    .append("If you publish actions, any existing actions in the repository project will be overwritten with those you have defined (in the Code map perspective). Developers with the "
                            + Branding.getBrand().getAppName() + " IDE plugin will be able to see these actions to be implemented.<br>");
        sb
                .append("If you publish a snapshot (mandatory for new projects), the model extracted from your local code-base will be replicated to the repository and become the <i>current</i> version.");

        return sb.toString();
    }

    @Override
    public void enterPage(Object params) {
    }

    @Override
    protected void loadPage(Object params) {

        // params must be the RepositoryCommit, which already holds the target chosen on the
        // earlier page.
        RepositoryCommit commit = (RepositoryCommit) params;

        try {

            // get handles to stuff we need
            repository = commit.getTarget().getRepository(true);

            layeringModel = commit.getTarget().getLayeringModel(false);

            actionModel = commit.getTarget().getActionModel(false);

        } catch (XmlException ex) {
            // After this error repository may still be null, so the page is left as it is.
            new MessageReporter("Publish", browser.getApp().getFrame()).showError("Critical error initializing publish environment", ex);
            return;
        }

        // see if the target project exists
        Depot project = repository.getDepot(commit.getProjectName());

        if (project == null) {

            this.repositoryPanel.showNewProject(repository, commit.getProjectName());

            // A new project starts with label 1.0.0. Its snapshot is ticked and locked, because a
            // new project cannot be published without one.
            labelField.setText("1.0.0");

            // force snapshot to be published
            snapshotBox.setSelected(true);

            snapshotBox.setEnabled(false);

        } else {

            // existing project chosen - register it in the repository field
            repositoryPanel.showDepot(project);

            // An existing project takes the label its depot suggests. The snapshot starts unticked
            // but can be turned on.
            labelField.setText(project.suggestLabel());

            snapshotBox.setSelected(false);

            snapshotBox.setEnabled(true);

        }

        // Architecture can be picked only when codemap is disabled and the layering model loaded.
        // The text shows the diagram count, e.g. "Publish architecture (3 diagrams)".
        if (codemapDisabled && layeringModel != null) {

            architectureBox.setText("Publish architecture (" + layeringModel.getDiagramCount() + " diagrams)");

            architectureBox.setEnabled(true);

        } else {

            architectureBox.setText("Publish architecture (not available)");

            architectureBox.setEnabled(false);

        }

        if (codemapEnabled && actionModel != null) {

            // With a shared list, its name appears in the text. Without one, a multi-line warning
            // is shown with the text aligned to the top of the box.
            if (actionModel.hasSharedList()) {
                actionsBox.setText("Publish action list (" + actionModel.getSharedList().getName() + " is shared)");
            } else {
                actionsBox.setVerticalTextPosition(SwingConstants.TOP);

                actionsBox
                        .setText("<html>Publish action lists (Note that none of your lists are flagged as shared, and so<br>no actions will be picked up by the IDE plugins. To share an action list, <br>please select it from the drop down box and then select the Share button.</html>");
            }

            // If the codemap handler needs activation, actions are disabled and unticked, and this
            // text replaces the one set above.
            if (browser.getCodemapHandler().needsActivation()) {

                actionsBox.setEnabled(false);

                actionsBox.setSelected(false);

                actionsBox.setText("Publish actions (activate to publish actions)");

            } else {
                actionsBox.setEnabled(true);

            }

        } else {

            actionsBox.setText("Publish actions (none shared)");

            actionsBox.setEnabled(false);

        }

        // Brings the label and date fields in line with the snapshot box chosen above and
        // refreshes the validation message.
        actionPerformed(null);

    }

    @Override
    public String getValidationMessage() {

        // A snapshot needs a label and a date that parses. A blank date is fine, because
        // getSnapshotDate then returns null without throwing.
        if (snapshotBox.isSelected()) {

            if (getTrimmedText(labelField) == null) {
                return "Please enter a valid snapshot label";
            }

            try {
                getSnapshotDate();
            } catch (ParseException pe) {
                return "Please enter a valid date (or leave blank)";
            }

        } else {

            // && binds tighter than ||, so this reads (architecture enabled and ticked) or
            // (actions enabled and ticked). A ticked but disabled box does not count.
            if (!(architectureBox.isEnabled() && architectureBox.isSelected() || actionsBox.isEnabled() && actionsBox.isSelected())) {
                return "You can't publish nothing";
            }

        }

        return null;

    }

    @Override
    public boolean commitPage(Object params) {

        MessageReporter p = new MessageReporter("Publish", browser.getApp().getFrame());

        try {

            RepositoryCommit commit = (RepositoryCommit) params;

            // make sure that the repository directory is valid
            try {
                // The repository is loaded again only to confirm it still opens; the result is
                // discarded and the field set by loadPage is used below.
                commit.getTarget().getRepository(true);
            } catch (XmlException ex) {
                p.showMessage("Repository not set");
                return false;
            }

            // ...we passed the test -- set the rest
            commit.setPublishSnapshot(snapshotBox.isSelected());

            // A box counts only when it is both enabled and ticked. For example, architecture
            // starts ticked but is disabled when no layering model loaded, so it is not published.
            commit.setPublishArchitecture(architectureBox.isEnabled() && architectureBox.isSelected());

            commit.setPublishActions(actionsBox.isEnabled() && actionsBox.isSelected());

            if (snapshotBox.isSelected()) {

                commit.setLabel(getTrimmedText(labelField));

                // parseDate can throw ParseException, which the outer catch turns into an "Invalid
                // date!" message with focus on the date field.
                commit.setDate(parseDate());

                // check that snapshot does not exist in the project
                Depot project = repository.getDepot(commit.getProjectName());

                // A new project has no snapshots yet, so neither the label check nor the date
                // check applies.
                if (project != null) {

                    if (project.findSnapshotByLabel(commit.getLabel()) != null) {
                        p.showMessage("A snapshot with that label already exists!");
                        labelField.requestFocus();
                        return false;
                    }

                    // Each taken date moves the snapshot forward by 60000 ms, one minute. If 10:00
                    // and 10:01 are taken, the loop settles on 10:02.
                    while (project.findSnapshotByDate(commit.getDate()) != null) {
                        commit.setDate(new Date(commit.getDate().getTime() + 60000));
                    }

                }

            }

            return true;

        } catch (ParseException pe) {
            p.showMessage("Invalid date!");
            dateField.requestFocus();
            return false;
        }

    }

    /**
     * Returns null for a blank field. Otherwise it parses with the short date format, which throws
     * ParseException when the text does not match.
     */
    private Date getSnapshotDate() throws ParseException {
        String s = getTrimmedText(dateField);
        return s == null ? null : dateFormat.parse(s);
    }

    /**
     * A blank date becomes the current time cut to the whole minute. For example, 14:37:52.418
     * becomes 14:37:00.000, which fits the one-minute steps in commitPage.
     */
    private Date parseDate() throws ParseException {

        Date d = getSnapshotDate();

        if (d == null) {

            Calendar clock = Calendar.getInstance();

            clock.setTimeInMillis(System.currentTimeMillis());

            clock.set(Calendar.SECOND, 0);
            clock.set(Calendar.MILLISECOND, 0);

            d = new Date(clock.getTimeInMillis());

        }

        return d;

    }

    /**
     * Label and date can be edited only while a snapshot is ticked, since they are only read in
     * that case.
     */
    public void actionPerformed(ActionEvent e) {
        labelField.setEnabled(snapshotBox.isSelected());

        dateField.setEnabled(snapshotBox.isSelected());

        updateValidation();
    }

    /**
     * Every edit to the label or date field revalidates, so the message tracks what is typed.
     */
    public void changedUpdate(DocumentEvent e) {
        updateValidation();
    }

    public void insertUpdate(DocumentEvent e) {
        updateValidation();
    }

    public void removeUpdate(DocumentEvent e) {
        updateValidation();
    }

}

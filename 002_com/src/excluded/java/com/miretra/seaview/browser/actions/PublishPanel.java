/*
 * Settings page of the publish wizard that decides what a PublishJob sends to a repository
 * project: architecture diagrams, model actions with a publish mode and an optional mapping, and a
 * labelled, dated snapshot. The constructor builds the rows, showing the architecture and actions
 * options only when the workspace has the matching extension. onValueChanged then fills the
 * controls from the job's repository, layering model and restructure sets. Check boxes and text
 * fields call back into actionPerformed and checkSettings. apply copies the choices into the job
 * and the active restructure set, moving the snapshot date forward when it clashes with an
 * existing snapshot.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.seaview.Repository;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.seaview.repositories.RepositoryInfoPanel;
import com.miretra.util.xml.MissingParameterException;
import com.miretra.widgets.dialogs.MessageDialogs;
import com.miretra.widgets.wizard.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PublishPanel extends SettingsPanel implements ActionListener, DocumentListener {

  private final BrowserController controller;

  private final RepositoryInfoPanel publisher;
  private final JCheckBox publishArchitecture, applyMap;
  private final JCheckBox publishSnapshot, publishActions;
  private final JRadioButton actionListButton, mapButton, refactoringsButton, noActionsButton;

  /**
   * The third label is blank and sits in front of the date hint; buildDateBox gives all three the
   * same width.
   */
  private final JLabel labels[] = { new JLabel("Label:  "), new JLabel("Date:  "), new JLabel() };
  private final JTextField labelField, dateField;

  /**
   * Short date style of the default locale, used both for the example in the hint and for parsing
   * the date field, so the example is in the form the parser accepts.
   */
  private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
  /**
   * Fixed at construction from the workspace's extensions; they decide which rows exist and which
   * paragraphs the description contains.
   */
  private final boolean hasCodemap, hasArch;

  public PublishPanel(BrowserController controller, ActionListener manager) {

    this.controller = controller;

    this.hasCodemap = controller.getWorkspace().findExtension("codemap") != null;
    this.hasArch = controller.getWorkspace().findExtension("arch") != null;

    // Without a manager there is no close listener, and the repository info panel gets null.
    DialogCloseListener closeListener = null;
    if (manager != null)
      closeListener = new DialogCloseListener(this, manager);

    publisher = new RepositoryInfoPanel(closeListener);

    publishArchitecture = new JCheckBox("Publish architecture", true);
    // Initial texts use the wording for a null list; onValueChanged replaces them once the job's
    // restructure sets are known.
    applyMap = new JCheckBox(applyMapText(null), true);
    publishActions = new JCheckBox(publishActionsText(null), true);
    publishSnapshot = new JCheckBox("Publish snapshot (mandatory for new projects)", true);

    // Only these three boxes drive actionPerformed; applyMap and the radio buttons are read only
    // in apply.
    publishArchitecture.addActionListener(this);
    publishActions.addActionListener(this);
    publishSnapshot.addActionListener(this);

    noActionsButton = new JRadioButton("No actions", true);
    noActionsButton.setToolTipText("No model actions will be published and existing published actions will be removed.");
    refactoringsButton = new JRadioButton("Refactorings", false);
    refactoringsButton.setToolTipText("List of implementation-level refactoring actions performed on model.");
    mapButton = new JRadioButton(controller.getWorkspace().getProfile().getContainerNames()[0] + " map", false);
    mapButton.setToolTipText("A map of classes to their logical-level container in the model.");
    actionListButton = new JRadioButton("Action list", false);
    actionListButton.setToolTipText("Complete sequential list of all actions performed to create the model.");
    // Grouping keeps exactly one action mode selected, starting with No actions.
    ButtonGroup bg = new ButtonGroup();
    bg.add(noActionsButton);
    bg.add(refactoringsButton);
    bg.add(mapButton);
    bg.add(actionListButton);

    labelField = createTextField(20, this);
    dateField = createTextField(20, this);

    JLabel tip = new JLabel(
        "<html><b>Tip: </b>"
            + "You can automate the publication of snapshots by plugging the publisher into your build process. See the Help for details");
    tip.setAlignmentX(0);

    Box v = Box.createVerticalBox();
    v.add(Box.createVerticalGlue());

    // The apply-map row appears only when both extensions are present, and without the arch
    // extension the architecture box is deselected, so getError treats it as off.
    if (hasArch) {
      addRow(v, new Object[] { publishArchitecture, null }, 2);

      if (hasCodemap) {
        addRow(v, new Object[] { new Integer(30), applyMap, null }, 8);
      }
    }
    else
      publishArchitecture.setSelected(false);

    // Without the codemap extension the actions box is deselected and its mode buttons are never
    // shown.
    if (hasCodemap) {
      addRow(v, new Object[] { publishActions, null }, 2);
      addRow(v, new Object[] { new Integer(30), noActionsButton, refactoringsButton, mapButton, actionListButton, null }, 8);
    }
    else
      publishActions.setSelected(false);

    addRow(v, new Object[] { publishSnapshot, null }, 3);
    addRow(v, new Object[] { new Integer(30), buildDateBox() }, 7);
    v.add(Box.createVerticalGlue());

    addRow(v, new Object[] { tip }, 10);

    setLayout(new BorderLayout());
    add(publisher, BorderLayout.NORTH);
    add(v, BorderLayout.CENTER);

  }

  private Box buildDateBox() {
    // The example shows today's date in the same format the field is parsed with.
    String tip = "(Leave blank to use current date, else enter in form like '" + dateFormat.format(new Date()) + "')";

    // Starts at 1 because each later label takes the first label's preferred size, which lines up
    // the three rows.
    for (int i = 1; i < labels.length; i++)
      labels[i].setPreferredSize(labels[0].getPreferredSize());

    Box b = Box.createVerticalBox();
    addRow(b, new Object[] { labels[0], labelField }, 0);
    addRow(b, new Object[] { labels[1], dateField }, 0);
    addRow(b, new Object[] { labels[2], tip, null }, 0);
    return b;
  }

  @Override
  public String getTitle() {
    return "Publish architecture and/or snapshot?";
  }

  @Override
  public String getDescription() {
    // The result is an empty string when neither extension is installed.
    StringBuffer b = new StringBuffer();

    if (hasArch)
      b.append("If you publish architecture, any existing diagrams in the repository project will be overwritten with those "
          + "you have defined (in the Architecture perspective). Developers with the "
          + Branding.getBrand().getAppName() + " IDE plugin will be able to see these diagrams and be warned of violations.<br>");

    if (hasCodemap)
      b.append("If you publish actions, any existing actions in the repository project will be overwritten with "
          + "those you have defined in the shared model. Developers with the " + Branding.getBrand().getAppName()
          + " IDE plugin will be able to see these actions to be implemented.<br>");

    return b.toString();
  }

  @Override
  public void load(Object arg0) {
  }

  @Override
  protected void onValueChanged(Object settings) {
    PublishJob pj = (PublishJob) settings;

    Repository r = null;
    LayeringModel lm = null;
    RestructureSetList sl = null;
    // A MissingParameterException from any of the three lookups shows an error and returns,
    // leaving every control as it was.
    try {
      r = pj.getPublishResult().getRepository(true);
      lm = pj.getPublishResult().getLayeringModel(false);
      sl = pj.getPublishResult().getRestructureSets(false);
    }
    catch (MissingParameterException iaex) {
      MessageDialogs md = new MessageDialogs("Publish", controller.getApplication().getFrame());
      md.showError("Critical error initializing publish environment", iaex);
      return;
    }

    SnapshotSeries depo = r.findProject(pj.getDepot());

    // A depot name not found in the repository means a new project, which must get a snapshot, so
    // the box is forced on and locked and the label starts at 1.0.0. An existing project instead
    // offers its next version label with the snapshot box off but editable.
    if (depo == null) {
      // new project
      publisher.setRepository(r, pj.getDepot());
      labelField.setText("1.0.0");
      publishSnapshot.setSelected(true);
      publishSnapshot.setEnabled(false);
    }
    else {
      publisher.setDepot(depo);
      labelField.setText(depo.nextVersionLabel());
      publishSnapshot.setSelected(false);
      publishSnapshot.setEnabled(true);
    }

    // Architecture stays selectable only when the extension exists and a layering model was found,
    // and the diagram count is put into its text.
    if (hasArch && lm != null) {
      publishArchitecture.setText("Publish architecture (" + lm.getCount() + " diagrams)");
      publishArchitecture.setEnabled(true);
    }
    else {
      publishArchitecture.setText("Publish architecture (not available)");
      publishArchitecture.setEnabled(false);
    }

    applyMap.setText(applyMapText(sl));
    publishActions.setText(publishActionsText(sl));

    // Actions are enabled only with the codemap extension, a restructure list and no restructuring
    // mode; otherwise the box is disabled, and in restructuring mode it is also deselected.
    if (hasCodemap && sl != null) {
      if (sl.hasActive()) {
        applyMap.setSelected(sl.getActiveSet().isApplyMappings());

        // select the radio button matching the shared set's publish mode
        if (sl.getActiveSet().getPublishMode() == 1) {
          // Modes map to buttons as 1 map, 0 action list, 2 refactorings and 3 no actions; any
          // other value leaves the current selection.
          mapButton.setSelected(true);
        }
        else if (sl.getActiveSet().getPublishMode() == 0) {
          actionListButton.setSelected(true);
        }
        else if (sl.getActiveSet().getPublishMode() == 2) {
          refactoringsButton.setSelected(true);
        }
        else if (sl.getActiveSet().getPublishMode() == 3) {
          noActionsButton.setSelected(true);
        }
      }
      else {
        publishActions.setVerticalTextPosition(JCheckBox.TOP);
      }

      // in restructuring mode can't publish actions
      if (controller.getApplication().isRestructuring()) {
        publishActions.setEnabled(false);
        publishActions.setSelected(false);
      }
      else {
        publishActions.setEnabled(true);
      }
    }
    else {
      publishActions.setEnabled(false);
    }

    // Re-runs the control handler with no event, so enabled states and validation match the values
    // just loaded.
    actionPerformed(null);
  }

  private String publishActionsText(RestructureSetList sl) {
    return actionsLabel("Publish model actions", sl);
  }

  private String applyMapText(RestructureSetList sl) {
    return actionsLabel("Apply model " + controller.getWorkspace().getProfile().getContainerNames()[0] + " map", sl);
  }

  /**
   * Suffixes are chosen in order: no codemap or no list, then restructuring mode, then the active
   * set's name, else the not-shared note. For example, an active set named X outside restructuring
   * gives "Publish model actions (X is shared)".
   */
  private String actionsLabel(String base, RestructureSetList sl) {
    if (!hasCodemap || sl == null)
      return base + " (none shared)";
    else if (controller.getApplication().isRestructuring())
      return base + " (activate to publish actions)";
    else if (sl.hasActive())
      return base + " (" + sl.getActiveSet().getName() + " is shared)";
    else
      return base + " (Note that none of your lists are flagged as shared)";
  }

  @Override
  public String getError() {
    // With a snapshot, the label must not come back null from getTrimmedText, and the date must
    // parse; a blank date passes because parseDate returns null. Without a snapshot, architecture
    // or actions must be both enabled and selected.
    if (publishSnapshot.isSelected()) {
      if (getTrimmedText(labelField) == null) {
        return "Please enter a valid snapshot label";
      }
      else {
        try {
          parseDate();
        }
        catch (ParseException pex) {
          return "Please enter a valid date (or leave blank)";
        }
      }
    }
    else if (!(publishArchitecture.isEnabled() && publishArchitecture.isSelected()) && !(publishActions.isEnabled() && publishActions.isSelected())) {
      return "You can't publish nothing";
    }
    return null;
  }

  @Override
  public boolean apply(Object settings) {
    MessageDialogs md = new MessageDialogs("Publish", controller.getApplication().getFrame());

    try {
      PublishJob pj = (PublishJob) settings;

      // A job with no repository is rejected before any field of the job is written.
      try {
        pj.getPublishResult().getRepository(true);
      }
      catch (MissingParameterException iaex) {
        md.showErrorMessage("Repository not set");
        return false;
      }

      Repository r = null;
      RestructureSetList sl = null;
      try {
        r = pj.getPublishResult().getRepository(true);
        sl = pj.getPublishResult().getRestructureSets(false);
      }
      catch (MissingParameterException iaex) {
        MessageDialogs emd = new MessageDialogs("Publish", controller.getApplication().getFrame());
        emd.showError("Critical error initializing publish environment", iaex);
      }

      pj.setPublishSnapshot(publishSnapshot.isSelected());
      // A box counts only if it is enabled as well as selected, so a ticked but disabled box is
      // treated as off.
      pj.setPublishArchitecture(publishArchitecture.isEnabled() && publishArchitecture.isSelected());
      try {
        // An exception while reading the allow-create flag is swallowed, and the job's flag is
        // then left unchanged.
        pj.setAllowCreate(controller.getProject().getRepository().isAllowCreate());
      }
      catch (Exception ex) {
      }
      // may not be allowed to publish actions in 'restructure' mode
      pj.setPublishActions(publishActions.isEnabled() && publishActions.isSelected());

      // Mode and mapping are written back to the active set only when actions are published. The
      // buttons map as no actions 3, map 1, action list 0 and refactorings 2, the reverse of
      // onValueChanged.
      if (publishActions.isEnabled() && publishActions.isSelected() && sl != null && sl.hasActive()) {
        sl.getActiveSet().setApplyMappings(applyMap.isSelected());

        if (noActionsButton.isSelected()) {
          sl.getActiveSet().setPublishMode(3);
        }
        else if (mapButton.isSelected()) {
          sl.getActiveSet().setPublishMode(1);
        }
        else if (actionListButton.isSelected()) {
          sl.getActiveSet().setPublishMode(0);
        }
        else {
          sl.getActiveSet().setPublishMode(2);
        }
      }

      if (publishSnapshot.isSelected()) {
        // Label and date are stored in the job before the checks below, so the job holds them even
        // when the label is refused.
        pj.setSnapshotLabel(getTrimmedText(labelField));
        pj.setSnapshotDate(snapshotDate());
        SnapshotSeries depo = r.findProject(pj.getDepot());
        if (depo == null)
          return true; // new project so no constraints
        // Only a label not yet used in the project is accepted; the date is then moved forward one
        // minute at a time until no snapshot has that exact date. For example, with 10:00 and
        // 10:01 taken, 10:00 ends as 10:02.
        if (depo.findSnapshotByName(pj.getSnapshotLabel()) == null) {
          while (depo.findSnapshotByDate(pj.getSnapshotDate()) != null)
            pj.setSnapshotDate(new Date(pj.getSnapshotDate().getTime() + 1000 * 60));
          return true;
        }
        else {
          md.showErrorMessage("A snapshot with that label already exists!");
          labelField.requestFocus();
          return false;
        }
      }

      return true;
    }
    catch (ParseException ex) {
      // A ParseException can come only from snapshotDate, so focus returns to the date field.
      md.showErrorMessage("Invalid date!");
      dateField.requestFocus();
      return false;
    }
  }

  private Date parseDate() throws ParseException {
    String date = getTrimmedText(dateField);
    return date == null ? null : dateFormat.parse(date);
  }

  private Date snapshotDate() throws ParseException {
    Date d = parseDate();
    if (d == null) {
      // interpret 'blank' to mean now
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(System.currentTimeMillis());
      // Seconds and milliseconds are zeroed, so 14:37:52.481 becomes 14:37:00.000, in whole
      // minutes like the steps apply uses to avoid clashes.
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      d = new Date(c.getTimeInMillis());
    }
    return d;
  }

  @Override
  public void actionPerformed(ActionEvent arg0) {
    // The snapshot label, the date fields and their labels follow the snapshot box.
    for (int i = 0; i < labels.length; i++)
      labels[i].setEnabled(publishSnapshot.isSelected());
    labelField.setEnabled(publishSnapshot.isSelected());
    dateField.setEnabled(publishSnapshot.isSelected());

    // The list comes from the controller's proxy factory, not from the job; with no active set,
    // every action mode stays disabled and so does the map option.
    RestructureSetList sl = controller.getProxyFactory().getRestructureSetList();
    // Applying the map also needs architecture to be selected, not just actions.
    applyMap.setEnabled(publishArchitecture.isSelected() && publishActions.isSelected() && sl.hasActive());
    noActionsButton.setEnabled(publishActions.isSelected() && sl.hasActive());
    actionListButton.setEnabled(publishActions.isSelected() && sl.hasActive());
    mapButton.setEnabled(publishActions.isSelected() && sl.hasActive());
    refactoringsButton.setEnabled(publishActions.isSelected() && sl.hasActive());

    checkSettings();
  }

  /**
   * Each edit to the label or date field revalidates the page.
   */
  @Override
  public void changedUpdate(DocumentEvent arg0) {
    checkSettings();
  }

  @Override
  public void insertUpdate(DocumentEvent arg0) {
    checkSettings();
  }

  @Override
  public void removeUpdate(DocumentEvent arg0) {
    checkSettings();
  }

}

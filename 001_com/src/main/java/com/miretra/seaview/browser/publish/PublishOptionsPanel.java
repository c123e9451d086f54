/*
 * Builds the wizard page that decides what a PublishJob uploads: spec, rules, model actions with a
 * publish-mode radio group and an apply-map option, and a labelled, dated snapshot. The
 * constructor lays out only the sections whose widgets the settings provide and unselects the
 * rest. onStart fills labels and defaults from the job's publish model and target depot,
 * checkSettings validates, and commitTo writes the choices back to the job and the active
 * restructure set. Checkbox and text changes re-derive enabled states and call checkValidity.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.brands.Branding;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.common.RepositoryInfoPanel;
import com.miretra.seaview.pages.publish.PublishJob;
import com.miretra.util.xml.MissingParameterException;
import com.miretra.widgets.application.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Page displaying snapshot options
 */
public class PublishOptionsPanel extends com.miretra.widgets.wizard.WizardPanel implements ActionListener, DocumentListener {

    /**
     * Source of settings, the application frame for message dialogs, the query environment's tag
     * names and the current model's restructure system.
     */
    private final BrowserController controller;
    
    public PublishOptionsPanel(BrowserController controller, ActionListener closeDialogListener) {
        
        //init
        this.controller = controller;
        
        // These three flags are fixed for the panel's lifetime; the constructor, onStart,
        // getDescription and describeSharing all branch on them.
        hasCodemap = controller.getSettings().getWidget("codemap")!=null;
        hasArchitecture = controller.getSettings().getWidget("arch")!=null;
        hasSpec = controller.getSettings().getWidget("spec")!=null;
        
        // Without a close listener the repository panel gets null. Otherwise its action first
        // confirms and hides this panel's dialog through ClosingActionListener, which reaches it
        // as owner.dialog.
        ActionListener listener = null;
        if (closeDialogListener!=null) {
            listener = new ClosingActionListener(this, closeDialogListener);
        }
        
        depotPanel = new RepositoryInfoPanel(listener);
        
        specCheckBox = new JCheckBox("Publish spec", true);
        
        rulesCheckBox = new JCheckBox("Publish rules", true);
        // Labels built with a null codeMap end in '(none shared)' until onStart rebuilds them with
        // the real one.
        applyMapCheckBox = new JCheckBox(applyMapLabel(null), true);
        
        actionsCheckBox = new JCheckBox(publishActionLabel(null), true);
        
        //the mandatory snapshot checkbox
        snapshotCheckBox = new JCheckBox("Publish snapshot (mandatory for new projects)", true);

        // Every checkbox except applyMapCheckBox reports to actionPerformed, which recomputes the
        // dependent enabled states.
        specCheckBox.addActionListener(this);
        rulesCheckBox.addActionListener(this);
        actionsCheckBox.addActionListener(this);
        snapshotCheckBox.addActionListener(this);
        
        // noActionsRadio starts selected so the group holds a choice even when onStart finds no
        // active set or an unmatched mode.
        noActionsRadio = new JRadioButton("No actions", true);
        noActionsRadio.setToolTipText("No model actions will be published and existing published actions will be removed.");
        
        refactoringsRadio = new JRadioButton("Refactorings", false);
        refactoringsRadio.setToolTipText("List of implementation-level refactoring actions performed on model.");
        
        applyMapRadio = new JRadioButton(controller.getEnvironment().queryEnvironment.getTagNames()[0]+" map", false);
        applyMapRadio.setToolTipText("A map of classes to their logical-level container in the model.");
        
        actionListRadio = new JRadioButton("Action list", false);
        actionListRadio.setToolTipText("Complete sequential list of all actions performed to create the model.");
        
        // The ButtonGroup keeps at most one radio selected; commitTo turns the selection into a
        // publish mode number.
        ButtonGroup actionsGroup = new ButtonGroup();
        
        actionsGroup.add(noActionsRadio);
        actionsGroup.add(refactoringsRadio);
        actionsGroup.add(applyMapRadio);
        actionsGroup.add(actionListRadio);
        
        //text entry
        labelField = createTextField(20,this);
        dateField = createTextField(20,this);
        
        //label
        JLabel tipLabel = new JLabel("<html><b>Tip: </b>You can automate the publication of snapshots by plugging the publisher into your build process. See the Help for details");
        tipLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        Box box = Box.createVerticalBox();
        box.add(Box.createVerticalGlue());
        
        // For each absent widget the section is not added and its checkbox is unselected, so
        // checkSettings, which reads only isSelected, sees it as off.
        if (hasSpec) {
            addRow(box, new Object[] {specCheckBox, null},2);
        } else {
            //ensure we don't try to upload
            specCheckBox.setSelected(false);
        }
        
        if (hasCodemap) {
            addRow(box, new Object[] {actionsCheckBox, null},2);
            
            // The mode radios are laid out only together with the actions checkbox.
            addRow(box, new Object[] {new Integer(30), noActionsRadio, refactoringsRadio, applyMapRadio, actionListRadio, null}, 8);
            
        } else {
            //ensure we don't try to upload
            actionsCheckBox.setSelected(false);
        }

        if (hasArchitecture) {
            addRow(box, new Object[] {rulesCheckBox, null},2);
           
            // The apply-map option appears only when both rules and a code map exist, in line with
            // actionPerformed, which enables it only while both rules and actions are selected.
            if (hasCodemap) {
                addRow(box, new Object[] {new Integer(30), applyMapCheckBox, null},8);
            }
        } else {
            //ensure we don't try to upload
            rulesCheckBox.setSelected(false);
        }
        
        // The snapshot section and its label and date entry are added whatever widgets exist.
        addRow(box, new Object[] {snapshotCheckBox, null},3);
        addRow(box, new Object[] {new Integer(30), createDateBox()},7);
        
        box.add(Box.createVerticalGlue());
        
        addRow(box,new Object[] {tipLabel}, 10);
               
        setLayout(new BorderLayout());
        add(depotPanel, BorderLayout.NORTH);
        add(box, BorderLayout.CENTER);
        
    }

    /**
     * Gives labels[1] and labels[2] the preferred size of labels[0], so the label, date and hint
     * rows line up.
     */
    private Box createDateBox() {
        // The example shows today's date in dateFormat's short style, the same format
        // parseSnapshotDate accepts.
        String format = "(Leave blank to use current date, else enter in form like '"+dateFormat.format(new Date())+"')";
        
        for (int i=1;i<labels.length;i++)
            labels[i].setPreferredSize(labels[0].getPreferredSize());
        
        Box box = Box.createVerticalBox();
        
        addRow(box, new Object[] {labels[0], labelField}, 0);
        addRow(box, new Object[] {labels[1], dateField}, 0);
        addRow(box, new Object[] {labels[2], format, null}, 0);
        
        return box;
        
    }
    
    
    //INSTANCE DATA


    private final RepositoryInfoPanel depotPanel;

    private final JCheckBox rulesCheckBox;
    private final JCheckBox applyMapCheckBox;
    private final JCheckBox snapshotCheckBox;
    private final JCheckBox actionsCheckBox;
    private final JCheckBox specCheckBox;
    
    private final JRadioButton actionListRadio;
    private final JRadioButton applyMapRadio;
    private final JRadioButton refactoringsRadio;
    private final JRadioButton noActionsRadio;

    /**
     * labels[2] has no text and only pads the format hint row; actionPerformed enables all three
     * with the snapshot checkbox.
     */
    private final JLabel labels[] = {new JLabel("Label:  "), new JLabel("Date:  "), new JLabel()}; 
    private final javax.swing.JTextField labelField;
    private final javax.swing.JTextField dateField;
    
    /**
     * Locale short date style, shared by the hint in createDateBox and by parseSnapshotDate.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	private final boolean hasCodemap;

	private final boolean hasArchitecture;

	private final boolean hasSpec;
    
    //dialog methods
    
    public String getTitle() {
        return "Publish rules and/or snapshot?";
    }
    
    /**
     * Joins one paragraph per available section, each ending in <br>; with no spec, architecture
     * or code map widget the result is an empty string.
     */
    public String getDescription() {
        
        StringBuffer sb = new StringBuffer();
        
        if (hasSpec)
        	sb.append("If you publish spec, any existing spec in the repository project will be overwritten with the one you have defined (in the Spec perspective).<br>");
        
        if (hasArchitecture)
            sb.append("If you publish rules, any existing diagrams in the repository project will be overwritten with those you have defined (in the Rules perspective). Developers with the "+Branding.getBrand().getAppName()+" IDE plugin will be able to see these diagrams and be warned of violations.<br>");
        
        if (hasCodemap)
            sb.append("If you publish actions, any existing actions in the repository project will be overwritten with those you have defined in the shared model. Developers with the "+Branding.getBrand().getAppName()+" IDE plugin will be able to see these actions to be implemented.<br>");
        
        return sb.toString();
        
    }
    

    public void init(Object env) {
    }
    

    /**
     * Receives the PublishJob, reads the repository and the optional models, sets checkbox text,
     * selection and enablement from them, and ends with actionPerformed(null) to sync the
     * dependent widgets.
     */
    @Override
    protected void onStart(Object target) {
    	
        PublishJob job = (PublishJob)target;
        
        // Parameters left null when a lookup fails; the error dialog is shown and processing
        // continues, skipping the depot part while rep is null.
        Repository rep = null;
        LayeringModel model = null;
        LSRuntime spec = null;
        RestructureSetList codeMap = null;
        
		try {

			// Only the repository lookup passes true. A MissingParameterException from any lookup
			// leaves that value and every later one null, so a missing repository also disables
			// spec, rules and actions below.
			rep = job.getPublishModel().getRepository(true);
	        model = job.getPublishModel().getLayeringSystem(false);
	        spec = job.getPublishModel().getPhysicalLayeringRuntime(false);
	        codeMap = job.getPublishModel().getRestructuringSystem(false);
	        
		} catch (Exception e) {
			// getRequired throws MissingParameterException without declaring it; others go on
			if (!(e instanceof MissingParameterException)) throw e;
			new MessageDialog("Publish", controller.getApplication().getFrame()).showErrorWithDetail("Critical error initializing publish environment", e);
		}
        
        if (rep != null) {
            //look for depot
            Depot depot = rep.findDepotByName(job.getTargetDepot());
        
            // No depot of that name means a new project. The snapshot is forced on and locked,
            // matching the checkbox's 'mandatory for new projects' text, and the label defaults to
            // 1.0.0.
            if (depot==null) {
                //new project
                depotPanel.showRepository(rep,job.getTargetDepot());
                labelField.setText("1.0.0");
                snapshotCheckBox.setSelected(true);
                snapshotCheckBox.setEnabled(false);
            } else {
                // Existing project: the depot suggests the next label, and the snapshot starts
                // unselected but may be chosen.
                depotPanel.showDepot(depot);
                labelField.setText(depot.suggestLabel());
                snapshotCheckBox.setSelected(false);
                snapshotCheckBox.setEnabled(true);
            }
        }

        //spec
        if (hasSpec && spec!=null) {
        	specCheckBox.setText("Publish spec");
        	specCheckBox.setEnabled(true);
        } else {
        	specCheckBox.setText("Publish spec (not available)");
        	specCheckBox.setEnabled(false);
        }
        
        //rules
        if (hasArchitecture && model!=null) {
            // The diagram count goes in the label; a count of 3 reads 'Publish rules (3
            // diagrams)'.
            rulesCheckBox.setText("Publish rules ("+model.getCount()+" diagrams)");
            rulesCheckBox.setEnabled(true);
        } else {
            rulesCheckBox.setText("Publish rules (not available)");
            rulesCheckBox.setEnabled(false);
        }
        
        // Rebuilt now that codeMap is known; a null codeMap gives the '(none shared)' suffix.
        applyMapCheckBox.setText(applyMapLabel(codeMap));
        actionsCheckBox.setText(publishActionLabel(codeMap));
        
        if (hasCodemap && codeMap != null) {
        	
	        // Only an active set supplies defaults. Its apply-mappings flag sets the checkbox, and
	        // its publish mode picks the radio: 1 the map, 0 the action list, 2 refactorings, 3 no
	        // actions. Any other value leaves the current radio selected.
	        if (codeMap.hasActive()) {
	        	
	            applyMapCheckBox.setSelected(codeMap.getActiveSet().isApplyMappings());
	            
	            if (codeMap.getActiveSet().getPublishMode() == 1) {
	            	
	            	applyMapRadio.setSelected(true);
	            	
	            } else if (codeMap.getActiveSet().getPublishMode() == 0) {
	            	
	            	actionListRadio.setSelected(true);
	            	
	            } else if (codeMap.getActiveSet().getPublishMode() == 2) {
	            	
	            	refactoringsRadio.setSelected(true);
	            	
	            } else if (codeMap.getActiveSet().getPublishMode() == 3) {
	            	
	            	noActionsRadio.setSelected(true);
	            	
	            }
	            
	        } else {
	            actionsCheckBox.setVerticalTextPosition(SwingConstants.TOP);
	        }
        	
	        // In evaluation mode actions are forced off and locked; describeSharing has already
	        // added the '(activate to publish actions)' note to the labels.
	        if (controller.getApplication().isEvaluation()) {
	            actionsCheckBox.setEnabled(false);
	            actionsCheckBox.setSelected(false);
	        } else {
	        	actionsCheckBox.setEnabled(true);
	        }
	        
        } else {
        	// Without the code map widget or a code map, actions stay disabled, so commitTo will
        	// not publish them.
        	actionsCheckBox.setEnabled(false);
        }
        
        // actionPerformed does not use its event, so a null call just re-derives enablement and
        // validity.
        actionPerformed(null);
    }
    
    private String publishActionLabel(RestructureSetList codeMap) {
    	
        return describeSharing("Publish action list", codeMap);
        
    }
    
    private String applyMapLabel(RestructureSetList codeMap) {
    	
        return describeSharing("Apply model " + controller.getEnvironment().queryEnvironment.getTagNames()[0] + " map", codeMap);
        
    }

    /**
     * Suffix priority is evaluation mode first, then the active set's name, then the note that
     * nothing is shared. Without the code map widget or a codeMap the suffix is '(none shared)'.
     * An active set named Main gives 'Publish action list (Main is shared)'.
     */
    private String describeSharing(String label, RestructureSetList codeMap) {
    	
        if (hasCodemap && codeMap!=null) {
            
            if (controller.getApplication().isEvaluation()) {
                return label + " (activate to publish actions)";
            }
            
            if (codeMap.hasActive())
                return label + " (" + codeMap.getActiveSet().getName() + " is shared)";
            else
                return label + " (Note that none of your lists are flagged as shared)";
        }
        else return label + " (none shared)";
    }


    /**
     * Returns an error message, or null when valid. With the snapshot on, the label must not be
     * blank and the date must be blank or parse. With it off, at least one of rules, actions or
     * spec must be selected.
     */
    public String checkSettings() {
        
        if (snapshotCheckBox.isSelected()) {
            //check the label is not blank
            if (getTrimmedText(labelField)==null) {
                return "Please enter a valid snapshot label";    
            }
            //attempt to construct snapshot date from the text 
            try {
                parseSnapshotDate();
            } catch (ParseException e1) {
                return "Please enter a valid date (or leave blank)";
            }
        }
        else if (!rulesCheckBox.isSelected() && !actionsCheckBox.isSelected() && !specCheckBox.isSelected()) {
            //if you don't want to upload rules, actions or spec, you have to upload a snapshot
            return "You can't publish nothing";
        }
        
        //all ok
        return null;
        
    }


	/**
	 * Writes the choices into the PublishJob and updates the active restructure set. Returns
	 * false, keeping the page open, when a snapshot is requested and the repository is absent, the
	 * label already exists in the depot or the date does not parse.
	 */
	public boolean commitTo(Object target) {
		
		MessageDialog msgDialog = new MessageDialog("Publish", controller.getApplication().getFrame());

	    try {
        
	        PublishJob job = (PublishJob)target;
	        
	        //enforce rep being present
	        try {
				// This first lookup only warns when the repository is missing; the next block
				// repeats it to fill rep and codeMap.
				job.getPublishModel().getRepository(true);
			} catch (Exception e) {
				// getRequired throws MissingParameterException without declaring it; others go on
				if (!(e instanceof MissingParameterException)) throw e;
				msgDialog.showWarning("Repository not set");
			}
	        
	        Repository rep = null;
	        RestructureSetList codeMap = null;
			try {
				rep = job.getPublishModel().getRepository(true);		        
		        codeMap = job.getPublishModel().getRestructuringSystem(false);
			} catch (Exception e) {
				// getRequired throws MissingParameterException without declaring it; others go on
				if (!(e instanceof MissingParameterException)) throw e;
				new MessageDialog("Publish", controller.getApplication().getFrame()).showErrorWithDetail("Critical error initializing publish environment", e);
			}
	        
	        //alter properties according to boolean settings
			job.setPublishSnapshot(snapshotCheckBox.isSelected());
			// Spec, rules and actions count only when both enabled and selected, so a section that
			// onStart disabled is never published even if still ticked.
			job.setPublishSpec(specCheckBox.isEnabled() && specCheckBox.isSelected());
			job.setPublishArchitecture(rulesCheckBox.isEnabled() && rulesCheckBox.isSelected());
			
			// Any failure reading the model's artifact setting is ignored, and the job's
			// include-diagrams value is left as it was.
			try {
				job.setIncludeDiagrams(controller.getCurrentModel().getSettings().getPublishArchitectureArtifacts());
			} catch (Exception e) {
			}
			
			job.setPublishActions(actionsCheckBox.isEnabled() && actionsCheckBox.isSelected());
			
	        // Mode numbers mirror onStart: no actions 3, map 1, action list 0, otherwise
	        // refactorings 2. The change is made on the active set itself, not on the job.
	        if (actionsCheckBox.isEnabled() && actionsCheckBox.isSelected() && codeMap!=null && codeMap.hasActive()) {
	        	
	        	codeMap.getActiveSet().setApplyMappings(applyMapCheckBox.isSelected());
	        	
	           if (noActionsRadio.isSelected()) {
	        	   
	        	   codeMap.getActiveSet().setPublishMode(3);
	        	   
	           } else if (applyMapRadio.isSelected()) {
	        	   
	        	   codeMap.getActiveSet().setPublishMode(1);
	        	   
	           } else if (actionListRadio.isSelected()) {
	        	   
	        	   codeMap.getActiveSet().setPublishMode(0);
	        	   
	           } else {
	        	   
	        	   codeMap.getActiveSet().setPublishMode(2);
	        	   
	           }
	        	
	        }
	        
	        // Label, date and duplicate checks apply only to snapshots, so without one the commit
	        // succeeds here.
	        if (!snapshotCheckBox.isSelected()) {
	            return true;
	        }
	        job.setTargetLabel(getTrimmedText(labelField));
	        // getSnapshotDate can throw ParseException, which the outer catch reports as 'Invalid
	        // date!'.
	        job.setTargetDate(getSnapshotDate());
	        
	        
	        //if ok so far, make sure there's no duplicate label
	        if (rep == null) return false;
	        // A new project has no snapshots to clash with.
	        Depot depot = rep.findDepotByName(job.getTargetDepot());
	        if (depot==null) return true;	//done!
	        
	        //look for duplicate label
	        if (depot.findSnapshotByLabel(job.getTargetLabel())!=null) {
	            msgDialog.showWarning("A snapshot with that label already exists!");	
	            labelField.requestFocus();
	            return false;
	        }
	        
	        // bump the date by a minute until no snapshot has the same date
	        while (depot.findSnapshotByDate(job.getTargetDate())!=null) {
	        	// Steps forward 60,000 ms at a time. With snapshots at 10:00 and 10:01, a 10:00
	        	// target becomes 10:02. Default dates have seconds zeroed, so the steps land on
	        	// whole minutes.
	        	job.setTargetDate(new Date(job.getTargetDate().getTime()+60*1000));
	        }
	        
	        return true;
        }
	    catch (ParseException _e) {
            msgDialog.showWarning("Invalid date!");	
            dateField.requestFocus();
            return false;
        }
	    
	}

    /**
     * Blank text gives null, which means use the current time. Non-blank text must parse with
     * dateFormat or ParseException is thrown, and DateFormat.parse(String) accepts a valid leading
     * date even when other text follows it.
     */
    private Date parseSnapshotDate() throws ParseException {
        //is date valid
        String s = getTrimmedText(dateField);
        return (s==null ? null : dateFormat.parse(s));
    }
    
    /**
     * A default time of 14:37:52.480 becomes 14:37:00.000.
     */
    private Date getSnapshotDate() throws ParseException {
        Date dt = parseSnapshotDate();
        if (dt!=null) return dt;
        //if null just return now, but with seconds and milliseconds set to 0
        Calendar newDt = Calendar.getInstance();
        newDt.setTimeInMillis(System.currentTimeMillis());
        newDt.set(Calendar.SECOND, 0);
        newDt.set(Calendar.MILLISECOND, 0);
        
        return new Date(newDt.getTimeInMillis());
    }


    /**
     * Ignores the event and recomputes enablement from checkbox state. Label and date entry follow
     * the snapshot checkbox, the mode radios need actions selected and an active set, and
     * apply-map also needs rules selected.
     */
    public void actionPerformed(ActionEvent e) {
        //enable or disable label entry etc
        for (int i=0;i<labels.length;i++) labels[i].setEnabled(snapshotCheckBox.isSelected());
        labelField.setEnabled(snapshotCheckBox.isSelected());
        dateField.setEnabled(snapshotCheckBox.isSelected());
        
        // Enablement is read from the current model's restructure system, not from the job's
        // codeMap that onStart used.
        RestructureSetList codeMap = controller.getCurrentModel().getSettings().getRestructureSystem();
         
        applyMapCheckBox.setEnabled(rulesCheckBox.isSelected() && actionsCheckBox.isSelected() && codeMap.hasActive());
        
        noActionsRadio.setEnabled(actionsCheckBox.isSelected() && codeMap.hasActive());
        actionListRadio.setEnabled(actionsCheckBox.isSelected() && codeMap.hasActive());
        applyMapRadio.setEnabled(actionsCheckBox.isSelected() && codeMap.hasActive());
        refactoringsRadio.setEnabled(actionsCheckBox.isSelected() && codeMap.hasActive());
        

        
        //update validity
        checkValidity();
        
    }

    //implement DocumentListener
    public void changedUpdate(DocumentEvent e) {
        // Text edits only change validity, so each document callback just re-runs checkValidity.
        checkValidity();
    }

    public void insertUpdate(DocumentEvent e) {
        checkValidity();
    }

    public void removeUpdate(DocumentEvent e) {
        checkValidity();
    }

}

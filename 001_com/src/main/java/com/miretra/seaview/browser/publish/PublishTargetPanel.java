/*
 * Extends the depot chooser with a 'Create new project' checkbox and name field, so the publish
 * target is either an existing repository project or a newly named one. actionPerformed switches
 * between the name field and the project table, and checkSettings validates the choice against the
 * selected repository. commitTo then writes the repository and target depot name into the
 * PublishJob.
 */
package com.miretra.seaview.browser.publish;

import com.miretra.brands.Branding;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.common.DepotChooserPanel;
import com.miretra.seaview.pages.publish.PublishJob;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An extension to {@link DepotChooserPanel}
 * offering an option to create a new project
 */
public class PublishTargetPanel extends DepotChooserPanel implements ActionListener, DocumentListener {

    private final JCheckBox createProjectCheckBox = new JCheckBox("Create new project ");
    private final JTextField newProjectField;

    PublishTargetPanel(BrowserController controller, LocalProject proj) {
        
        super(controller.getEnvironment(), controller.getSettings().getProvider().getAction("repository-new").getHandler());
        
        createProjectCheckBox.addActionListener(this);
        
        //add field for new project
        newProjectField = createTextField(20,this);
        
        Box box = Box.createVerticalBox();
        
        addRow(box, new Object[]{}, 20);
        addRow(box, new Object[]{createProjectCheckBox, newProjectField}, 20);
        
        
        add(box, BorderLayout.SOUTH);
        
        //initialise our options
        select(proj.getAssociate());
        
        //trigger any action to enable/disable fields etc
        actionPerformed(null);
        
    }
    
    
    //WizardPanel methods
    
    public String getTitle() {
        return "Select target repository/project";
    }

    public String getDescription() {
        return "Publishing takes data from your a <b>local</b> project and stores it to a corresponding <b>repository</b> project (located in a "+Branding.getBrand().getAppName()+" repository).<br>"+
            "Typically, you will have one repository project per <i>code-base</i>. Each such repository project contains a compete structural record of the code-base at a point in time, e.g. \"last good build\", plus, optionally, structural records of older versions and/or architecture diagrams indicating desired structure.";
    }

    public void init(Object target) {
        super.init(target);
        //really nothing else to do
    }

    public String checkSettings() {
        
        // Field initialisers run after the superclass constructor, so the checkbox is still null
        // if checkSettings is called during it; the base checks are used in that case.
        if (createProjectCheckBox == null) return super.checkSettings();
        if (super.getSelectedRepository()==null) return "Please select a valid repository";
        if (createProjectCheckBox.isSelected()) {
            if (getTrimmedText(newProjectField)==null) return "Please enter the name of the new project";
            // The trimmed name is looked up, so surrounding spaces do not get past a name clash.
            if (super.getSelectedRepository().findDepotByName(getTrimmedText(newProjectField))!=null) return "A project with that name already exists";
        }
        else {
            //have we got a valid project?
            if (projectTable.getSelectedDepot()==null) return "Please select a repository project";
        }
        
        return null;    //done
        
    }

    /**
     * Assumes checkSettings has passed; when the checkbox is clear, getSelectedDepot() is
     * dereferenced without a null check.
     */
    public boolean commitTo(Object target) {
        
        super.commitTo(target);
        
        
        PublishJob job = (PublishJob)target;
        job.getPublishModel().setRepository(super.getSelectedRepository());
        
        if (createProjectCheckBox.isSelected()) {
            // The trimmed new name becomes the target depot; PublishOptionsPanel.onStart then
            // finds no depot by that name and treats the target as a new project.
            job.setTargetDepot(getTrimmedText(newProjectField));
        }
        else {
            job.setTargetDepot(getSelectedDepot().getName());    
        }
        
        return true;
        
    }
    
    
    //implement DocumentListener
    
    public void changedUpdate(DocumentEvent e) {
        checkValidity();
    }

    public void insertUpdate(DocumentEvent e) {
        checkValidity();
    }

    public void removeUpdate(DocumentEvent e) {
        checkValidity();
    }
    
    //implement ActionListener
    
    public void actionPerformed(ActionEvent e) {
        // The name field and the project table are enabled one at a time, never both.
        newProjectField.setEnabled(createProjectCheckBox.isSelected());
        projectTable.setEnabled(!createProjectCheckBox.isSelected());
        
        // Focus moves only when the checkbox is on; this also runs from the constructor with a
        // null event.
        if (createProjectCheckBox.isSelected()) newProjectField.requestFocus();
        
        checkValidity();
    }
}

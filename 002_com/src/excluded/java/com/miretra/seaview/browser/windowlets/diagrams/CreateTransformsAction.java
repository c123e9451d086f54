package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.LocalModelRegistry;
import com.miretra.seaview.ModelRegistry;
import com.miretra.seaview.RepositoryModelRegistry;
import com.miretra.seaview.SeaviewModel;
import com.miretra.util.Equality;
import com.miretra.util.pattern.RuleEntry;
import com.miretra.widgets.wizard.SettingsDialog;
import com.miretra.widgets.rules.RulePairEditor;
import com.miretra.widgets.rules.RulesPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JDialog;

/**
 * Opens a rule editor pre-filled with the repository's existing tag rules plus one rule per moved
 * item. If the dialog is saved and the rules changed, it writes them back to the model.
 */
public class CreateTransformsAction extends com.miretra.widgets.action.BoundActionHandler {
    
    
    final MovedItemsPanel owner;
 
    public CreateTransformsAction(MovedItemsPanel owner){
        super(owner.actionFactory.createAction("Create transformations...", "transforms.gif"));
        this.owner = owner;
    }
    
    /**
     * Opens a rule editor using the moved items found as the source
     * for rules, and applies changed rules to the repository model
     * if there is one.
     */
    @Override
    public void execute(Action c) {
       
        
        RulesPanel rules = owner.controller.getBrowser().getProject().getLanguage().getTransformationSettings().createRulesPanel();
                
        // Relabelling is best effort: if the editor is not a RulePairEditor or a label is missing,
        // the default labels stay.
        try{
            RulePairEditor editor = ((RulePairEditor)rules.ruleTable.getEditor());
            editor.getLabel(0).setText("<html>Pattern to match:");
            editor.getLabel(1).setText("<html>Output pattern to apply to matches:");
        }catch(Exception cce){}
        
        // get the repo, if there is one
        ModelRegistry registry = owner.controller.getBrowser().getModelRegistry();
        SeaviewModel model = null;
        // Any failure to get the repository counts as no repository, and the action then does
        // nothing.
        try{
           model = registry.getRepository();
        }catch(Exception ex){}
        
        if(model == null){
            return;
        }else{
            List rulePairs = model.getTags();
                       
            // put the existing rules in the table
            rules.ruleTable.getRuleModel().setRules(rulePairs);
            
            // rules already in the table
            List alreadyInTable = new ArrayList(rulePairs);
            
            // make the mappings we can from the moved items
            com.miretra.util.pattern.MappingSyntax syntax = owner.controller.getBrowser().getProject().getLanguage().getMappingSyntax();
            
            for (MovedItem item : (List<MovedItem>)owner.getMovedItems()) {

                // Built from the moved cell's pattern and its source's pattern, then passed
                // through the formatter; a null result is skipped.
                RuleEntry mapping = owner.layeringContext.withTransform(new RuleEntry(syntax, item.getToName(), item.getFromName()));
                
                // Duplicates are judged by input and output. Because alreadyInTable grows, two
                // moved items giving the same rule add it only once.
                if(mapping != null && !isDuplicate(alreadyInTable, mapping)){
                    rules.ruleTable.getRuleModel().addRule(mapping);
                    alreadyInTable.add(mapping);
                }
            }

            SettingsDialog dlg = new SettingsDialog(owner.controller.getBrowser().getUserInterface().getMainFrame(), rules);
            dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dlg.load(null);
            
            // if the changes were saved and are different, update the model
            if(!dlg.isCancelled() && !(rules.ruleTable.getRuleModel().getRules().equals(rulePairs))){
                model.setTags(rules.ruleTable.getRuleModel().getRules());
                
                if(registry instanceof LocalModelRegistry){
                    registry.setModified(true);
                }else{
                    ((RepositoryModelRegistry)registry).setReadOnly(true);
                }
                
                owner.controller.getBrowser().updateAction(2, true);
                
            }
            
        }
    }
    
  /**
   * Finds out whether the RuleEntry passed in already <b>appears</b> in the list supplied 
   * (I.e. if there is one with the same input and the same output)
   * 
   * @param list list to be tested
   */
    private boolean isDuplicate(List list, RuleEntry rulePair){
       
        // Every element of the list must be a RuleEntry.
        for (int i = 0; i < list.size(); i++) {
            RuleEntry mapping = (RuleEntry)list.get(i);
            if(Equality.equal(rulePair.getInput(), mapping.getInput()) &&
                    Equality.equal(rulePair.getOutput(), mapping.getOutput())){

                return true;

            }
        }
        return false;
    }

}

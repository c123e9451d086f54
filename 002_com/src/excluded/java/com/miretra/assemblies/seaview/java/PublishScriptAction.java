/*
 * Offers the command to generate a publish script. Each time it is attached it runs a three-page
 * wizard over a fresh PublishSettings, and fires the registry action "publish_script" only if the
 * wizard leaves scriptSaved set.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.wizard.ListWizard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class PublishScriptAction extends BoundActionHandler {

	final ProjectFactory factory;
		
	PublishScriptAction(ProjectFactory factory) {
		// The action's label is read from the factory's resource bundle, so the factory's language
		// pack and bundle are needed at construction.
		super(factory.languagePack.getBrowserController().getApplication().getActionFactory().createAction(factory.bundle.getString("generate.publish.script.text")));
		this.factory = factory;
	}

	/*--------------------------------------------------------------*/
		
	@Override
	public void attach(Action action) {
		
		List pages = new ArrayList();
		pages.add(new IntroPage());
		pages.add(new DiscoverPage());
		pages.add(new SaveScriptPage(factory.languagePack.getBrowserController()));
		
	    ListWizard wizard = new ListWizard(factory.languagePack.getBrowserController().getApplication().getFrame(), pages, false);
		
		wizard.setTitle("Generate publish script");
		
	//  establish initial values
	    
		PublishSettings settings = new PublishSettings(factory);
		// The wizard receives this settings object, and its scriptSaved flag is read after
		// showDialog returns.
		wizard.showDialog(settings);
    
    if (settings.scriptSaved) {
    	factory.languagePack.getBrowserController().getActionManager().getRegistry().getAction("publish_script").fire();
		}
		
	}
	
}

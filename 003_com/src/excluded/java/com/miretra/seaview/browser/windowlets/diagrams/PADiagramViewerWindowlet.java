/*
 * Editable "Specified" diagram viewer that shows the project spec through a SpecPage, with no
 * overview and with highlighting taken from DiagramSupport. Editing is switched on at construction
 * and again after each restore, and the edit toggle is then set from the view so the two agree.
 * Its empty label is SpecHelpLabel, which holds an HTML help text outside spec-editor mode.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.HighlightController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.interaces.ClientLanguagePack;
import com.miretra.seaview.pages.SpecPage;
import com.miretra.util.Constants;
import com.miretra.util.properties.Options;
import com.miretra.widgets.layering.LayeringView;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.jdom2.Element;

public class PADiagramViewerWindowlet extends DiagramViewerWindowlet {

	public PADiagramViewerWindowlet(RegionalController regionalController, Element element) {
		super(regionalController, element);
		
		LayeringView layering = viewer.getLayeringView();
		
		layering.setEditable(true);
		editToggle.setSelected( layering.isEditable());
	}

	@Override
	protected com.miretra.seaview.pages.Page createPage(ClientLanguagePack languagePack) {
		return new SpecPage(languagePack, controller.getSession().getProjectContext().getSpec(), true);
	}

	@Override
	protected JLabel createEmptyLabel() {
		return new SpecHelpLabel();
	}

	@Override
	public void restore(Options options) {
		super.restore(options);
		// Editing is forced on again after the superclass has restored its options, and the toggle
		// is read back from the view.
		LayeringView layering = viewer.getLayeringView();
		
		layering.setEditable(true);
		editToggle.setSelected( layering.isEditable());
	}

	@Override
	public String getTitle() {
		return "Specified";
	}

	@Override
	public void updateTitle() {
		setTitle(getTitle());
	}

	@Override
	protected boolean hasOverview() {
		return false;
	}

	@Override
	protected HighlightController getHighlightController() {
		return DiagramSupport.getInstance().getHighlightController();
	}

	@Override
	public boolean isSpecified() {
		return true;
	}
	
	/**
	 * Help text shown while nothing has been added to the spec yet.
	 */
	private class SpecHelpLabel extends JLabel {
		
		SpecHelpLabel() {
			String imageName = "missing.gif";
			// Finds the images folder from a known file. If the URL ends in
			// ".../images/missing.gif", removing the 11 characters of "missing.gif" leaves
			// ".../images/", which imageTag then joins to "add.png". The resource must be on the
			// classpath, since getResource gives null otherwise.
			String url = this.getClass().getResource("/images/"+imageName).toString();
			String baseUrl = url.substring(0, url.length()-imageName.length());
			
			setVerticalAlignment(JLabel.TOP);
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			// The message refers only to {0}, so only the first tag appears in the text, used
			// twice.
			Object[] args = new Object[]{
					imageTag(baseUrl, "add.png"),
					imageTag(baseUrl, "add.png")
			};
			
			if(Constants.inSpecEditorMode()) {
				setText("");
			} else {
				// The img tags go in as format arguments rather than pattern text, so their single
				// quotes are not read as MessageFormat quoting.
				setText(new MessageFormat("<html><p>The Workspace Spec lets you specify physical items, their layering, and their allowed dependencies.<br><br>" + 
						"You do this by adding structure from the \"Unspecified\" viewer to the Spec, from the top (project/module) scope down. You have not yet added any structure to your Spec.<br><br>" +
						"To add the top level of your structure to the Spec, click {0} on the \"Unspecified\" toolbar below. " +
						"This will move your projects/modules into the \"Specified\" portion of your structure. You can then " +
						"group, re-layer, and change the visibility of your top-level items in this Spec editor.<br><br>" + 
						"To later add the packages within a package/module to the spec, first select the project/module to see its contents, then click {0} .<br><br>" + 
						"<b>Tip:</b> Publish this project to a Structure101 Repository, install Structure101 Workspace in your IDE, and use " +
						"Workspace settings to point it at this Studio Repository. This will let you browse your codebase \"through\" the " +
						"Workspace Spec, right inside your IDE. If you are planning to use the Workspace Spec with Structure101 Workspace, be sure " +
						"to create your project from a Workspace settings file.</p>").format(args));
			}
		}
		
		private String imageTag(final String baseUrl, final String imageName) {
			return "<img src='"+baseUrl+imageName+"' width=16 height=16>";
		}
	}

}

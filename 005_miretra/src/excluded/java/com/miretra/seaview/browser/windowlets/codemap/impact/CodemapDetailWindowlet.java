/*
 * Builds a vertical options toolbar that drives a separate CodemapDiagramViewerWindowlet instead
 * of showing model data itself. The constructor builds check boxes and radio buttons from the
 * viewer's GuiActions, so clicking one runs the viewer's action. It lays them out through
 * addViewControls and then addRadioButtons, and wraps the toolbar in a CollapsiblePanel that
 * getContent returns. saveState and restoreState keep the panel's active flag and the breakouts
 * bar's visibility in a StateStore, and restoreState also sets the ten check boxes and radio
 * buttons from the viewer's current LayerSettings. Model changes, navigation and item selections
 * are ignored.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.Navigation;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ExportHandler;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.codemap.CodemapDiagramViewerWindowlet;
import com.miretra.seaview.browser.windowlets.codemap.actions.CodeMapActions2;
import com.miretra.seaview.pages.NodeIconRenderer;
import com.miretra.util.state.StateStore;
import com.miretra.widgets.actions.RadioActionGroup;
import com.miretra.widgets.actions.SelectionGroup;
import com.miretra.widgets.actions.SelectionListener;
import com.miretra.widgets.layering.LayerSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

import org.jdom.Element;

/**
 * Windowlet for codemap user controls and options.
 *
 * <p>This windowlet operates a little differently from most other windowlets. Instead
 * of displaying 'model' information itself, it controls the behaviour of another
 * <code>CodemapDiagramViewerWindowlet</code>, referred to within this class as <code>viewer</code>, hence
 * the constructor.
 */
public class CodemapDetailWindowlet extends Windowlet implements SelectionListener {

	/**
	 * Holds the options toolbar in its centre and becomes the content of the collapsible panel.
	 */
	private final JPanel contentPanel = new JPanel(new BorderLayout());
	
	private final JToolBar toolBar = new JToolBar("Options", JToolBar.VERTICAL);
	
	private final GridBagConstraints constraints = new GridBagConstraints();
	
	/**
	 * Every control's action comes from this viewer, and restoreState reads its layer settings.
	 */
	private CodemapDiagramViewerWindowlet viewer;
	
	private final JRadioButton showOnSelectedRadio;
	private final JRadioButton showBetweenRadio;
	private final JRadioButton hideDependenciesRadio;
	private final JRadioButton showAllRadio;
	
	private final JCheckBox showFeedbackCheck;
	private final JCheckBox highlightFeedbackCheck;
	private final JCheckBox compressHorizontalCheck;
	private final JCheckBox compressVerticalCheck;
	
	private final JCheckBox showMouseoverCheck;
	private final JCheckBox showInternalCheck;
	
	/**
	 * The component handed out by getContent; its active flag is what saveState stores.
	 */
	private CollapsiblePanel collapsiblePanel;
	
	private boolean expanded = true;

	/**
	 * Filled only by addBreakouts; its visibility is what saveState records and restoreState may
	 * turn off.
	 */
	JToolBar breakoutsBar = new JToolBar("Breakouts", JToolBar.VERTICAL);

	
	/**
	 * Creates the windowlet with a reference to the viewer it is controlling.
	 */
	public CodemapDetailWindowlet(
			RegionalController controller,
			Element elem,
			CodemapDiagramViewerWindowlet viewer) {
		super(controller, elem);
		
		this.viewer = viewer;
		
		// addViewControls later resets this alignment to RIGHT_ALIGNMENT, so that value is the one
		// that remains.
		this.toolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.toolBar.setFloatable(false);
		this.toolBar.setOpaque(false);
		
		// Building each control from an Action gives it the action's text and makes a click run
		// that action in the viewer.
		this.showFeedbackCheck = new JCheckBox(viewer.getGuiActions().showFeedbackToggle.getAction());
		
		this.compressHorizontalCheck = new JCheckBox(viewer.getGuiActions().compressHorizontalToggle.getAction());
		this.compressVerticalCheck = new JCheckBox(viewer.getGuiActions().compressVerticalToggle.getAction());
		
		this.highlightFeedbackCheck = new JCheckBox(viewer.getGuiActions().highlightFeedbackToggle.getAction());
		
		toolBar.addSeparator();
		// Needs the compress and highlight check boxes made above, since addViewControls adds them
		// to the toolbar.
		addViewControls(viewer.getGuiActions(), viewer.getExportHandler());
		
		this.showOnSelectedRadio = new JRadioButton(viewer.getGuiActions().showOnSelectedOption.getAction());
		this.showBetweenRadio = new JRadioButton(viewer.getGuiActions().showBetweenOption.getAction());
		this.hideDependenciesRadio = new JRadioButton(viewer.getGuiActions().hideDependenciesOption.getAction());
		this.showAllRadio = new JRadioButton(viewer.getGuiActions().showAllOption.getAction());
		
		this.showMouseoverCheck = new JCheckBox(viewer.getGuiActions().showMouseoverToggle.getAction());
		this.showInternalCheck = new JCheckBox(viewer.getGuiActions().showInternalToggle.getAction());
		
		toolBar.addSeparator();
		// Runs after all four radio buttons and the mouseover, internal and feedback check boxes
		// exist, since it adds each of them.
		addRadioButtons(viewer.getGuiActions());

		toolBar.addSeparator();
		this.contentPanel.add(toolBar, BorderLayout.CENTER);
		
		// The content panel is placed on the right side of the collapsible panel, using the
		// inherited title.
		this.collapsiblePanel = new CollapsiblePanel(
				null, CollapsiblePanel.Side.RIGHT, this.contentPanel, title);
	}
	
	
	/**
	 * Pairs each radio button with its matching option in a SelectionGroup that reports to this
	 * windowlet as its SelectionListener, gives each an Alt mnemonic, and adds the feedback check
	 * box, the four radios, a separator and the mouseover and internal check boxes in that order;
	 * the constructor ignores the returned group.
	 */
	private ButtonGroup addRadioButtons(CodeMapActions2 actions) {
		SelectionGroup group = new SelectionGroup(this);
		hideDependenciesRadio.setMnemonic(KeyEvent.VK_A);
		group.addButton(hideDependenciesRadio, actions.hideDependenciesOption);
		showAllRadio.setMnemonic(KeyEvent.VK_D);
		group.addButton(showAllRadio, actions.showAllOption);
		showOnSelectedRadio.setMnemonic(KeyEvent.VK_X);
		group.addButton(showOnSelectedRadio, actions.showOnSelectedOption);
		showBetweenRadio.setMnemonic(KeyEvent.VK_B);
		group.addButton(showBetweenRadio, actions.showBetweenOption);
		
		toolBar.add(showFeedbackCheck);
		
		toolBar.add(hideDependenciesRadio);
		toolBar.add(showAllRadio);
		toolBar.add(showOnSelectedRadio);
		toolBar.add(showBetweenRadio);
		
		toolBar.addSeparator();
		
		toolBar.add(showMouseoverCheck);
		toolBar.add(showInternalCheck);

		return group;
	}
	
	/**
	 * Adds the compress and highlight check boxes, then the viewer's own overview and exclamation
	 * items, left-aligned so they line up in the vertical bar.
	 */
	private void addViewControls(
			CodeMapActions2 actions,
			ExportHandler exportHandler) {
		
		this.toolBar.setAlignmentX(Component.RIGHT_ALIGNMENT);
		toolBar.add(compressHorizontalCheck);
		toolBar.add(compressVerticalCheck);
		toolBar.add(highlightFeedbackCheck);
		
		viewer.getShowOverviewItem().setAlignmentX(Component.LEFT_ALIGNMENT);
		toolBar.add(viewer.getShowOverviewItem());
		
		viewer.getShowExclamationItem().setAlignmentX(Component.LEFT_ALIGNMENT);
		toolBar.add(viewer.getShowExclamationItem());
	}
	
	/**
	 * Puts every button of the group in a vertical bar, nests that bar in a second transparent,
	 * non-floatable toolbar, and appends the pair to the main toolbar.
	 */
	private void addPartitioner(RadioActionGroup group) {
		JToolBar bar = new JToolBar("Partitioner", JToolBar.VERTICAL);
		int i;
		
		for (i = 0; i < group.size(); i++) {
			bar.add(group.getButton(i));
		}
		bar.setFloatable(false);
		bar.setOpaque(false);
		JToolBar helper = new JToolBar("Partitioner", JToolBar.VERTICAL);
		bar.setAlignmentX(Component.LEFT_ALIGNMENT);
		helper.setFloatable(false);
		helper.setOpaque(false);

		helper.add(bar);

		helper.setAlignmentX(Component.LEFT_ALIGNMENT);

		this.toolBar.add(helper);
	}
	
	/**
	 * Lays the group's buttons out in a single horizontal row appended to the main toolbar.
	 */
	private void addSlicers(RadioActionGroup group) {
		JToolBar slicerBar = new JToolBar("Slicers", JToolBar.HORIZONTAL);
		slicerBar.setFloatable(false);
		int i;
		
		for (i = 0; i < group.size(); i++) {
			slicerBar.add(group.getButton(i));
		}
		slicerBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		slicerBar.setOpaque(false);
		this.toolBar.add(slicerBar);
	}
	
	/**
	 * Puts the group's buttons in a helper bar inside the shared breakoutsBar, so their visibility
	 * follows the state that saveState records, and adds a separator before it.
	 */
	private void addBreakouts(RadioActionGroup group) {
		JToolBar breakoutsHelper = new JToolBar("Breakouts", JToolBar.VERTICAL);
		int i;
		
		for (i = 0; i < group.size(); i++) {
			breakoutsHelper.add(group.getButton(i));
		}
		breakoutsHelper.setOpaque(false);
		breakoutsHelper.setFloatable(false);
		breakoutsHelper.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.breakoutsBar.setFloatable(false);
		this.breakoutsBar.setOpaque(false);
		this.breakoutsBar.add(breakoutsHelper);
		this.breakoutsBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.toolBar.addSeparator();
		this.toolBar.add(this.breakoutsBar);		
	}


	/**
	 * Returns the collapsible panel containing all content for the windowlet.
	 * 
	 * @see com.miretra.seaview.browser.windowlets.Windowlet#getContent()
	 */
	public Component getContent() {
		return this.collapsiblePanel;
	}
	
	
	public CollapsiblePanel getCollapsiblePanel() {
		return this.collapsiblePanel;
	}

	public String getDefaultTitle() {
		return null;
	}

	public void navigated(Navigation nav) {

	}
	
	@Override
	protected void itemsChanged(ItemTree root) {
		
	}

	@Override
	protected void modelReplaced(ItemTree newModel) {
		
	}
	
	/**
	 * No highlight selection is offered by this windowlet.
	 */
	@Override
	public HighlightSelection getHiSelection() {
		return null;
	}


	/**
	 * Item selections are ignored by this windowlet.
	 */
	public void itemSelected(Object item) {

	}
	
	/**
	 * Stores the settings of this windowlet so that they can be restored when
	 * the associated view has been reopened.
	 * 
	 * @see com.miretra.seaview.browser.windowlets.Windowlet#saveState(com.miretra.util.state.StateStore)
	 */
	public void saveState(StateStore state) {
		// Stores the panel's active flag under this key; restoreState makes the panel inactive
		// whenever it reads true here.
		state.put("control.panel.hidden", this.collapsiblePanel.isActive());
		
		// Stores the inverse of visibility, so a shown bar is saved as false.
		state.put("control.breakouts.hidden", !this.breakoutsBar.isVisible());
	}
	
	public void restoreState(StateStore state) {
		// With no saved value the default false leaves the panel as it was built.
		if (state.getBoolean("control.panel.hidden", false))
			this.collapsiblePanel.setActive(false);
		
		// With no saved value the default true hides the breakouts bar.
		if (state.getBoolean("control.breakouts.hidden", true))
			this.breakoutsBar.setVisible(false);
		
		LayerSettings settings = this.viewer.mapWidget.getLayerSettings();
		
		// Exactly one radio is selected for display modes 0 to 3, and any other value leaves all
		// four unselected; for example mode 3 selects only showBetweenRadio.
		showOnSelectedRadio.setSelected(settings.getDisplayMode() == 2);
		showBetweenRadio.setSelected(settings.getDisplayMode() == 3);
		hideDependenciesRadio.setSelected(settings.getDisplayMode() == 0);
		showAllRadio.setSelected(settings.getDisplayMode() == 1);
		
		this.showFeedbackCheck.setSelected(settings.isShowFeedback());
		
		this.compressHorizontalCheck.setSelected(settings.isCompressHorizontal());
		this.compressVerticalCheck.setSelected(settings.isCompressVertical());
		
		this.showMouseoverCheck.setSelected(settings.isShowMouseover());
		this.showInternalCheck.setSelected(settings.isShowInternal());
		
		// The highlight state is read by casting the settings to NodeIconRenderer and asking
		// isEnabled, not from a LayerSettings getter.
		this.highlightFeedbackCheck.setSelected(((NodeIconRenderer)settings).isEnabled());
	}
	
}

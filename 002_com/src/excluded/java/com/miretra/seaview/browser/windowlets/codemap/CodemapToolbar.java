package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.restructuring.plan.RestructuringPlan;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.ModelListener;
import com.miretra.util.properties.Options;
import com.miretra.util.properties.OptionsListener;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.PopupArrowButton;
import com.miretra.widgets.frames.PerspectiveFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The toolbar for the codemap. The drop-down model selector allows the user
 * to choose among the available plans.
 *
 */
public class CodemapToolbar implements ModelListener, OptionsListener, ActionListener {

  /** The drop-down that lets you select the plan. */
  final JComboBox modelCombo = new JComboBox();

  /** The main browser controller. */
  final BrowserController browser;

  private final BoundActionHandler sortAction;

  private final BoundActionHandler groupAction;
  
  private final BoundActionHandler ungroupAction;

  private final BoundActionHandler zoomInAction;  
  private final BoundActionHandler zoomOutAction;  
  
  private final BoundActionHandler scrollUpAction;
  private final BoundActionHandler scrollRightAction;
  private final BoundActionHandler scrollLeftAction;
    
  final JToggleButton toolbarToggle;
  
  private final PopupArrowButton selectMenuButton;

  private final JLabel modelLabel = new JLabel("Model:");

  /**
   * Create the toolbar.
   *
   * @param  browser  the browser controller.
   * @param  toolbar  the tool bar the controls are added to.
   */
  public CodemapToolbar(BrowserController browser, JToolBar toolbar) {

    // Setup the main infrastructure.
    this.browser = browser;
    // The toolbar registers as a model listener so it can enable its controls once a model loads.
    browser.addModelListener(this);

    // Setup the model selection combo.
    modelCombo.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
    modelCombo.setPreferredSize(new Dimension(300,20));
    modelCombo.setMaximumSize(new Dimension(300,20));

    // The combo starts disabled and cannot take focus. It is enabled in onModelLoaded.
    modelCombo.setFocusable(false);
    modelCombo.addActionListener(this);
    modelCombo.setEnabled(false);
    modelCombo.setBackground(Color.white);
    modelCombo.addMouseListener(new ToolbarTooltipListener(this));
		// Negative horizontal margins tighten the combo under the Quaqua look and feel.
		modelCombo.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, -3, 0, -3));               
    modelCombo.setRenderer(new ModelComboRenderer(this));
    
    toolbar.add(modelLabel);
    
    toolbar.add(modelCombo);
    
    // Setup the layout menu.
    JPopupMenu menu = new JPopupMenu();
    
    // The sort action is not added to the menu. It is the primary action of the arrow button
    // below.
    sortAction = new SortNodesAction(this);
    
    ungroupAction = new UngroupAction(this);
    menu.add(ungroupAction.getAction());    
    groupAction = new GroupAction(this);
    menu.add(groupAction.getAction());    
    menu.addSeparator();
    
    scrollRightAction = new ScrollRightAction(this);
    menu.add(scrollRightAction.getAction());
    scrollLeftAction = new ScrollLeftAction(this);
    menu.add(scrollLeftAction.getAction());    
    zoomInAction = new ZoomInAction(this);
    menu.add(zoomInAction.getAction());
    zoomOutAction = new ZoomOutAction(this);
    menu.add(zoomOutAction.getAction());    
    scrollUpAction = new ScrollUpAction(this);
    menu.add(scrollUpAction.getAction());

    menu.addSeparator();

    // The primary windowlet must be a Settings, or this cast throws ClassCastException.
    menu.add(((com.miretra.seaview.browser.windowlets.Settings)browser.getWindowlets().getPrimary()).createMenuItem("codemap-show-actions"));

    selectMenuButton = new PopupArrowButton(sortAction.getAction(),menu,"Select...");
    toolbar.add(selectMenuButton);
        
    toolbar.add(new JLabel(" "));
    // The toggle's text is cleared after construction so only the action's icon shows.
    toolbar.add(toolbarToggle = new JToggleButton(new ToolbarToggleAction(this).getAction()));
    toolbarToggle.setText("");
    toolbarToggle.setRequestFocusEnabled(false);
    toolbarToggle.setFocusPainted(false);
    
    // Get everything ready.
    setControlsEnabled(false);
  }

  /**
   * The model selector drop down was used.
   */
  @Override
  public void actionPerformed(ActionEvent ae) {

    // Check that we really need to update the browser. This is 
  	// necessary to handle scenarios where the selection is changed 
  	// but not via the drop-down.
    RestructuringPlan selectedPlan = (RestructuringPlan)modelCombo.getSelectedItem();

    // Skips the work when the combo already shows the current plan. This covers selection changes
    // made by code rather than through the drop-down.
    if (browser.getSession().getRestructuring().getCurrentPlan() == selectedPlan) {
    	return;
    }

    // Apply the selected plan later on the event thread.
    SwingUtilities.invokeLater(new SelectPlanTask(this, selectedPlan));
  }
  
  /**
   * Enables the controls once a model is loaded.
   */
  @Override
  public void onModelLoaded(com.miretra.seaview.ModelWrapper wrapper) {

    // Runs on the event thread, since the load notice may arrive on another thread.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {

        setControlsEnabled(true);

        toolbarToggle.setVisible(true);
        
      }
    });
  }

  /** Nothing to do. */
  @Override
  public void onModelUnloaded(com.miretra.seaview.ModelWrapper u) {
  }

  /** Ignore when an attribute is updated - we do not care.*/
  @Override
  public void onModelObjectChanged(com.miretra.seaview.ModelWrapper object, Snapshot snapshot) {
  }

  /** Ignore when the metamodel is saved. */
  @Override
  public void onModelSaved(com.miretra.seaview.ModelWrapper u) {
  }

  /** Ignore when the metamodel is closing. */
  @Override
  public void onModelClosing(com.miretra.seaview.ModelWrapper u) {
  }

  /** Ignore when the metamodel is renamed.*/
  @Override
  public void onModelRenamed(com.miretra.seaview.ModelWrapper u) {
  }

  /** 
   * Called when the model is refreshed.
   */
  @Override
  public void onModelRefreshed(com.miretra.seaview.ModelWrapper wrapper) {

    // Posts an empty task, so a refresh has no visible effect.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
    	
      }
    });
  }

  /** 
   * Called when the user selects a node within the diagram. We do not care 
   * when this occurs here at this time. 
   */
  @Override
  public void onViewEvent(PerspectiveFrame source) {	
  }

  /** 
   * Enables or disables the toolbar controls.
   * 
   * @param enabled whether the controls should be usable or not.
   */
  private void setControlsEnabled(boolean enabled) {
    // Turns every control on or off together. Any new action must be added here, or it stays
    // enabled before a model loads.
    modelLabel.setEnabled(enabled);
    selectMenuButton.setEnabled(enabled);
    modelCombo.setEnabled(enabled);
    
    sortAction.getAction().setEnabled(enabled);
    groupAction.getAction().setEnabled(enabled);
    ungroupAction.getAction().setEnabled(enabled);
    
    zoomInAction.getAction().setEnabled(enabled);
    zoomOutAction.getAction().setEnabled(enabled);
    	
    scrollRightAction.getAction().setEnabled(enabled);
    scrollLeftAction.getAction().setEnabled(enabled);
    scrollUpAction.getAction().setEnabled(enabled);
    

    toolbarToggle.setEnabled(enabled);
  }
  /** When options are changed. */
  @Override
  public void onOptionsChanged(Options options) {}

  @Override
  public void onOptionsLoaded(Options options) {}

}

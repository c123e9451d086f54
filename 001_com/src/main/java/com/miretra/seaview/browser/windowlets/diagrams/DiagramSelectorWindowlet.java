/*
 * Lists a project's architecture diagrams in a single-selection table and provides four side-bar
 * diagram actions. Its options menu holds moved-items and violations toggles plus XML import and
 * export. A SelectorTracker, shared with the moved-items and violations panels, holds the diagram
 * list. onSelect starts it listening, fills the table and reselects the tracked index. onChange
 * and onHide stop it, empty the table and disable the actions and panels. updateActionStates is
 * where action enablement is recomputed, and it also refreshes any panel that is showing.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.DiagramDropTarget;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.DiagramTreeDragSource;
import com.miretra.seaview.pages.SeaviewDiagramUIFactory;
import com.miretra.util.observer.FlagListener;
import com.miretra.util.observer.Observable;
import com.miretra.util.properties.Optionable;
import com.miretra.util.properties.Options;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.application.FileChooserFactory;
import com.miretra.widgets.application.MessageDialog;
import com.miretra.widgets.export.CopyPopupMenuProvider;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import org.jdom2.Element;

public class DiagramSelectorWindowlet
  extends Windowlet
  implements FlagListener, Optionable
{
  final DiagramSelectionModel tree;
  final ElementTableModel treeModel;
  private final JScrollPane scrollPane;
  final SelectorTracker selectionModel;
  final JCheckBoxMenuItem showMovedItemsMenuItem;
  final JCheckBoxMenuItem showViolationsMenuItem;
  private final DiagramAction[] actions;
  
  /**
   * The field named showAllAction holds a RemoveDiagramAction. updateActionStates finds it by
   * identity and enables it only while a diagram is selected.
   */
  final DiagramAction showAllAction = new RemoveDiagramAction(this);
  
  private final DiagramAction moveUpAction = new MoveDiagramUpAction(this);
  
  /**
   * The field named showRelatedAction holds a MoveDiagramDownAction. Along with moveUpAction, it
   * is enabled through canMoveDiagram.
   */
  private final DiagramAction showRelatedAction = new MoveDiagramDownAction(this);
  
  final ChooserBinder importExportChooser;
  
  private DiagramMouseHandler selectionListener = new DiagramMouseHandler(this);
  
  final MovedItemsPanel movedItems;
  
  final ViolationsPanel violations;
  final JMenu optionsMenu;
  final SeaviewDiagramUIFactory uiFactory = new SeaviewDiagramUIFactory(this.browser.getSettings().getLanguagePack(), this.browser.getApplication().getIconFactory(), true);
  
  public DiagramSelectorWindowlet(RegionalController paramRegionalController, Element paramElement)
  {
    super(paramRegionalController, paramElement, false);
    // treeModel must exist before the table it is set on. The scroll pane is taken from the table
    // right after.
    this.treeModel = createModel();
    this.tree = new DiagramSelectionModel(this, false);
    this.tree.setModel(this.treeModel);
    this.scrollPane = this.tree.createScrollPane();
    // At most one diagram row can be selected.
    this.tree.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The Delete key triggers DeleteKeyListener only while the tree has focus.
    this.tree.registerKeyboardAction(new DeleteKeyListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
    // The tracker must exist before updateActionStates and the two panels, which all read it.
    this.selectionModel = new SelectorTracker(this, paramRegionalController);
    registerListeners();
    List list = new ArrayList<>();
    list.add(new CreateDiagramAction(this));
    list.add(this.showAllAction);
    list.add(this.moveUpAction);
    list.add(this.showRelatedAction);
    // The array keeps the list order: create, remove, up, down. addButtons indexes this array by
    // the list's positions, so it must be filled first and match the list's length.
    this.actions = new DiagramAction[list.size()];
    list.toArray(this.actions);
    addButtons(list);
    // The windowlet is registered as a state listener on the browser; flagChanged then repaints
    // the table.
    this.browser.addStateListener(this);
    // The chooser is keyed "arch-import-export", remembers its last directory and offers an XML
    // filter, for the import and export entries.
    this.importExportChooser = FileChooserFactory.getInstance().createPickerWithOptions("arch-import-export");
    this.importExportChooser.setRememberDirectory(true);
    this.importExportChooser.addExtensionFilter("xml", "XML files (*.xml)");
    this.optionsMenu = createMenu("Options");
    this.showMovedItemsMenuItem = new JCheckBoxMenuItem(new ShowMovedItemsAction(this).getAction());
    this.showViolationsMenuItem = new JCheckBoxMenuItem(new ShowViolationsAction(this).getAction());
    // The call comes after the menu and both checkbox items exist, since createToolBar adds them.
    // The moved-items item is added only when the browser has a comparison model.
    createToolBar();
    this.tree.addMouseListener(this.selectionListener);
    // Both use the model navigator from getSelectionTarget. Because isEditable is false here, the
    // drop target is told the table is not editable.
    new DiagramTreeDragSource(this.tree, getSelectionTarget());
    new DiagramDropTarget(this.tree, getSelectionTarget(), isEditable());
    // This runs before movedItems and violations are assigned, which is why updateActionStates
    // checks both for null.
    updateActionStates();
    this.movedItems = new MovedItemsPanel(paramRegionalController, this.uiFactory, this.selectionModel, "Moved items", new RadioSync(this));
    this.violations = new ViolationsPanel(paramRegionalController, this.uiFactory, this.selectionModel, "Violations", new CheckSync(this));
    // The windowlet starts in the inactive state: panels and options menu disabled, table empty
    // and buttons off.
    onChange(null);
  }
  
  protected void createToolBar()
  {
    if (this.browser.getComparisonModel() != null) {
      this.optionsMenu.add(this.showMovedItemsMenuItem);
    }
    this.optionsMenu.add(this.showViolationsMenuItem);
    this.optionsMenu.addSeparator();
    this.optionsMenu.add(new ImportDiagramAction(this, false).getAction());
    this.optionsMenu.add(new ExportDiagramAction(this, null).getAction());
  }
  
  protected ElementTableModel createModel()
  {
    return new ElementTableModel(this.browser.getApplication().getIconFactory());
  }
  
  protected void registerListeners()
  {
    this.providers.addContributor(new SelectorPopupMenuBuilder(this));
    this.providers.addContributor(new CopyPopupMenuProvider());
    this.providers.installOnTable(this.tree);
  }
  
  protected void addButtons(List<DiagramAction> paramList)
  {
    for (int i = 0; i < paramList.size(); i++) {
      this.sideBar.add(this.browser.getApplication().getMenuFactory().createIconButton(this.actions[i].getAction()));
    }
  }
  
  @Override
  public void save(Options paramOptions)
  {
    // The saved value is the item's visibility, not its checked state.
    paramOptions.setBoolean("show.moved.items", this.showMovedItemsMenuItem.isVisible());
  }
  
  @Override
  public void restore(Options paramOptions)
  {
    // A missing key defaults to true, so the item stays visible unless false was saved. restore
    // sets the item's visibility to the saved value.
    this.showMovedItemsMenuItem.setVisible(paramOptions.getBoolean("show.moved.items", true));
  }
  
  /**
   * This is passed to the drop target during construction and always returns false here.
   */
  public boolean isEditable()
  {
    return false;
  }
  
  @Override
  public String getTitle()
  {
    return "Diagram";
  }
  
  private void updateTitle()
  {
    // content is null until the windowlet is shown, so no title update happens before then.
    if (this.content != null) {
      updateTitle(getTitle());
    }
  }
  
  @Override
  public Component getComponent()
  {
    return this.scrollPane;
  }
  
  @Override
  protected void repaintItem(HierarchyModel paramViewTree, NavigationFlags paramNavigationFlags)
  {
    // Only a panel that is currently showing is refreshed, so hidden panels do no work on repaint.
    if (this.movedItems.isDialogVisible()) {
      this.movedItems.refresh();
    }
    if (this.violations.isPopupShowing()) {
      this.violations.refresh();
    }
    
    updateTitle();
  }
  
  @Override
  protected void onSelect(HierarchyModel paramViewTree)
  {
    this.movedItems.enable();
    this.violations.enable();
    
    this.selectionModel.startListening();
    this.optionsMenu.setEnabled(true);
    
    // A null diagram list is treated as a corrupt architecture and reported in an error dialog;
    // the table is left empty.
    if (this.selectionModel.diagrams != null) {
      onDiagramsReady(paramViewTree);
      
      this.treeModel.setRows(this.selectionModel.diagrams);
      updateActionStates();
      
      // One row, from index i to index i, is selected to mirror the tracker's selected index.
      int i = this.selectionModel.getSelectedIndex();
      this.tree.getSelectionModel().setSelectionInterval(i, i);
    } else {
      new MessageDialog("Architecture diagrams", this.browser.getApplication().getFrame()).showError("The architecture for this project appears to be corrupt. Please check your error log");
    }
    
    updateTitle();
  }
  
  /**
   * A hook for subclasses, called before the table rows are set.
   */
  protected void onDiagramsReady(HierarchyModel paramViewTree) {}
  
  @Override
  protected void onHide(HierarchyModel paramViewTree)
  {
    // Hiding takes the same path as a change, so a hidden windowlet stops listening.
    onChange(paramViewTree);
  }
  
  @Override
  protected void onChange(HierarchyModel paramViewTree)
  {
    this.movedItems.disable();
    this.violations.disable();
    
    this.selectionModel.stopListening();
    this.optionsMenu.setEnabled(false);
    
    // The cast picks the LayeringRuntime overload of setRows for the null argument.
    this.treeModel.setRows((LayeringRuntime)null);
    
    updateActionStates();
    
    // updateActionStates may still enable actions if the tracker keeps its diagrams after
    // stopListening. The loop then turns every button off regardless.
    for (int i = 0; i < this.actions.length; i++) {
      this.actions[i].disableButton();
    }
    
    updateTitle();
  }
  
  @Override
  public void onNavigate(GraphRequest paramItemSelection) {}
  
  @Override
  public ViewRecordList getViewModel()
  {
    return null;
  }
  
  @Override
  public void flagChanged(Observable paramObservable)
  {
    this.tree.repaint();
  }
  
  void updateActionStates()
  {
    LayeringRuntime2 localRuntimeDiagram = null;
    
    for (int i = 0; i < this.actions.length; i++) {
      // With no diagram list, every action is disabled.
      if (this.selectionModel.diagrams == null) {
        this.actions[i].getAction().setEnabled(false);
      }
      else if (this.actions[i] == this.showAllAction) {
        this.actions[i].getAction().setEnabled(this.selectionModel.getSelectedDiagram() != null);
      }
      else if ((this.actions[i] == this.moveUpAction) || (this.actions[i] == this.showRelatedAction))
      {
        // the move actions depend on whether the selected diagram can move in that direction
        localRuntimeDiagram = this.selectionModel.getSelectedDiagram();
        // canMoveDiagram gets true for moveUpAction and false for the down action. A null selected
        // diagram disables both without asking.
        if ((localRuntimeDiagram == null) || (!this.selectionModel.diagrams.canMoveDiagram(localRuntimeDiagram, this.actions[i] == this.moveUpAction)))
        {
          this.actions[i].getAction().setEnabled(false); } else { this.actions[i].getAction().setEnabled(true);
        }
      } else {
        // Any remaining action, here the create action, is enabled whenever a diagram list exists.
        this.actions[i].getAction().setEnabled(true);
      }
    }
    
    // These null checks cover the call made during construction, before the panels exist.
    if ((this.movedItems != null) && (this.movedItems.isDialogVisible())) {
      this.movedItems.refresh();
    }
    
    if ((this.violations != null) && (this.violations.isPopupShowing())) {
      this.violations.refresh();
    }
  }
  
  protected LayeringManager getSelectionTarget()
  {
    // The model navigator is the manager handed to the drag source and drop target in the
    // constructor.
    return this.regionalController.getBrowserController().getModelNavigator();
  }
}

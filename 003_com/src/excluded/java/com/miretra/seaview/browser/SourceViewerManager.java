/*
 * Routes source-view requests from a selection to the project's viewer host. Each request becomes
 * a SourceRequest that is scheduled on a Debouncer and delivered later to eventBounced.
 * eventBounced drops the request while the source-viewer toggle is off; otherwise it hands it to
 * the host and passes fresh requests to the registered views. The class also lazily builds the
 * toggle, the show and configure actions, the viewer preference node and the viewer radio group.
 * The chosen viewer is kept under "default-viewer".
 */
package com.miretra.seaview.browser;

import com.miretra.a.classpath.PathEntry;
import com.miretra.a.classpath.PathProvider;
import com.miretra.common.prefs.Options;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.brands.Branding;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.ImageResource;
import com.miretra.widgets.actions.ItemSelectionListener;
import com.miretra.widgets.actions.RadioGroup;
import com.miretra.widgets.actions.ToggleActionHandler;
import com.miretra.widgets.actions.UiFactory;
import com.miretra.widgets.panel.PanelDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;

public class SourceViewerManager
  implements SourceViewRequester, Debouncer.BounceListener, ItemSelectionListener {

  private final ProjectBrowser context;
  private final SourceViewerHost viewerHost;
  private Options sourceViewerSettings = null;
  private final List viewListeners = new ArrayList();
  private final Debouncer eventQueue = new Debouncer(50);
  private RadioGroup viewerChoices = null;
  private SourceViewerToggle toggleAction = null;
  private ShowSourceViewerAction showSourceViewerAction = null;


  public SourceViewerManager(ProjectBrowser context) {
    this.context = context;
    this.viewerHost = context.getContext().getSourceViewerHost();
    // Registering with the map view in the constructor routes that view's source requests here
    // from the start.
    this.context.getMapView().setSourceViewRequester(this);
  }


  public void addViewListener(BrowserView dest) {
    viewListeners.add(dest);
  }


  public void removeViewListener(BrowserView dest) {
    viewListeners.remove(dest);
  }


  public void showSourceFor(BrowserView target) {
    // showSourceFor and requestSource both end in updateSource, so each resolves the selection's
    // node and queues a request with mode 1 and no target view.
    resolveSourceFor(context.getMapView().getSelectionProvider(), target);
  }


  public void requestSource(SelectionProvider sp) {
    resolveSourceFor(sp, null);
  }


  private void resolveSourceFor(SelectionProvider sp, BrowserView target) {
    updateSource(sp);
  }


  public void updateSource(SelectionProvider sp) {
    resolveSource(sp, null);
  }


  private void resolveSource(SelectionProvider sp, BrowserView target) {
    // A missing provider, selection or node at any step means no request is queued.
    if (sp != null) {
      SourceSelection selection = sp.getHiSelection();

      if (selection != null) {
        HierarchyNode source = selection.getSelection();
        if (source != null) {
          requestSourceAt(sp, source, 1);
        }
      }
    }
  }


  public void requestSourceAt(SelectionProvider sp, HierarchyNode source, int mode) {
    queueSourceRequest(sp, source, mode, null);
  }


  private void queueSourceRequest(SelectionProvider provider, HierarchyNode source, int mode, BrowserView target) {
    queueRequest(new SourceRequest(source, mode, target));
  }


  public void queueRequest(SourceRequest request) {
    this.eventQueue.schedule(request, this, true);
  }


  /**
   * Called when the debouncer releases a request. Failures from setSourcePaths are printed and do
   * not stop the views from being updated.
   */
  public void eventBounced(Object bounced) {

    // if we're not visible then ignore the request
    if (!getToggleAction().isSelected2()) {
      return;
    }

    SourceRequest request = (SourceRequest) bounced;

    // The host used here is cast from the current project's context, not taken from the viewerHost
    // field read in the constructor.
    try {
      ((SourceViewerHost) context.getProject().getProjectContext()).setSourcePaths(request);
    } catch (Exception e) {
      System.err.println( "[ERROR] SourceViewerManager problem " + e.getMessage() );
      e.printStackTrace();
    }

    // Only fresh requests reach views: a null target sends the request to every registered view,
    // otherwise only to the matching one.
    if (request.fresh) {
      for (int i = 0; i < viewListeners.size(); i++) {
        BrowserView dest = (BrowserView) viewListeners.get(i);
        if (request.target == null || dest == request.target) {
          dest.setCallback(request);
        }
      }
    }

  }


  public void clearSource(SelectionProvider sp) {
  }


  public SourceViewerToggle getToggleAction() {
    // Created on first use and starts unselected, so eventBounced ignores requests until it is
    // switched on.
    if (toggleAction == null) {
      toggleAction = new SourceViewerToggle();
      toggleAction.setSelected(false);
    }
    return toggleAction;
  }


  /**
   * Returns a handler for "src_viewer" when the host has an internal or command-line viewer
   * handler, and for "src_cmdline_config" when it has a command-line one; anything else gives
   * null. The show action is cached and shared, while a new configure action is built on every
   * call.
   */
  public BoundActionHandler createAction(String name) {

    // filter out the ones we are handling here
    if ("src_viewer".equals(name)) {
      if (viewerHost.getHandler("src_langpack_viewer") != null ||
        viewerHost.getHandler("src_cmdline_viewer") != null) {
        if (this.showSourceViewerAction == null) {
          this.showSourceViewerAction = new ShowSourceViewerAction(context);
        }
        return this.showSourceViewerAction;
      }
    } else if ("src_cmdline_config".equals(name)) {
      if (viewerHost.getHandler("src_cmdline_viewer") != null) {
        return new ExternalViewerAction(context);
      }
    }

    // else - not handling this one
    return null;
  }


  public Options getSourceViewerSettings() {
    // Loaded once from the "source-viewers" preference node. When no default is stored, the
    // internal viewer is chosen if the host has it, then the command-line one; if neither exists,
    // the key stays unset.
    if (this.sourceViewerSettings == null) {
      this.sourceViewerSettings = context.getFrame().getPreferences().getNode("source-viewers");

      String found = this.sourceViewerSettings.get("default-viewer");

      if (found == null && viewerHost.getHandler("src_langpack_viewer") != null) {
        this.sourceViewerSettings.set("default-viewer", "src_langpack_viewer");
      } else if (found == null && viewerHost.getHandler("src_cmdline_viewer") != null) {
        this.sourceViewerSettings.set("default-viewer", "src_cmdline_viewer");
      }
    }

    return this.sourceViewerSettings;
  }


  public RadioGroup getViewerChoices() {
    // Built once. Buttons are added only when a default viewer is known, and each only if the host
    // has the matching handler; the external one also needs the brand to allow it. If selecting
    // the stored value throws, the internal viewer value is selected instead.
    if (this.viewerChoices == null) {
      this.viewerChoices = new RadioGroup(this);
      String chosenViewer = (String) this.getSourceViewerSettings().getValue("default-viewer");

      if (chosenViewer != null) {

        ImageResource icons = new ImageResource();
        UiFactory uiFactory = context.getFrame().getUiFactory();

        if (viewerHost.getHandler("src_langpack_viewer") != null) {
          AbstractButton internalViewerButton =
            icons.createIconButton(uiFactory.createAction("Use internal viewer"));
          viewerChoices.addButton(internalViewerButton, "src_langpack_viewer");
        }

        if (viewerHost.getHandler("src_cmdline_viewer") != null && Branding.getBrand().externalSourceViewerAvailable()) {
          AbstractButton externalViewerButton =
            icons.createIconButton(uiFactory.createAction("Use external viewer"));
          this.viewerChoices.addButton(externalViewerButton, "src_cmdline_viewer");
        }

        try {
          viewerChoices.selectValue(chosenViewer);
        } catch (Exception e) {
          viewerChoices.selectValue("src_langpack_viewer");
        }
      }
    }

    return this.viewerChoices;
  }


  /**
   * Stores the new choice and re-runs the shared show action, which opens the chosen viewer when
   * the toggle is on.
   */
  public void itemSelected(Object selection) {
    if (selection != null) {
      this.sourceViewerSettings.set("default-viewer", selection.toString());
    }
    if (this.showSourceViewerAction != null) {
      this.showSourceViewerAction.handle(null);
    }
  }


  public class SourceViewerToggle
    extends ToggleActionHandler {

    @Override
    public void onToggled(Action action, boolean newVal) {
      // Switching on runs the show action if it exists; switching off hides every registered view.
      if (isSelected2()) {
        if (showSourceViewerAction != null) {
          showSourceViewerAction.handle(null);
        }
      } else {
        for (int i = 0; i < viewListeners.size(); i++) {
          BrowserView dest = (BrowserView) viewListeners.get(i);
          dest.setVisible(false);
        }
      }
    }


    public void updateVisibility() {
      toggleAction.updateSelection(false, false);
    }
  }


  public class ExternalViewerAction extends BoundActionHandler {

    public ExternalViewerAction(ProjectBrowser context) {
      super(context.getFrame().getUiFactory().createIconAction("Configure external viewer...", null));
    }


    @Override
    public void handle(Action action) {

      // Each use builds a new panel over the shared viewer settings, so the stored values are its
      // starting point.
      ExternalViewerConfigPanel panel = new ExternalViewerConfigPanel(context, getSourceViewerSettings());
      new ExternalViewerFrame(context.getFrame().getMainFrame(), panel).show(null);

    }


    private class ExternalViewerFrame extends PanelDialog {

      private ExternalViewerConfigPanel panel;


      public ExternalViewerFrame(JFrame parent, ExternalViewerConfigPanel panel) {
        super(parent, panel);
        this.panel = panel;
      }


      @Override
      public void setVisible(boolean b) {
        super.setVisible(b);
        // On hiding, the dialog cleans up, notifies the panel and drops its reference, so it is
        // not reused after closing.
        if (b == false) {
          cleanUp();
          panel.onDialogClosed();
          panel = null;
        }

      }

    }


  }


  public class ShowSourceViewerAction extends BoundActionHandler {

    public ShowSourceViewerAction(ProjectBrowser context) {
      super(context.getFrame().getUiFactory().createIconAction("Show source viewer...", viewerHost.getViewSourceIconPath()));
    }


    @Override
    public void handle(Action action) {

      // Does nothing while the toggle is off. Otherwise the stored default picks the registered
      // action to invoke: an unknown value does nothing, and a missing one prints a warning.
      if (!getToggleAction().isSelected2()) {
        return;
      }

      String viewer = getSourceViewerSettings().get("default-viewer");

      if (viewer != null) {

        if (viewer.equals("src_langpack_viewer")) {
          context.getContext().getActionRegistry().getAction("src_langpack_viewer").invoke();
        } else if (viewer.equals("src_cmdline_viewer")) {
          context.getContext().getActionRegistry().getAction("src_cmdline_viewer").invoke();
        }
      } else {
        System.out.println("[WARNING] No source viewer enabled." );
      }

    }

  }


  /**
   * Carries one source lookup: the node to show, the mode, an optional target view, and a
   * candidate list with an index cursor for whoever resolves it.
   */
  public class SourceRequest {

    public final HierarchyNode sourceItem;
    public final BrowserView target;
    public final int mode;
    public ArrayList candidates = null;
    public int index = 0;
    public boolean fresh = true;
    /**
     * reasonKey starts as "show_source_viewer" and gains "_" plus the first failure reason; for
     * example, reason "no_source_file_found" gives "show_source_viewer_no_source_file_found".
     */
    private String failureReason = null, reasonKey = "show_source_viewer";


    private SourceRequest(HierarchyNode itemNode, int mode, BrowserView target) {
      this.sourceItem = itemNode;
      this.target = target;
      this.mode = mode;
    }


    public Object currentCandidate() {
      // Returns the candidate at index, or null when there is no list or the index is past the
      // end.
      if (this.candidates != null && this.candidates.size() > this.index) {
        return this.candidates.get(this.index);
      } else {
        return null;
      }

    }


    /**
     * Candidates must be PathProvider objects. When none is current, or the current one has no
     * entry, the request is marked failed and null is returned.
     */
    public PathEntry currentFile() {
      PathEntry sourceFile = null;

      PathProvider candidate = (PathProvider) currentCandidate();
      if (candidate != null) {
        sourceFile = candidate.getEntry();
      }

      if (sourceFile == null) {
        fail("No source file found.", "no_source_file_found");
      }

      return sourceFile;
    }


    public void fail(String message, String reason) {
      // Only the first failure is recorded; later calls change neither the message nor the key.
      if (this.failureReason != null) {
        // don't replace initial failure
        return;
      }
      this.failureReason = message;
      this.reasonKey += "_" + reason;
    }


    public String getFailureReason() {
      return this.failureReason;
    }


    public String getReasonKey() {
      return this.reasonKey;
    }

  }

}

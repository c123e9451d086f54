package com.miretra.seaview.browser;

import com.miretra.foundation.layering.LayoutContext;
import com.miretra.seaview.ModelSettings;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.widgets.binding.BinderHolder;
import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.widgets.frames.PerspectivesPanel;

/**
 * Services exposed by the browser settings. getProvider resolves actions such as
 * "src_cmdline_config" and "src_langpack_viewer".
 */
public interface BrowserServices {


  public ClientLanguagePack getLanguagePack();

  public MessageReporter getHelpReporter();

  public ActionProvider getProvider();

  public PerspectivesPanel getPanel();

  public PerspectiveFrame getWidget( String key );

  public void addWidget( PerspectiveFrame window );

  public BinderHolder getContext();

  public MetricsConfig getSettings();

  /**
   * The layering context that diagrams are laid out against: the language pack's.
   */
  public default LayoutContext getLayeringOptions() {
    return getLanguagePack();
  }


  public Class getType();

  /**
   * The registry of the browser's frames: a frame registered there shows the wait cursor while
   * the browser runs a job (the job runner of {@link #getContext()}).
   */
  public default BinderHolder getFrameRegistry() {
    return getContext();
  }

  /**
   * The project settings of the browser's language pack: the settings its new projects start
   * from (its project factory's default settings).
   */
  public default ModelSettings getProjectSettings() {
    return getLanguagePack().getProjectFactory().getDefaultSettings();
  }
}

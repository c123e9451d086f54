/*
 * Exercises the build-helper wizard's steps on the event thread. Two tests build a
 * RepositoryChooserPanel from a SeaviewEnvironment: with an empty recent list its table has no
 * rows, and with one recent repository the combo box renders that repository with an icon. The
 * third runs a WizardStepDialog through an output folder step and a config file step, and checks
 * that the config file is set only when Finish is clicked. The small helpers search a container
 * depth-first for the first button with a given text, the first table or the first combo box.
 */
package com.miretra.tools.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.miretra.seaview.FileRepository;
import com.miretra.seaview.RepositoryProxy;
import com.miretra.seaview.common.SeaviewEnvironment;
import com.miretra.util.ResourceLocation;
import com.miretra.util.properties.Options;
import com.miretra.util.recents.RecentsList;
import com.miretra.widgets.application.ChooserBinder;
import com.miretra.widgets.icons.CachingIconFactory;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The build-helper wizard's steps: a step that is shown is not committed before the user leaves
 * it, so the config file step offers, and commits, conf.xml in the output folder typed before.
 */
class WizardStepDialogTest {

  /**
   * Returns the first button with exactly this text, checking each component before the components
   * inside it; returns null if none matches.
   */
  static AbstractButton button(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
      AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
      if (b != null) return b;
    }
    return null;
  }

  /**
   * Returns the first JTable found depth-first below c, or null.
   */
  static JTable table(Container c) {
    for (Component k : c.getComponents()) {
      JTable t = k instanceof JTable ? (JTable) k : k instanceof Container ? table((Container) k) : null;
      if (t != null) return t;
    }
    return null;
  }

  /** The repository step with no recent repository (the wizard's start) connects to none: its table stays empty. */
  @Test
  void theRepositoryStepStartsWithoutARepository() throws Exception {
    SeaviewEnvironment environment = new SeaviewEnvironment(new NullProjectView(), new CachingIconFactory(ResourceLocation.classPath("/images/")));
    environment.setOptions(new Options());
    environment.setRecentRepositories(new RecentsList(1));
    SwingUtilities.invokeAndWait(() -> {
      RepositoryChooserPanel step = new RepositoryChooserPanel(environment);
      assertEquals(0, table(step).getRowCount());
    });
  }

  /** The repository step with a recent repository lists it with the repository icon. */
  @Test
  void theRepositoryStepShowsARecentRepositoryWithItsIcon(@TempDir Path repo) throws Exception {
    // Creates a real repository in the temporary folder so that its URL can be put first in the
    // recent list.
    FileRepository.createRepository(new NullProjectView(), repo.toFile(), new Element("xs-configuration"));
    SeaviewEnvironment environment = new SeaviewEnvironment(new NullProjectView(), new CachingIconFactory(ResourceLocation.classPath("/images/")));
    environment.setOptions(new Options());
    environment.setRecentRepositories(new RecentsList(1));
    environment.getRecentRepositories().prioritize(new RepositoryProxy(repo.toUri().toURL()));
    Icon[] icon = new Icon[1];
    SwingUtilities.invokeAndWait(() -> {
      JComboBox repositories = combo(new RepositoryChooserPanel(environment));
      JList list = new JList();
      // Renders item 0 as a JList would, using a fresh list, and relies on the renderer returning
      // a JLabel.
      icon[0] = ((JLabel) repositories.getRenderer().getListCellRendererComponent(list, repositories.getItemAt(0), 0, false, false)).getIcon();
    });
    assertNotNull(icon[0]);
  }

  /**
   * Returns the first JComboBox found depth-first below c, or null.
   */
  static JComboBox combo(Container c) {
    for (Component k : c.getComponents()) {
      JComboBox b = k instanceof JComboBox ? (JComboBox) k : k instanceof Container ? combo((Container) k) : null;
      if (b != null) return b;
    }
    return null;
  }

  @Test
  void theConfigFileStepCommitsConfXmlInTheOutputFolder(@TempDir Path out) throws Exception {
    HeadlessBuildConfig config = new HeadlessBuildConfig();
    OutputDirectoryStep outputStep = new OutputDirectoryStep();
    WizardStepDialog[] wizard = new WizardStepDialog[1];
    SwingUtilities.invokeAndWait(() -> wizard[0] = new WizardStepDialog(null, Arrays.asList(outputStep, new ConfigFileStep()), new JLabel()));
    // start is queued to run later on the event thread so the test thread is not held; the
    // invokeAndWait calls that follow are queued after it.
    SwingUtilities.invokeLater(() -> wizard[0].start(config));
    // the folder is typed into the chooser's name field, not clicked
    SwingUtilities.invokeAndWait(() -> ChooserBinder.findNameField(outputStep).setText(out.toString()));
    // Leaving the output step with Next commits the folder typed above.
    SwingUtilities.invokeAndWait(() -> button(wizard[0], "Next >").doClick());
    SwingUtilities.invokeAndWait(() -> {
      // The config file step is shown but not yet left, so no config file has been committed.
      assertNull(config.getConfigFile());
      button(wizard[0], "Finish").doClick();
    });
    // Finish commits the step, and the config file becomes conf.xml inside the typed folder.
    assertEquals(new File(out.toFile(), "conf.xml"), config.getConfigFile());
  }
}

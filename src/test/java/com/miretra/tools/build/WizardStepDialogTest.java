package com.miretra.tools.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The build-helper wizard's steps: a step that is shown is not committed before the user leaves
 * it, so the config file step offers, and commits, conf.xml in the output folder chosen before.
 */
class WizardStepDialogTest {

  static AbstractButton button(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
      AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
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
    SwingUtilities.invokeLater(() -> wizard[0].start(config));
    SwingUtilities.invokeAndWait(() -> outputStep.setSelectedFile(out.toFile()));
    SwingUtilities.invokeAndWait(() -> button(wizard[0], "Next >").doClick());
    SwingUtilities.invokeAndWait(() -> {
      assertNull(config.getConfigFile());
      button(wizard[0], "Finish").doClick();
    });
    assertEquals(new File(out.toFile(), "conf.xml"), config.getConfigFile());
  }
}

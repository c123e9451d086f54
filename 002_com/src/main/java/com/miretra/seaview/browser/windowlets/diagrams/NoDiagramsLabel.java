/*
 * Label shown when no diagram is selected, carrying HTML instructions whose inline icons are
 * loaded from the images directory on the class path.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class NoDiagramsLabel extends JLabel {

  final DiagramViewerWindowlet windowlet;

  NoDiagramsLabel(DiagramViewerWindowlet windowlet) {
    this.windowlet = windowlet;
    String iconImageName = "missing.gif";

    // the html resolves the images relative to the images resource directory
    String iconPathTemplate =
        getClass().getResource("/images/"
            + iconImageName).toString();
    // Cuts the file name off the resource URL to get the directory: missing.gif is 11 characters,
    // so a URL ending in /images/missing.gif becomes one ending in /images/.
    String iconPath =
        iconPathTemplate.substring(0, iconPathTemplate.length()
            - iconImageName.length());

    setVerticalAlignment(SwingConstants.TOP);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Each entry is a complete img tag and is inserted verbatim into the HTML.
    Object[] messageArguments = { imageTag(iconPath, "diagram-new.gif"),
        imageTag(iconPath, "architecture.gif"),
        imageTag(iconPath, "structure.gif"),
        imageTag(iconPath, "slice.gif")
    };

    // MessageFormat treats single quotes in the pattern as quoting, so the pattern text must avoid
    // apostrophes; the quotes inside the img tags come in as arguments and are not affected.
    MessageFormat form =
        new MessageFormat(
            "<html><p>"
                + "No diagrams are selected<br><br>"
                + "Select a diagram in the Architecture diagrams list, "
                + "top left window.<br>"
                + "<br>If you have not created or loaded any architecture diagrams yet, the list will be empty.<br>"
                + "<br>To create new architecture diagrams click the "
                + "<b><i>create diagram</i></b> ({0}) command in this ({1}), the composition ({2}) or the slice ({3}) perspective.<br>"
                + "<br>" + "For more information on this perspective, see "
                + "the <b><i>Perspectives/Architecture perspective</i></b> section in the help.</p>");

    // fill in the positional parameters {0}, {1} etc. with the values listed
    // in the array "messageArguments"
    setText(form.format(messageArguments));
  }

  /**
   * Builds an img tag for a 16 by 16 icon from the directory URL and a file name, with the src
   * value in single quotes.
   */
  private String imageTag(String iconPath, String imageFile) {
    String startTag = "<img src='";
    String endTag = "' width=16 height=16>";

    return startTag + iconPath + imageFile + endTag;
  }

}

/*
 * Label shown when no diagram is selected: HTML text with an icon image, or no text in spec-editor
 * mode.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.Constants;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

class NoDiagramLabel extends JLabel {
  
  final DiagramViewerWindowlet windowlet;
  
  NoDiagramLabel(DiagramViewerWindowlet windowlet) {
    super();
    this.windowlet = windowlet;
    String iconName = "missing.gif";
    // The URL of a known image is cut back to its directory. For example, ".../images/missing.gif"
    // minus the 11 characters of "missing.gif" leaves ".../images/", to which other icon names are
    // appended.
    String imgURL = this.getClass().getResource("/images/" + iconName).toString();
    String imgPathPart = imgURL.substring(0, imgURL.length() - iconName.length());
    setVerticalAlignment(SwingConstants.TOP);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    Object imageTags[] = {
      imgTag(imgPathPart, "diagram-new.gif"),
      imgTag(imgPathPart, "architecture.gif"),
      imgTag(imgPathPart, "structure.gif"),
      imgTag(imgPathPart, "slice.gif")
    };
    if (Constants.inSpecEditorMode()) {
      setText("");
    } else {
      // MessageFormat puts the formatted image tags in place of the numbered placeholders in the
      // HTML text.
      setText(
        new MessageFormat("<html><p>No diagram selected.<br><br>Select a diagram in the Architecture diagrams list, top left window.<br><br>If you have not created or loaded any architecture diagrams yet, the list will be empty.<br><br>To create new architecture diagrams, select <b><i>create diagram</i></b> ({0}) from the Diagrams viewer, top left here.</p>").format(imageTags)
      );
    }
  }

  private String imgTag(String imgPathPart, String iconName) {
    return "<img src='" + imgPathPart + iconName + "' width=16 height=16>";
  }
  
}

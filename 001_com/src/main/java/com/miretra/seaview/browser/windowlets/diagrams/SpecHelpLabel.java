/*
 * Label that shows HTML help on building the Workspace Spec, with inline add icons loaded from the
 * images resource directory; in spec editor mode the label is left blank.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.util.Constants;

import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

class SpecHelpLabel extends JLabel {

  final PADiagramViewerWindowlet windowlet;

  SpecHelpLabel(PADiagramViewerWindowlet windowlet) {
    super();
    this.windowlet = windowlet;
    String placeholder = "missing.gif";
    // Finds a known image and strips its file name to get the directory URL, e.g.
    // ".../images/missing.gif" becomes ".../images/". getResource returns null when that image is
    // absent, and toString would then throw.
    String imagesDir = getClass().getResource("/images/" + placeholder).toString();
    imagesDir = imagesDir.substring(0, imagesDir.length() - placeholder.length());

    setVerticalAlignment(TOP);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // Both entries are the same add icon tag; the help text uses {0} in two places and
    // MessageFormat fills each one with it.
    Object[] args = new Object[] { imageTag(imagesDir, "add.png"), imageTag(imagesDir, "add.png") };

    if (Constants.inSpecEditorMode()) {
      setText("");
    }
    else {
      // The pattern must stay free of apostrophes, since MessageFormat treats a single quote as a
      // quoting mark; the single quotes in the image tags cause no trouble because arguments are
      // inserted as they are, not parsed.
      setText(new MessageFormat(
          "<html>"
              + "<p>The Workspace Spec lets you specify physical items, "
              + "their layering, and their allowed dependencies."
              + "<br><br>You do this by adding structure from the \"Unspecified\" "
              + "viewer to the Spec, from the top (project/module) scope down. You "
              + "have not yet added any structure to your Spec."
              + "<br><br>To add the top level of your structure to the Spec, "
              + "click {0} on the \"Unspecified\" toolbar below. This will "
              + "move your projects/modules into the \"Specified\" portion of "
              + "your structure. You can then group, re-layer, and change the "
              + "visibility of your top-level items in this Spec editor."
              + "<br><br>To later add the packages within a package/module to "
              + "the spec, first select the project/module to see its contents, "
              + "then click {0} ."
              + "<br><br>"
              + "<b>Tip:</b> Publish this project to a Structure101 Repository, "
              + "install Structure101 Workspace in your IDE, and use Workspace "
              + "settings to point it at this Studio Repository. This will let you "
              + "browse your codebase \"through\" the Workspace Spec, right inside "
              + "your IDE. If you are planning to use the Workspace Spec with "
              + "Structure101 Workspace, be sure to create your project from a "
              + "Workspace settings file."
              + "</p>").format(args));
    }
  }

  private String imageTag(String imagesDir, String image) {
    // Builds an img tag, 16 by 16 pixels, whose src is the directory URL joined with the file
    // name.
    return "<img src='" + imagesDir + image + "' width=16 height=16>";
  }

}

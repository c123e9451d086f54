/*
 * Drop-down of the four severity names in the order Ignore, Info, Warn, Error; with the default
 * model, the first item added, "Ignore", starts selected.
 */
package com.miretra.assemblies.plugin.settings;

import javax.swing.JComboBox;

public class SeverityComboBox extends JComboBox {
    private String severity = "Ignore";

    public SeverityComboBox() {
        super();

        addItem("Ignore");
        addItem("Info");
        addItem("Warn");
        addItem("Error");
    }
}

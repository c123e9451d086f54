/*
 * Contract for each build operation: a settings panel, names and text, an enabled flag,
 * validation, conversion to a JDOM element, and binding to and from a HeadlessConfig.
 */
package com.miretra.tools.build;

import javax.swing.Box;

import org.jdom.Element;

public interface Operation {

    public Box getPanel();

    public String getOperationName();

    public String getTitle();

    public String getDescription();

    public Boolean getEnabled();

    public void setEnabled(Boolean enabled);

    public Element toElement(HeadlessConfig project);

    public void bindProject(HeadlessConfig project);

    public boolean isValid();

    public String getValidationError();

    public void unbindProject(HeadlessConfig project);

}

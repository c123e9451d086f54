/*
 * Binds one named attribute of a ProjectPathSettings object to a form field. The superclass gets
 * the property path and layout options, while this class keeps the label, description and
 * attribute name. load copies the attribute into the field value, and store writes the field value
 * back.
 */
package com.miretra.assemblies.seaview;

public class AttributeBinding extends com.miretra.widgets.panel.FieldBinding {
  
  private final String label;
  private final String description;
  private final String attributeName;
  
  public AttributeBinding(final String fieldLabel,
                                 final String fieldDescription,String beanPropertyPath,
                                 final String valueBindingType,
                                 final String allWidth,
                                 final String multiLine,
                                 final String multiMax,
                                 final String attributeName)  {
    super(beanPropertyPath,valueBindingType,
        allWidth,multiLine,multiMax);
    this.label = fieldLabel;
    this.description = fieldDescription;
    this.attributeName = attributeName;
  }






  // --- binding methods ---
  
  @Override
  public String getLabel() { return label; }
  @Override
  public String getDescription() { return description; }
  
  @Override
  public void load(Object source) {   
              
    // The source must be a ProjectPathSettings, and store needs the same of its target; any other
    // object fails here with a ClassCastException.
    setValue(((ProjectPathSettings)source).getAttribute(attributeName)); 

  }

  @Override
  public boolean store(Object target) {
    ((ProjectPathSettings)target).setAttribute(attributeName,
        getValue());
    // Always reports success, because the written value is not checked.
    return true;
  }
  
}

package com.miretra.util;

/**
 * An object that ItemGroups can sort into groups: items with equal keys share a group, which
 * shows the label of its first item, and a table shows the items of a group as rows.
 */
public interface Item extends ColumnDescriptor {

  String getKey();

  String getLabel();
}

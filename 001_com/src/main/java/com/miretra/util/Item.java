package com.miretra.util;

/**
 * An object that ItemGroups can sort into groups: items with equal keys share a group, which
 * shows the label of its first item.
 */
public interface Item {

  String getKey();

  String getLabel();
}

/*
 * Holds one grouping choice in final fields: a display title, an icon file name, a description and
 * the partitioner to apply. The constructor is package-private, so only classes in this package
 * can create one.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.partition.Partitioner;

/**
 * Represents an option for cell grouping
 */
public class GroupingOption {

    public final String title;
    public final String icon;
    public final String description;
    public final Partitioner strategy;

    GroupingOption(String title, String icon, String description, Partitioner strategy) {
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.strategy = strategy;
    }

}

package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.grouping.GroupingStrategy;

/**
 * Represents an option for cell grouping
 */
public class GroupingOption {

    public final String title;
    public final String icon;
    public final String description;
    public final GroupingStrategy strategy;

    /**
     * Package-private so options are only built here, such as in GroupingModeAction.OPTIONS.
     */
    GroupingOption(String title, String icon, String description, GroupingStrategy strategy) {
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.strategy = strategy;
    }

}

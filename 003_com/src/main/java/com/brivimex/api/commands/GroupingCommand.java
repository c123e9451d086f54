/*
 * Request to turn grouping on or off, plus a flag for expanding partitions. Both booleans default
 * to false, and the one-argument constructor sets only groupingOn.
 */
package com.brivimex.api.commands;

public class GroupingCommand extends ServerCommand {
    public GroupingCommand() {
        super(COMMAND_NAME);
    }

    public GroupingCommand(boolean groupingOn) {
        super(COMMAND_NAME);
        this.groupingOn = groupingOn;
    }

    public static final String COMMAND_NAME = "grouping";

    protected boolean groupingOn;
    protected boolean expandPartitions;

    public boolean isGroupingOn() {
        return groupingOn;
    }

    public void setGroupingOn(boolean groupingOn) {
        this.groupingOn = groupingOn;
    }

    public boolean isExpandPartitions() {
        return expandPartitions;
    }

    public void setExpandPartitions(boolean expandPartitions) {
        this.expandPartitions = expandPartitions;
    }
}

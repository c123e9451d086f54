/*
 * Holds the repository, project, snapshot and list selector for a server command that queries
 * measure nodes. The no-argument constructor chains to the named one with
 * "repo-get-measure-nodes". The edge and overlay commands in this package reuse these fields under
 * their own names.
 */
package com.brivimex.api.commands.repository;

import com.brivimex.api.commands.ServerCommand;

/**
 * <span class="en">Get the list of measure nodes in the snapshot.</span>
 * <span class="jp">このスナップショット内の、Structureダイアグラムの測定ノードのリストを取得します。</span>
 */
public class GetMeasureNodesCommand extends ServerCommand {

    public static final String COMMAND_NAME = "repo-get-measure-nodes";

    protected String repository;
    /**
     * Project, snapshot and whichList start explicitly null, and repository is an unset reference,
     * so each stays null until a setter assigns it.
     */
    protected String project = null;
    protected String snapshot = null;
    protected String whichList = null;

    public GetMeasureNodesCommand() {
        this(COMMAND_NAME);
    }
    
    /**
     * Subclasses pass their own command name here so the same four fields serve their queries.
     */
    public GetMeasureNodesCommand(String commandName) {
        super(commandName);
    }

    public String getWhichList() {
        return whichList;
    }

    public void setWhichList(String whichList) {
        this.whichList = whichList;
    }

    public String getRepository() {
        return repository;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }
    
}

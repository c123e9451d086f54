package com.brivimex.api.commands.repository;

import com.brivimex.api.commands.ServerCommand;

/**
 * <span class="en">Get a list of projects that have versions stored in the repository.</span>
 * <span class="jp">リポジトリに格納されているバージョンのあるプロジェクトリストを取得します。</span>
 * 
 * <span class="en">If the projectFilter key is used then a repository key is required.</span>
 * <span class="jp">projectFilterキーを使用する場合は、リポジトリキーが必須となります。</span>
 * 
 * <span class="en">If a user has specified a snapshotFilter then a repository and projectFilter key are required.</span>
 * <span class="jp">ユーザーがsnapshotFilterを指定した場合は、リポジトリキーとprojectFilterキーが必須となります。</span>
 */
public class GetProjectsCommand extends ServerCommand {

    public static final String COMMAND_NAME = "repo-get-projects";

    protected String repository;
    /**
     * Filters form a chain: projectFilter needs repository, and snapshotFilter needs both
     * repository and projectFilter. The class only stores the values and does not check these
     * combinations itself.
     */
    protected String projectFilter = null;
    protected String snapshotFilter = null;

    public GetProjectsCommand() {
        this(COMMAND_NAME);
    }
    
    /**
     * Lets subclasses reuse these fields with a different command name.
     */
    public GetProjectsCommand(String commandName) {
        super(commandName);
    }

    public String getRepository() {
        return repository;
    }

    public void setRepository(String repository) {
        this.repository = repository;
    }

    public String getProjectFilter() {
        return projectFilter;
    }

    public void setProjectFilter(String projectFilter) {
        this.projectFilter = projectFilter;
    }

    public String getSnapshotFilter() {
        return snapshotFilter;
    }

    public void setSnapshotFilter(String snapshotFilter) {
        this.snapshotFilter = snapshotFilter;
    }
    
}

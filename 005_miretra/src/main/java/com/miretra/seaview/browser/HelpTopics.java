/*
 * Names help topic keys and declares one method that shows help for a topic.
 */
package com.miretra.seaview.browser;

public interface HelpTopics {
	String MEMORY_MANAGEMENT="memory-management";
	String PUBLISH_INTERACTIVE="publish-interactive";
	String OPEN_REPO_PROJECT="open-repo-project";
	
	public void showHelp(String topic);
}

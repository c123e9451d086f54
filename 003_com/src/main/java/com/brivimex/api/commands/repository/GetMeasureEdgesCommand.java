package com.brivimex.api.commands.repository;

/**
 * <span class="en">Get the list of measure edges (relationships between measure nodes) in the snapshot.</span>
 * <span class="jp">このスナップショット内の、測定ノードと測定ノードとの関係を表す測定エッジのリストを取得します。</span>
 */
public class GetMeasureEdgesCommand extends GetMeasureNodesCommand {
        /**
         * Reuses the repository, project, snapshot and list selectors of the node command under
         * its own command name.
         */
        public static final String COMMAND_NAME = "repo-get-measure-edges";
        
        public GetMeasureEdgesCommand() {
            super(COMMAND_NAME);
        }
}

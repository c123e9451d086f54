package com.brivimex.api.commands.repository;

/** 
 * <span class="en">Get the list of measure overlays in the snapshot.</span>
 * <span class="jp">このスナップショット内の測定オーバーレイのリストを取得します。</span>
 */
public class GetMeasureOverlaysCommand extends GetMeasureNodesCommand {

    public static final String COMMAND_NAME = "repo-get-measure-overlays";

    /**
     * Only the command name differs; all parameters are inherited from GetMeasureNodesCommand.
     */
    public GetMeasureOverlaysCommand() {
        super(COMMAND_NAME);
    }
    
}

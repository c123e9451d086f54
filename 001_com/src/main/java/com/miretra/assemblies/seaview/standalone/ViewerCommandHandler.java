/*
 * Handles commands from the browser viewer by their runtime type. A WhichIdeInUseCommand is
 * answered through LsmViewFactory with the IDE name, a user prompt and colors. Other commands are
 * logged or parsed without any reply.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.server.websockets.commands.Command;
import com.miretra.assemblies.server.websockets.commands.CommandHelper;
import com.miretra.assemblies.server.websockets.lsmapi.LsmViewFactory;
import com.brivimex.api.lsmCommands.incoming.SetButtonState;
import com.brivimex.api.lsmCommands.incoming.ShowSourceCode;
import com.brivimex.api.lsmCommands.incoming.WhichIdeInUseCommand;
import com.miretra.logging.HeadwayLogger;

import java.awt.Color;

final class ViewerCommandHandler implements CommandHelper {

   @Override
   public void execute(Command command) {
      HeadwayLogger.info("Command rxd from viewer: " + command);

      if (command instanceof ShowSourceCode) {
         ShowSourceCode showCommand = (ShowSourceCode)command;
         HeadwayLogger.info("Show Source processing.");   

      } else if (command instanceof WhichIdeInUseCommand) {            
         // The viewer is always told the IDE is "idea", a fixed string whatever the environment.
         LsmViewFactory.sendWhichIdeInUseResponse("idea");
         LsmViewFactory.sendUserMessage("To show the Structure Map click the \"Full refresh\" button above (when your build is completed).");
         // Color.toString gives the java.awt.Color text form such as
         // java.awt.Color[r=255,g=255,b=255], not a CSS color, and that string is what the viewer
         // receives.
         LsmViewFactory.setBackgroundColor(Color.white.toString(), Color.red.toString(), Color.black.toString());
         HeadwayLogger.info("Viewer is ready.");

      } else if (command instanceof SetButtonState) {
         SetButtonState buttonState = (SetButtonState)command;
         switch (buttonState.getButtonName()) {
         case("showSize"):                  
            // parseBoolean yields true only for "true" in any letter case; null or any other text
            // gives false.
            Boolean showSize = Boolean.parseBoolean(buttonState.getIsSelected());
            break;
         case ("showElided"):
            Boolean showElided = Boolean.parseBoolean(buttonState.getIsSelected());
            break;
         case ("showPackage"):
            Boolean showPackage = Boolean.parseBoolean(buttonState.getIsSelected());
            break;  
         default:
            break;
         }         
      }
   }
}

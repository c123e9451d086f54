/*
 * Turns JSON text into typed command and response objects in two passes. The first pass reads the
 * text into the base type only to learn the name field. The second pass reads the same text into
 * the subtype chosen by that name, so the subtype's fields get filled. A name with no matching
 * case keeps the base-type object and logs a warning instead of failing. The class cannot be
 * instantiated, and each method builds its own Gson, so no state is shared.
 */
package com.brivimex.api.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;
import com.brivimex.api.responders.BuildResponse;
import com.brivimex.api.responders.GetBuildIssuesResponse;
import com.brivimex.api.responders.ProjectSavedResponse;
import com.brivimex.api.responders.ServerResponse;
import com.brivimex.api.responders.UserMessageResponse;

import java.util.Map;

public class CommandFactory {

	private CommandFactory() {
	}

	
	/**
	 * Returns null when the text gives no object or no commandName. Otherwise it returns the
	 * subtype, or the base ServerCommand for an unknown name. Example: {"commandName":"build"} is
	 * read first as ServerCommand and then as BuildCommand, whose no-argument constructor supplies
	 * the defaults for absent fields.
	 */
	public static ServerCommand generateCommandFromJSON(String jsonString) {
		HeadwayLogger.info(" ------- Deserializing Command rxd from viewmodel:" + jsonString);
		Gson gson = new GsonBuilder().create();
		ServerCommand sc =null;
		sc = gson.fromJson(jsonString, ServerCommand.class);
		if (sc==null || sc.getCommandName()==null) return null;

		
		//Now we know the command, de-serialize again to the 'real' subtype.
		switch (sc.getCommandName()) {
			case FindByRealNameCommand.COMMAND_NAME: {
				sc = gson.fromJson(jsonString, FindByRealNameCommand.class);
			}
			break;
			case "slice":{
				sc = gson.fromJson(jsonString, SlicingCommand.class);
			}
			break;
			case "expand":{
				sc = gson.fromJson(jsonString, ExpandCommand.class);
			}
			break;
			case "collapse":{
				sc = gson.fromJson(jsonString, CollapseCommand.class);
			}
			break;

			case "getConfig":{
				sc = gson.fromJson(jsonString, GetConfigCommand.class);
			}
			break;
			case CreateViewCommand.COMMAND_NAME:{
				sc = gson.fromJson(jsonString, CreateViewCommand.class);
			}
			break;
			case CreateArchViewCommand.COMMAND_NAME:{
				sc = gson.fromJson(jsonString, CreateArchViewCommand.class);
			}
			break;
			
			case "Refresh":{
				sc = gson.fromJson(jsonString, RefreshCommand.class);
			}
			break;
			case "getXBase":{
				sc = gson.fromJson(jsonString, GetXBaseCommand.class);
			}
			break;
			case "grouping":{
				sc = gson.fromJson(jsonString, GroupingCommand.class);
			}
			break;
			case "partition":{
				sc = gson.fromJson(jsonString, PartitionCommand.class);
			}
			break;
			case FindByIdsCommand.COMMAND_NAME:{
				sc = gson.fromJson(jsonString, FindByIdsCommand.class);
			}
			break;
			
			case BuildCommand.COMMAND_NAME: {
				sc = gson.fromJson(jsonString, BuildCommand.class);
			}
			break;
			case "/getBuildIssues":{
				sc = gson.fromJson(jsonString, GetBuildIssuesCommand.class);
			}
			break;
			case "publish":{
				sc = gson.fromJson(jsonString, PublishCommand.class);
			}
			break;
			
			case "projectSaved":{
				sc = gson.fromJson(jsonString, ProjectSavedCommand.class);
			}
			break;
			
			case "log":{
				sc = gson.fromJson(jsonString, LogCommand.class);
			}
			break;
			
			case ActionsCommand.COMMAND_NAME:{
				sc = gson.fromJson(jsonString, ActionsCommand.class);
			}
			break;
			
			case CollaborationCommand.COMMAND_NAME:{
				sc = gson.fromJson(jsonString, CollaborationCommand.class);
			}
			break;
			
			case "checkServerLicense":{
				sc = gson.fromJson(jsonString, CheckServerLicenseCommand.class);
			}
			break;
			
			case "stopServer":{
				sc = gson.fromJson(jsonString, StopServerCommand.class);
			}
			break;
			
			case "initialServerHandshakeCommand":{
				sc = gson.fromJson(jsonString, InitialServerHandshakeCommand.class);
			}
			break;
			case "/collectBuild":{
				sc = gson.fromJson(jsonString, CollectBuildCommand.class);
			}
			break;
			// An unknown name keeps the base ServerCommand from the first pass, so the caller gets
			// an object without subtype fields instead of null.
			default:
			HeadwayLogger.warning("Cannot generate ServerCommand from gson");

		}
		
		return sc;
	}


	/**
	 * Works the same two-pass way but keys on cmdResponseFor, with cases for "build",
	 * "/getBuildIssues", "projectSaved" and "userMessage". Any other value logs the whole JSON
	 * text and returns the base ServerResponse.
	 */
	public static ServerResponse generateResponseFromJSON(String jsonString) {
		Gson gson = new GsonBuilder().create();
		ServerResponse sr =null;
		sr = gson.fromJson(jsonString, ServerResponse.class);
		
		if (sr==null || sr.getCmdResponseFor()==null) return null;
		
		 switch(sr.getCmdResponseFor()) {  
		         
		         case "build":  
		           sr = gson.fromJson(jsonString, BuildResponse.class);
		           break;   
		           
		         

		         case "/getBuildIssues":  
		           sr = gson.fromJson(jsonString, GetBuildIssuesResponse.class);
		           break;   
		           
		         case "projectSaved":  
		             sr = gson.fromJson(jsonString, ProjectSavedResponse.class);
		             break;  		        

		         case "userMessage":  
		             sr = gson.fromJson(jsonString, UserMessageResponse.class);
		             break;  
		             
		         default:  
		        	 HeadwayLogger.warning("S101 comms error: Cannot generate ServerResponse from gson: " + jsonString);
		   } 
		
		
		
		
		return sr;
	}
	
	
	/**
	 * The sample's commandName is "find", which has no case, so the warning is logged and a plain
	 * ServerCommand comes back. main then prints its JSON and every parameter key with each of its
	 * values.
	 */
	public static void main(String[] args)
	{
		ServerCommand sc;
		String jsonF="{\"parms\":{\"nodes\":[]},\"expandTarget\":\"false\",\"commandName\":\"find\"}";
		sc =  CommandFactory.generateCommandFromJSON(jsonF);
				
			
		  
		Gson gson = new GsonBuilder().create();
		String s = gson.toJson(sc);
		System.out.println(s);
		
		for (Map.Entry<String, String[]> e : sc.getParameters().entrySet()) {
			 HeadwayLogger.info("          Key = " + e.getKey());
			 for (String v : e.getValue()) {
				 HeadwayLogger.info("         \t\t Value = " + v); 
			 }
			
		}
		
		
	}

}

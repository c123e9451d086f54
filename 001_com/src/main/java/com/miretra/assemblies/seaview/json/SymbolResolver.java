/*
 * Maps a symbol name to a file and line by running an external command and parsing its text
 * output. resolve rewrites the symbol into several candidate forms and passes each in turn to
 * findDeclaration until one parses. It then caches the result under the original symbol, whether
 * or not any attempt succeeded. findDeclaration starts the process, reads up to about 1000
 * characters, and slices the file, line and a third field out of the text after "declared at:".
 */
package com.miretra.assemblies.seaview.json;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * This class can resolve a symbol to file and line information, by 
 * executing an external command in a sub process.
 *
 */
public class SymbolResolver {
	
	private Map<String, SourceLocation> cache = new HashMap<String,SourceLocation>();
	private final String executable;
	private final String intDir;
	public SymbolResolver(String executable, String intDir){
		this.executable=executable;
		this.intDir=intDir;
	}
	public String[] findDeclaration(String symbol) throws SymbolNotFoundException{
		log("Trying symbol =  " + symbol);
		
		// Returned unchanged, with null file and line, if starting or reading the process throws
		// IOException; any other exception while parsing becomes SymbolNotFoundException.
		String []result = {null, null, "1"};
		try {
			log(" cme "+executable);
			ProcessBuilder pb = new ProcessBuilder(executable, "--cs","--dir",intDir,"find",symbol);
		Process p = pb.start();
		BufferedReader inputReader = new BufferedReader(
			     new InputStreamReader(p.getInputStream()));
		log(" d0 at is "+inputReader);
		
		  int c=0;
		  String at="";
		  // read returns -1 at end of stream and 0 for a NUL char, so either one stops the loop,
		  // as does passing 1000 collected chars.
		  while ((c=inputReader.read())>0){
			  at+=(char)c;
			  if (at.length()>1000)
				  break;
		  }
		  
		  // The process is destroyed once reading stops, whether or not it has finished.
		  p.destroy();
		  
		  if (at.contains("declared at:"))
			  at=at.substring(at.indexOf("declared at:")+"declared at:".length());
		  else  if (at=="")
				 HeadwayLogger.warning(" Resolver: file not found in intdir for symbol "+symbol);
		  else   HeadwayLogger.warning(" Resolver message: "+at);
		  
		  log(" d2 at is "+at);
		  
		// The file is taken from index 5 up to and including the first ".cs". If ".cs" is absent,
		// indexOf gives -1, the end index 2 is below 5, and substring throws, which ends as
		// SymbolNotFoundException.
		result[0]=at.substring(5, at.indexOf(".cs")+3);
		log("res0 "+ result[0]);
		
		// line is between the next two colons after the file name
		int offsetBase = result[0].length();
		// Example: for "     Foo.cs:42:7-9", result[0] is "Foo.cs" and the search starts at 6.
		// colon1 is 11 and colon2 is 14, so the line is "42" and the third field, up to the dash,
		// is "7".
		int colon1 = at.indexOf(":",offsetBase);
		int colon2=at.indexOf(":", colon1+1);
		result[1]= at.substring(colon1+1, colon2);
		log("res1 "+ result[1]);
		
		result[2] = at.substring(colon2+1, at.indexOf("-", colon2+1));
		
		log("..........symbol =  "+result[0]  +"  :   "+result[1]);
		} 
		catch (IOException e){
			log(e.getMessage());
		}
		
		catch (Exception e){
			log(e.getMessage());
			throw new SymbolNotFoundException();
		} 
		
		
		return result;
		
		
	}
	/**
	 * Resolve a symbol using a process external to this JVM.  Multiple fallback
	 * strategies attempted if original symbol not resolved.
	 * 
	 * @param symbol
	 * @return the resolved symbol.
	 */
	public SourceLocation resolve(String symbol) {
		// Cache hits return at once, including results cached from earlier failed lookups.
		SourceLocation source = cache.get(symbol);
		
		if (source != null) {
			return source;
		}
		String result[] = new String[2];
		String rawsym = symbol;
		String func = null;
		
		// For "A.B.Foo(int)", rawsym becomes "A.B::Foo" (the last dot is replaced by ::) and func
		// becomes "int)".
		if (symbol.contains("(")) {
			String tmp[] = symbol.split("\\(");
			String prefix = tmp[0];
			func = tmp[1];
			
			String fullName = prefix.substring( 0, prefix.lastIndexOf("."))+"::"+prefix.substring(prefix.lastIndexOf(".")+1);
			rawsym = fullName;
		}
		
		try {
			log("Trying prefix::method name format");
			log("--------" + rawsym);
			result = findDeclaration(rawsym);
		}
		catch (SymbolNotFoundException e2){
			// With exactly two parts, func becomes the method name; for example, "A.B::Foo" gives
			// className "A.B" and func "Foo".
			String str[] = rawsym.split("::");//last is the method name
			String className = str[0];
			if (str.length==2)
			   func = str[1];
			// Without a method name, or with one containing neither ctor nor dtor, the lookup
			// tries the last dotted segment of the class and then the method alone. Otherwise it
			// tries constructor and destructor forms.
			if (func == null || (!func.contains("ctor") && !func.contains("dtor")  ) ) {
			
			String []fsplit=className.split("\\.");
	    	
	    	try {
	    		log("Trying only class name");
	    		log("--------"+className);
		    	result=findDeclaration(fsplit[fsplit.length-1]);
		    }
	    	catch (SymbolNotFoundException e4){
	    		try {
			    	log("Trying only method name");
			    	log("--------"+className);
			    	// When func is null, the null command argument makes start throw, and the
			    	// resulting SymbolNotFoundException is swallowed.
			    	result=findDeclaration(func);
	    		}
	    		catch (SymbolNotFoundException e5){}
	    	}
	        
			}
	    	else {
	    		// constructors and destructors are looked up as Class::.ctor / Class::.dtor
	    		String newSym = className + "::." + func;
	    		try {
	    	   		log("Trying ctor or dtor...");
	    	   		log("--------"+newSym);
	    			result = findDeclaration(newSym);
	    		}
	    		catch (SymbolNotFoundException e3){
	    			String[] cmps = newSym.split("\\.");
	    	   			try {
	    	    			log(" Trying class+method name only");
			    			log("--------"+newSym);
			    			// For className "A.Foo" and func "ctor", newSym "A.Foo::.ctor" splits
			    			// into "A", "Foo::" and "ctor", so this tries "Foo::.ctor".
			    			result=findDeclaration(cmps[cmps.length-2] + "." + func ); 
	    	   			}
	    	   			catch (SymbolNotFoundException e) {
	    	   				;
	    	   			}
	    		}
	    	}
		}
		
		// If every attempt failed, result still holds the nulls from new String[2], and
		// ResolvedSource turns the null line into 1. Only the file and line fields are used here.
		source = new ResolvedSource(result[0], result[1]) ;
		
		log("source name is " + result[0] +" source line is "+result[1]);
		log("                   ++++++");
		
		cache.put(symbol, source);
		
		
		return source;
	}
	
	/**
	 * Nothing in this class sets debug, so log stays silent unless it is changed here.
	 */
	private boolean debug=false;
	private void log(String msg) {
		if (debug)
			HeadwayLogger.info(msg);
	}
}

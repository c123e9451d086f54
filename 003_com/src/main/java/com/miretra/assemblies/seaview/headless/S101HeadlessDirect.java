package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.base.S101;
import com.miretra.brands.Branding;
import com.miretra.util.commandLine.ArgList;

/**
 * Runs the single operation named by -operation without a display.
 */
public class S101HeadlessDirect extends S101 {

	/**
	 * Only main creates this, and only after the operation's parameters are filled.
	 */
	protected S101HeadlessDirect(ArgList a_list) {
		super(a_list);
	}

	public static void main(String[] args) {
		//set the system property for headless mode. This should enable
		//this processor to be run on platforms with no X (e.g. linux boxes
		//that are not configured with X).
		System.setProperty("java.awt.headless", "true");

		//parse the args.
		ArgList al = new ArgList(args);
		
		//create the operation from the -operation token.
		HeadlessOperation op = OperationFactory.createOperation(al.getValue("operation",true));
		

		// put every option, the operation included, into the operation's parameters.
		HeadlessArgument temp;
		for (int i = 0; i < al.size(); i++) {
			if (al.get(i).name == null) continue;
			temp = new HeadlessArgument(al.get(i).name,al.get(i).value);
				op.getArguments().put(al.get(i).name, temp); 
		}
		
		S101HeadlessDirect s = new S101HeadlessDirect(al);
		
		// shutdown runs even when the operation throws, and the exception still propagates out of
		// main.
		try{
			OperationContext oc = new OperationContext(s, null);
			op.checkPrerequisites(oc);
			op.execute();
		}finally{
			s.releaseLicense();
		}
	}

	@Override
	protected boolean isDebugDefault() {
		return true;
	}
	
	@Override
	protected String getTitle() {
		return "Headless direct operation processor";
	}

	@Override
	protected final String getFeatureName() {
		return Branding.getBrand().getBrandedFeature("build");
	}

}

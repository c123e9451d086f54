package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.seaview.operation.OperationContext;
import com.miretra.seaview.operation.OperationParam;
import com.miretra.seaview.application.S101;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.CommandLineException;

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

	public static void main(String[] args) throws CommandLineException {
		//set the system property for headless mode. This should enable
		//this processor to be run on platforms with no X (e.g. linux boxes
		//that are not configured with X).
		System.setProperty("java.awt.headless", "true");

		//parse the args.
		ArgList al = new ArgList(args);
		
		//create the OperationRunner from the -operation token.
		OperationRunner op = OperationFactory.createRunner(al.getValue("operation",true));
		

		// put every option, the operation included, into the operation's parameters.
		OperationParam temp;
		for (int i = 0; i < al.getNumOptions(); i++) {
			temp = new OperationParam(al.getOption(i).name,al.getOption(i).value);
				op.getParams().put(al.getOption(i).name, temp); 
		}
		
		S101HeadlessDirect s = new S101HeadlessDirect(al);
		
		// shutdown runs even when the operation throws, and the exception still propagates out of
		// main.
		try{
			OperationContext oc = new OperationContext(s, null);
			op.run(oc); 		
		}finally{
			s.shutdown();
		}
	}

	@Override
	public boolean isHeadless() {
		return true;
	}
	
	@Override
	public String getName() {
		return "Headless direct operation processor";
	}

	@Override
	public final String getPrimaryLicenseFeature() {
		return Branding.getBrand().getBrandedFeature("build");
	}

}

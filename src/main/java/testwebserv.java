import com.schneider_electric.ws.umas.Stamp;
import com.schneider_electric.ws.umas.VariableInfos;
import com.zentevo.services.plc.plcprograms.comm.WebService;
import com.zentevo.services.plc.plcprograms.dynamic.Address;
import com.zentevo.services.plc.plcprograms.dynamic.PlcApiAdaptor;

import java.util.Arrays;
import java.util.Vector;

public class testwebserv {
			
	/**
	 * Prints what the PLC's web service answers: the application stamps, the tree view block
	 * decoded as the viewer decodes it, and the infos of the variables named after the host.
	 * Usage: testwebserv host[:port] [variable ...]
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("Usage: java testwebserv host[:port] [variable ...]");
			return;
		}
		WebService.setHost(args[0]);
		for (Stamp stamp : WebService.getAppliInfo().getStamps())
			System.out.println("Stamp: " + stamp.getStampValue());
		String treeView = "0x" + Integer.toHexString(Integer.parseInt(WebService.BLOCK_TREEVIEW));
		System.out.println(PlcApiAdaptor.GetInstance(args[0]).getLinkedBlock(new Address(treeView), null, null));
		if (args.length > 1)
			for (VariableInfos infos : WebService.getVariablesInfos(new Vector<String>(Arrays.asList(args).subList(1, args.length))))
				System.out.println(infos);
	} 

}

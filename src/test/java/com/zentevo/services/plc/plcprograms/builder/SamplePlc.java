package com.zentevo.services.plc.plcprograms.builder;

import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import plcstandin.PlcStandIn;

/**
 * The classic-mode sample of the PLC stand-in: the .plc files it packs from stubs/plcdata/Devices/*.xef,
 * read the way the viewer reads a file it got over FTP.
 */
public final class SamplePlc {

	public static final String SIGNATURE = "APP:01/0000/0007/0011/0042";

	private static Map<String, String> files = null;

	private SamplePlc() {
	}

	/**
	 * @return the text of Devices/NAME.plc as the stand-in serves it
	 */
	public static synchronized String plcFile(String name) throws Exception {
		if (files == null) {
			PlcStandIn plc = PlcStandIn.start("port=0", "data=stubs/plcdata", "signature=" + SIGNATURE);
			try {
				files = new HashMap<String, String>();
				for (String n : new String[] { "Demo", "Line2" }) {
					files.put(n, Files.readString(plc.getFtpHome().resolve("Devices").resolve(n + ".plc")));
				}
			} finally {
				plc.stop();
			}
		}
		return files.get(name);
	}

	/**
	 * @return the container of the sample's Devices/NAME.plc
	 */
	public static PlcProgramContainer read(String name) throws Exception {
		return read(plcFile(name), name + ".plc");
	}

	/**
	 * Reads .plc text in classic mode.
	 */
	public static PlcProgramContainer read(String plcText, String fileName) {
		Boolean forced = PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED;
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = Boolean.FALSE;
		PlcViewerAppletLauncher.setDynamicMode();
		PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED = forced;
		return new PlcProgramReader(new ByteArrayInputStream(plcText.getBytes(StandardCharsets.UTF_8)), fileName)
				.getPlcProgramContainer(null);
	}

	public static PlcProgram program(PlcProgramContainer container, String name) {
		return container.getPlcProgramsMap().get(name);
	}
}

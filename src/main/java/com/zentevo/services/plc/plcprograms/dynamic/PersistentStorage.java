package com.zentevo.services.plc.plcprograms.dynamic;

import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.utils.PlcProgramsResources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Singleton holding one XSL transformer shared by all callers. Each setupXslt call replaces it,
 * and every transform uses the stylesheet set last.
 */
public class PersistentStorage {


	/**
	 * Transformer to apply the tranform() method.
	 */
	private Transformer xslTransformer;

	/**
	 * Type block containing the list of used type in logique diagram.
	 */
	private Address fbTypesBlocAddress;

	public static final PersistentStorage INSTANCE = new PersistentStorage();

	private PersistentStorage() {
	}

	/**
	 * Setup the stylesheet used to transform the xml source code to another
	 * format.
	 * 
	 * @param xslBytes
	 */
	public void setupXslt(byte[] xslBytes) {
		this.setupXslt(new StreamSource(new ByteArrayInputStream(xslBytes)));
	}

	/**
	 * Setup the stylesheet used to transform the xml source code to another
	 * format.
	 * 
	 * @param xslStreamSource
	 */
	private void setupXslt(StreamSource xslStreamSource) {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		try {
			// Stops the stylesheet from loading external DTDs. Implementations that don't know the
			// attribute throw IllegalArgumentException, which is ignored so setup still continues.
			tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		} catch (IllegalArgumentException e) {
			// attribute not supported by this implementation
		}
		try {
			// On a configuration error the transformer is cleared, not left at the previous one. Later
			// transforms then throw, and the public overloads handle that through their fallbacks.
			this.xslTransformer = tFactory.newTransformer(xslStreamSource);
		} catch (TransformerConfigurationException e) {
			this.xslTransformer = null;
			e.printStackTrace();
		}
	}

	/**
	 * Setup the stylesheet used to transform the xml source code to another
	 * format.
	 * 
	 * @param xslText
	 */
	public void setupXslt(String xslText) {
		this.setupXslt(new StreamSource(new StringReader(xslText)));
	}

	/**
	 * Function managing the xslt transform.
	 * 
	 * @param xmlText
	 * @return The transformed text, or the original text on failure
	 */
	public String xslTransform(String xmlText, String addValue) {
		String result = null;
		try {
			StringReader xmlReader = new StringReader(xmlText);
			result = this.xslTransform(new StreamSource(xmlReader));
		} catch (Exception e) {
			// addValue only labels the warning; callers pass the block's memory address.
			Logger.warnToConsole(getPrefix("xslTransform") + " " + addValue);
			PlcLog.err_println("================== xmlContent ===================");
			PlcLog.err_println(xmlText);
			PlcLog.err_println("================================================");
			// Falls back to the untransformed XML, so this overload returns what it was given
			// instead of null. The InputStream overload returns null instead.
			result = xmlText;
		}
		return result;
	}

	/**
	 * Function managing the xslt transform.
	 * 
	 * @param xmlStream
	 * @return The transformed text, or null on failure
	 */
	public String xslTransform(InputStream xmlStream, String addValue) {
		String result = null;
		try {
			result = this.xslTransform(new StreamSource(xmlStream));
		} catch (Exception e) {
			Logger.warnToConsole(getPrefix("xslTransform") + " " + addValue);
		}
		return result;
	}

	/**
	 * Function transforming the content of an xml by using xsl stylesheeet.
	 * 
	 * @param xmlStream
	 * @return The transformed text
	 * @throws Exception
	 */
	public String xslTransform(InputStream xmlStream) throws Exception {
		return this.xslTransform(new StreamSource(xmlStream));
	}

	/**
	 * Function transforming the content of an xml by using xsl stylesheeet.
	 * 
	 * @param xmlStreamSource
	 * @return The transformed text
	 * @throws Exception
	 */
	private String xslTransform(StreamSource xmlStreamSource) throws Exception {

		String result = null;
		try {
			StringWriter destinationWriter = new StringWriter();
			StreamResult xslTransformResult = new StreamResult(
					destinationWriter);
			// Transformer instances are not thread-safe, and this one is shared by every caller of
			// the singleton.
			this.xslTransformer.transform(xmlStreamSource, xslTransformResult);
			result = destinationWriter.toString();
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

	/**
	 * Getter of the fbTypesBlocAddress
	 * 
	 * @return Return the bloc address of the type block.
	 */
	public Address getFbTypesBlocAddress() {
		return this.fbTypesBlocAddress;
	}

	/**
	 * Setter of the fbTypesBlocAddress.
	 * 
	 * @param fbTypesBlocAddress
	 */
	public void setFbTypesBlocAddress(Address fbTypesBlocAddress) {
		this.fbTypesBlocAddress = fbTypesBlocAddress;
	}

	/**
	 * Retrieves prefix for the property.
	 * 
	 * @param property
	 */
	private static String getPrefix(String property) {
		// The key is the fully qualified class name, a dot, then the property, e.g.
		// "com.zentevo.services.plc.plcprograms.dynamic.PersistentStorage.xslTransform".
		return PlcProgramsResources.getString(new StringBuffer(
				PersistentStorage.class.getName()).append(".")
				.append(property).toString());
	}

}

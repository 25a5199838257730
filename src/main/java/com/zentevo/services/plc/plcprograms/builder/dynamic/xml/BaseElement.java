/*
 * Reads the attributes that every program element shares from a DOM node. Name, Language and OMC
 * must be present, while Protected, TextFormat and Compression are optional. Java runs this
 * constructor before any subclass code, so a missing mandatory attribute aborts the whole element
 * with MissingMandatoryAttributeException before any subclass attribute is read. An optional
 * attribute that is absent or holds an unrecognised value leaves its field default in place. The
 * setters let callers replace each parsed value afterwards.
 */
package com.zentevo.services.plc.plcprograms.builder.dynamic.xml;

import com.zentevo.services.plc.plcprograms.PlcProgram;

import org.w3c.dom.Node;

public abstract class BaseElement {

	 private static final String        ATTR_NAME                 = "Name";                // Mandatory
	 private static final String        ATTR_LANG                 = "Language";            // Mandatory
	 private static final String        ATTR_PROTECTED            = "Protected";           // optional
	 private static final String        ATTR_OMC                  = "OMC";                 // Mandatory
	 private static final String        ATTR_TEXT_FORMAT          = "TextFormat";          // optional
	 private static final String        TEXT_FORMAT_UNICODE       = "Unicode";             // USED IF ATTR_TEXT_FORMAT. "UTF8"
	 private static final String        TEXT_FORMAT_ASCII         = "ASCII";               // USED IF ATTR_TEXT_FORMAT. "ASCII"
	 private static final String        ATTR_COMPRESSION          = "Compression";         // optional
	 private static final String        COMPRESSION_NONE          = "None";                // None
	 private static final String        COMPRESSION_ZIP           = "Zip";                 // Zip

    private String  name;
    private String  language;
    private boolean protect               = false;
    private String  omc;
    /**
     * Null means no TextFormat value matched, and callers then get null rather than a default
     * charset name.
     */
    private String  srcEncoding           = null;
    /**
     * Defaults to zlib, and stays zlib unless the Compression attribute is exactly Zip or None.
     */
    private byte    compressionType       = PlcProgram.COMPRESSION_ZLIB;

	
	BaseElement(Node node){
		// Each lookup has its own try so that the exception names the exact missing attribute.
		// getNamedItem returns null for an absent attribute, and the getNodeValue call that
		// follows then throws the NullPointerException caught here.
		try{
			name = node.getAttributes().getNamedItem(ATTR_NAME).getNodeValue();
		}catch(Exception e){
			throw new MissingMandatoryAttributeException(ATTR_NAME);	
		}
		try{
			language = node.getAttributes().getNamedItem(ATTR_LANG).getNodeValue();
		}catch(Exception e){
			throw new MissingMandatoryAttributeException(ATTR_LANG);	
		}
		try{
			omc= node.getAttributes().getNamedItem(ATTR_OMC).getNodeValue();
		}catch(Exception e){
  		      throw new MissingMandatoryAttributeException(ATTR_OMC);	            
        }

		// If Protected is absent, protect stays false. Boolean(String) yields true only for "true"
		// in any case, so "yes" or "1" give false.
		try{
	       	String tmpProtect = node.getAttributes().getNamedItem(ATTR_PROTECTED).getNodeValue();
	       	protect = (new Boolean(tmpProtect)).booleanValue();
	    }catch(Exception e){			
		}	
        
		// TextFormat is matched case-sensitively. ASCII gives the charset name ASCII and Unicode
		// gives UTF8, while any other value, such as unicode, leaves srcEncoding null.
		try{
	      	String tmpEncoding = node.getAttributes().getNamedItem(ATTR_TEXT_FORMAT).getNodeValue();
	      	if (TEXT_FORMAT_ASCII.equals(tmpEncoding)) {
	      		srcEncoding = "ASCII";
	      	}else if (TEXT_FORMAT_UNICODE.equals(tmpEncoding)) {
	      		srcEncoding = "UTF8";
	      	}

		} catch (Exception e) {
		}
		// The match is case-sensitive, so a value such as zip keeps the zlib default.
		try {
			String tmpCompression = node.getAttributes().getNamedItem(ATTR_COMPRESSION).getNodeValue();
			if (COMPRESSION_ZIP.equals(tmpCompression)){
				setCompressionType(PlcProgram.COMPRESSION_ZIP);
			} else if (COMPRESSION_NONE.equals(tmpCompression)) {
				setCompressionType(PlcProgram.COMPRESSION_NONE);
			}
		}catch(Exception e){			
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String  name) {
		this.name = name;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String  language) {
		this.language = language;
	}

	public boolean isProtect() {
		return protect;
	}

	public void setProtect(boolean  protect) {
		this.protect = protect;
	}
    
	public String getOmc() {
		return omc;
	}
	public void setOmc(String omc) {
		this.omc = omc;
	}

	public String getSrcEncoding() {
		return srcEncoding;
	}

	public void setSrcEncoding(String srcEncoding) {
		this.srcEncoding = srcEncoding;
	}

	public byte getCompressionType() {
		return compressionType;
	}

	public void setCompressionType(byte compressionType) {
		this.compressionType = compressionType;
	}
	
}

package com.zentevo.services.plc.plcprograms.dynamic;

import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.comm.WebService;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewer;
import com.zentevo.services.plc.plcprograms.utils.BASE64Decoder;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;
import com.zentevo.services.plc.plcprograms.utils.ZipUnzipUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Class as an adaptor to the PLC to get source code of a specific block whose
 * address is in hexadecimal. The PlcApiAdaptor class is a singleton and can
 * provide any source code of a PLC.
 * 
 *
 */
public final class PlcApiAdaptor implements IPlcAccessApi {


	/**
	 * Host Address (IP Address) of the PLC where the source code will be
	 * retrieved.
	 */
	private static String host = null;

	/**
	 * Created lazily and never reset, so the host from the first GetInstance call is kept and
	 * later host arguments are ignored.
	 */
	public static PlcApiAdaptor INSTANCE = null;

	/**
	 * Flag to get response from a stub Web Service.
	 */
	private final boolean useStub = false;
	


	/**
	 * GetInstance method
	 * Singleton programmation to obtain an PlcApiAdaptor instance
	 * 
	 * @param hostAddress The PLC address IP
	 * @return An instance of the PlcApiAdaptor
	 */
	public static PlcApiAdaptor GetInstance(String hostAddress) {
		if (INSTANCE == null) {
			INSTANCE = new PlcApiAdaptor(hostAddress);
		}
		return INSTANCE;
	}
	
	/**
	 * PlcApiAdaptor Constructor
	 *
	 * @param hostAddress IP address of the PLC
	 */
	private PlcApiAdaptor(String hostAddress) {
		// host is static, so it belongs to the class, not to the instance.
		host = hostAddress;
	}
	

	// GETTERS
	public String getHost() {
		return host;
	}


	/**
	 * Method to get a byte table from a specified File
	 * 
	 * @param file The file to get an IO stream
	 * @return The byte table 
	 * @throws IOException 
	 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		try (InputStream inputStream = new FileInputStream(file)) {
			byte[] bytes = new byte[(int) file.length()];
			int offset = 0;
			int numRead = 0;
			// read may return fewer bytes than requested, so keep reading until the array is full or
			// the stream returns -1 at its end.
			while (offset < bytes.length && (numRead = inputStream.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
			// An early end of stream means fewer bytes than the reported length; fail instead of
			// returning zero-padded bytes.
			if (offset < bytes.length) {
				throw new IOException("Could not completely read file "+file.getName());
			}
			return bytes;
		}
	}
	
	
	/**
	 * Method to get the address value in a long type 
	 * 
	 * @param descriptorHexa Hexadecimal address 
	 * @return the decimal address is string format
	 */
	public String getAddressDecimalValue(String descriptorHexa){

		long ret = 0;
		String address = null;
		
		// Drops the two-character prefix, e.g. "0x1A" becomes "1A", parsed as 26 and returned as
		// "26".
		address = descriptorHexa.substring(2);
		
		ret = Integer.parseInt(address, 16);
		
		return String.valueOf(ret);
	}

	/**
	 * Method to get the value base on int type instead of long
	 * 
	 * @param descriptorHexa The hexadecimal address
	 * @return An integer with the value of the descriptor Hexa
	 */
	public int getAddressDecimal(String descriptorHexa) {
		String address = null;
		
		// A null descriptor yields 0; "0x10" yields 16.
		if(descriptorHexa != null){
			try {
				// Strings shorter than two characters make substring throw; address then stays
				// null and parseInt below throws NumberFormatException.
				address = descriptorHexa.substring(2); 
			}catch(Exception e) {
				e.printStackTrace();
			}
		}else
			address = "0";
		
		return Integer.parseInt(address, 16);
	}



	/**
	 * Method to get the source code of a specify descriptor address in string type (and not byte type as usual)
	 * 
	 * @param descriptorHexa The address descriptor composed 
	 * @param charSetToExport The charset to get the code 
	 * @param typePlc PLC TYPE from descriptorHexa
	 * @return The source code in string type
	 */
	public String getLinkedBlock(Address descriptorHexa, String charSetToExport, String typePlc) {
		String linkedBlock = null;
		// An empty memory address skips the web service read and returns null.
		if (!descriptorHexa.getMemoryAddress().isEmpty()) {
			try {
				linkedBlock = _readblockFromWs(getAddressDecimalValue(descriptorHexa.getMemoryAddress()), 
						getAddressDecimalValue(descriptorHexa.getOffsetAddress()), charSetToExport, typePlc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return linkedBlock;
	}
	
	
	/**
	 * Method to get the source code of a specify descriptor address
	 *
	 * @param descriptorHexa The address descriptor composed 
	 * @param charSetToExport The charset to get the code 
	 * @param typePlc PLC TYPE from descriptorHexa
	 * @return The bytes composing the source code
	 */
	@Override
	public byte[] getSourceCode(Address descriptorHexa, String charSetToExport, String typePlc){
		String result = null;
		
		if(descriptorHexa != null && !descriptorHexa.getMemoryAddress().isEmpty()){
			try {
				result = _readblockFromWs(getAddressDecimalValue(descriptorHexa.getMemoryAddress()), getAddressDecimalValue(descriptorHexa.getOffsetAddress()), charSetToExport, typePlc);

				// start is the first position scanned in the decompressed text and size the number of
				// positions scanned, both parsed from hex. A null or zero size skips all
				// conversion and returns the raw text bytes below.
				int start = getAddressDecimal(descriptorHexa.getOffsetAddress());
				int size = getAddressDecimal(descriptorHexa.getSizeAddress());

				if (size != 0) {

					// getOffsetAddress never returns null, so this branch runs whenever no charset
					// is given.
					if (descriptorHexa.getOffsetAddress() != null && charSetToExport == null) {

						byte[] retour = result.getBytes();
						int taille = size != 0 ? size : result.length();
						byte[] resultBBlock = new byte[taille];

						int newIndex = 0;
						int tempByteIndex = 0;

						// Keep one byte per two-byte character
						for (int i =start; i < start+size;) {
							// A nonzero byte followed by zero, or a zero pair, keeps the first
							// byte and advances i by two; any other byte advances i by one and
							// leaves a zero in resultBBlock. For example 41 00 42 00 keeps 41 and
							// 42.
							if (retour[i] != 0 && retour[i+1] == 0) {

								resultBBlock[tempByteIndex] = retour[i];
								newIndex++;
								i++;
							}
							else if (retour[i] == 0 && retour[i+1] == 0){

								resultBBlock[tempByteIndex] = retour[i];
								newIndex++;
								i++;
							}
							i++;
							tempByteIndex++;
						}
						// Copies one fewer than the number of kept bytes; three kept bytes give a
						// two-byte result.
						newIndex--;
						byte[] newResult = new byte[newIndex];
						System.arraycopy(resultBBlock, 0, newResult, 0, newIndex);
						result = new String(newResult,"UTF8");
						return result.getBytes(IPlcAccessApi.CHARSET_UTF8);

					} else if (charSetToExport != null) {
						byte[] retour = result.getBytes();

						int newIndex = 0;
						byte[] resultBBlock = new byte[size];
						int tempByteIndex = start;
						int newResultIndex = 0;

						for (int i = tempByteIndex; i < tempByteIndex + size;) {
							if (retour[i] != 0 && retour[i + 1] == 0) {

								resultBBlock[newResultIndex] = retour[i];
								i++;
								newIndex++;
							} else if (retour[i] == 0 && retour[i + 1] == 0) {

								resultBBlock[newResultIndex] = retour[i];
								i++;
								newIndex++;
							}
							i++;
							newResultIndex++;
						}
						// Guarded so an empty scan gives an empty array instead of a negative
						// size.
						if (newIndex > 0)
							newIndex--;


						byte[] newResult = new byte[newIndex];
						System.arraycopy(resultBBlock, 0, newResult, 0, newIndex);
						result = new String(newResult,"UTF8");
						return result.getBytes(IPlcAccessApi.CHARSET_UTF8);
					}
				}
			}catch (IOException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached when no conversion ran, e.g. a zero size; a null read result gives an empty
		// array. getBytes uses the platform default charset.
		if(result != null)
			return result.getBytes();
		else
			return new byte[0];
	}
 

	/**
	 * Private method to read Block  from WebService and retrieve
	 * uncompressed source code as a String.
	 * 
	 * @param blockAddress The address of the block
	 * @param offsetAddress The address of the offset
	 * @param decompression The type of decompression (if any)
	 * @param typePlc PLC TYPE from descriptorHexa
	 * @return The source code in string format
	 * @throws Exception 
	 */
	private String _readblockFromWs(String blockAddress, String offsetAddress, String decompression, String typePlc) throws Exception {
		String result = null;
		String retourLink = null;
		try {
			
				// The web service returns the block Base64-encoded; decode it to raw bytes before
				// decompression.
				retourLink = WebService.readBlock(blockAddress);
				BASE64Decoder base64Decoder = new BASE64Decoder();
				byte[] bytesz = base64Decoder.decodeBuffer(retourLink);
				
				//Pour LL984
				if("LL984".equalsIgnoreCase(typePlc)){
					int index = 0;
					int indexLimite = 0;
					byte[] bytesZTemp = new byte[bytesz.length];
					// Keeps the text after the first 'x' and parses it as decimal. Callers pass
					// getAddressDecimalValue output such as "26", which has no 'x' and is kept
					// whole.
					String offsetAddressTemp = offsetAddress.substring(offsetAddress.indexOf('x') + 1);
					// Copying starts four bytes past the offset, e.g. offset 26 starts at 30.
					indexLimite = Long.valueOf(offsetAddressTemp).intValue()+4;
					// 0 once the copied block is complete
					int feuVert = 1;
					// The output starts with the same four bytes that the scan below looks for, so
					// the extracted segment begins with them.
					bytesZTemp[index++] = 90;
					bytesZTemp[index++] = 76;
					bytesZTemp[index++] = 73;
					bytesZTemp[index++] = 66;
					int i;
					// Stops at the next occurrence of those four bytes so only one segment is
					// decompressed; the bound leaves room for the four-byte comparison.
					for(i = indexLimite ; i < bytesz.length-3; i++){
						// Detect the next ZLIB marker
						if(bytesz[i] == 90 && bytesz[i+1] == 76 && bytesz[i+2] == 73 && bytesz[i+3] == 66){
							//on s'arrete et on pense a renvoyer ZLIB
							feuVert = 0;
							break;
						}else{
							bytesZTemp[index++] = bytesz[i];
						}
					}
					// Without a match the loop ends three positions short of the end; copy the
					// remaining three bytes.
					if(i == bytesz.length-3){
						bytesZTemp[index++] = bytesz[i++];
						bytesZTemp[index++] = bytesz[i++];
						bytesZTemp[index++] = bytesz[i++];
						feuVert = 0;
					}
					// feuVert stays 1 only when the start lies past the last comparable position;
					// the original bytes are then decompressed unchanged.
					if(feuVert ==0){
						bytesz = bytesZTemp;
					}
				}//Pour LL984
				
				// Both branches decompress the same way, so decompression does not change the
				// result; a decompression failure leaves result null.
				if(decompression != null){
					try{
						result = ZipUnzipUtils.decompressZLIB(bytesz);	
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}else{
					try {
						result = ZipUnzipUtils.decompressZLIB(bytesz);
					}catch (Exception e){
						e.printStackTrace();
					}
				}				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Method used to get source code from the PLC
	 *
	 * @param descriptorAddress The address descriptor composed of block and offset
	 * @param charSet The charset to get the code
	 * @param typePlc The PLC TYPE from descriptorHexa
	 * @return A string containing the source code
	 */
	public String getSourceCodeInPLC(Address descriptorAddress, String charSet, String typePlc) throws Exception{
		String contentStringForXsl;
		String result = null;
		ByteArrayInputStream is = null;
		
		if(!descriptorAddress.getMemoryAddress().isEmpty()){
			try {
				contentStringForXsl = _readblockFromWs(getAddressDecimalValue(descriptorAddress.getMemoryAddress()), 
						getAddressDecimalValue(descriptorAddress.getOffsetAddress()), charSet, typePlc);

				is = new ByteArrayInputStream(contentStringForXsl.getBytes());

				//Transform Source Code in understandable format
				result = PersistentStorage.INSTANCE.xslTransform(is, descriptorAddress.getMemoryAddress());

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	
	/**
	 * Method to get the program list from the PLC
	 *
	 * @return The program list
	 */
	public String getProgramList() throws Exception {
		String result = null;
		
		try {
			Logger.infoToConsole("Load program list from API");
			PlcViewer.progressManager.setProgress(20);
			// Read at offset "0x0" with no charset and no PLC type, so the LL984 extraction is
			// skipped.
			result = _readblockFromWs(WebService.BLOCK_TREEVIEW, "0x0", null, null);
			System.out.println(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	
	/**
	 * Method to get the source code of a specify descriptor address
	 *
	 * @param descriptorHexa The address descriptor composed 
	 * @param charSetToExport The charset to get the code 
	 * @param moveToXml Indicator to convert into a XML source code 
	 * @param typePlc PLC TYPE from descriptorHexa
	 * @return A string with the source code
	 */
	@Override
	public String getSourceCode(Address descriptorHexa, String charSetToExport, byte moveToXml, String typePlc) {
		String resultXML = null;
		
		

		// Converted bytes come first; the header below is prepended only when the text doesn't
		// already start with an XML declaration.
		byte[] binaryResult = this.getSourceCode(descriptorHexa, charSetToExport, typePlc);
		
		
		
		
		
		if ( charSetToExport != null )
		{
			try {
				// Build the XML header
				// <?xml version="1.0" standalone="yes"?>
				byte[] xmlHeaderTmp = new byte[40];
				
				int i = 0;
				xmlHeaderTmp[i++] = 60;
				xmlHeaderTmp[i++] = 63;
				xmlHeaderTmp[i++] = 120;
				xmlHeaderTmp[i++] = 109;
				xmlHeaderTmp[i++] = 108;
				xmlHeaderTmp[i++] = 32;
				xmlHeaderTmp[i++] = 118;
				xmlHeaderTmp[i++] = 101;
				xmlHeaderTmp[i++] = 114;
				xmlHeaderTmp[i++] = 115;
				xmlHeaderTmp[i++] = 105;
				xmlHeaderTmp[i++] = 111;
				xmlHeaderTmp[i++] = 110;
				xmlHeaderTmp[i++] = 61;
				xmlHeaderTmp[i++] = 34;
				xmlHeaderTmp[i++] = 49;
				xmlHeaderTmp[i++] = 46;
				xmlHeaderTmp[i++] = 48;
				xmlHeaderTmp[i++] = 34;
				xmlHeaderTmp[i++] = 32;
				
				xmlHeaderTmp[i++] = 115;
				xmlHeaderTmp[i++] = 116;
				xmlHeaderTmp[i++] = 97;
				xmlHeaderTmp[i++] = 110;
				xmlHeaderTmp[i++] = 100;
				xmlHeaderTmp[i++] = 97;
				xmlHeaderTmp[i++] = 108;
				xmlHeaderTmp[i++] = 111;
				xmlHeaderTmp[i++] = 110;
				xmlHeaderTmp[i++] = 101;
				xmlHeaderTmp[i++] = 61;
				xmlHeaderTmp[i++] = 34;
				xmlHeaderTmp[i++] = 121;
				xmlHeaderTmp[i++] = 101;
				xmlHeaderTmp[i++] = 115;
				xmlHeaderTmp[i++] = 34;
				xmlHeaderTmp[i++] = 63;
				xmlHeaderTmp[i++] = 62;
                xmlHeaderTmp[i++] = 13; //'\r'
                xmlHeaderTmp[i++] = 10; //'\n'
                
                
                String xmlHeader = new String(xmlHeaderTmp);
                
                // Decoded with the platform default charset.
                String contentCode = new String(binaryResult);

                
                if ( contentCode.startsWith("<?xml") )
                {
                	resultXML = contentCode;
                }
                else
                {
                    // Now prepend to the content code itself
                	resultXML = xmlHeader + contentCode;
                }

			} catch (Exception e) {

				e.printStackTrace();

			}
		}
		
		

		String encoding = "";
		if (binaryResult == null) {
			return null;
		} else if (resultXML == null && descriptorHexa != null)
		{
			
			// getOffsetAddress never returns null, so when no charset is given the header is
			// always prepended in the else branch.
			if ( descriptorHexa.getOffsetAddress() == null )
			{
				try {
					encoding = "UTF8";
					resultXML = new String(binaryResult, encoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return "Error";
				}
			}
			else
			{
				try {
	
					byte[] xmlHeaderTmp = new byte[40];
					
					encoding = "UTF8";
					int i = 0;
					xmlHeaderTmp[i++] = 60;
					xmlHeaderTmp[i++] = 63;
					xmlHeaderTmp[i++] = 120;
					xmlHeaderTmp[i++] = 109;
					xmlHeaderTmp[i++] = 108;
					xmlHeaderTmp[i++] = 32;
					xmlHeaderTmp[i++] = 118;
					xmlHeaderTmp[i++] = 101;
					xmlHeaderTmp[i++] = 114;
					xmlHeaderTmp[i++] = 115;
					xmlHeaderTmp[i++] = 105;
					xmlHeaderTmp[i++] = 111;
					xmlHeaderTmp[i++] = 110;
					xmlHeaderTmp[i++] = 61;
					xmlHeaderTmp[i++] = 34;
					xmlHeaderTmp[i++] = 49;
					xmlHeaderTmp[i++] = 46;
					xmlHeaderTmp[i++] = 48;
					xmlHeaderTmp[i++] = 34;
					xmlHeaderTmp[i++] = 32;
					xmlHeaderTmp[i++] = 115;
					xmlHeaderTmp[i++] = 116;
					xmlHeaderTmp[i++] = 97;
					xmlHeaderTmp[i++] = 110;
					xmlHeaderTmp[i++] = 100;
					xmlHeaderTmp[i++] = 97;
					xmlHeaderTmp[i++] = 108;
					xmlHeaderTmp[i++] = 111;
					xmlHeaderTmp[i++] = 110;
					xmlHeaderTmp[i++] = 101;
					xmlHeaderTmp[i++] = 61;
					xmlHeaderTmp[i++] = 34;
					xmlHeaderTmp[i++] = 121;
					xmlHeaderTmp[i++] = 101;
					xmlHeaderTmp[i++] = 115;
					xmlHeaderTmp[i++] = 34;
					xmlHeaderTmp[i++] = 63;
					xmlHeaderTmp[i++] = 62;
	                xmlHeaderTmp[i++] = 13; //'\r'
	                xmlHeaderTmp[i++] = 10; //'\n'
					
					String xmlHeader = new String(xmlHeaderTmp, encoding);
	                
	                // Now prepend to the content code itself
					resultXML = xmlHeader + new String(binaryResult);
	            
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		
		
		try {
			if ( descriptorHexa != null ){
					// xslTransform handles its own errors and returns the untransformed text, so
					// transform failures do not reach the catch below.
					return PersistentStorage.INSTANCE.xslTransform(resultXML, descriptorHexa.getMemoryAddress());
			}
		} catch (Exception e) {
			e.printStackTrace();
			PlcLog.err_println("================== xmlResult ===================");
			PlcLog.err_println(resultXML);
			PlcLog.err_println("================================================");
		}
		// Returned when descriptorHexa is null.
		return "";
	}

	/**
	 * Method used to get the source code in string format from the PLC
	 * 
	 * @param descriptorHexa The address descriptor composed of block and offset
	 * @param charSetToExport The charset to get the code
	 * @return The source code in string format 
	 */
	@Override
    public String getSourceCodeStream(Address descriptorHexa, String charSetToExport) {
    	// Always returns null.
    	return null;
	}
	

}

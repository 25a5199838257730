package com.zentevo.services.plc.plcprograms.utils;

/**
 * This class is used to refer local messages
 */
public class Messages {

	/**
	 * Bundle keys used with getString(String). A key missing from the bundle comes back unchanged.
	 */
	public static final String MSG_TRY_TO_CONNECT = "try_to_connect";

	public static final String MSG_CONNECT_OK = "connect_ok";

	public static final String MSG_CONNECT_FAILED = "connect_failed";

	public static final String MSG_DISCONNECT_FAILED = "disconnect_failed";

	public static final String MSG_REGISTER = "register";

	public static final String MSG_WAIT_CONNECT_FAILED = "wait_connect_failed";

	public static final String MSG_IS_NOT_UNITY = "is_not_unity";

	public static final String MSG_CREATE_NAMESPACE_FAILED = "create_namespace_failed";

	public static final String MSG_WITH_SIGNATURE = "with_signature";

	public static final String MSG_TRY_TO_REGISTER = "try_to_register";

	public static final String MSG_REGISTER_IS_OK = "register_ok";

	public static final String MSG_REGISTER_IS_NOT_OK = "register_not_ok";

	public static final String MSG_VAR_SIGNATURE = "variables_signature";

	public static final String MSG_TRY_TO_LOAD_FILE = "try_to_load_file";

	public static final String MSG_UNABLE_TO_LOAD_FILE = "unable_to_load_file";

	public static final String MSG_ERROR_SEE_THE_CONSOLE = "error_see_the_console";

	public static final String MSG_DYNAMIC_MODE = "dynamic_mode";

	public static final String MSG_CLASSIC_MODE = "classic_mode";

	public static final String MSG_DATADICTIONARY_FAILED = "datadictionary_failed";

	/**
	 * Get a Message from its key
	 * 
	 * @param key
	 *            A message key
	 * @return Message value
	 */
	public static String getString(String key) {
		return PlcProgramsResources.getString(key);
	}

	/**
	 * Get a prefixed Message from its key
	 * 
	 * @param classNamePrefix
	 *            A class name prefix
	 * @param message
	 *            A message key
	 * @return Message value
	 */
	public static String getString(Class classNamePrefix, String message) {
		// The key is the fully qualified class name, a dot, then the message. For example,
		// FileManager with "unable_to_connect" gives
		// "com.zentevo.services.plc.plcprograms.utils.FileManager.unable_to_connect".
		return PlcProgramsResources.getString(new StringBuffer(classNamePrefix
				.getName()).append(".").append(message).toString());
	}
}

/*
 * Defines the integer code modes and the XML tag and attribute names used when reading and writing
 * PLC program content. The four CODE_MODE values 0 to 3 are distinct, so any one of them
 * identifies a language. Many names share a value: VARIABLES_TAG, DDT_VARIABLES_TAG,
 * FB_VARIABLES_TAG, PLC_VARIABLES_TAG and PLCV_VARIABLES are all "variables". Since a string
 * cannot tell apart two constants with the same value, the element being parsed decides which
 * meaning applies.
 */
package com.zentevo.services.plc.plcprograms.constants;

public class Constants {
	/**
	 * Each mode is a distinct int from 0 to 3, so a switch over these values can cover every
	 * language without overlapping cases.
	 */
	public static final int CODE_MODE_LADDER = 0;
	public static final int CODE_MODE_FBD = 1;
	public static final int CODE_MODE_SFC = 2;
	public static final int CODE_MODE_LL984 = 3;
	/**
	 * LL984 and SFC have separate limit pairs, so code checking a grid size must choose the pair
	 * that matches the code mode.
	 */
	public static final int LL984_MAX_COL = 11;
	public static final int LL984_MAX_ROW = 7;
	public static final int SFC_MAX_COL = 32;
	public static final int SFC_MAX_ROW = 200;
	public static final String PLC_ZIP_PROGRAM_CONTENT_TAG = "zip_program";
	public static final String PLCV_XCR_FILE = "xcr_file";
	public static final String PLCV_SYMBOL_FILE = "symbol_file";
	public static final String PLCV_SIGNATURE = "signature";
	public static final String PLCV_COMMENT = "comment";
	public static final String PLCV_FILE_NAME = "filename";
	public static final String PLCV_BINARY_CONTENT = "binary_content";
	public static final String PLCV_NOT_FOR_SERVICE_USE = "not_for_service_use";
	public static final String PLCV_PLC_PROGRAMS = "plc_programs";
	public static final String PLCV_XEF_FILE = "xef_file";
	public static final String PLCV_VARIABLES = "variables";
	public static final String CONTROLS_TAG = "CONTROLS";
	public static final String CONTROLS_VARIABLE_TAG = "Variable";
	public static final String CONTROLS_ID_ATT = "id";
	public static final String CONTROLS_TYPE_TAG = "TYPE";
	public static final String DATA_BLOCK_TAG = "dataBlock";
	public static final String LOGIC_CONF_TAG = "logicConf";
	public static final String LOGIC_CONF_TASK_DESC_TAG = "taskDesc";
	public static final String LOGIC_CONF_SECTION_DESC_TAG = "sectionDesc";
	public static final String LOGIC_CONF_SR_SECTION_DESC_TAG = "SRDesc";
	public static final String LOGIC_CONF_FM_DESC_TAG = "FMDesc";
	/**
	 * PROGRAM_TAG and PROGRAMPLC_TAG differ only in letter case, so tag lookups have to stay
	 * case-sensitive to keep them apart.
	 */
	public static final String PROGRAM_TAG = "program";
	public static final String PROGRAMPLC_TAG = "Program";
	public static final String LL984PROGRAM_TAG = "LL984Program";
	public static final String SFCPROGRAM_TAG = "SFCProgram";
	public static final String IDENTPROGRAM_TAG = "identProgram";
	public static final String VARIABLES_TAG = "variables";
	public static final String DDT_VARIABLES_TAG = VARIABLES_TAG;
	public static final String VARIABLES_COMMENT_TAG = "comment";
	public static final String VARIABLES_INIT_TAG = "variableInit";
	public static final String VARIABLES_INSTANCE_ELEMENT_DESC_TAG = "instanceElementDesc";
	public static final String VARIABLES_VALUE_TAG = "value";
	public static final String DDT_SOURCE_TAG = "DDTSource";
	public static final String FB_SOURCE_TAG = "FBSource";
	public static final String EFB_SOURCE_TAG = "EFBSource";
	public static final String LL984_NETWORK_SOURCE_TAG = "LL984Network";
	/**
	 * LL984_SOURCE_TAG and LL984SOURCE_TAG below are both "LL984Source", and SFC_CHART_SOURCE_TAG
	 * and CHARTSOURCE_TAG are both "chartSource"; either name of a pair matches the same element.
	 */
	public static final String LL984_SOURCE_TAG = "LL984Source";
	public static final String SFC_CHART_SOURCE_TAG = "chartSource";
	public static final String SFC_ACTION_SOURCE_TAG = "actionSource";
	public static final String SFC_TRANSITION_SOURCE_TAG = "transitionSource";
	public static final String FB_INPUT_PARAM_TAG = "inputParameters";
	public static final String FB_OUTPUT_PARAM_TAG = "outputParameters";
	public static final String FB_IN_OUT_PARAM_TAG = "inOutParameters";
	public static final String FB_VARIABLES_TAG = VARIABLES_TAG;
	public static final String FB_ATTRIBUTE_TAG = "attribute";
	public static final String FB_POSITION_PIN_TAG_VALUE = "PositionPin";
	public static final String FB_NAME_TAG = "name";
	public static final String FB_VALUE_TAG = "value";
	public static final String FBBLOCK_DESCRIPTION_TAG = "descriptionFFB";
	public static final String FBBLOCK_INPUT_VARIABLE_TAG = "inputVariable";
	public static final String FBBLOCK_OUTPUT_VARIABLE_TAG = "outputVariable";
	public static final String TEXT_BOX_TAG = "textBox";
	public static final String XEF_CONTENT_TAG = "xef_content";
	public static final String PLC_VARIABLES_TAG = VARIABLES_TAG;
	public static final String PLC_VARIABLE_TAG = "variable";

	/**
	 * "name" is shared by LOGIC_CONF_NAME_ATT, PROGRAM_NAME_ATT, VARIABLE_NAME_ATT and
	 * FB_NAME_TAG, so the element that carries the attribute gives it its meaning.
	 */
	public static final String LOGIC_CONF_NAME_ATT = "name";
	public static final String LOGIC_CONF_TASK_ATT = "task";
	public static final String LOGIC_CONF_FM_NAME_ATT = "FMName";
	public static final String LOGIC_CONF_FM_ID_ATT = "FMId";
	public static final String LOGIC_CONF_FM_ORDER_ATT = "FMOrder";
	public static final String LOGIC_CONF_ACTIVATION_CONDITION_ATT = "activationCondition";
	public static final String LOGIC_CONF_LOGIC_CONDITION_ATT = "logicCondition";
	public static final String LOGIC_CONF_LOGIC_CONDITION_ATT_STD = "standard";
	public static final String LOGIC_CONF_LOGIC_CONDITION_ATT_INV = "inverse";
	public static final String PROGRAM_NAME_ATT = "name";
	public static final String VARIABLE_NAME_ATT = "name";
	public static final String VARIABLE_COMMENT_ATT = "comment";
	public static final String DDT_DDTNAME_ATT = "DDTName";
	public static final String FB_TYPE_ATT = "nameOfFBType";
	public static final String EFB_TYPE_ATT = "nameOfEFBType";
	public static final String FFBSource_TYPE_NAME_ATT = "typeName";
	public static final String FFBSource_INSTANCE_NAME_ATT = "instanceName";
	public static final String VARIABLE_TYPENAME_ATT = "typeName";
	public static final String VARIABLE_ADDRESS_ATT = "address";
	/**
	 * These variable attributes use hyphens ("symbol-id", "variable-type", "read-only") unlike the
	 * camelCase names elsewhere, so they must be matched exactly with the hyphen.
	 */
	public static final String VARIABLE_SYMBOL_ID_ATT = "symbol-id";
	public static final String VARIABLE_OFFSET_ATT = "offset";
	public static final String VARIABLE_VAR_TYPE_ATT = "variable-type";
	public static final String VARIABLE_SYMBOL_TYPE_ATT = "symbol-type";
	public static final String VARIABLE_SYMBOL_SIZE_ATT = "size";
	public static final String VARIABLE_READ_ONLY_ATT = "read-only";
	public static final String VARIABLE_VALUE_ATT = "value";
	public static final String VARIABLE_TOPOLOGICAL_ADDRESS_ATT = "topologicalAddress";
	public static final String PROGRAM_SECTION_ATT = "type";
	public static final String PROGRAM_SOURCE_TYPE_ATT = "sourceType";
	public static final String PROGRAM_TASK_ATT = "task";
	public static final String FBBLOCK_FORMAL_PARAMETER_ATT = "formalParameter";
	public static final String FBBLOCK_EFFECTIVE_PARAMETER_ATT = "effectiveParameter";
	public static final String FBBLOCK_INVERTED_PIN_ATT = "invertedPin";

	/**
	 * NBROWS_ATT has the same value "nbRows" as CellConstants.LD_NB_ROWS and LL984_NB_ROWS, so
	 * both classes read and write the same attribute.
	 */
	public static final String NBCOLS_ATT = "nbColumns";
	public static final String NBROWS_ATT = "nbRows";
	public static final String LDSOURCE_TAG = "LDSource";
	public static final String LL984SOURCE_TAG = "LL984Source";
	public static final String FBDSOURCE_TAG = "FBDSource";
	public static final String ILSOURCE_TAG = "ILSource";
	public static final String STSOURCE_TAG = "STSource";
	public static final String CHARTSOURCE_TAG = "chartSource";
	public static final String PROGRAM_NUM_ORDER_ATT = "numOrder";


	/**
	 * A non-empty literal, so a field holding it can always be told apart from one that is null or
	 * empty.
	 */
	public static final String UNSUPPORTED_VALUE = "<N/A>";
}

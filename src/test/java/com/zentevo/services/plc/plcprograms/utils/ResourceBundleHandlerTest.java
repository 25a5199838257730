package com.zentevo.services.plc.plcprograms.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

public class ResourceBundleHandlerTest {

	/**
	 * The language option sets _locale; a locale without a translation falls back to the base
	 * bundle, and a key the bundle lacks comes back unchanged.
	 */
	@Test
	public void localeWithoutTranslationUsesTheBaseBundle() {
		Locale saved = ResourceBundleHandler._locale;
		try {
			ResourceBundleHandler._locale = new Locale("fr");
			ResourceBundleHandler handler =
				ResourceBundleHandler.getBundle("com.zentevo.services.plc.plcprograms.plcprograms");
			assertEquals(Locale.ROOT, handler.getLocale());
			assertNotEquals(Messages.MSG_REGISTER, handler.getString(Messages.MSG_REGISTER));
			assertEquals("no.such.key", handler.getString("no.such.key"));
		} finally {
			ResourceBundleHandler._locale = saved;
		}
	}
}

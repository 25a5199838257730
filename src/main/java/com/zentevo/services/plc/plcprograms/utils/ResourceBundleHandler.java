/*
 * Wraps a ResourceBundle and caches each value found, keyed by its key; getString and
 * getStringArray both read through getObject. Instances come only from getBundle, which uses the
 * static _locale when it is set. A missing key yields the key itself.
 */
package com.zentevo.services.plc.plcprograms.utils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wrapper around a ResourceBundle with a cache of the looked up values
 */
public class ResourceBundleHandler {

	private ResourceBundle res;
	private String baseName;
	private Map<String, Object> cache = new HashMap<String, Object>();
	
	private ResourceBundleHandler(String baseName) {
		this.baseName = baseName;
		res = ResourceBundle.getBundle(baseName);
	}
	
	
	/**
	 * Shared by all instances; the two-argument constructor overwrites it with its locale
	 * argument, so getBundle passes it back unchanged.
	 */
	public static Locale _locale =null ;
	
	private ResourceBundleHandler(String baseName, Locale locale) {
		this.baseName = baseName;
		_locale = locale;
		if(_locale!= null){
			res = ResourceBundle.getBundle(baseName, _locale);
		} else{
			res = ResourceBundle.getBundle(baseName);
		}
	}

	private ResourceBundleHandler(String baseName, Locale locale, ClassLoader loader) {
		this.baseName = baseName;
		res = ResourceBundle.getBundle(baseName, _locale, loader);
	}
	
	public static ResourceBundleHandler getBundle(String baseName) {
		return new ResourceBundleHandler(baseName, _locale);
	} 
	
	private void trace(String msg, String priorityName){
	}

	public final String getString(String key) {
		return getObject(key).toString();
	}

	public final String [] getStringArray(String key) {
		return (String[])getObject(key);
	}

	/**
	 * Gets the object for a key, caching it; a missing key returns the key itself
	 */
		public final Object getObject(String key) {
			Object key_label = cache.get(key);
			if(key_label == null) {
				try {
					key_label = res.getObject(key);
					if(key_label==null){
						// A null value is cached as a placeholder naming the key, so getString can
						// still call toString on it.
						key_label="<"+key+" is Null>";
					}
					cache.put(key, key_label);
				} catch(MissingResourceException e) {			
						// The key is not cached here, so each later lookup of a missing key
						// queries the bundle again.
						key_label = key;
					    trace ("Key missing in : " + baseName +".properties" + " the key " + key, "err");
					}
			}
	
			return key_label;
		}
		
	public Locale getLocale() {
		return res.getLocale();
	}

	public Enumeration<String> getKeys() {
		return res.getKeys();
	}
}

package com.taltatro.web.properties;

import com.taltatro.client.common.ClientLog4j;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

/**
 * 获得真实名称与英文名称对应
 * 
 * 
 */
public class UsedNames {
	 
	private static PropertyResourceBundle resourceBundle = null;
	
	static {
		try {
			// Always true here, since the static block runs only once.
			if (resourceBundle == null) {
				InputStream ins = UsedNames.class.getClassLoader()
						.getResourceAsStream("properties/usedNames.properties");
				// A missing file leaves the bundle null. getProperty then fails and returns "" for
				// every key.
				if (ins != null) {
					resourceBundle = new PropertyResourceBundle(ins);
				}
			}

		} catch (IOException e) {
			ClientLog4j.logger.error(e);
		} catch (Exception e) {
			ClientLog4j.logger.error(e);
		}
	}
	
	
	
	/**
	 * 通过英文名称获得真实名称
	 * @return
	 */
	public static String getProperty(String strKey) {
		try {
			// A missing key or an absent bundle is logged and returns "", the same as an empty
			// value.
			return resourceBundle.getString(strKey);
		}
		catch (Exception e) {
			ClientLog4j.logger.error(e);
			return "";
		}
	}
	
	 
}

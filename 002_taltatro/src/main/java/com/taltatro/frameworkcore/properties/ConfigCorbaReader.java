/*
 * Loads properties/corba.properties from the classpath once, in a static initializer, and answers
 * key lookups from that table. If the file is absent or cannot be read, the table stays empty and
 * lookups return null.
 */
package com.taltatro.frameworkcore.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigCorbaReader {

    private static Properties properties = new Properties();

    static {
        try (InputStream inputStream = ConfigCorbaReader.class.getClassLoader().getResourceAsStream("properties/corba.properties")) {
            if (inputStream == null) {
                System.err.println("Unable to find corba.properties");
            } else {
                properties.load(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getConfigValue(String key) {
        return properties.getProperty(key);
    }
}

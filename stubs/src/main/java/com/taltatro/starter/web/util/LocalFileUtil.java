package com.taltatro.starter.web.util;

import java.io.File;
import java.net.URL;

/**
 * Stand-in for the maker's web framework class of this name (not available): finds the folder
 * the program runs from. Written from its callers in this repository.
 */
public class LocalFileUtil {

    /**
     * The program's start class; set by the start before {@link #getProjectFolder()} is called.
     */
    public static Class<?> mainClass;

    /**
     * The folder the program is run from: the folder holding the jar when started from a jar,
     * else the folder holding the compiled classes' output (target/), else the working folder.
     * @return the folder's absolute path
     */
    public static String getProjectFolder() {
        if (mainClass != null && mainClass.getProtectionDomain().getCodeSource() != null) {
            URL location = mainClass.getProtectionDomain().getCodeSource().getLocation();
            String path = location.getPath();
            int jarEnd = path.indexOf(".jar");
            if (jarEnd > 0) {
                path = path.substring(0, jarEnd + 4);
                if (path.startsWith("file:")) {
                    path = path.substring("file:".length());
                }
                return new File(path).getAbsoluteFile().getParent();
            }
            if ("file".equals(location.getProtocol())) {
                File folder = new File(path).getAbsoluteFile();
                return folder.getParentFile() != null ? folder.getParent() : folder.getPath();
            }
        }
        return new File(System.getProperty("user.dir")).getAbsolutePath();
    }
}

package com.taltatro.starter.web.util;

import com.taltatro.starter.web.exception.VciBaseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the maker's web framework class of this name (not available): finds the folder
 * the program runs from, the temporary folder, and copies, reads and deletes files. Written from its callers in
 * this repository.
 */
public class LocalFileUtil {

    /**
     * The program's start class; set by the start before {@link #getProjectFolder()} is called.
     */
    public static Class<?> mainClass;

    /** Name of the shared temporary folder under the system's temporary folder. */
    private static final String TEMP_FOLDER_NAME = "platform-web-temp";

    /**
     * The folder the program is run from: the folder holding the jar when started from a jar,
     * else the folder holding the compiled classes' output (target/), else the working folder.
     * @return the folder's absolute path
     */
    public static String getProjectFolder() {
        return getProjectFolder(mainClass);
    }

    /**
     * The folder the class was loaded from: the folder holding its jar (also when nested in the program's jar),
     * else the parent of its classes folder, else the working folder.
     * @param c the class; null gives the working folder
     * @return the folder's absolute path
     */
    public static String getProjectFolder(Class<?> c) {
        if (c != null && c.getProtectionDomain().getCodeSource() != null
                && c.getProtectionDomain().getCodeSource().getLocation() != null) {
            URL location = c.getProtectionDomain().getCodeSource().getLocation();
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

    /**
     * The program's temporary folder (the same one on every call), created when missing.
     * @return the folder's absolute path
     */
    public static String getDefaultTempFolder() {
        File folder = new File(System.getProperty("java.io.tmpdir"), TEMP_FOLDER_NAME);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * The bare file name of an uploaded file: browsers such as IE send the client's full path, so everything up
     * to the last / or \ is dropped.
     */
    public static String getFileNameForIE(String fileName) {
        if (fileName == null) {
            return null;
        }
        int cut = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return cut >= 0 ? fileName.substring(cut + 1) : fileName;
    }

    /** Copies the file, creating the target's folder and replacing an existing target. */
    public static void copyFile(File source, File target) throws IOException {
        if (target.getAbsoluteFile().getParentFile() != null) {
            target.getAbsoluteFile().getParentFile().mkdirs();
        }
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies a file on the class path (in the program's jar) to the path, creating its folder.
     * @throws VciBaseException when the class path has no such file or it cannot be written
     */
    public static void copyFileInJar(String resourceName, String targetFileName) throws VciBaseException {
        InputStream in = openResource(resourceName);
        if (in == null) {
            throw new VciBaseException("{0}这个文件在类路径中不存在", new Object[]{resourceName});
        }
        try {
            File target = new File(targetFileName).getAbsoluteFile();
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new VciBaseException("{0}这个文件拷贝失败", new Object[]{resourceName}, e);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The UTF-8 text of a file on the class path.
     * @return the text, or "" when the class path has no such file
     */
    public static String readContentForFileInJar(String resourceName) throws VciBaseException {
        InputStream in = openResource(resourceName);
        if (in == null) {
            return "";
        }
        try {
            return readAll(in);
        } catch (IOException e) {
            throw new VciBaseException("{0}这个文件读取失败", new Object[]{resourceName}, e);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The UTF-8 text of the file.
     * @throws VciBaseException when the file cannot be read
     */
    public static String readContentForFile(String fileName) throws VciBaseException {
        try {
            return new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new VciBaseException("{0}这个文件读取失败", new Object[]{fileName}, e);
        }
    }

    /** Deletes the file, or the folder with everything in it; a missing file is ignored. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private static InputStream openResource(String resourceName) {
        if (resourceName == null) {
            return null;
        }
        String name = resourceName.startsWith("/") ? resourceName.substring(1) : resourceName;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = LocalFileUtil.class.getClassLoader();
        }
        return loader.getResourceAsStream(name);
    }

    private static String readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }
}

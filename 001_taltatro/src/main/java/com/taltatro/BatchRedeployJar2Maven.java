/*
 * Walks four fixed local folders and, for each entry in them, runs a Maven deploy-file command
 * through the Windows command shell, so the entry is published as a jar artifact to one remote
 * release repository under a shared group id and version. main calls redeploy once per folder, in
 * the order client, common, server, base. redeploy builds the command for each entry and starts it
 * with the Maven bin folder as working directory. It hands the child's stdout and stderr to
 * printMessage, which copies each stream to the console on its own thread. Deploys run one at a
 * time, because each loop step waits for its process to exit before the next starts.
 */
package com.taltatro;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class BatchRedeployJar2Maven {
    /**
     * This folder is the working directory of every spawned shell, so cmd finds mvn here before it
     * searches PATH.
     */
    public static final String MAVEN_PATH = "C:\\developer\\apache-maven-3.8.1\\bin";
    public static final String JAR_CLIENT_PATH = "C:\\developer\\platform2020\\platform-runtime-2022\\libs\\modules\\client";
    public static final String JAR_COMMON_PATH = "C:\\developer\\platform2020\\platform-runtime-2022\\libs\\modules\\common";
    public static final String JAR_SERVER_PATH = "C:\\developer\\platform2020\\platform-runtime-2022\\libs\\modules\\server";
    public static final String JAR_BASE_PATH = "C:\\developer\\platform2020\\platform-runtime-2022\\libs\\base";

    public static final String SETTINGS = "${user.home}\\.m2";

    /**
     * The group id and version are the same for every deployed file; only the artifactId changes
     * from file to file.
     */
    public static final String GROUP_ID = "com.taltatro.platform";
    public static final String VERSION = "2022.RELEASE";

    /**
     * This value is passed as -Durl; the fixed repositoryId added further down selects the
     * matching server entry in Maven's settings.
     */
    public static final String URL = "http://repo.example:9000/repository/maven-releases";

    public static void main(String[] args) {
        BatchRedeployJar2Maven redeploy = new BatchRedeployJar2Maven();
        redeploy.redeploy(JAR_CLIENT_PATH);
        redeploy.redeploy(JAR_COMMON_PATH);
        redeploy.redeploy(JAR_SERVER_PATH);
        redeploy.redeploy(JAR_BASE_PATH);
    }

    /**
     * Returns without output when the folder is missing or listFiles yields null (not a directory,
     * or an I/O error). Every entry it lists is deployed, including subfolders and files that are
     * not jars.
     */
    public void redeploy(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            return;
        }

        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        System.out.println("扫描文件夹" + path);

        for (File jarFile : files) {
            String name = jarFile.getName();
            String nameNotExtension = name;

            // The artifactId is the name up to the last dot: "core-api.jar" gives "core-api",
            // "a.b.jar" gives "a.b", and a name with no dot is used whole.
            if (name.contains(".")) {
                nameNotExtension = name.substring(0, name.lastIndexOf("."));
            }

            StringBuilder paramString = new StringBuilder();
            paramString.append("mvn deploy:deploy-file ");
            // Each -D argument is wrapped in double quotes so that values containing spaces, such
            // as absolute file paths, reach mvn as single arguments after cmd parses the line.
            paramString.append("\"-DgroupId=").append(GROUP_ID).append("\" ");
            paramString.append("\"-DartifactId=").append(nameNotExtension).append("\" ");
            paramString.append("\"-Dversion=").append(VERSION).append("\" ");
            paramString.append("\"-Dpackaging=jar\" ");
            paramString.append("\"-Durl=").append(URL).append("\" ");
            paramString.append("\"-Dfile=").append(jarFile.getAbsolutePath()).append("\" ");
            paramString.append("\"-DrepositoryId=rdc-releases\"");
            String cmd = paramString.toString();

            Process proc = null;
            try {
                // "cmd /C" runs the one command string and then exits; the null environment makes
                // the child inherit this process's environment.
                proc = Runtime.getRuntime().exec(new String[]{"cmd", "/C", cmd},null,new File(MAVEN_PATH));
                // Both pipes are drained on their own threads before waitFor; a child whose output
                // is never read can block once a pipe buffer fills.
                printMessage(proc.getInputStream());
                printMessage(proc.getErrorStream());
                // Blocks until mvn exits, which keeps the deploys sequential. The exit value is
                // not read, so the completion line prints for every file whatever the outcome.
                proc.waitFor();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // proc stays null when exec throws, so destroy only runs for a process that
                // actually started.
                if (proc != null) {
                    proc.destroy();
                }
            }

            System.out.println("完成" + name);
        }
        System.out.println("完成扫描文件夹" + path);
    }

    /**
     * 在新的线程中打印控制台信息
     */
    private static void printMessage(final InputStream input) {
        // Each call starts a new thread that prints lines until the stream ends. Nothing joins it,
        // so its output can appear after the caller's completion line.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Reader reader = null;
                BufferedReader bf = null;
                String line = null;
                try {
                    reader = new InputStreamReader(input);
                    bf = new BufferedReader(reader);
                    while ((line = bf.readLine()) != null) {
                        System.out.println(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the BufferedReader also closes the wrapped reader; any error while
                    // closing is swallowed.
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                        if (bf != null) {
                            bf.close();
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        }).start();
    }
}

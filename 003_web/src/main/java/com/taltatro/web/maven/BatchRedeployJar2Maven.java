/*
 * Command-line tool that walks four fixed local folders and, for each entry in them, runs a Maven
 * deploy-file command through the Windows command shell to push it to a remote repository under
 * one shared group id and version. main calls redeploy once per folder in a fixed order. redeploy
 * builds the command for an entry and starts it with the Maven bin folder as working directory. It
 * hands the process's output and error streams to printMessage and waits for the process to end
 * before moving to the next entry, so deployments run one after another.
 */
package com.taltatro.web.maven;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 批量上传jar包到maven仓库
 */

public class BatchRedeployJar2Maven {
    //maven安装路径
    public  static final String MAVEN_PATH="C:\\developer\\apache-maven-3.8.1\\bin";
    //插件库路径
    public static final  String JAR_CLIENT_PATH="C:\\developer\\platform2020\\platform-runtime-2022\\libs\\modules\\client";
    public static final String JAR_COMMON_PATH="C:\\developer\\platform2020\\platform-runtime-2022\\libs\\modules\\common";
    public static final String JAR_SERVER_PATH="C:\\developer\\platform2020\\platform-runtime-2022\\libs\\modules\\server";
    public static final String JAR_BASE_PATH="C:\\developer\\platform2020\\platform-runtime-2022\\libs\\base";
    //settings文件
    public static final String SETTINGS="${user.home}\\.m2";
    /**
     * Every artifact gets this group id and version; only the artifact id varies, taken from the
     * file name, so "a.jar" and "a.zip" in the same run would both deploy as artifact "a".
     */
    public static final String GROUP_ID="com.taltatro.platform";
    public static final String VERSION="2022.RELEASE";
    public static final String URL="http://nexus.example:9000/repository/maven-releases";
    public static void main(String[] args) {
        BatchRedeployJar2Maven batchRedeployJar2Maven = new BatchRedeployJar2Maven();
        batchRedeployJar2Maven.redeploy(JAR_CLIENT_PATH);
        batchRedeployJar2Maven.redeploy(JAR_COMMON_PATH);
        batchRedeployJar2Maven.redeploy(JAR_SERVER_PATH);
        batchRedeployJar2Maven.redeploy(JAR_BASE_PATH);
    }

    /**
     * Handles only the direct children of path. A missing folder, or one that listFiles cannot
     * read (null), is skipped with no message. Subfolders are not descended into, and each child,
     * directories included, is passed to Maven as it stands.
     */
    public void  redeploy(String path)   {
        File file = new File(path);
        if (file.exists()) {
            File[] jarFiles = file.listFiles();
            if (jarFiles != null) {
                System.out.println("扫描文件夹" + path);
                for (File jarFile : jarFiles) {
                    String name = jarFile.getName();
                    String nameNotExtension=name;
                    // Only the last dot is cut: "lib-core-1.0.jar" gives artifact id
                    // "lib-core-1.0", and a name with no dot is used whole.
                    if (name.contains(".")) {
                        nameNotExtension = name.substring(0, name.lastIndexOf("."));
                    }
                    //组装上传到maven仓库的命令
                    String cmd = "mvn deploy:deploy-file "
                            + "\"-DgroupId=" + GROUP_ID + "\" "
                            + "\"-DartifactId=" + nameNotExtension + "\" "
                            + "\"-Dversion=" + VERSION + "\" "
                            + "\"-Dpackaging=jar\" "
                            + "\"-Durl=" + URL +"\" "
                            + "\"-Dfile=" + jarFile.getAbsolutePath()+"\" "
                            + "\"-DrepositoryId=rdc-releases\"";
                    Process proc = null;
                    try {
                        // The command goes through "cmd /C" in the Maven bin folder; the null
                        // environment makes the child inherit this process's variables.
                        proc = Runtime.getRuntime().exec(new String[] { "cmd", "/C", cmd }, null,
                                new File(MAVEN_PATH));
                        // Both streams are drained on their own threads before waitFor, so a child
                        // that writes a lot cannot stall on a full pipe while this thread waits.
                        printMessage(proc.getInputStream());
                        printMessage(proc.getErrorStream());
                        proc.waitFor();
                    } catch (IOException | InterruptedException e) {
                        // A failure on one entry is printed and the loop goes on to the next; the
                        // "完成" line below is printed either way.
                        e.printStackTrace();
                    } finally {
                        if(proc!=null){
                            proc.destroy();
                        }
                    }
                    System.out.println("完成" + name);
                }
                System.out.println("完成扫描文件夹" + path);
            }
        }

    }

    /**
     * Copies the stream to standard output line by line on a new thread that nobody joins, and
     * returns at once, so lines from both streams and from the next entry can interleave.
     */
    private static void printMessage(final InputStream input) {
        new Thread(new Runnable() {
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
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                        if (bf != null) {
                            bf.close();
                        }

                    } catch (Throwable e) {
                    }
                }

            }
        }).start();
    }
}

/*
 * Builds a catalogue of markdown files and serves it as a flat tree. scanAllMdFile reads an md
 * folder under the project folder and, only if the shared map is still empty afterwards, falls
 * back to an md folder on the classpath; readFromFile records each file name with its first line
 * as the title. treeAllMD then turns the map into one Tree node per entry. The map is static, so
 * entries outlive any single instance and a rescan adds or overwrites entries without removing old
 * ones.
 */
package com.taltatro.web.service.impl;

import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.web.service.VciMdServiceI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ResourceUtils;

@Service
public class VciMdServiceImpl implements VciMdServiceI {

    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * 存放所有md文件
     *
     * {文件名:题目}
     */
    private static Map<String, String> markDownFileMap = new ConcurrentHashMap<>();


    @Override
    public void scanAllMdFile() {
        String jarFilePath = null;
        jarFilePath = LocalFileUtil.getProjectFolder(this.getClass()) + File.separator + "md";
        if (StringUtils.isNotBlank(jarFilePath)) {
            File folder = new File(jarFilePath);
            if(folder.exists()){
                File[] files = folder.listFiles();
                // Every entry returned by listFiles, subfolders included, is passed to
                // readFromFile.
                for (File file : files) {
                    readFromFile(file);
                }
            }
        }
        // The check covers the whole static map, so a map already filled by an earlier scan also
        // skips the classpath.
        if (CollectionUtils.isEmpty(markDownFileMap)) {
            URL resource = null;
            try {
                resource = ResourceUtils.getURL("classpath:md");
            } catch (FileNotFoundException e) {
                //classpath下没有md目录时不处理
            }
            if (resource != null) {
                // When md sits inside a jar, this path does not name a folder on disk, exists() is
                // false, and nothing is read.
                File folder = new File(resource.getPath());
                if(folder.exists()){
                    File[] files = folder.listFiles();
                    for (File file : files) {
                        readFromFile(file);
                    }
                }
            }
        }

    }

    private void readFromFile(File file) {
        String fileName = file.getName();
        RandomAccessFile raf = null;
        String title = "";
        try {
            raf = new RandomAccessFile(file, "r");
            // Only the first line is read; RandomAccessFile.readLine turns each byte into one
            // char, which is why the title is re-decoded below.
            title = raf.readLine();
        } catch (IOException e) {
            if (logger.isErrorEnabled()) {
                logger.error("读取文件", e);
            }
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("关闭文件", e);
                    }
                }
            }
        }
        try {
            // Getting the bytes back as ISO-8859-1 restores the raw file bytes, which are then
            // decoded as UTF-8; every # is removed, so "# Setup" becomes " Setup" with its leading
            // space kept. An empty file gives a null line and so an empty title.
            title = title == null ? "" :  new String(title.getBytes("ISO-8859-1"), "utf-8").replace("#", "");
        } catch (UnsupportedEncodingException e) {
            if (logger.isErrorEnabled()) {
                logger.error("转换标题", e);
            }
        }
        // The file name is the key, so a later file with the same name overwrites the earlier
        // title.
        markDownFileMap.put(fileName, title);
    }

    @Override
    public List<Tree> treeAllMD() {
        //获取所有文件
        List<Tree> treeList = new ArrayList<>();
        // Nodes follow the map's iteration order, which is not sorted; the oid is the file name,
        // and a blank title falls back to the file name as the text.
        markDownFileMap.forEach((fileName, title) -> {
            Tree tree = new Tree();
            tree.setOid(fileName);
            if (StringUtils.isNotBlank(title)) {
                tree.setText(title);
            } else {
                tree.setText(fileName);
            }
            treeList.add(tree);
        });
        return treeList;
    }
}

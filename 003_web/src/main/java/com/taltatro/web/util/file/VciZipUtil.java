/*
 * Builds zip archives from a folder tree or from a list of files, writing entry names in a
 * configurable charset that falls back to GBK. The public overloads check their arguments, open a
 * ZipOutputStream on the target path and pass it to the private recursive addFileToZip, which
 * walks directories and writes each regular file under a name relative to a root path. Each public
 * method creates the archive anew, so an existing file at that path is replaced rather than
 * appended to. Any failure ends up as a VciBaseException, and the output stream is closed in every
 * case.
 */
package com.taltatro.web.util.file;

import com.taltatro.properties.VciFileTransProperties;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.LangBaseUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 按指定字符集压缩文件的工具类
 *  根据配置文件决定，如果没指定，默认字符集为 GBK
 */
@Component
public class VciZipUtil {
    /**
     * Optional injection: when no VciFileTransProperties bean exists, the field stays null and
     * getZipCharset falls back to GBK.
     */
    @Autowired(required = false)
    private VciFileTransProperties transProperties;

    /**
     * 获取文件压缩时使用的字符集
     * @return
     */
    private String getZipCharset(){
        // A blank configured charset counts as missing, so a setting of "" or spaces also yields
        // GBK.
        if(transProperties == null || StringUtils.isBlank(transProperties.getZipCharset())){
            return "GBK";
        }
        return transProperties.getZipCharset();
    }

    /**
     * 使用配置的字符集将文件夹压缩到指定的文件中
     * @param folder
     * @param zipFileName
     * @throws VciBaseException
     */
    public void folderToZipFile(String folder, String zipFileName) throws VciBaseException {
        folderToZipFile(folder, zipFileName, getZipCharset());
    }

    /**
     * 使用指定字符集将文件夹压缩到指定的文件中
     * @param folder 需要打包的文件目录
     * @param zipFileName 打包到哪个文件中
     * @param zipEncode 打包时字符集
     * @throws VciBaseException
     */
    public void folderToZipFile(String folder, String zipFileName, String zipEncode) throws VciBaseException{
        // Only existence is checked here; if the path is a regular file, listFiles() returns null,
        // the recursion writes nothing, and the result is an empty archive.
        File sourceFile = new File(folder);
        if(!sourceFile.exists()){
            throw new VciBaseException("fileNotFound", new String[]{folder});
        }
        //开始压缩
        ZipOutputStream zos = null;
        try{
            // FileOutputStream truncates an existing file at zipFileName, so the archive is built
            // from scratch each time.
            zos = new ZipOutputStream(new FileOutputStream(zipFileName));
            // Sets the charset used to encode entry names, which is what decides how non-ASCII
            // file names are stored.
            zos.setEncoding(zipEncode);
            // The root ends with a separator. For folder "/data/out", the file /data/out/sub/a.txt
            // becomes entry "sub/a.txt".
            addFileToZip(zos, new File(folder).listFiles(), folder + File.separator);
        }catch (Throwable t){
            // Any exception from the recursion, including a VciBaseException, is rethrown as a new
            // VciBaseException that carries only the message text.
            throw new VciBaseException(LangBaseUtil.getErrorMsg(t), new String[]{});
        }finally {
            // Errors while closing are swallowed so that they do not hide the exception already
            // thrown from the try block.
            try{ if(zos != null){ zos.close(); }}catch (Exception ex){}
        }
    }

    /**
     * Recursive worker: directories recurse with the same rootPath, so nested files keep their
     * path below the root in the entry name.
     */
    private void addFileToZip(ZipOutputStream zos, File[] files, String rootPath) throws VciBaseException{
        if(files == null || files.length <= 0){
            return;
        }
        FileInputStream is = null;
        for(File file : files){
            // A blank root comes from the public file-list overload. The parent of the first file
            // processed becomes the root, and because rootPath is reassigned, later files and
            // recursive calls reuse it.
            if(StringUtils.isBlank(rootPath)){
                try{
                    rootPath = file.getParent();
                    if(rootPath == null){
                        rootPath = file.getPath();
                    }
                }catch(Throwable ex){
                    rootPath = file.getPath();
                }
            }
            // A file that vanishes between listing and processing aborts the whole archive with
            // fileNotFound.
            if(!file.exists()){
                throw new VciBaseException("fileNotFound", new String[]{file.getAbsolutePath()});
            }
            if(file.isDirectory()){
                addFileToZip(zos, file.listFiles(), rootPath);
                continue;
            }
            try{
                is = new FileInputStream(file);
                //开始写入文件到压缩包
                //计算相对路径
                String entryName = file.getAbsolutePath().replace(new File(rootPath).getAbsolutePath(), "");
                // A leading backslash or forward slash is stripped from the entry name.
                if(entryName.startsWith("\\") || entryName.startsWith("/")){
                    // Without this step the entry name would begin with a separator, giving it an
                    // absolute-looking path inside the archive.
                    entryName = entryName.substring(1);
                }
                ZipEntry zipEntry = new ZipEntry(entryName);
                zos.putNextEntry(zipEntry);
                // Copies the file into the current entry through a 100-byte buffer until read
                // returns -1.
                byte[] b = new byte[100];
                int length = 0;
                while ((length = is.read(b))!= -1)
                {
                    zos.write(b, 0, length);
                }
            }catch (Exception ex){
                // The failing file's absolute path is passed as the message argument, and the
                // original exception is kept as the cause.
                throw new VciBaseException("zipFileError", new String[]{file.getAbsolutePath()}, ex);
            }finally {
                try{ IOUtils.closeQuietly(is); }catch (Exception ex){}
            }
        }
    }

    /**
     * 添加文件到zip，使用当前字符集压缩，如果文件已经存在，会覆盖之前的
     * @param file
     * @param zipFile
     * @throws VciBaseException
     */
    public void addFileToZip(File file, String zipFile) throws VciBaseException{
        if(null == file || !file.exists()){
            // The null check comes first so that the message argument can fall back to "" instead
            // of dereferencing a null file.
            throw new VciBaseException("fileNotFound", new String[]{file == null ? "" : file.getAbsolutePath()});
        }
        if(StringUtils.isBlank(zipFile)){
            throw new VciBaseException("zipFileNameNull", new String[]{});
        }
        // Wraps the single file in an array and goes through the default-charset overload.
        addFileToZip(new File[]{file}, zipFile);
    }

    /**
     * 添加文件到zip，使用当前字符集压缩，如果文件已经存在，会覆盖之前的
     * @param files
     * @param zipFile
     * @throws VciBaseException
     */
    public void addFileToZip(File[] files, String zipFile) throws VciBaseException{
        addFileToZip(files, zipFile, getZipCharset());
    }

    /**
     * 添加文件到zip，使用指定的字符集压缩，如果文件已经存在，会覆盖之前的
     * @param files
     * @param zipFile
     * @param zipEncode
     * @throws VciBaseException
     */
    public void addFileToZip(File[] files, String zipFile, String zipEncode) throws VciBaseException{
        // An empty array is rejected here, unlike the recursive worker, which silently returns on
        // empty input.
        if(files == null || files.length == 0){
            throw new VciBaseException("fileNull", new String[]{});
        }
        if(StringUtils.isBlank(zipFile)){
            throw new VciBaseException("zipFileNameNull", new String[]{});
        }
        //开始压缩
        ZipOutputStream zos = null;
        try{
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            zos.setEncoding(zipEncode);
            // The empty root makes the worker take the first file's parent directory as the root,
            // so top-level files get bare names: /tmp/a.txt becomes entry "a.txt".
            addFileToZip(zos, files, "");
        }catch(Throwable t){
            // Unlike folderToZipFile, this wrap keeps the original throwable as the cause.
            throw new VciBaseException(LangBaseUtil.getErrorMsg(t), new String[]{}, t);
        }finally {
            try{ if(zos != null){ zos.close(); }}catch (Exception ex){}
        }
    }
}

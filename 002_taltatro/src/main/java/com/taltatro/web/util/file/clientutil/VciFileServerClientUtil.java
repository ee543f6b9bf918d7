/*
 * Acts as a client over remote upload, query and download providers for storing, fetching,
 * sharing, releasing and deleting files that belong to a business record. Uploads check the
 * request fields and fill in each DTO's extension, name, id and size from the local file. They
 * then key each source file by id and name and pass everything to the private uploadFile, which
 * registers the metadata first and then sends the bytes in 1 MB chunks by file oid. Downloads ask
 * the query provider for the file object, pull chunks by byte offset into a file or stream, and
 * can zip the result through VciZipUtil. Each operation creates its own temporary folder or file
 * on local disk and deletes it when the work is done.
 */
package com.taltatro.web.util.file.clientutil;

import com.taltatro.file.dto.VciFileObjectDTO;
import com.taltatro.dto.VciFileShareDTO;
import com.taltatro.dto.VciFileShareHasClassifyDTO;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.pagemodel.VciFileShareResultVO;
import com.taltatro.properties.VciFileTransProperties;
import com.taltatro.provider.VciFileDownloadProvider;
import com.taltatro.provider.VciFileQueryProvider;
import com.taltatro.provider.VciFileUploadProvider;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseModelVO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.util.file.VciZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * @描述  调用文件服务接口的客户端工具类，提供文件的上传、下载、共享、删除等操作
 */
@Component
public class VciFileServerClientUtil {
    /**
     * Chunk size for uploads: 1048576 bytes. Downloads do not use it, because each download step
     * moves forward by the length of the chunk the server returns.
     */
    public static final int BLOCKSIZE = 1024 * 1024;

    /**
     * Optional injection: when no such bean exists this field stays null, and every method that
     * calls it fails at the call. The same holds for the other fields marked required = false.
     */
    @Autowired(required = false) private VciFileUploadProvider vciFileUploadProvider;
    @Autowired(required = false) private VciFileDocClassifyClientUtil fileDocClassifyClientUtil;
    @Autowired
    private VciFileTransProperties vciFileTransProperties;
    @Autowired(required = false) private VciFileQueryProvider vciFileQueryProvider;
    @Autowired(required = false) private VciFileDownloadProvider vciFileDownloadProvider;
    @Autowired private VciZipUtil zipUtil;

    /**
     * 获取文件的扩展名，没拓展名返回""
     */
    public String getFileExtension(String fileName) {
        // Takes the text after the last dot, for example "report.v2.pdf" gives "pdf". A name with
        // no dot gives "", and "archive." also gives "".
        String fileExtension = "";
        if (fileName.indexOf(".") > -1) {
            fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        return fileExtension;
    }


    /**
     * 获取不带扩展名的文件名称，没扩展名返回文件名
     */
    public String getFileNameNoExtension(String fileName) {
        // Cuts at the last dot, so "report.v2.pdf" gives "report.v2". A name with no dot is
        // returned unchanged.
        String fileNameNoExtension = fileName.indexOf(".") > -1 ? fileName.substring(0,fileName.lastIndexOf(".")) : fileName;
        return fileNameNoExtension;
    }

    /**
     * 遍历整个文件夹，获取所有的文件
     */
    private void getFileFromFolder(File folderFile,Set<File> sourceFileSet){
        // Walks the tree depth first and collects only regular files. Directories are descended
        // into but never added, and the Set keeps the same File from being collected twice.
        File[] fileArr = folderFile.listFiles();
        for (File file : fileArr) {
            if (file.isFile()) {
                sourceFileSet.add(file);
            }
            if (file.isDirectory()) { //如果是文件夹
                getFileFromFolder(file,sourceFileSet);
            }
        }
    }

    /**
     * Looks up the display name of a document classify by its number. The upload methods use it
     * when the caller gave a number but no name.
     */
    public String getFileDocClassifyName(String classifyId) throws VciBaseException {
        return fileDocClassifyClientUtil.selectDocClassifyNameById(classifyId);
    }

    /**
     * 上传单个文件
     * @param fileObjectDTO 文件传输对象，这里注意，ownbizOid和ownBtmname是文件归属的业务对象的主键和业务类型，
     *                      fileDocClassify：文档类型编号
     *                      sourceFilePath:就是文件的全路径了
     */
    public BaseResult<VciFileObjectVO> uploadFile(VciFileObjectDTO fileObjectDTO) throws VciBaseException {
        // All five values are required: the DTO, owner oid, owner type, source path and classify
        // number. A missing one stops the upload before any file access.
        VciBaseUtil.alertNotNull(fileObjectDTO,"文件传输对象",fileObjectDTO.getOwnbizOid(),"业务数据主键",fileObjectDTO.getOwnBtmname(),
                "业务数据业务类型",fileObjectDTO.getSourceFilePath(),"文件路径",fileObjectDTO.getFileDocClassify(),
                "文档类型编号");
        List<VciFileObjectDTO> vciFileObjectDTOS =new ArrayList<>();
        Map<String,File> sourceFileMap = new HashMap<String,File>();
        String sourceFilePath = fileObjectDTO.getSourceFilePath();
        File sourceFile = new File(sourceFilePath);
        if(!sourceFile.exists()){
            throw new VciBaseException("fileNotFound",new String[]{sourceFile.getName()});
        }
        // The classify name is looked up only when it is blank, so a name the caller supplied is
        // sent as given.
        if(StringUtils.isNotBlank(fileObjectDTO.getFileDocClassify()) && StringUtils.isBlank(fileObjectDTO.getFileDocClassifyName())){
            //文档分类的名称为空时，用文档分类编号查询
            String _key = getFileDocClassifyName(fileObjectDTO.getFileDocClassify());
            fileObjectDTO.setFileDocClassifyName(_key);
        }
        // Changes the caller's DTO in place: the extension always comes from the file, while name
        // and id are filled only when blank. The name defaults to the file name without its
        // extension and the id defaults to that name.
        fileObjectDTO.setFileExtension(getFileExtension(sourceFile.getName()));
        if(StringUtils.isBlank(fileObjectDTO.getName())){
            fileObjectDTO.setName(getFileNameNoExtension(sourceFile.getName()));
        }
        if(StringUtils.isBlank(fileObjectDTO.getId())){
            fileObjectDTO.setId(fileObjectDTO.getName());
        }
        fileObjectDTO.setFileSize(sourceFile.length()); //设置文件大小
        vciFileObjectDTOS.add(fileObjectDTO);
        // This key must equal the one the private uploadFile builds from the id and name the
        // server returns, or the chunks cannot be matched to the local file. "{##$$}" only
        // separates the two parts.
        String _key = fileObjectDTO.getId() + "{##$$}"  + fileObjectDTO.getName(); //使用id和name作为文件的键
        sourceFileMap.put(_key,sourceFile);
        // Goes through the shared path: initialise the metadata, send the chunks, then collect the
        // final result for each file.
        Map<String,VciFileObjectVO> resultMap = uploadFile(vciFileObjectDTOS,sourceFileMap);
        BaseResult result = new BaseResult();
        if(resultMap != null && resultMap.size() > 0){
            List<VciFileObjectVO> resultList = resultMap.values().stream().collect(Collectors.toList());
            result.setData(resultList);
            result.setMsg("uploadSuccess");
            // The result map is keyed by source path, so obj holds the object stored under the
            // path of this one file. data holds every value in the map.
            result.setObj(resultMap.get(sourceFilePath));
            result.setSuccess(true);
        }else{
            result.setMsg("uploadFail");
        }
        return result;
    }


    /**
     * 批量上传文件
     * @param fileObjectDTOS 文件传输对象，这里注意，ownbizOid和ownBtmname是文件归属的业务对象的主键和业务类型，
     *                       fileDocClassify：文档类型编号
     *                       sourceFilePath:就是文件的全路径了
     */
    public Map<String,VciFileObjectVO> batchUploadFiles(List<VciFileObjectDTO> fileObjectDTOS) throws VciBaseException {
        // Checks every DTO before any file is read. A single missing field rejects the whole
        // batch, and nothing is sent.
        for(VciFileObjectDTO vciFileObjectDTO : fileObjectDTOS){
            VciBaseUtil.alertNotNull(vciFileObjectDTO,"文件传输对象",vciFileObjectDTO.getOwnbizOid(),"业务数据主键",vciFileObjectDTO.getOwnBtmname(),
                    "业务数据业务类型",vciFileObjectDTO.getSourceFilePath(),"文件路径",vciFileObjectDTO.getFileDocClassify(),
                    "文档类型编号");
        }
        // Prepares each DTO the same way as the single-file upload. A missing file throws at the
        // first one found, before anything is uploaded.
        Map<String,File> sourceFileMap = new HashMap<String,File>();
        for(VciFileObjectDTO vciFileObjectDTO :fileObjectDTOS){
            String sourceFilePath = vciFileObjectDTO.getSourceFilePath();
            File sourceFile = new File(sourceFilePath);
            if(!sourceFile.exists()){
                throw new VciBaseException("fileNotFound",new String[]{sourceFile.getName()});
            }
            if(StringUtils.isNotBlank(vciFileObjectDTO.getFileDocClassify()) && StringUtils.isBlank(vciFileObjectDTO.getFileDocClassifyName())){
                //文档分类的名称为空时，用文档分类编号查询
                String _key = getFileDocClassifyName(vciFileObjectDTO.getFileDocClassify());
                vciFileObjectDTO.setFileDocClassifyName(_key);
            }
            vciFileObjectDTO.setFileExtension(getFileExtension(sourceFile.getName()));
            if(StringUtils.isBlank(vciFileObjectDTO.getName())){
                vciFileObjectDTO.setName(getFileNameNoExtension(sourceFile.getName()));
            }
            if(StringUtils.isBlank(vciFileObjectDTO.getId())){
                vciFileObjectDTO.setId(vciFileObjectDTO.getName());
            }
            vciFileObjectDTO.setFileSize(sourceFile.length()); //设置文件大小
            String _key = vciFileObjectDTO.getId() + "{##$$}"  + vciFileObjectDTO.getName(); //使用id和name作为文件的键
            sourceFileMap.put(_key,sourceFile);
        }
        // The returned map is keyed by the absolute path of each source file.
        return uploadFile(fileObjectDTOS,sourceFileMap);
    }
    /**
     * 自定义文件夹的所有文件上传
     * @param fileObjectDTO 文件数据传输对象，ownbizOid和ownBtmname是文件归属的业务对象的主键和业务类型，
     *                      dirPath：文件夹的全路径
     *                      fileDocClassify：文档类型编号
     */
    public Map<String,VciFileObjectVO> uploadFileForFolder(VciFileObjectDTO fileObjectDTO) throws VciBaseException {
        // Needs dirPath instead of a source path. The owner fields and classify number are shared
        // by every file found under the folder.
        VciBaseUtil.alertNotNull(fileObjectDTO,"文件数据传输对象",fileObjectDTO.getOwnbizOid(),"业务数据主键",fileObjectDTO.getOwnBtmname(),
                "业务数据的类型",fileObjectDTO.getDirPath(),"文件夹",fileObjectDTO.getFileDocClassify(),
                "文档类型");
        Map<String,File> sourceFileMap = new HashMap<String,File>();
        List<VciFileObjectDTO> vciFileObjectDTOS = new ArrayList<>();
        String dirPath = fileObjectDTO.getDirPath();
        File dirFile = new File(dirPath);
        // isDirectory is false for a path that does not exist as well as for a plain file, so both
        // cases end here with "isNotFolder".
        if(!dirFile.isDirectory()){
            throw new VciBaseException("isNotFolder",new String[]{dirFile.getName()});
        }
        if(!dirFile.exists()){
            throw new VciBaseException("folderNotExist",new String[]{dirFile.getName()});
        }
        Set<File> sourceFileSet = new HashSet<>();
        // Collects files from all subfolders, but the folder structure is not kept, so every file
        // is sent as a flat entry.
        getFileFromFolder(dirFile,sourceFileSet);
        // The classify name is resolved once on the template DTO, so each copy made below inherits
        // it.
        if(StringUtils.isNotBlank(fileObjectDTO.getFileDocClassify()) && StringUtils.isBlank(fileObjectDTO.getFileDocClassifyName())){
            String classifyName = getFileDocClassifyName(fileObjectDTO.getFileDocClassify());
            fileObjectDTO.setFileDocClassifyName(classifyName);
        }
        for(File file : sourceFileSet){
            VciFileObjectDTO tempDTO = new VciFileObjectDTO();
            // Each file gets its own DTO built from the template through BeanUtil.convert. Its
            // extension, name, id and size are then always overwritten from that file, unlike the
            // single upload, which keeps a name or id the caller gave.
            BeanUtil.convert(fileObjectDTO,tempDTO);
            tempDTO.setFileExtension(getFileExtension(file.getName()));
            tempDTO.setName(getFileNameNoExtension(file.getName()));
            tempDTO.setId(getFileNameNoExtension(file.getName()));
            tempDTO.setFileSize(file.length());
            vciFileObjectDTOS.add(tempDTO);
            String _key = tempDTO.getId() + "{##$$}"  + tempDTO.getName(); //使用id和name作为文件的键
            sourceFileMap.put(_key,file);
        }
        return uploadFile(vciFileObjectDTOS,sourceFileMap);
    }

    //文件上传采用分段上传，采用最底层微服务的服务调用
    private Map<String,VciFileObjectVO> uploadFile(List<VciFileObjectDTO> vciFileObjectDTOS ,Map<String,File> sourceFileMap) throws VciBaseException{
        //第一步，初始化信息，返回文件对象的主键，供后面使用
        VciFileObjectDTO parameterObject = new VciFileObjectDTO();
        parameterObject.setVciFileObjectDTOList(vciFileObjectDTOS);
        // Step one: one call registers all the DTOs and returns a VO for each, carrying the oid
        // the chunk uploads must use. An empty answer aborts the whole batch.
        BaseResult<VciFileObjectVO> baseResult = vciFileUploadProvider.initUploadFileInfo(parameterObject);
        if(baseResult.getData() == null || baseResult.getData().size() ==0){
            throw new VciBaseException("fileInfoInitFail");
        }
        Map<String,VciFileObjectVO> resultMap = new HashMap<>();
        for(VciFileObjectVO vciFileObjectVO :baseResult.getData()){
            // Rebuilds the key from the id and name the server sent back to find the local File
            // prepared by the caller.
            String _key = vciFileObjectVO.getId() + "{##$$}"  + vciFileObjectVO.getName(); //使用id和name作为文件的键
            File sourceFile = sourceFileMap.get(_key);
            String sourceFilePath = sourceFile.getAbsolutePath();
            // Each file gets its own folder, named by a fresh key and placed beside the source
            // file. getMultipartFile spills chunk data into it, and the finally block deletes it.
            String tempFolder = sourceFile.getParent() + File.separator + VciBaseUtil.getPk(); //获取存储的目录，用于存储分片文件
            File tempFolderFile = new File(tempFolder);
            if(!tempFolderFile.exists()){
                tempFolderFile.mkdirs();
            }
            BaseResult tempBaseResult = null;
            // The loop bounds use the size the server returned for this file, not a fresh
            // File.length().
            long fileSize = vciFileObjectVO.getFileSize(); //文件大小
            FileInputStream in = null;  //输入流
            try {
                in = new FileInputStream(sourceFile);
                //第二步，分段读取文件，并上传到服务端
                int temp =0;
                // 每次读取一个分片
                byte[] buffer = new byte[BLOCKSIZE];
                // Sends full blocks while more than one block remains. For a 2621440-byte file,
                // offsets 0 and 1048576 are sent here, and the last 524288 bytes go out below. For
                // exactly 2097152 bytes only offset 0 is sent here, and the final chunk is a full
                // 1048576 bytes.
                while (temp < fileSize -BLOCKSIZE){
                    // readFully keeps reading until the whole block is filled, and throws if the
                    // stream ends early.
                    IOUtils.readFully(in, buffer, 0, BLOCKSIZE);
                    MultipartFile multipartFile = getMultipartFile(buffer,tempFolderFile);
                    // Passes the byte offset with each chunk, so the server can place it by offset
                    // within the file oid.
                    tempBaseResult = vciFileUploadProvider.uploadFileForOtherService(multipartFile,temp, vciFileObjectVO.getOid());
                    if(!tempBaseResult.isSuccess()){
                        throw new VciBaseException(tempBaseResult.getMsg());
                    }
                    temp +=  BLOCKSIZE;
                }
                //第三步，读取剩下的，传到服务端
                int remainSize =(int) (fileSize - temp); //剩余的大小，字节数
                // The final chunk is always sent, even when it is empty. A 0-byte file skips the
                // loop and sends one 0-length chunk at offset 0, and that call's result becomes
                // the file's VO.
                buffer = new byte[remainSize];
                IOUtils.readFully(in, buffer, 0, remainSize);
                MultipartFile multipartFile = getMultipartFile(buffer, tempFolderFile);
                tempBaseResult = vciFileUploadProvider.uploadFileForOtherService(multipartFile,temp, vciFileObjectVO.getOid());
                if(!tempBaseResult.isSuccess()){
                    throw new VciBaseException(tempBaseResult.getMsg());
                }
                // Only the answer to the last chunk carries the stored file object, and it is
                // recorded under the absolute source path.
                resultMap.put(sourceFilePath,(VciFileObjectVO)tempBaseResult.getObj());
            } catch (FileNotFoundException e) {
                throw new VciBaseException("fileNotFound",new String[]{sourceFile.getName()});
            } catch (IOException e) {
                throw new VciBaseException("fileReadFail",new String[]{e.getMessage()});
            } catch (Exception e){
                throw new VciBaseException("uploadFail",new String [] {e.getMessage()});
            }finally {
                // Closes the stream and deletes this file's chunk folder, whether or not the
                // upload succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //第四步，删掉临时文件夹
                LocalFileUtil.deleteFile(tempFolderFile);
            }
        }
        return resultMap;
    }

    public MultipartFile getMultipartFile(byte[] buffer ,File tempFolderFile){
        // Data under 10240 bytes stays in memory; larger data is written to a temporary file in
        // tempFolderFile. Full 1 MB chunks therefore always go to disk, which is why the callers
        // give each file its own folder and delete it afterwards.
        FileItemFactory factory = new DiskFileItemFactory(1024*10, tempFolderFile);
        // Form field "file", marked as a form field (true), with a fresh key as its file name.
        FileItem item = factory.createItem("file", "multipart/form-data", true, VciBaseUtil.getPk());
        OutputStream os = null;
        try {
            os = item.getOutputStream();
            os.write(buffer);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(os);
        }
        // Wraps the disk or memory item so it can be passed to the provider as a Spring
        // MultipartFile.
        MultipartFile mfile = new CommonsMultipartFile(item);
        return mfile;
    }

    /**
     * 压缩包读取成目录上传
     * @param zipFilePath   压缩包的全路径
     * @param fileObjectDTO 文件操作对象
     */
    public BaseResult<VciFileObjectVO> uploadFileByZip(String zipFilePath , VciFileObjectDTO fileObjectDTO) throws VciBaseException {
        // Checks the path string, then hands the File to the overload that opens and validates the
        // archive.
        if(StringUtils.isBlank(zipFilePath)){
            throw new VciBaseException("fileNull");
        }
        File zipFile = new File(zipFilePath);
        if(!zipFile.exists()){
            throw new VciBaseException("fileNotFound",new String[]{zipFile.getName()});
        }
        return uploadFileByZip(zipFile,fileObjectDTO);
    }

    /**
     * 压缩包读取成目录上传
     * @param zipFile       压缩包文件
     * @param fileObjectDTO 文件操作对象
     * @throws VciBaseException
     */
    public BaseResult<VciFileObjectVO> uploadFileByZip(File zipFile , VciFileObjectDTO fileObjectDTO) throws VciBaseException {
        if(zipFile == null || !zipFile.exists()){
            throw new VciBaseException("fileNotFound",new String[]{zipFile.getName()});
        }
        ZipFile zipFileObj = null;
        try {
            // Opening the archive and checking isValidZipFile are separate steps. A zip4j failure
            // while opening becomes "zipFileReadError", and a file that opens but is not a valid
            // zip becomes "zipFileError".
            zipFileObj = new ZipFile(zipFile);
            if(!zipFileObj.isValidZipFile()){
                throw new VciBaseException("zipFileError");
            }
        } catch (ZipException e) {
            throw new VciBaseException("zipFileReadError");
        }
        return uploadFileByZip(zipFileObj,fileObjectDTO);
    }

    /**
     * Owner oid, owner type and classify number are required. dirPath is not needed, because it is
     * set later to the extraction folder.
     */
    public BaseResult<VciFileObjectVO> uploadFileByZip( ZipFile zipFile , VciFileObjectDTO fileObjectDTO) throws VciBaseException{
        VciBaseUtil.alertNotNull(fileObjectDTO,"文件数据传输对象",fileObjectDTO.getOwnbizOid(),"业务数据主键",fileObjectDTO.getOwnBtmname(),
                "业务数据的类型",fileObjectDTO.getFileDocClassify(),
                "文档类型");
        //第一步获取压缩包的父文件夹，用于后面的临时目录存储，完成操作后再删掉
        String tempFolderPath = zipFile.getFile().getParentFile() + File.separator + VciBaseUtil.getPk(); //获取存储的目录，用于存放解压的文件
        File tempFolder = new File(tempFolderPath);
        if(!tempFolder.exists()){
            tempFolder.mkdirs();
        }

        //第二步，解压到临时目录
        try {
            // Sets the charset used to decode entry names before the headers are read, so names
            // with non-ASCII characters come out correctly.
            zipFile.setFileNameCharset(vciFileTransProperties.getZipCharset());
            List fileHeaders = zipFile.getFileHeaders();
            if(fileHeaders != null){
                for(Object fileHeader : fileHeaders){
                    String entryName = ((FileHeader) fileHeader).getFileName();
                    // Every entry is checked before anything is extracted. For the folder
                    // /tmp/abc, the entry "../x.txt" resolves to /tmp/x.txt and is rejected, so no
                    // file is written outside the folder.
                    if(!isEntryInsideFolder(tempFolder,entryName)){
                        throw new VciBaseException("zipFileReadError");
                    }
                }
            }
            // Extraction runs only after all the header checks pass.
            zipFile.extractAll(tempFolderPath);
        } catch (ZipException e) {
            throw new VciBaseException("zipFileReadError");
        } catch (IOException e) {
            throw new VciBaseException("zipFileReadError");
        }

        //第三步，上传文件夹
        fileObjectDTO.setDirPath(tempFolderPath);
        BaseResult baseResult = new BaseResult();
        Map resultMap = null;
        try {
            // Reuses the folder upload, so the folder tree inside the archive is flattened and
            // each file is named after its own file name.
            resultMap = uploadFileForFolder(fileObjectDTO);
        } catch (Exception e) {
            // On failure the extraction folder is deleted before the error is thrown. The cause is
            // replaced by a plain "uploadFail".
            File folderFile = new File(tempFolderPath);
            LocalFileUtil.deleteFile(folderFile);
            throw new VciBaseException("uploadFail");
        }
        // obj is left unset here, unlike the single-file upload. Only data, msg and success are
        // filled.
        if(resultMap != null && resultMap.size() > 0){
            List<VciFileObjectVO> resultList = (List<VciFileObjectVO>)resultMap.values().stream().collect(Collectors.toList());
            baseResult.setData(resultList);
            baseResult.setMsg("uploadSuccess");
            baseResult.setSuccess(true);
        }else{
            baseResult.setMsg("uploadFail");
        }

        //第四步，上传后删掉临时文件夹
        File folderFile = new File(tempFolderPath);
        LocalFileUtil.deleteFile(folderFile);
        return baseResult;
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links.
     */
    private boolean isEntryInsideFolder(File folder, String entryName) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String entryPath = new File(folder, entryName).getCanonicalPath();
        // Adds the separator before the prefix test, so a sibling such as /tmp/abcd does not pass
        // as being inside /tmp/abc. An entry that resolves to the folder itself is accepted.
        return entryPath.equals(folderPath) || entryPath.startsWith(folderPath + File.separator);
    }

    /**
     * 共享文件给其他业务
     */
    public BaseResult<VciFileObjectVO> shareFilesToBO(String sourceBtmName, String sourceBusinessOid, String btmName, String businessOid)throws VciBaseException {
        // All four values are required. The remote provider does the sharing from the source
        // record to the target record.
        VciBaseUtil.alertNotNull(sourceBtmName,"原业务类型",sourceBusinessOid,"原业务数据主键",btmName,"业务类型",businessOid,"业务数据主键");
        return vciFileUploadProvider.shareFilesToBO(sourceBtmName,sourceBusinessOid,btmName,businessOid);
    }

    /**
     * 共享文件给其他业务
     */
    public BaseResult shareFilesToBO(String fileOids, String btmName, String businessOid) throws VciBaseException {
        // fileOids is passed on as one string, so it must already be in the form the provider
        // expects.
        VciBaseUtil.alertNotNull(fileOids,"文件主键",btmName,"业务类型",businessOid,"业务数据主键");
        return vciFileUploadProvider.shareFilesToBO(fileOids,btmName,businessOid);
    }

    /**
     * 共享附属文档文件给其他业务
     */
    public BaseResult shareAnnexFilesToBO(String sourceBtmName, String sourceBusinessOid, String btmName, String businessOid) throws VciBaseException {
        // Same checks as shareFilesToBO, but it calls the provider's annex-specific share.
        VciBaseUtil.alertNotNull(sourceBtmName,"原业务类型",sourceBusinessOid,"原业务数据主键",btmName,"业务类型",businessOid,"业务数据主键");
        return vciFileUploadProvider.shareAnnexFilesToBO(sourceBtmName,sourceBusinessOid,btmName,businessOid);
    }


    /**
     * 激活文件
     * 可以批量激活，这样可以减少通讯交互
     */
    public BaseResult releasedFile(Collection<VciFileObjectDTO> vciFileObjectDTOS) throws VciBaseException{
        // A null or empty collection throws instead of returning a result. Otherwise every DTO's
        // oid is joined with VciBaseUtil.list2String, and all are released in a single remote
        // call.
        if(vciFileObjectDTOS != null && vciFileObjectDTOS.size() > 0){
            //文件对象集合不为空
            List<String> fileOidList = new ArrayList<>();
            for(VciFileObjectDTO fileObjectDTO : vciFileObjectDTOS){
                fileOidList.add(fileObjectDTO.getOid());
            }
            String fileOids = VciBaseUtil.list2String(fileOidList);
            return vciFileQueryProvider.releasedFile(fileOids);
        }else{
            throw new VciBaseException("文件对象列表为空，不能生效文件！");
        }
    }

    /**
     * 激活文件
     * @param fileObjectDTO
     * @return
     * @throws VciBaseException
     */
    public BaseResult releasedFile(VciFileObjectDTO fileObjectDTO) throws VciBaseException{
        // Only the DTO is checked, so a DTO whose oid is null is still sent.
        VciBaseUtil.alertNotNull(fileObjectDTO,"文件传输对象");
        return vciFileQueryProvider.releasedFile(fileObjectDTO.getOid());
    }



    /**
     * 上传文件流
     * @param inputStream   输入流
     * @param fileObjectDTO 文件对象数据传输对象
     * @throws VciBaseException
     */
    public BaseResult uploadFile(InputStream inputStream, VciFileObjectDTO fileObjectDTO) throws VciBaseException{
        // The whole stream is read into memory first, because the size must be known before the
        // metadata is registered.
        if(inputStream == null){
            throw new VciBaseException("uploadFail",new String [] {"文件流"});
        }
        byte[] fileBytes;
        try {
            fileBytes = IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            // A read failure closes the stream here, because the finally block below is not
            // reached yet.
            IOUtils.closeQuietly(inputStream);
            throw new VciBaseException("uploadFail",new String [] {e.getMessage()});
        }
        fileObjectDTO.setFileSize(fileBytes.length);

        List<VciFileObjectDTO> vciFileObjectDTOS =new ArrayList<>();
        vciFileObjectDTOS.add(fileObjectDTO);
        //第一步，初始化信息，返回文件对象的主键，供后面使用
        VciFileObjectDTO parameterObject = new VciFileObjectDTO();
        parameterObject.setVciFileObjectDTOList(vciFileObjectDTOS);
        // Registers a single DTO and uses the first VO returned, whose oid ties the chunks to the
        // file.
        BaseResult<VciFileObjectVO> baseResult = vciFileUploadProvider.initUploadFileInfo(parameterObject);
        if(baseResult.getData() == null || baseResult.getData().size() ==0){
            throw new VciBaseException("fileInfoInitFail");
        }
        VciFileObjectVO vciFileObjectVO =baseResult.getData().iterator().next();
        // Chunk data is spilled under the project folder, because there is no source file whose
        // parent folder could be used.
        String tempFolder = LocalFileUtil.getProjectFolder() + File.separator + VciBaseUtil.getPk(); //获取存储的目录，用于存储分片文件
        File tempFolderFile = new File(tempFolder);
        if(!tempFolderFile.exists()){
            tempFolderFile.mkdirs();
        }
        BaseResult tempBaseResult = null;
        try {
            // The size is an int here, so the byte array limits the file to the largest Java
            // array.
            int fileSize = fileBytes.length;
            fileObjectDTO.setFileSize(fileSize);
            //第二步，分段读取文件，并上传到服务端
            long temp = 0;
            // 每次读取一个分片
            byte[] buffer = new byte[BLOCKSIZE];
            // Same chunk rule as the file upload: for 2621440 bytes, offsets 0 and 1048576 are
            // sent, then 524288 bytes at offset 2097152.
            while (temp < fileSize -BLOCKSIZE){
                // Copies from the in-memory bytes instead of reading a stream, so no short read
                // can happen.
                System.arraycopy(fileBytes, (int) temp, buffer, 0, BLOCKSIZE);
                MultipartFile multipartFile = getMultipartFile(buffer,tempFolderFile);
                tempBaseResult = vciFileUploadProvider.uploadFileForOtherService(multipartFile,temp, vciFileObjectVO.getOid());
                if(!tempBaseResult.isSuccess()){
                    throw new VciBaseException(tempBaseResult.getMsg());
                }
                temp +=  BLOCKSIZE;
            }
            //第三步，读取剩下的，传到服务端
            int remainSize =(int) (fileSize - temp); //剩余的大小，字节数
            // The last chunk is always sent, and it is 0 bytes long for an empty stream.
            buffer = new byte[remainSize];
            System.arraycopy(fileBytes, (int) temp, buffer, 0, remainSize);
            MultipartFile multipartFile = getMultipartFile(buffer, tempFolderFile);
            tempBaseResult = vciFileUploadProvider.uploadFileForOtherService(multipartFile,temp, vciFileObjectVO.getOid());
            if(!tempBaseResult.isSuccess()){
                throw new VciBaseException(tempBaseResult.getMsg());
            }
        } catch (Exception e){
            throw new VciBaseException("uploadFail",new String [] {e.getMessage()});
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //第四步，删掉临时文件夹
            LocalFileUtil.deleteFile(tempFolderFile);
        }
        // Returns the answer to the last chunk instead of a VO taken from it.
        return tempBaseResult;
    }


    /**
     * 分段下载文件对象
     * @param tempFilePath 文件的存储路径
     * @param vciFileObjectVO 文件对象
     */
    public void downloadFileObject(String tempFilePath, VciFileObjectVO vciFileObjectVO) throws VciBaseException{
        // The caller must fill fileSize and oid on the VO. The first sets how many bytes to fetch,
        // and the second names the file on the server.
        FileOutputStream out = null;
        File tempFile = new File(tempFilePath);
        try {
            //第一步获取目录的父文件夹，防止不存在文件夹
            File dirFile = tempFile.getParentFile();
            // Creates the missing parent folders, then the target file, so the FileOutputStream
            // can open it.
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }
            if(!tempFile.exists()){
                tempFile.createNewFile();
            }
            byte[] buffer = null;
            long fileSize = vciFileObjectVO.getFileSize();
            out = new FileOutputStream(tempFile);
            // The offset moves by the length the server actually returned, so the server sets the
            // chunk size. For fileSize 2500000, chunks of 1048576 give offsets 0, 1048576 and
            // 2097152.
            for(int temp=0;temp <fileSize;temp+=buffer.length){
                // Each call asks for the bytes that start at the given offset in the stored file.
                BaseResult<byte[]> baseResult = vciFileDownloadProvider.sectionDownloadByFileOid(vciFileObjectVO.getOid(), temp);
                buffer = baseResult.getObj();
                out.write(buffer, 0, buffer.length);
            }
        } catch (Exception e) {
            //如果抛出异常，删除掉创建出来的文件
            if(tempFile.exists()){
                // The partial file is deleted, and its parent folder too when that leaves it
                // empty. A failed download therefore leaves neither a truncated file nor an empty
                // per-file folder.
                tempFile.delete();
            }
            //删掉上一级的空文件夹
            File tempFolderFile = tempFile.getParentFile();
            File[] files = tempFolderFile.listFiles();
            if(tempFolderFile.exists() && (files == null || files.length == 0)){
                tempFolderFile.delete();
            }
            // The original failure is kept only as a message inside "downloadFail".
            throw new VciBaseException("downloadFail",new String [] {e.getMessage()});
        } finally {
            try {
                // The stream is closed here, after the catch block has tried to delete the file.
                if(out !=null){
                    out.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    /**
     * 正常下载一个文件，通过文件对象的主键
     * @param fileOid  文件对象的主键
     * @return 下载出来的文件的磁盘路径
     */
    public String downloadByFileOid(String fileOid) throws VciBaseException {
        // Downloads into LocalFileUtil's default temporary folder.
        VciBaseUtil.alertNotNull(fileOid,"文件主键");
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        return downloadByFileOid(tempFolder,fileOid);
    }

    /**
     * 正常下载一个文件，通过文件对象的主键
     * @param tempFolder 下载的文件夹位置
     * @param fileOid  文件对象的主键
     * @return 下载出来的文件的磁盘路径
     */
    public String downloadByFileOid(String tempFolder ,String fileOid) throws VciBaseException {
        VciBaseUtil.alertNotNull(fileOid,"文件主键",tempFolder,"下载的目录");
        // Fetches the file object first, because its name, extension, size and oid decide the path
        // and the number of bytes.
        BaseResult<VciFileObjectVO> baseResult = vciFileQueryProvider.getFileObjectByOid(fileOid);
        VciFileObjectVO vciFileObjectVO = baseResult.getObj();
        if(vciFileObjectVO == null){
            throw new VciBaseException("这个文件不存在") ;
        }
        // The path is tempFolder/oid/name.extension. The oid subfolder keeps files with the same
        // name apart, and the extension is appended even when it is empty, which leaves a trailing
        // dot.
        String tempFilePath = tempFolder + File.separator + vciFileObjectVO.getOid() + File.separator + vciFileObjectVO.getName() + "." + vciFileObjectVO.getFileExtension();
        downloadFileObject(tempFilePath,vciFileObjectVO);
        return tempFilePath;
    }

    /**
     * 将多个文件下载到文件夹
     * @param fileOidCollection 文件主键的集合
     * @return 文件主键和文件路径的map映射，默认用户的临时目录
     */
    public Map<String,String> downloadByFileOids(Collection<String> fileOidCollection) throws VciBaseException {
        // Uses the default temporary folder.
        return downloadByFileOids(LocalFileUtil.getDefaultTempFolder(),fileOidCollection);
    }

    /**
     * 将多个文件下载到文件夹
     * @param tempFolder 下载的文件夹位置
     * @param fileOidCollection 文件主键的集合
     * @return 文件主键和文件路径的map映射
     */
    public Map<String,String> downloadByFileOids(String tempFolder ,Collection<String> fileOidCollection) throws VciBaseException {
        // An empty collection is rejected. Each oid is downloaded in turn, so one failure stops
        // the rest while the files already downloaded stay on disk.
        VciBaseUtil.alertCollectionNotNull("文件的主键集合",fileOidCollection);
        Map<String,String> fileOidPathMap = new HashMap<>();
        for(String fileOid :fileOidCollection){
            fileOidPathMap.put(fileOid,downloadByFileOid(tempFolder,fileOid));
        }
        return fileOidPathMap;
    }


    /**
     * 根据文件主键，获取文件，压缩到系统的临时目录
     * @param fileOid  文件的主键
     * @return 文件压缩包的路径
     */
    public String downloadToZipByFileOid(String fileOid) throws VciBaseException {
        // The archive is named after the stored file's name. A second call for a file with the
        // same name gets the same path in the default temporary folder.
        VciBaseUtil.alertNotNull(fileOid,"文件的主键");
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        BaseResult<VciFileObjectVO> baseResult = vciFileQueryProvider.getFileObjectByOid(fileOid);
        VciFileObjectVO vciFileObjectVO =baseResult.getObj();
        String zipFile = tempFolder + File.separator + vciFileObjectVO.getName() + ".zip" ;
        downloadToZipByFileOid(zipFile,fileOid);
        return zipFile;
    }

    /**
     * 根据文件主键，获取文件，压缩到目录
     * @param zipFile  文件压缩包的路径
     * @param fileOid  文件的主键
     */
    public void downloadToZipByFileOid(String zipFile ,String fileOid) throws VciBaseException {
        // Downloads into the default temporary folder, adds the file to the given archive through
        // VciZipUtil, then removes the file.
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        String filePath = downloadByFileOid(tempFolder,fileOid);
        File file = new File(filePath);
        //添加到压缩包
        zipUtil.addFileToZip(file,zipFile);
        if(file.exists()){
            file.delete();
        }
        // Removes the oid subfolder made by downloadByFileOid. File.delete removes a directory
        // only when it is empty.
        File dirFile = file.getParentFile();
        if(dirFile.exists()){
            dirFile.delete();
        }
    }

    /**
     * 根据文件主键，获取文件，压缩到系统的临时目录
     * @param fileOidCollection 文件的主键的集合
     * @return 文件压缩包的路径
     */
    public String downloadToZipByFileOids(Collection<String> fileOidCollection) throws VciBaseException {
        // A fresh key names the archive, so each call writes a new archive.
        String zipFile = LocalFileUtil.getDefaultTempFolder() + File.separator  + VciBaseUtil.getPk() + ".zip";
        downloadToZipByFileOids(zipFile,fileOidCollection);
        return zipFile;
    }

    /**
     * 根据文件主键，获取文件，压缩到目录
     * @param zipFile    文件压缩包的路径
     * @param fileOidCollection 文件的主键的集合
     */
    public void downloadToZipByFileOids(String zipFile ,Collection<String> fileOidCollection)  throws VciBaseException {
        VciBaseUtil.alertNotNull(zipFile,"压缩包的路径");
        // A unique folder holds only this call's downloads, so folderToZipFile packs exactly these
        // files, and the whole folder is deleted afterwards.
        String tempFolder = LocalFileUtil.getDefaultTempFolder() + File.separator + VciBaseUtil.getPk();
        //下载到文件夹
        downloadByFileOids(tempFolder,fileOidCollection);
        //添加到压缩包
        zipUtil.folderToZipFile(tempFolder,zipFile);
        //删掉文件夹
        File folderFile = new File(tempFolder);
        LocalFileUtil.deleteFile(folderFile);
    }


    /**
     * 无压缩之下载文件到OutputStream流
     * @param ops
     * @param fileOid
     */
    public void downloadToIOByFileOid(OutputStream ops, String fileOid) throws VciBaseException {
        // Closes the output stream once the transfer ends.
        downloadToIOByFileOid(ops,fileOid,true);
    }

    /**
     * 无压缩之下载文件到OutputStream流
     * @param ops
     * @param fileOid  文件的主键
     */
    public void downloadToIOByFileOid(OutputStream ops, String fileOid,boolean closeOutSteam) throws VciBaseException {
        // closeOutSteam decides whether this method closes ops. Pass false to keep writing to the
        // stream afterwards.
        VciBaseUtil.alertNotNull(ops,"输出流",fileOid,"文件主键");
        BaseResult<VciFileObjectVO> returnBaseResult = vciFileQueryProvider.getFileObjectByOid(fileOid);
        VciFileObjectVO vciFileObjectVO = returnBaseResult.getObj();
        try {
            byte[] buffer = null;
            long fileSize = vciFileObjectVO.getFileSize();
            // Same chunk loop as downloadFileObject, but it writes straight to the caller's stream
            // and leaves no disk file.
            for(int temp = 0;temp <fileSize;temp+=buffer.length){
                BaseResult<byte[]> baseResult = vciFileDownloadProvider.sectionDownloadByFileOid(vciFileObjectVO.getOid(), temp);
                buffer = baseResult.getObj();
                ops.write(buffer,0,buffer.length);
            }
        } catch (Throwable e) {
            // Catches Throwable, so errors are wrapped as well, and the cause is kept.
            throw new VciBaseException("downloadFail",new String [] {LangBaseUtil.getErrorMsg(e)}, e);
        }finally {
            if(closeOutSteam){
                IOUtils.closeQuietly(ops);
            }
        }
    }

    //-------------------------------------------业务主键下载------------------
    /**
     * 根据自定义数据主键，获取自定义数据的所有文件
     * @param ownBizOid 业务的oid
     * @param ownBtmName 业务数据类型
     * @return 文件主键和文件路径的映射map
     */
    public Map<String,String> downloadByOwnbiz(String ownBizOid ,String ownBtmName) throws VciBaseException {
        // Uses the default temporary folder.
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        return downloadByOwnbiz(tempFolder,ownBizOid,ownBtmName);
    }


    /**
     * 根据自定义数据主键，获取自定义数据的所有文件
     * @param tempFolder 文件夹的目录
     * @param ownBizOid 业务的oid
     * @param ownBtmName 业务数据类型
     * @return 文件主键和文件路径的映射map
     */
    public Map<String,String> downloadByOwnbiz(String tempFolder ,String ownBizOid ,String ownBtmName) throws VciBaseException {
        // Passes "" as the classify id.
        return downloadByOwnbizAndClassify(tempFolder,ownBizOid,ownBtmName,"");
    }

    /**
     * 根据自定义数据主键和文件类型id，获取自定义数据的指定类型文件
     * @param ownBizOid 业务的oid
     * @param ownBtmName 业务数据类型
     * @return 文件主键和文件路径的映射map
     */
    public Map<String,String> downloadByOwnbizAndClassify( String ownBizOid ,String ownBtmName,String docClassifyId) throws VciBaseException {
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        return downloadByOwnbizAndClassify(tempFolder,ownBizOid,ownBtmName,docClassifyId);
    }

    /**
     * 根据自定义数据主键和文件类型id，获取自定义数据的指定类型文件
     * @param tempFolder 文件夹的目录
     * @param ownBizOid    业务的oid
     * @param ownBtmName   业务数据类型
     * @param docClassifyId 文件的类型的id
     * @return 文件主键和文件路径的映射map
     */
    public Map<String,String> downloadByOwnbizAndClassify(String tempFolder , String ownBizOid ,String ownBtmName,String docClassifyId) throws VciBaseException {
        // Only owner oid and type are required. A blank classify id is turned into "" below, so
        // the provider never receives null.
        VciBaseUtil.alertNotNull(ownBizOid,"业务主键",ownBtmName,"业务类型");
        if(StringUtils.isBlank(docClassifyId)){
            docClassifyId = "";
        }
        BaseResult<VciFileObjectVO> baseResult = vciFileQueryProvider.listFilesByOwnbizAndClassify(ownBizOid,ownBtmName,docClassifyId);
        // No matching files is an error here, not an empty map.
        if(CollectionUtils.isEmpty(baseResult.getData())){
            throw new VciBaseException("fileInfoNotExist",new String[]{""});
        }
        Map<String,String> fileOidPathMap = new HashMap<>();
        baseResult.getData().stream().forEach((VciFileObjectVO vciFileObjectVO) ->{
            // Files are written straight into tempFolder as name.extension, with no oid subfolder.
            String thisFilePath = tempFolder + File.separator + vciFileObjectVO.getName() +"."+vciFileObjectVO.getFileExtension();
            downloadFileObject(thisFilePath,vciFileObjectVO);
            fileOidPathMap.put(vciFileObjectVO.getOid(),thisFilePath);
        });
        return fileOidPathMap;
    }

    /**
     * 根据自定义数据主键，获取自定义数据的所有文件，压缩到系统的临时目录
     * @param ownBizOid 业务oid
     * @param ownBtmName 业务数据类型
     * @return 文件压缩包的路径
     */
    public String downloadToZipByOwnbiz(String ownBizOid ,String ownBtmName) throws VciBaseException {
        // A fresh key names the archive, so each call writes a new one.
        String zipFile = LocalFileUtil.getDefaultTempFolder() + File.separator  + VciBaseUtil.getPk() + ".zip";
        downloadToZipByOwnbiz(zipFile,ownBizOid,ownBtmName);
        return zipFile;
    }

    /**
     * 根据自定义数据主键，获取自定义数据的所有文件，压缩到目录
     * @param zipFile     文件压缩包的路径
     * @param ownBizOid 业务oid
     * @param ownBtmName 业务数据类型
     */
    public void downloadToZipByOwnbiz(String zipFile ,String ownBizOid ,String ownBtmName) throws VciBaseException {
        VciBaseUtil.alertNotNull(ownBizOid,"业务主键",ownBtmName,"业务类型");
        // A unique folder gathers this record's files, is zipped, then deleted.
        String tempFolder = LocalFileUtil.getDefaultTempFolder() + File.separator + VciBaseUtil.getPk();
        //下载到文件夹
        downloadByOwnbiz(tempFolder,ownBizOid,ownBtmName);
        //添加到压缩包
        zipUtil.folderToZipFile(tempFolder,zipFile);
        //删掉文件夹
        File file = new File(tempFolder);
        LocalFileUtil.deleteFile(file);
    }

    /**
     * 根据自定义数据主键，获取自定义数据某个类型的文件，压缩到系统的临时目录
     * @param ownBizOid 业务oid
     * @param ownBtmName 业务数据类型
     * @return 文件压缩包的路径
     */
    public String downloadToZipByOwnbizAndClassify(String ownBizOid ,String ownBtmName,String docClassifyId) throws VciBaseException {
        String zipFile = LocalFileUtil.getDefaultTempFolder() + File.separator  + VciBaseUtil.getPk() + ".zip";
        downloadToZipByOwnbizAndClassify(zipFile,ownBizOid,ownBtmName,docClassifyId);
        return zipFile;
    }

    /**
     * 根据自定义数据主键，获取自定义数据某个类型的文件，压缩到目录
     * @param zipFile     文件压缩包的路径
     * @param ownBizOid 业务oid
     * @param ownBtmName 业务数据类型
     */
    public void downloadToZipByOwnbizAndClassify(String zipFile ,String ownBizOid ,String ownBtmName ,String docClassifyId) throws VciBaseException {
        VciBaseUtil.alertNotNull(ownBizOid,"业务主键",ownBtmName,"业务类型");
        // Same flow as downloadToZipByOwnbiz, limited to the given classify id.
        String tempFolder = LocalFileUtil.getDefaultTempFolder() + File.separator + VciBaseUtil.getPk();
        //下载到文件夹
        downloadByOwnbizAndClassify(tempFolder,ownBizOid,ownBtmName,docClassifyId);
        //添加到压缩包
        zipUtil.folderToZipFile(tempFolder,zipFile);
        //删掉文件夹
        File file = new File(tempFolder);
        LocalFileUtil.deleteFile(file);
    }


    /**
     * 删除文件
     * @param fileOids 文件主键，多个使用逗号隔开
     */
    public BaseResult deleteFileByOid(String fileOids) throws VciBaseException {
        // Several oids go in one string separated by commas, and are deleted in one remote call.
        VciBaseUtil.alertNotNull(fileOids,"文件主键");
        return vciFileDownloadProvider.deleteFile(fileOids);
    }

    /**
     * 删除业务数据的所有文件
     * @param ownBizOid 业务oid
     * @param ownBtmName 业务数据类型
     */
    public BaseResult deleteFileByOwnbiz(String ownBizOid ,String ownBtmName) throws VciBaseException {
        VciBaseUtil.alertNotNull(ownBizOid,"业务主键",ownBtmName,"业务类型");
        // Lists the record's files first, then deletes them all at once by their joined oids.
        BaseResult<VciFileObjectVO> baseResult = vciFileQueryProvider.listFilesByOwnbiz(ownBizOid,ownBtmName);
        List<VciFileObjectVO> fileObjectVOList = baseResult.getData();
        if(fileObjectVOList != null && fileObjectVOList.size() > 0){
            List<String> fileOidList = new ArrayList<>();
            for(VciFileObjectVO fileObjectVO : fileObjectVOList){
                fileOidList.add(fileObjectVO.getOid());
            }
            String fileOids = VciBaseUtil.list2String(fileOidList);
            return deleteFileByOid(fileOids);
        }
        // With no files there is nothing to delete, so a success message is returned without a
        // remote call.
        return BaseResult.successMsg("deleteSuccess");
    }

    /**
     * 根据自定义数据主键和文件类型id，删除自定义数据的指定类型文件
     * @param ownBizOid 业务的oid
     * @param ownBtmName 业务数据类型
     * @return 删除的结果
     */
    public BaseResult deleteFileByOwnbizAndClassify(String ownBizOid ,String ownBtmName,String docClassifyId) throws VciBaseException {
        VciBaseUtil.alertNotNull(ownBizOid,"业务主键",ownBtmName,"业务类型");
        BaseResult<VciFileObjectVO> baseResult = vciFileQueryProvider.listFilesByOwnbizAndClassify(ownBizOid,ownBtmName,docClassifyId);
        List<VciFileObjectVO> fileObjectVOList = baseResult.getData();
        if(fileObjectVOList != null && fileObjectVOList.size() > 0){
            List<String> fileOidList = new ArrayList<>();
            for(VciFileObjectVO fileObjectVO : fileObjectVOList){
                fileOidList.add(fileObjectVO.getOid());
            }
            String fileOids = VciBaseUtil.list2String(fileOidList);
            return deleteFileByOid(fileOids);
        }
        return BaseResult.successMsg("deleteSuccess");
    }

    /**
     * 删除文件
     * 批量
     * @param fileObjectVOS 批量文件对象
     */
    public void batchDeleteFiles(Collection<VciFileObjectVO> fileObjectVOS) throws VciBaseException{
        // Maps each VO to its oid and hands the list to the grouped delete. An empty or null
        // collection does nothing.
        if(!CollectionUtils.isEmpty(fileObjectVOS)){
            batchDeleteFilesByOids(fileObjectVOS.stream().map(BaseModelVO::getOid).collect(Collectors.toList()));
        }
    }

    /**
     * 删除文件
     * 批量
     * @param fileOidCollection 批量文件主键
     */
    public void batchDeleteFilesByOids(Collection<String> fileOidCollection) throws VciBaseException{
        if(!CollectionUtils.isEmpty(fileOidCollection)){
            //文件oid很多时，需要分组，避免超过数据库in查询的个数限制
            VciBaseUtil.switchCollectionForOracleIn(fileOidCollection).forEach((fileOids)->{
                // Each group from switchCollectionForOracleIn is joined with commas and deleted in
                // its own call. The first failed group throws, and groups already deleted stay
                // deleted.
                BaseResult result = vciFileDownloadProvider.deleteFile(fileOids.stream().collect(Collectors.joining(",")));
                if(!result.isSuccess()){
                    throw new VciBaseException(result.getMsg(),result.getMsgObjs());
                }
            });
        }
    }

    /**
     * 文件对象VO转DTO
     * @param fileObjectVO
     * @return
     */
    public VciFileObjectDTO fileObjectVO2DTO(VciFileObjectVO fileObjectVO){
        // Fills a new DTO from the VO through BeanUtil.convert.
        VciFileObjectDTO fileObjectDTO = new VciFileObjectDTO();
        BeanUtil.convert(fileObjectVO,fileObjectDTO);
        return fileObjectDTO;
    }

    public VciFileObjectDTO fileObjectVO2DTOForUpdate(VciFileObjectVO fileObjectVO){
        VciFileObjectDTO fileObjectDTO = new VciFileObjectDTO();
        BeanUtil.convert(fileObjectVO,fileObjectDTO);
        // Carries the VO's oid as fileOid and sets the update flag, so the DTO is meant for
        // updateFileInfos.
        fileObjectDTO.setFileOid(fileObjectVO.getOid());
        fileObjectDTO.setUpdateFileFlag(true); //更新文件信息
        return fileObjectDTO;
    }

    public void updateFileInfos(Collection<VciFileObjectDTO> fileObjectDTOS) {
        if(!CollectionUtils.isEmpty(fileObjectDTOS)){
            //文件很多时，需要分组，避免超过数据库in查询的个数限制
            VciBaseUtil.switchCollectionForOracleIn(fileObjectDTOS).stream().forEach((fileDTOs) -> {
                // Each group is sent in its own call. A failure throws at that group, and the
                // groups sent before it are not rolled back.
                BaseResult result = vciFileUploadProvider.updateFileInfos(fileDTOs);
                if(!result.isSuccess()){
                    throw new VciBaseException(result.getMsg(),result.getMsgObjs());
                }
            });
        }
    }


    /**
     * 批量共享文件
     * @param shareDTOList 文件共享对象
     * @param fileDocClassifyId 文档类型编号
     * @return 共享的结果，集合为空时返回null
     */
    public List<VciFileShareResultVO> batchShareFile(Collection<VciFileShareDTO> shareDTOList, String fileDocClassifyId) {
        // Returns null, not an empty list, when there is nothing to share.
        if(!CollectionUtils.isEmpty(shareDTOList)){
            List<VciFileShareResultVO> resultVOList = new ArrayList<>();
            VciBaseUtil.switchCollectionForOracleIn(shareDTOList).stream().forEach(dtos -> {
                VciFileShareHasClassifyDTO shareHasClassifyDTO = new VciFileShareHasClassifyDTO();
                // Every group carries the same classify id. Only the list of share records differs
                // between groups.
                shareHasClassifyDTO.setDocClassifyId(fileDocClassifyId);
                shareHasClassifyDTO.setShareDTOList(dtos.stream().collect(Collectors.toList()));
                BaseResult<VciFileShareResultVO> result = vciFileUploadProvider.batchShareFile(shareHasClassifyDTO);
                if(!result.isSuccess()){
                    throw new VciBaseException(result.getMsg(),result.getMsgObjs());
                }
                // The data from each group's result is appended in group order, giving one
                // combined list.
                resultVOList.addAll(result.getData());
            });
            return resultVOList;
        }
        return null;
    }

}

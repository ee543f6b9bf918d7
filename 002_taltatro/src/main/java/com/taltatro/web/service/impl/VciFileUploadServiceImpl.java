/*
 * Stores uploaded files on a file volume and records each one as a file object row tied to a
 * business record, either in one call or in chunks after a registration step. uploadFile checks
 * for a duplicate name and the secret grades, builds the row, and writes the bytes to a local path
 * or streams them in blocks to a CORBA volume service. It then either inserts the row or merges it
 * into an existing row being replaced. initUploadFileInfo inserts rows in transfer state and
 * caches each request in threadFileObjectMap, which uploadFileForOtherService must find before it
 * writes each chunk at its offset. The shareFilesToBO overloads and shareAnnexFilesToBO select
 * rows and pass them to shareFile, which inserts copies for the new owner and then copies local
 * bytes.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.file.dto.VciFileObjectDTO;
import com.taltatro.file.enumpck.VciFileTransProtocolEnum;
import com.taltatro.file.lcstatuspck.FileLCStatus;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.annotation.bus.VciChangeDocument;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileDocClassifyDaoI;
import com.taltatro.web.dao.VciFileObjectDaoI;
import com.taltatro.web.dao.VciFileVolumeDaoI;
import com.taltatro.web.model.VciFileDocClassifyDO;
import com.taltatro.web.model.VciFileObjectDO;
import com.taltatro.web.model.VciFileVolumeDO;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.VciFileUploadServiceI;
import com.taltatro.web.service.VciFileVolumeServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebSecretServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Title: VciFileUploadServiceImpl
 * @Description: 文件上传Service实现类
 */
@Service
@VciChangeDocument(btmType = "fileUpload")
public class VciFileUploadServiceImpl implements VciFileUploadServiceI {
	/**
	 * Used for the file object rows: duplicate-name counts, owner secret lookup, inserts, updates
	 * and deletes.
	 */
	@Resource
	private VciFileObjectDaoI vciFileObjectMapper;

	@Resource
	private VciFileDocClassifyDaoI fileDocClassifyMapper;

	/**
	 * Volume rows, read by primary key when sharing files or writing chunks, and in full when
	 * registering uploads.
	 */
	@Resource
	private VciFileVolumeDaoI vciFileVolumeMapper;

	@Resource
	private RevisionModelUtil revisionModelUtil;

	/**
	 * Looks up the CORBA volume service by volume name for block transfer and for deleting a
	 * replaced file.
	 */
	@Autowired
	private PlatformClientUtil platformClientUtil;

	/**
	 * Supplies the secret-check switch and the block length in KB used for CORBA transfer.
	 */
	@Autowired
	private WebProperties webProperties;

	@Autowired
	private WebSecretServiceI secretService;

	@Autowired
	private WebBoServiceI boService;

	/**
	 * Holds each registered upload request, keyed by the oid of the row created for it, from
	 * initUploadFileInfo until the last chunk arrives in uploadFileForOtherService. The entries
	 * live only in this instance's memory, so chunk calls must reach the same instance that
	 * registered the file.
	 */
	private volatile  Map<String, VciFileObjectDTO> threadFileObjectMap = new ConcurrentHashMap<>();

	@Autowired
	private VciFileVolumeServiceI vciFileVolumeServiceI;

	/**
	 * 获取文件扩展名
	 * @param fileName
	 * @return
	 */
	public String getFileExtension(String fileName) {
		// Takes the text after the last dot, so "report.tar.gz" gives "gz", ".bashrc" gives
		// "bashrc", and a name with no dot gives an empty string.
		String fileExtension = "";
		if (fileName.indexOf(".") > -1) {
			fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
		}
		return fileExtension;
	}

	/**
	 * 获取不包含扩展名的文件名称
	 * @param fileName
	 * @return
	 */
	public String getFileNameNoExtension(String fileName) {
		// 没有扩展名时直接返回原名称
		if (fileName.lastIndexOf(".") < 0) {
			return fileName;
		}
		// Cuts at the last dot, so "report.tar.gz" gives "report.tar" and ".bashrc" gives an empty
		// name.
		String fileNameNoExtension = fileName.substring(0,
				fileName.lastIndexOf("."));
		return fileNameNoExtension;
	}

	/**
	 * The request flags decide the path: checkSameFile enables the duplicate check, effect chooses
	 * the release state, and updateFileFlag with fileOid turns the insert into a merge into an
	 * existing row.
	 */
	@Override
	public BaseResult uploadFile(MultipartFile multipartFile,
								 VciFileObjectDTO fileObjectDTO) throws VciBaseException {
		// 文件名称
		String sourceFileName = multipartFile.getOriginalFilename();
		// 判断文件名称是否为空
		VciBaseUtil.alertNotNull(sourceFileName, "文件的名称");
		// 文件后缀名称
		String fileExtension = getFileExtension(sourceFileName);
		// 不含扩展名的文件名称
		String fileNameNoExtension = getFileNameNoExtension(sourceFileName);

		VciFileObjectDO vciFileObjectDO = new VciFileObjectDO();
		// 判断文件名称是否已经存在了，需要确定能根据业务类型、业务数据主键、文件名存在多个的
		if (fileObjectDTO.isCheckSameFile()) {
			// The duplicate check runs only when checkSameFile is set and an owner oid is given;
			// name, extension, owner, the update flag and the DTO oid all go to the count query.
			if (StringUtils.isNotBlank(fileObjectDTO.getOwnbizOid())) {
				int sameCount=vciFileObjectMapper.countSameName(fileNameNoExtension,fileExtension,fileObjectDTO.getOwnbizOid(),fileObjectDTO.isUpdateFileFlag(),fileObjectDTO.getOid());
				if (sameCount > 0) {
					// 当前文件已经存在，请检查是否重复上传了？
					throw new VciBaseException("fileNameRepeat", new String[0]);
				}
			}
		}

		// With secret checks on, a missing grade or -1 becomes the NONE grade before the user
		// check. The owner's grade is then compared numerically, e.g. an owner at grade 2 rejects
		// a file at grade 3. With checks off, the grade is set to NONE further down.
		if(webProperties.isSecretRight()){
			Integer fileSecret=fileObjectDTO.getSecretGrade();
			String fileSecretText="";
			if(fileSecret==null || fileSecret==-1){
				fileSecret=DataSecretEnum.NONE.getValue();
			}
			fileSecretText=DataSecretEnum.getSecretText(fileSecret);
			// 判断这个文件可以上传是否可以上传密级的文件
			if(!this.secretService.checkDataSecret(fileSecret)){
				// 抛出错误，当前用户没有权限上传%s密级的数据
				throw new VciBaseException("fileUploadSecretError",new String[]{UserSecretEnum.getSecretText(VciBaseUtil.getCurrentUserSecret()),fileSecretText});
			}
			// 获取当前条数据的密级
			String dataSecret=this.vciFileObjectMapper.selectSecret(fileObjectDTO.getOwnbizOid(),fileObjectDTO.getOwnBtmname());
			if(StringUtils.isNotBlank(dataSecret)){
				// The owner grade is stored as text and parsed here; a blank value skips this
				// comparison.
				if(VciBaseUtil.getInt(dataSecret)<fileSecret){
					// 抛出错误，当前数据的密级为%s，不能上传%s密级的文件
					throw new VciBaseException("fileUploadDataSecretError",new String[]{DataSecretEnum.getSecretText(VciBaseUtil.getInt(dataSecret)),fileSecretText});
				}
			}
			vciFileObjectDO.setSecretGrade(fileSecret);
			vciFileObjectDO.setSecretGradeText(fileSecretText);
		}

		// The volume from getUploadVolume supplies the pk, root path, protocol, name and id used
		// for every path below.
		VciFileVolumeDO vciFileVolumeDO = vciFileVolumeServiceI.getUploadVolume();

		vciFileObjectDO.setId(fileNameNoExtension);
		vciFileObjectDO.setName(fileNameNoExtension);
		vciFileObjectDO.setFileSize(multipartFile.getSize());
		vciFileObjectDO.setFileDocClassify(fileObjectDTO.getFileDocClassify());
		// 如果没有传输文档分类名称，同时具有文档分类，现在查询文档分类，然后设置到当前文件中
		if(StringUtils.isNotBlank(fileObjectDTO.getFileDocClassify()) && StringUtils.isBlank(fileObjectDTO.getFileDocClassifyName())){
			VciFileDocClassifyDO classifyDO=this.fileDocClassifyMapper.selectById(fileObjectDTO.getFileDocClassify());
			// The looked-up name is set only when the classify row exists with a non-blank id;
			// otherwise the name stays unset.
			if (null != classifyDO && StringUtils.isNotBlank(classifyDO.getId())) {
				vciFileObjectDO.setFileDocClassifyName(classifyDO.getName());
			}
		}else{
			vciFileObjectDO.setFileDocClassifyName(fileObjectDTO.getFileDocClassifyName());
		}

		vciFileObjectDO.setFileExtension(fileExtension);
		vciFileObjectDO.setPkFileVolume(vciFileVolumeDO.getOid());
		vciFileObjectDO.setOwnbizOid(fileObjectDTO.getOwnbizOid());
		vciFileObjectDO.setOwnBtmname(fileObjectDTO.getOwnBtmname());
		if(fileObjectDTO.isEffect()) {
			vciFileObjectDO.setLcStatus(FileLCStatus.FILE_RELEASE.getValue());
		}else{
			vciFileObjectDO.setLcStatus(FileLCStatus.TRANS_FINISH.getValue());
		}
		if(vciFileObjectDO.getSecretGrade()==null){
			vciFileObjectDO.setSecretGrade(DataSecretEnum.NONE.getValue());
		}
		// 当前的文件创建人，修改人等
		vciFileObjectDO.setCreator("1");
		vciFileObjectDO.setLastModifier("1");
		// The on-disk path is built after this call from the object's oid. Its form is
		// random-pk/oid, so two uploads of the same name never share a path.
		this.revisionModelUtil.wrapperForAdd(vciFileObjectDO);
		// 获取文件的物理存储路径:一级目录是随机主键，文件名是文件对象主键
		String randomPath = VciBaseUtil.getPk();
		String targetFileName = vciFileObjectDO.getOid();
		String filePath = randomPath + File.separator + targetFileName;
		vciFileObjectDO.setFilePath(filePath);
		String volumePath = vciFileVolumeDO.getVolumePath();
		String targetFileDir = volumePath + File.separator + randomPath;
		String targetFilePath = targetFileDir + File.separator
				+ targetFileName;
		// The protocol match ignores case; a volume whose protocol is neither LOCAL nor CORBA
		// writes no bytes, but the row is still saved.
		if (VciFileTransProtocolEnum.LOCAL.getValue().equalsIgnoreCase(vciFileVolumeDO.getTransProtocol())) {
			try {
				File targetFile = new File(targetFilePath);
				File targetDir=targetFile.getParentFile();
				if(!targetDir.exists()) {
					targetDir.mkdirs();
				}
				// An existing target is deleted so the transfer below writes a fresh file; any
				// IOException is turned into the uploadFail error.
				if(targetFile.exists()) {
					targetFile.delete();
				}else {
					targetFile.createNewFile();
				}
				multipartFile.transferTo(targetFile);
			} catch (IOException e) {
				throw new VciBaseException("uploadFail");
			}
		} else if (VciFileTransProtocolEnum.CORBA.getValue().equalsIgnoreCase(vciFileVolumeDO.getTransProtocol())) {
			//获取对应的CORBA卷服务
			String volumeName = vciFileVolumeDO.getName();
			VolumeServicePrx volumnCorbaService = platformClientUtil.getVolumeService(volumeName);
			if (volumnCorbaService == null) {
				throw new VciBaseException("没有获取到卷服务");
			}
			InputStream in = null;
			// 获取当前的文件路径
			if("filePathField".equalsIgnoreCase(vciFileObjectDO.getFileDocClassify())){
				vciFileObjectDO.setFilePath(vciFileVolumeDO.getId() + ":/" + vciFileObjectDO.getFilePath()
						+"."+vciFileObjectDO.getFileExtension());
			}else {
				vciFileObjectDO.setFilePath(vciFileVolumeDO.getId() + ":/" + vciFileObjectDO.getFilePath());
			}
			try {
				// 获取卷服务的当前时间
				long currentTime = volumnCorbaService.getCurrrentTimeMillions();
				// 根据路径读取文件
				in = multipartFile.getInputStream();
				long fileSize = multipartFile.getSize();
				int blockSize = this.webProperties.getBlockLength()*1024;

				byte[] buffer = new byte[blockSize];// buffer长度定义
				// 第一部分
				long temp = 0;
				// Full blocks are sent while more than one block remains, and the remainder always
				// goes in a final call. With 2500 bytes and a 1024-byte block, blocks go at
				// offsets 0 and 1024, then 452 bytes at 2048. A 1024-byte file skips the loop and
				// sends one 1024-byte remainder; an empty file sends one empty buffer.
				for (temp = 0; temp < fileSize - blockSize;) {
					readFully(in, buffer, blockSize);
					// 报文的方式传输实现，完成文件的传输
					volumnCorbaService.receiveFile(vciFileObjectDO.getFilePath(), buffer, temp, currentTime, fileSize);

					temp += blockSize;// 被读取长度累加

				}// end for
				// 最终部分
				int remainSize = (int) (fileSize - temp);
				buffer = new byte[remainSize];// buffer长度定义
				readFully(in, buffer, remainSize);

				// 报文的方式传输实现，完成文件的传输
				volumnCorbaService.receiveFile(vciFileObjectDO.getFilePath(), buffer, temp, currentTime, fileSize);
			} catch (IOException e) {
				throw new VciBaseException("读取文件["+vciFileObjectDO.getName()+"]出现了错误，"+e.getMessage(),new String[0],e);
			}catch (Exception e) {
				throw new VciBaseException("处理上传文件["+vciFileObjectDO.getName()+"]出现了错误，"+e.getMessage(),new String[0],e);
			}finally {
				if(in!=null) {
					try {
						in.close();
					} catch (IOException e) {

					}
				}
			}
		}

		// In replace mode the new values are copied onto the existing row and saved under that
		// row's oid, so the row built above is never inserted. The old stored path is read before
		// it is overwritten, because it is needed for the delete.
		if (fileObjectDTO.isUpdateFileFlag() && StringUtils.isNotBlank(fileObjectDTO.getFileOid())) {
			// 当前文件已经传输成功了，然后就需要把原来的文件进行替换
			VciFileObjectDO sourceFileObject = this.vciFileObjectMapper.selectByPrimaryKey(fileObjectDTO.getFileOid());
			String oldFilePath = sourceFileObject.getFilePath();
			sourceFileObject.setId(vciFileObjectDO.getId());
			sourceFileObject.setName(vciFileObjectDO.getName());
			sourceFileObject.setFilePath(vciFileObjectDO.getFilePath());
			sourceFileObject.setFileDocClassifyName(vciFileObjectDO.getFileDocClassifyName());
			sourceFileObject.setFileDocClassify(vciFileObjectDO.getFileDocClassify());
			sourceFileObject.setOwnBtmname(vciFileObjectDO.getOwnBtmname());
			sourceFileObject.setOwnbizOid(vciFileObjectDO.getOwnbizOid());
			sourceFileObject.setPkFileVolume(vciFileObjectDO.getPkFileVolume());
			sourceFileObject.setFileExtension(vciFileObjectDO.getFileExtension());
			sourceFileObject.setFileSize(vciFileObjectDO.getFileSize());
			this.vciFileObjectMapper.updateByPrimaryKey(sourceFileObject);
			//获取对应的CORBA卷服务
			String volumeName = vciFileVolumeDO.getName();
			// The old file is deleted through the CORBA volume service fetched by the upload
			// volume's name.
			VolumeServicePrx volumnCorbaService = platformClientUtil.getVolumeService(volumeName);
			if (volumnCorbaService == null) {
				throw new VciBaseException("没有获取到卷服务");
			}

			try {
				// 删除仓库中的原有文件不影响文件替换
				volumnCorbaService.deleteFile(oldFilePath);
			} catch (PLException e) {
				// A failed delete is only printed; the row update above has already been done.
				e.printStackTrace();
				System.out.println("删除仓库中的文件失败："+e.getMessage());
			}
		} else {
			this.vciFileObjectMapper.insert(vciFileObjectDO);
		}

		BaseResult baseResult = BaseResult.success();
		baseResult.setMsg("uploadSuccess");
		VciFileObjectVO  vciFileObjectVO= new VciFileObjectVO();
		// In both branches the returned view is built from the row assembled here.
		BeanUtil.convert(vciFileObjectDO,vciFileObjectVO);
		vciFileObjectVO.setFileDocClassifyName(vciFileObjectDO.getFileDocClassifyName());
		baseResult.setObj(vciFileObjectVO);
		return baseResult;
	}

	/**
	 * 从输入流中读取指定长度的数据填满缓冲区
	 */
	private void readFully(InputStream in, byte[] buffer, int length) throws IOException {
		// A single read may return fewer bytes than asked for, so reading repeats until length
		// bytes are in place. An end of stream before that throws, which stops the upload with a
		// read error instead of sending a short block.
		int offset = 0;
		while (offset < length) {
			int count = in.read(buffer, offset, length - offset);
			if (count < 0) {
				throw new IOException("文件内容读取不完整");
			}
			offset += count;
		}
	}

	@Override
	public BaseResult<VciFileObjectVO> shareFilesToBO(String sourceBtmName,String sourceBusinessOid, String btmName,String businessOid)
			throws VciBaseException {
		// 校验参数是否为空
		VciBaseUtil.alertNotNull(sourceBtmName, "原业务类型",sourceBusinessOid,"原业务数据主键",btmName, "业务类型",businessOid,"业务数据主键");

		// Every file row owned by the source record is selected. If there are none, a success
		// message is returned with no data.
		Map<String,String> conditionMap=new HashMap<>();
		conditionMap.put("ownbizoid",sourceBusinessOid);
		conditionMap.put("ownbtmname",sourceBtmName);
		VciQueryWrapperForDO fileWrapper=new VciQueryWrapperForDO(conditionMap, VciFileObjectDO.class);
		List<VciFileObjectDO> vciFileObjectDOList =vciFileObjectMapper.selectByWrapper(fileWrapper);
		if(vciFileObjectDOList.size() > 0){
			return shareFile(vciFileObjectDOList,businessOid,btmName);
		}
		return BaseResult.successMsg("uploadSuccess");
	}

	@Override
	public BaseResult<VciFileObjectVO> shareAnnexFilesToBO(String sourceBtmName,String sourceBusinessOid, String btmName,String businessOid)
			throws VciBaseException {
		// 校验参数是否为空
		VciBaseUtil.alertNotNull(sourceBtmName, "原业务类型",sourceBusinessOid,"原业务数据主键",btmName, "业务类型",businessOid,"业务数据主键");

		Map<String,String> conditionMap=new HashMap<>();
		conditionMap.put("ownbizoid",sourceBusinessOid);
		conditionMap.put("ownbtmname",sourceBtmName);
		List<String> classifyList=new ArrayList<>();
		// 需要排除的不是附件的文档分类，只要不是这几种文档类型就属于附件类型
		classifyList.add("DVF_DVF");
		classifyList.add("DVF_PDF");
		classifyList.add("DVF_XML");
		VciQueryWrapperForDO fileWrapper=new VciQueryWrapperForDO(conditionMap, VciFileObjectDO.class);
		fileWrapper.notIn("fileDocClassify",VciBaseUtil.toInSql(VciBaseUtil.list2String(classifyList)));
		List<VciFileObjectDO> vciFileObjectDOList =vciFileObjectMapper.selectByWrapper(fileWrapper);
		if(vciFileObjectDOList.size() > 0){
			return shareFile(vciFileObjectDOList,businessOid,btmName);
		}
		return BaseResult.successMsg("uploadSuccess");
	}

	/**
	 * Rows are inserted first and bytes copied second; sharedFile finds each copy's source through
	 * the map keyed by the new oid. The result carries views of the new rows, not the source rows.
	 */
	private BaseResult shareFile(List<VciFileObjectDO> sourceFileObjectList, String businessOid, String btmName) throws VciBaseException {
		List<VciFileObjectDO> resultList = new ArrayList<>();
		Map<String,VciFileObjectDO> sourceDOMap=sharedFileObject(sourceFileObjectList,businessOid,btmName,resultList);
		sharedFile(resultList,sourceDOMap);
		List<VciFileObjectVO> voList = new ArrayList<>();
		for (VciFileObjectDO vciFileObjectDO : resultList) {
			VciFileObjectVO vciFileObjectVO = new VciFileObjectVO();
			BeanUtil.convert(vciFileObjectDO, vciFileObjectVO);
			voList.add(vciFileObjectVO);
		}
		BaseResult baseResult = new BaseResult();
		baseResult.setMsg("uploadSuccess");
		baseResult.setSuccess(true);
		baseResult.setData(voList);
		return baseResult;
	}

	/**
	 * 复制文件对象信息并保存
	 * @param sourceFileObjectList
	 * @param businessOid
	 * @param btmName
	 * @param resultList
	 * @return
	 */
	private Map<String,VciFileObjectDO> sharedFileObject(List<VciFileObjectDO> sourceFileObjectList, String businessOid, String btmName, List<VciFileObjectDO> resultList) {
		// Each copy takes every field from its source, then gets a new oid, the current user and
		// time, the new owner, and a new random-pk/oid path. The volume pk is kept, so the copy
		// lives on the same volume as its source.
		Map<String,VciFileObjectDO> sourceDOMap=new HashMap<>();

		Date currentDate = new Date();
		// 设置操作的用户的id
		String currentUserId = VciBaseUtil.getCurrentUserId();
		for (VciFileObjectDO sourceDO : sourceFileObjectList) {
			VciFileObjectDO targetDO = new VciFileObjectDO();
			BeanUtil.convert(sourceDO, targetDO);
			targetDO.setOid(VciBaseUtil.getPk());
			targetDO.setCreator(currentUserId);
			targetDO.setCreateTime(currentDate);
			targetDO.setTs(currentDate);
			targetDO.setLastModifier(currentUserId);
			targetDO.setLastModifyTime(currentDate);
			targetDO.setOwner(currentUserId);
			// 设置业务类型，业务类型主键
			targetDO.setOwnbizOid(businessOid);
			targetDO.setOwnBtmname(btmName);
			// 获取上传后存储在磁盘上文件的地址
			String randomPath = VciBaseUtil.getPk();
			String filePath = randomPath + File.separator + targetDO.getOid();
			targetDO.setFilePath(filePath);
			resultList.add(targetDO);
			sourceDOMap.put(targetDO.getOid(),sourceDO);
		}
		// All copies go in one batch insert; a count of zero or less raises fileSharedFail.
		if (resultList.size() > 0) {
			int batchInsert = this.vciFileObjectMapper.batchInsert(resultList);
			if (batchInsert <= 0) {
				throw new VciBaseException("fileSharedFail");
			}
		}
		return sourceDOMap;
	}

	/**
	 * 共享文件
	 * @param resultList
	 * @param sourceDOMap
	 */
	private void sharedFile(List<VciFileObjectDO> resultList,Map<String,VciFileObjectDO> sourceDOMap) {
		// The distinct volume pks are collected so all volumes are loaded in one query and matched
		// by oid.
		Set<String> volumeOidSet=new HashSet<>();
		for (VciFileObjectDO targetDO : resultList) {
			 volumeOidSet.add(targetDO.getPkFileVolume());
		}
		Map<String,VciFileVolumeDO> volumeDOMap=new HashMap<>();
		List<VciFileVolumeDO> volumeList=vciFileVolumeMapper.selectByPrimaryKeyCollection(volumeOidSet);
		for (VciFileVolumeDO volumeDO : volumeList) {
			volumeDOMap.put(volumeDO.getOid(),volumeDO);
		}

		for (VciFileObjectDO targetDO : resultList) {
			VciFileVolumeDO vciFileVolumeDO =volumeDOMap.get(targetDO.getPkFileVolume());
			VciFileObjectDO sourceDO=sourceDOMap.get(targetDO.getOid());

			// A copy whose volume row is missing stops the loop with fileVolumeNotExist; copies
			// already made stay on disk.
			if (vciFileVolumeDO == null) {
				throw new VciBaseException("fileVolumeNotExist");
			}
			String sourceFilePath =vciFileVolumeDO.getVolumePath() + File.separator + sourceDO.getFilePath();
			// TODO 这里需要以后处理根据不同协议获取不同的协议的文件服务器信息
			if (vciFileVolumeDO.getTransProtocol().equals(VciFileTransProtocolEnum.LOCAL.getValue())) {
				String targetFilePath = vciFileVolumeDO.getVolumePath() + File.separator + targetDO.getFilePath();
				try {
					File targetFile = new File(targetFilePath);
					File targetDirFile=targetFile.getParentFile();
					if(!targetDirFile.exists()) {
						targetDirFile.mkdirs();
					}
					if(!targetFile.exists()) {
						// The parent folder and an empty target are created first, then the source
						// bytes are copied over it; any failure becomes uploadFail.
						targetFile.createNewFile();
					}

					File sourceFile=new File(sourceFilePath);
					// 拷贝源文件到目标文件
					LocalFileUtil.copyFile(sourceFile, targetFile);
				}catch (Exception e) {
					throw new VciBaseException("uploadFail");
				}
			}
		}
	}

	@Override
	public BaseResult<VciFileObjectVO> shareFilesToBO(String fileOid,String btmName, String businessOid)
			throws VciBaseException {
		VciBaseUtil.alertNotNull(fileOid,"文件主键", btmName, "业务类型",businessOid,"业务数据主键");

		// The single file is selected through a condition on oid; an unknown oid returns a success
		// message with no data.
		Map<String,String> conditionMap=new HashMap<>();
		conditionMap.put("oid",fileOid);
		VciQueryWrapperForDO fileWrapper=new VciQueryWrapperForDO(conditionMap, VciFileObjectDO.class);
		List<VciFileObjectDO> vciFileObjectDOList =vciFileObjectMapper.selectByWrapper(fileWrapper);
		if(vciFileObjectDOList.size() > 0){
			return shareFile(vciFileObjectDOList,businessOid,btmName);
		}
		return BaseResult.successMsg("uploadSuccess");
	}

	@Override
	public BaseResult<VciFileObjectVO> shareFilesToBO(Collection<String> fileOidCollection,String btmName, String businessOid) throws VciBaseException {
		// 校验参数是否为空
		VciBaseUtil.alertNotNull(btmName, "业务类型",businessOid,"业务数据主键");
		// An empty collection is rejected before any query; oids that match no row are simply
		// absent from the selection.
		if(fileOidCollection.size() <= 0){
			// 您可能想要关联文件到数据，但是关联的文件的主键列表为空，无法进行关联操作
			throw new VciBaseException("fileNotExistCannotShared");
		}
		List<VciFileObjectDO> vciFileObjectDOS =vciFileObjectMapper.selectByPrimaryKeyCollection(fileOidCollection);
		if(vciFileObjectDOS.size() > 0){
			return shareFile(vciFileObjectDOS,businessOid,btmName);
		}

		return BaseResult.successMsg("uploadSuccess");
	}

	/**
	 * linux操作系统下文件名路径处理方法
	 */
	private String hanlderOS(String strFileName) {
		String strNewFileName = strFileName;
		String osStr = System.getProperty("os.name");
		// When os.name does not start with "Win", backslashes become forward slashes, so "vol\a\b"
		// becomes "vol/a/b".
		if (!osStr.startsWith("Win")) // 判断是不是linux系统
		{
			strNewFileName = strNewFileName.replace('\\', '/');
		}
		return strNewFileName;
	}

	@Override
	public BaseResult<VciFileObjectVO> uploadFileForOtherService(MultipartFile multipartFile, long offSet, String fileOid) throws VciBaseException {
		// Each chunk must belong to a file registered by initUploadFileInfo; the cached request
		// supplies the effect and replace flags used when the last chunk lands.
		BaseResult baseResult=new BaseResult();
		VciFileObjectDTO vciFileObjectDTO=null;
		if (this.threadFileObjectMap.keySet().contains(fileOid)) {
			vciFileObjectDTO=this.threadFileObjectMap.get(fileOid);
		}
		if (vciFileObjectDTO == null){
			throw new VciBaseException("fileInfoNotExist");
		}

		VciFileObjectDO vciFileObjectDO=this.vciFileObjectMapper.selectByPrimaryKey(fileOid);
		if(vciFileObjectDO == null){
			// 待传输的文件对象信息的主键不存在，不能进行后续传输过程
			throw new VciBaseException("fileInfoNotExist");
		}
		VciFileVolumeDO vciFileVolumeDO=vciFileVolumeMapper.selectByPrimaryKey(vciFileObjectDO.getPkFileVolume());
		if (vciFileVolumeDO == null) {
			throw new VciBaseException("fileVolumeNotExist");
		}

		// The target path is the volume root joined with the stored random-pk/oid path, with
		// separators adjusted for the host OS.
		String targetPath=vciFileVolumeDO.getVolumePath() + File.separator + vciFileObjectDO.getFilePath();
		long fileSize = vciFileObjectDO.getFileSize();
		targetPath=hanlderOS(targetPath);
		RandomAccessFile destfile = null;
		try {
			File targetFile=new File(targetPath);
			File targetDir=targetFile.getParentFile();
			if(!targetDir.exists()) {
				targetDir.mkdirs();
			}
			if(!targetFile.exists()) {
				targetFile.createNewFile();
			}
			// The file is opened in read-write mode and the chunk is written at offSet, so chunks
			// may arrive in any order and a repeated chunk overwrites the same range.
			destfile = new RandomAccessFile(targetFile, "rw");
			destfile.seek(offSet);
			destfile.write(multipartFile.getBytes(), 0, multipartFile.getBytes().length);

			// The upload counts as complete when the end of this chunk reaches the recorded size.
			// With a 3000-byte file, a 1000-byte chunk at offset 2000 gives 3000 - 3000 = 0 and
			// completes. When the effect flag is off, the row keeps the status set at
			// registration.
			if ((fileSize - (offSet + multipartFile.getBytes().length)) <= 0) {
				// 如果在对象的信息的时候设置了发行标准，直接修改为发行
				if(vciFileObjectDTO.isEffect()){
					vciFileObjectDO.setLcStatus(FileLCStatus.FILE_RELEASE.getValue());
					this.vciFileObjectMapper.updateByPrimaryKey(vciFileObjectDO);
				}
				if (vciFileObjectDTO.isUpdateFileFlag()) {
					if (StringUtils.isNotBlank(vciFileObjectDTO.getFileOid())) {
						// 当前文件已经传输成功了，然后就需要把原来的文件进行替换
						VciFileObjectDO sourceFileObject = this.vciFileObjectMapper.selectByPrimaryKey(vciFileObjectDTO.getFileOid());
						// In replace mode the new values move onto the original row. The
						// original's old file is deleted, along with its folder if that is now
						// empty. The temporary row for fileOid is deleted and the original is
						// updated, so the new bytes end up referenced by the old oid.
						String oldFilePath=sourceFileObject.getFilePath();
						sourceFileObject.setId(vciFileObjectDO.getId());
						sourceFileObject.setName(vciFileObjectDO.getName());
						sourceFileObject.setFilePath(vciFileObjectDO.getFilePath());
						sourceFileObject.setFileDocClassifyName(vciFileObjectDO.getFileDocClassifyName());
						sourceFileObject.setFileDocClassify(vciFileObjectDO.getFileDocClassify());
						sourceFileObject.setOwnBtmname(vciFileObjectDO.getOwnBtmname());
						sourceFileObject.setOwnbizOid(vciFileObjectDO.getOwnbizOid());
						sourceFileObject.setPkFileVolume(vciFileObjectDO.getPkFileVolume());
						sourceFileObject.setFileExtension(vciFileObjectDO.getFileExtension());
						sourceFileObject.setFileSize(vciFileObjectDO.getFileSize());
						// 处理完当前的上传文件后释放一下当前文件，查询到磁盘上旧的文件并删除旧文件
						VciFileVolumeDO sourceVolume=vciFileVolumeMapper.selectByPrimaryKey(sourceFileObject.getPkFileVolume());
						String sourceFilePath =sourceVolume.getVolumePath() + File.separator + oldFilePath;
						File sourceFile=new File(sourceFilePath);
						if(sourceFile.exists()){
							sourceFile.delete();
						}
						// The folder is removed only when it exists and lists no files, so other
						// files in it are kept.
						File sourceDir=new File(sourceFile.getParentFile().getAbsolutePath());
						File[] files = sourceDir.listFiles();
						if(sourceDir.exists() && (files==null || files.length==0)){
							sourceDir.delete();
						}
						this.vciFileObjectMapper.deleteByPrimaryKey(fileOid);
						this.vciFileObjectMapper.updateByPrimaryKey(sourceFileObject);
					}
				}
				VciFileObjectVO vciFileObjectVO=new VciFileObjectVO();
				BeanUtil.convert(vciFileObjectDO,vciFileObjectVO);
				baseResult.setObj(vciFileObjectVO);
				// 当文件被传输完成后将其从缓存中剔除
				this.threadFileObjectMap.remove(fileOid);
			}

			baseResult.setMsg("uploadSuccess");
			baseResult.setSuccess(true);
		} catch (Exception e) {
			// Any failure, including the lookups done on completion, is reported as uploadFail,
			// and the file handle is closed in finally.
			throw new VciBaseException("uploadFail");
		}finally {
			if (destfile != null) {
				try {
					destfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return baseResult;
	}

	@Override
	public BaseResult initUploadFileInfo(Collection<VciFileObjectDTO> vciFileObjectDTOS) throws VciBaseException {
		// All requests are checked before any row is built, so one request with missing fields
		// stops the whole batch before any insert.
		for (VciFileObjectDTO vciFileObjectDTO : vciFileObjectDTOS) {
			// 校验文件信息是否为空
			VciBaseUtil.alertNotNull(vciFileObjectDTO, "文件信息传输对象",vciFileObjectDTO.getOwnbizOid(),"业务数据主键",vciFileObjectDTO.getOwnBtmname(), "业务数据业务类型"
					,vciFileObjectDTO.getId(),"文件显示名称",vciFileObjectDTO.getName(),"文件实际名称",vciFileObjectDTO.getFileSize(),"文件大小",vciFileObjectDTO.getFileExtension(),"文件扩展名");
		}

		List<VciFileVolumeDO> vciFileVolumeDOList=vciFileVolumeMapper.selectAll();
		if (vciFileVolumeDOList.size() <= 0){
			throw new VciBaseException("fileVolumeNotExist");
		}

		// Every registered file goes to the first volume that selectAll returns.
		VciFileVolumeDO vciFileVolumeDO=vciFileVolumeDOList.get(0);

		List<VciFileObjectDO> vciFileObjectDOS=new ArrayList<>();
		List<VciFileObjectVO> vciFileObjectVOS=new ArrayList<>();
		for (VciFileObjectDTO vciFileObjectDTO : vciFileObjectDTOS) {
			VciFileObjectDO vciFileObjectDO=new VciFileObjectDO();
			BeanUtil.convert(vciFileObjectDTO,vciFileObjectDO);
			vciFileObjectDO.setPkFileVolume(vciFileVolumeDO.getOid());
			if(StringUtils.isBlank(vciFileObjectDO.getId())){
				vciFileObjectDO.setName(vciFileObjectDO.getId());
			}
			// A grade of null or 0 is stored as the NONE grade.
			if(vciFileObjectDO.getSecretGrade()==null || vciFileObjectDO.getSecretGrade()==0){
				vciFileObjectDO.setSecretGrade(DataSecretEnum.NONE.getValue());
			}
			this.revisionModelUtil.wrapperForAdd(vciFileObjectDO);
			// The path has the same random-pk/oid form that uploadFile uses, and the status is set
			// to TRANSING until chunked transfer finishes.
			String targetFilePath = VciBaseUtil.getPk() + File.separator + vciFileObjectDO.getOid();
			vciFileObjectDO.setFilePath(targetFilePath);
			vciFileObjectDO.setLcStatus(FileLCStatus.TRANSING.getValue());
			vciFileObjectDOS.add(vciFileObjectDO);

			VciFileObjectVO vciFileObjectVO=new VciFileObjectVO();
			BeanUtil.convert(vciFileObjectDO,vciFileObjectVO);
			vciFileObjectVOS.add(vciFileObjectVO);

			// The original request is cached under the new row's oid; the client must send that
			// oid with each chunk to uploadFileForOtherService.
			this.threadFileObjectMap.put(vciFileObjectDO.getOid(),vciFileObjectDTO);
		}
		if(vciFileObjectDOS.size() > 0) {
			// All rows go in one batch insert; a count of zero or less raises fileInfoInitFail,
			// and the returned views carry the new oids the client needs.
			int insert = this.vciFileObjectMapper.batchInsert(vciFileObjectDOS);
			if (insert <= 0) {
				// 文件信息初始化失败
				throw new VciBaseException("fileInfoInitFail");
			}
		}
		BaseResult baseResult=new BaseResult();
		baseResult.setData(vciFileObjectVOS);
		baseResult.setMsg("fileInfoInitSuccess");
		baseResult.setSuccess(true);
		return baseResult;
	}
}

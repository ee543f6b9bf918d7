/*
 * Fetches stored files into the local temp folder and returns their local paths, and also serves
 * byte ranges and deletes file records. For each file record, the volume is looked up by its
 * volume key, or else by the id before the first ':' of the stored file path. The volume's
 * protocol then chooses between a plain file copy from the volume root (LOCAL) and block-by-block
 * pulls through a remote volume service proxy (CORBA). downloadFileByOid sends one key to
 * downloadFile and several keys to downloadFileByOids, which downloads each file, zips the copies
 * and deletes them. downloadFileByPath accepts "volumeId:path" strings and, for LOCAL volumes,
 * keeps the resolved file inside the volume root through isInsideFolder.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.file.enumpck.VciFileTransProtocolEnum;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.file.pagemodel.VciFileVolumeVO;
import com.taltatro.web.util.file.VciZipUtil;
import com.taltatro.starter.web.annotation.bus.VciChangeDocument;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileObjectDaoI;
import com.taltatro.web.model.VciFileObjectDO;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.VciFileDownloadServiceI;
import com.taltatro.web.service.VciFileObjectServiceI;
import com.taltatro.web.service.VciFileVolumeServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 文件下载
 * @className VciFileDownloadServiceImpl
 */
@Service
@VciChangeDocument(btmType = "fileDownload")
public class VciFileDownloadServiceImpl implements VciFileDownloadServiceI
{
	@Autowired
	private VciFileObjectServiceI vciFileObjectServiceI;
	@Autowired
	private VciFileVolumeServiceI vciFileVolumeServiceI;
	/**
	 * DAO used for bulk key lookups, query-wrapper searches and record deletes; it returns DO
	 * objects that are converted to VOs before being passed to downloadFile.
	 */
	@Autowired
	private VciFileObjectDaoI vciFileObjectMapper;
	/**
	 * Packs the temp copies made by downloadFileByOids into one zip archive.
	 */
	@Autowired
	private VciZipUtil zipUtil;

	/**
	 * Supplies the remote volume service proxy by volume name; a null proxy is treated as "volume
	 * service unavailable".
	 */
	@Autowired
	private PlatformClientUtil platformClientUtil;

	/**
	 * Source of the configured transfer block length, which is multiplied by 1024 to get the byte
	 * size of each remote pull.
	 */
	@Autowired
	private WebProperties webProperties;

	/**
	 * 根据文件主键来下载文件
	 *
	 * @param fileOids
	 * @return filePath 文件路径
	 * @throws VciBaseException 下载失败
	 */
	@Override
	public String downloadFileByOid(String fileOids) throws VciBaseException
	{
		VciBaseUtil.alertNotNull(fileOids, "文件主键");
		// If the split yields zero keys, neither branch below runs and the method returns null.
		List<String> fileOidList = VciBaseUtil.str2List(fileOids);
		String tempFilePath = null;

		/* 只有一个文件直接下载并返回 */
		if (fileOidList.size() == 1)
		{
			String fileOid = fileOidList.get(0);
			// 获取文件对象
			VciFileObjectVO vciFileObjectVO = vciFileObjectServiceI.getObjectByOid(fileOid);
			// 获取卷信息
			VciFileVolumeVO vciFileVolumeVO = null;
			// With no volume key, the volume id is the text before the first ':' of the stored
			// path, e.g. "vol01:docs/a.txt" gives "vol01".
			if (StringUtils.isNotBlank(vciFileObjectVO.getPkFileVolume()))
			{
				vciFileVolumeVO = vciFileVolumeServiceI.getObjectByOid(vciFileObjectVO.getPkFileVolume());
			}
			else
			{
				vciFileVolumeVO = vciFileVolumeServiceI.getObjectById(vciFileObjectVO.getFilePath().split(":")[0]);
			}
			// 下载文件
			tempFilePath =  downloadFile(vciFileObjectVO, vciFileVolumeVO, LocalFileUtil.getDefaultTempFolder());
		}
		/* 大于1个则返回一个zip文件 */
		if (fileOidList.size() > 1)
		{
			// Two or more keys are merged into one zip, and the zip path is returned in place of a
			// file path.
			tempFilePath = downloadFileByOids(fileOidList);
		}
		return tempFilePath;
	}

	/**
	 *
	 * @param vciFileObjectVO 文件对象
	 * @param vciFileVolumeVO 文件卷对象
	 * @param tempFolder 临时文件地址
	 */
	private String downloadFile(VciFileObjectVO vciFileObjectVO, VciFileVolumeVO vciFileVolumeVO, String tempFolder)
	{
		// Used only in error messages; the temp path below is built separately from the same
		// parts.
		String fileName = vciFileObjectVO.getName() + "." + vciFileObjectVO.getFileExtension();
		String tempDir = StringUtils.isNotBlank(tempFolder) ? tempFolder : LocalFileUtil.getDefaultTempFolder();
		// The copy is named name.extension directly under the folder, so two files with the same
		// name in one folder would land on the same path; downloadFileByOids avoids this by
		// passing per-key subfolders.
		String tempFilePath = tempDir + File.separator + vciFileObjectVO.getName() + "." + vciFileObjectVO.getFileExtension();

		// 临时文件
		File tempFile = new File(tempFilePath);
		File tempDirFile = tempFile.getParentFile();
		// Parent folders and an empty target file are created before the protocol branch, so both
		// branches write into an existing file.
		if (!tempDirFile.exists())
		{
			tempDirFile.mkdirs();
		}
		if (!tempFile.exists())
		{
			try
			{
				tempFile.createNewFile();
			}
			catch (IOException e)
			{
				throw new VciBaseException("在临时文件夹下创建临时文件出错", new String[]
						{ }, e);
			}
		}

		// 判断下载方式
		if (vciFileVolumeVO.getTransProtocol().equals(VciFileTransProtocolEnum.LOCAL.getValue()))
		{
			try
			{
				// The local source is volume root + separator + stored file path.
				String filePath = vciFileVolumeVO.getVolumePath() + File.separator + vciFileObjectVO.getFilePath();
				File file = new File(filePath);
				if(!file.exists())
				{
					// Thrown inside the try, so the catch below rewraps it as "downloadFail"
					// carrying this exception's message.
					throw new VciBaseException("fileNotFound", new String[]{""});
				}
				LocalFileUtil.copyFile(file, tempFile);
			}
			catch (Exception e)
			{
				throw new VciBaseException("downloadFail",new String[]{ e.getMessage() });
			}
		}
		else if (VciFileTransProtocolEnum.CORBA.getValue().equalsIgnoreCase(vciFileVolumeVO.getTransProtocol()))
		{
			String volumeName = vciFileVolumeVO.getName();
			VolumeServicePrx volumnCorbaService = platformClientUtil.getVolumeService(volumeName);
			if( volumnCorbaService == null )
			{
				throw new VciBaseException("没有获取到卷服务");
			}
			// The stored path, including its volume prefix, is passed to the remote service
			// unchanged.
			String serverPath = vciFileObjectVO.getFilePath();
			long fileSize = 0L;
			try
			{
				// The total size decides how many block requests the loop below makes.
				fileSize = volumnCorbaService.getFileSize(serverPath);
			}
			catch (PLException vciError)
			{
				throw new VciBaseException("没有在卷服务{}里获取到文件{}的大小", new String[]
						{ volumeName, fileName }, vciError);
			}
			try (FileOutputStream destFileOs = new FileOutputStream(tempFilePath))
			{
				// 文件分片传输
				long blockSize = webProperties.getBlockLength() * 1024;

				// 配置的块大小可能会超过int的最大值， 大于的话就设置为 最大值
				if( blockSize > Integer.MAX_VALUE )
				{
					// The clamp keeps the block step and offsets within int range.
					blockSize = Integer.MAX_VALUE;
				}

				// Trace with fileSize 1,200,000 and blockSize 524,288: offsets 0 and 524,288 are
				// fetched in the loop, the remainder 151,424 is not > blockSize, so the final call
				// fetches from 1,048,576. A zero-size file gets only the final call at offset 0.
				long temp = 0;
				while( (fileSize - temp) > blockSize )
				{
					destFileOs.write(volumnCorbaService.sendFile(serverPath, temp));
					temp += blockSize;
				}
				destFileOs.write(volumnCorbaService.sendFile(serverPath, temp));
				destFileOs.flush();
				destFileOs.close();
			}
			catch (FileNotFoundException e)
			{
				// FileNotFoundException must be caught before IOException because it is a
				// subclass. PLException and the catch-all come after, so transfer errors are
				// reported separately from local write errors.
				throw new VciBaseException("要写入的文件没有找到", new String[]
						{ tempFilePath }, e);
			}
			catch (IOException e)
			{
				throw new VciBaseException("写入文件出错" + e.getMessage(), new String[]
						{ tempFilePath }, e);
			}catch (PLException vciError)
			{
				// 卷服务传输时的平台异常视为下载失败
				throw new VciBaseException("卷服务传输文件时出现了错误", new String[] {  }, vciError);
			}catch (Exception e)
			{
				throw new VciBaseException("卷服务传输文件时出现了错误" + e.getMessage(), new String[] {  }, e);
			}
		}
		return tempFilePath;
	}

	/**
	 * 根据文件主键批量下载文件
	 *
	 * @param fileOids
	 * @return filePath 压缩文件名( 包含压缩路径 )
	 * @throws VciBaseException
	 */
	public String downloadFileByOids(Collection<String> fileOids) throws VciBaseException
	{
		// Records arrive in whatever order the DAO returns them, and the temp files and zip
		// entries follow that order.
		List<VciFileObjectDO> vciFileObjectDOS = vciFileObjectMapper.selectByPrimaryKeyCollection(fileOids);
		
		// 下载到本地临时文件夹
		String localFolder = LocalFileUtil.getDefaultTempFolder();
		
		// 压缩文件名, 取其中一个文件的id + 等多文件.zip
		String zipFileName = vciFileObjectDOS.iterator().next().getId() + "等多文件.zip";
		String zipFile = localFolder + File.separator + zipFileName;

		// One slot per record, filled in loop order through the counter i.
		File[] tempFiles = new File[vciFileObjectDOS.size()];
		// 已下载的文件名称, 同名文件使用主键创建文件夹
		Set<String> fileNames = new HashSet<>();
		int i = 0;
		// 遍历下载文件
		for (VciFileObjectDO vciFileObjectDO : vciFileObjectDOS)
		{
			VciFileVolumeVO vciFileVolumeVO = null;
			// 没有卷主键时根据文件路径中的卷编号获取卷信息
			if (StringUtils.isBlank(vciFileObjectDO.getPkFileVolume()) && StringUtils.isNotBlank(vciFileObjectDO.getFilePath()))
			{
				// Unlike downloadFileByOid, the path-prefix lookup is used only when the path is
				// non-blank; otherwise the volume key is used even if blank.
				vciFileVolumeVO = vciFileVolumeServiceI.getObjectById(vciFileObjectDO.getFilePath().split(":")[0]);
			}
			else
			{
				vciFileVolumeVO = vciFileVolumeServiceI.getObjectByOid(vciFileObjectDO.getPkFileVolume());
			}
			String fileName = (vciFileObjectDO.getName() + "." + vciFileObjectDO.getFileExtension()).toLowerCase();
			String tempFilePath = downloadFile(vciFileObjectServiceI.vciFileObjectDO2VO(vciFileObjectDO), vciFileVolumeVO,
					fileNames.add(fileName) ? localFolder : localFolder + File.separator + vciFileObjectDO.getOid());
			tempFiles[i] = new File(tempFilePath);
			++i;
		}

		// 输出文件
		zipUtil.addFileToZip(tempFiles, zipFile);
		
		// 清除临时文件
		for (File file : tempFiles)
		{
			// The file is deleted, then its parent folder. File.delete fails on a non-empty
			// directory, so a per-key subfolder is removed once emptied, while the shared temp
			// folder stays as long as it still holds other files.
			file.delete();
			file.getParentFile().delete();
		}
		// Only the temp copies are removed; the zip itself stays on disk at the returned path.
		return zipFile;
	}
	/**
	 * 根据文件主键来下载文件
	 *
	 * @param clientPath 客户端路径
	 * @param fileOid    文件主键
	 * @return filePath 文件路径(包含服务器路径)
	 * @throws VciBaseException
	 */
	@Override
	public String downloadFileByOid(String clientPath, String fileOid) throws VciBaseException
	{
		return null;
	}

	/**
	 *
	 * 根据文件主键批量下载文件
	 *
	 * @param fileOidCollection 文件主键集合
	 * @return map<文件主键, 文件路径>
	 * @throws VciBaseException
	 */
	@Override
	public Map<String, String> batchDownloadFileByOids(Collection<String> fileOidCollection) throws VciBaseException
	{
		return null;
	}

	/**
	 * 根据文件主键来下载文件
	 *
	 * @param clientPath        客户端路径
	 * @param fileOidCollection 文件主键集合
	 * @return map<文件主键, 文件路径>
	 * @throws VciBaseException
	 */
	@Override
	public Map<String, String> batchDownloadFileByOids(String clientPath, Collection<String> fileOidCollection) throws VciBaseException
	{
		return null;
	}

	/**
	 * 根据文件主键来下载文件
	 *
	 * @param clientPath            客户端路径
	 * @param fileOidCollection     文件主键集合
	 * @param sameFileUseOidFolder  同名文件是否使用主键创建文件夹( 此处同名是指文件名称一致 )
	 * @return
	 */
	@Override
	public Map<String, String> batchDownloadFileByOids(String clientPath, Collection<String> fileOidCollection, boolean sameFileUseOidFolder) throws VciBaseException
	{
		return null;
	}

	/**
	 * 根据文件对象下载文件
	 *
	 * @param fileObjectVO
	 * @return filePath 文件路径(包含服务器路径)
	 * @throws VciBaseException
	 */
	@Override
	public String downloadFileByFileObject(VciFileObjectVO fileObjectVO) throws VciBaseException
	{
		return null;
	}

	/**
	 *  根据文件对象下载文件
	 *
	 * @param clientPath    客户端路径
	 * @param fileObjectVO  文件对象
	 * @return filePath 文件路径(包含服务器路径)
	 * @throws VciBaseException
	 */
	@Override
	public String downloadFileByFileObject(String clientPath, VciFileObjectVO fileObjectVO) throws VciBaseException
	{
		return null;
	}

	/**
	 * 根据VO信息集合批量下载文件
	 *
	 * @param fileObjectVOCollection
	 * @return Map<String, String> map<文件主键, 文件路径>
	 * @throws VciBaseException
	 */
	@Override
	public Map<String, String> batchDownloadFileByFileObject(Collection<VciFileObjectVO> fileObjectVOCollection) throws VciBaseException
	{
		return null;
	}

	/**
	 * 批量下载文件信息
	 *
	 * @param clientPath             客户端路径
	 * @param fileObjectVOCollection 文件VO信息集合
	 * @return Map<String, String>   map<文件主键, 文件路径>
	 * @throws VciBaseException
	 */
	@Override
	public Map<String, String> batchDownloadFileByFileObject(String clientPath, Collection<VciFileObjectVO> fileObjectVOCollection) throws VciBaseException
	{
		return null;
	}

	/**
	 * 直接下载批量压缩文件
	 *
	 * @param fileOid
	 * @throws VciBaseException
	 */
	@Override
	public void downloadZipFileByOids(String zipFileName, String fileOid) throws VciBaseException
	{

	}

	/**
	 * 直接下载批量压缩文件
	 *
	 * @param zipFile
	 * @param fileOid
	 * @throws VciBaseException
	 */
	@Override
	public void downloadZipFileByOids(ZipFile zipFile, String fileOid) throws VciBaseException
	{

	}

	/**
	 * 直接下载批量压缩文件流
	 *
	 * @param zipOutputStream
	 * @param fileOid
	 * @throws VciBaseException
	 */
	@Override
	public void downloadZipStreamByOids(ZipOutputStream zipOutputStream, String fileOid) throws VciBaseException
	{

	}

	/**
	 * 直接下载批量压缩文件
	 *
	 * @param zipFileName
	 * @param fileOidCollection
	 * @throws VciBaseException
	 */
	@Override
	public void downloadZipFileByOids(String zipFileName, Collection<String> fileOidCollection) throws VciBaseException
	{

	}

	/**
	 * 直接下载批量压缩文件
	 *
	 * @param zipFile           压缩对象
	 * @param fileOidCollection
	 * @throws VciBaseException
	 */
	@Override
	public void downloadZipFileByOids(ZipFile zipFile, Collection<String> fileOidCollection) throws VciBaseException
	{

	}

	/**
	 * 直接下载批量压缩文件
	 *
	 * @param zipOutputStream
	 * @param fileOidCollection
	 * @throws VciBaseException
	 */
	@Override
	public void downloadZipStreamByOids(ZipOutputStream zipOutputStream, Collection<String> fileOidCollection) throws VciBaseException
	{

	}

	/**
	 * 直接下载批量压缩文件
	 *
	 * @param zipFile           压缩文件
	 * @param fileOidCollection 文件主键集合
	 * @param sameFileUseOidFolder
	 * @throws VciBaseException
	 */
	@Override
	public void downloadZipFileByOids(ZipFile zipFile, Collection<String> fileOidCollection, boolean sameFileUseOidFolder) throws VciBaseException
	{

	}

	/**
	 * 直接下载批量压缩文件
	 *
	 * @param zipOutputStream     压缩流
	 * @param fileOidCollection   文件主键集合
	 * @param sameFileUseOidFolder
	 * @throws VciBaseException
	 */
	@Override
	public void downloadZipStreamByOids(ZipOutputStream zipOutputStream, Collection<String> fileOidCollection, boolean sameFileUseOidFolder) throws VciBaseException
	{

	}

	/**
	 * 分段下载
	 *
	 * @param fileOid 文件主键
	 * @param offSet  起始位置
	 * @throws VciBaseException
	 */
	@Override
	public BaseResult<byte[]> sectionDownloadByFileOid(String fileOid, long offSet) throws VciBaseException
	{
		// Filled only by the LOCAL or CORBA branch. For any other protocol it is returned with
		// nothing set.
		BaseResult<byte[]> baseResult = new BaseResult<>();
		VciFileObjectVO vciFileObjectVO = vciFileObjectServiceI.getObjectByOid(fileOid);
		VciFileVolumeVO vciFileVolumeVO = null;
		// Same volume resolution rule as downloadFileByOids: path prefix only when there is no
		// volume key and the path is non-blank.
		if (StringUtils.isBlank(vciFileObjectVO.getPkFileVolume()) && StringUtils.isNotBlank(vciFileObjectVO.getFilePath()))
		{
			vciFileVolumeVO = vciFileVolumeServiceI.getObjectById(vciFileObjectVO.getFilePath().split(":")[0]);
		}
		else
		{
			vciFileVolumeVO = vciFileVolumeServiceI.getObjectByOid(vciFileObjectVO.getPkFileVolume());
		}
		// Used only in the remote size-lookup error message.
		String fileName = vciFileObjectVO.getName() + "." + vciFileObjectVO.getFileExtension();

		if (vciFileVolumeVO.getTransProtocol().equals(VciFileTransProtocolEnum.LOCAL.getValue()))
		{
			String sourceFilePath = vciFileVolumeVO.getVolumePath() + File.separator + vciFileObjectVO.getFilePath();
			File sourceFile = new File(sourceFilePath);
			if (!sourceFile.exists())
			{
				throw new VciBaseException("fileNotFound", new String[]{""});
			}
			// The local file length bounds the chunk so a read never runs past the end.
			long fileSize = sourceFile.length();
			RandomAccessFile destfile = null;

			try
			{
				byte[] buffer;
				/* offSet是否大于最大长度 */
				long max = 1024 * 1024;
				// 如果从落点到文件结尾的长度大于最大长度，则buffer的长度为最大长度，否则为文件长度减去起始位置
				if (offSet < fileSize - max)
				{
					buffer = new byte[1024 * 1024];
				}
				else
				{
					// An offset past the end makes the size negative; the resulting exception is
					// caught below and rethrown as "fileReadFail".
					buffer = new byte[(int) (fileSize - offSet)];
				}
				//读取缓存
				destfile = new RandomAccessFile(sourceFile, "rw");
				// 起始位
				destfile.seek(offSet);
				// 读取
				destfile.read(buffer);

				// Success, message and chunk are set only after the read completes, so a failure
				// never returns a partly filled result.
				baseResult.setSuccess(true);
				baseResult.setMsg("downloadSuccess");
				baseResult.setObj(buffer);
			}
			catch (Exception e)
			{
				// Any failure while sizing the buffer, opening, seeking or reading surfaces as
				// "fileReadFail" with the file's name.
				throw new VciBaseException("fileReadFail", new String[]{ vciFileObjectVO.getName() });
			}
			finally
			{
				if (destfile != null)
				{
					try
					{
						// Closing runs on both success and failure. A close error is only printed,
						// so an already filled result is still returned.
						destfile.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else if (VciFileTransProtocolEnum.CORBA.getValue().equalsIgnoreCase(vciFileVolumeVO.getTransProtocol()))
		{
			String volumeName = vciFileVolumeVO.getName();
			VolumeServicePrx volumnCorbaService = platformClientUtil.getVolumeService(volumeName);

			if( volumnCorbaService == null )
			{
				throw new VciBaseException("没有获取到卷服务");
			}
			// Unlike downloadFile, the remote path here is rebuilt: volume root + separator +
			// stored path with its "id:" prefix removed. For example, root "/data", id "vol01" and
			// stored "vol01:docs/a.txt" give "/data/docs/a.txt" on a '/' separator system.
			String serverPath = vciFileVolumeVO.getVolumePath() + File.separator + vciFileObjectVO.getFilePath().replace(vciFileVolumeVO.getId() + ":", "");
			long fileSize = 0L;
			try
			{
				// The size lookup fails fast, naming the volume and file, when the remote file
				// cannot be sized.
				fileSize = volumnCorbaService.getFileSize(serverPath);
			}
			catch (PLException vciError)
			{
				throw new VciBaseException("没有在卷服务{}里获取到文件{}的大小", new String[]{ volumeName, fileName }, vciError);
			}
			try
			{
				baseResult.setSuccess(true);
				baseResult.setMsg("downloadSuccess");
				// The chunk starts at the caller's offset; its length is decided by the remote
				// service, not capped here.
				baseResult.setObj(volumnCorbaService.sendFile(serverPath, offSet));
			}catch (Exception e)
			{
				throw new VciBaseException("fileReadFail", new String[]{ vciFileObjectVO.getName() });
			}

		}
		return baseResult;
	}

	/**
	 * 刪除文件
	 *
	 * @param fileOidCollection 文件主键集合
	 * @throws VciBaseException
	 */
	@Override
	public BaseResult deleteFile(Collection<String> fileOidCollection) throws VciBaseException
	{
		// Records are deleted one by one; a failure partway leaves earlier deletions in place.
		List<VciFileObjectDO> fileObjectDOList = vciFileObjectMapper.selectByPrimaryKeyCollection(fileOidCollection);
		for (VciFileObjectDO fileObjectDO : fileObjectDOList)
		{
			// Same volume resolution rule as sectionDownloadByFileOid.
			VciFileVolumeVO fileVolumeVO = StringUtils.isBlank(fileObjectDO.getPkFileVolume()) && StringUtils.isNotBlank(fileObjectDO.getFilePath())
					? vciFileVolumeServiceI.getObjectById(fileObjectDO.getFilePath().split(":")[0])
					: vciFileVolumeServiceI.getObjectByOid(fileObjectDO.getPkFileVolume());
			if (fileVolumeVO.getTransProtocol().equals(VciFileTransProtocolEnum.LOCAL.getValue()))
			{
				String volumePath = fileVolumeVO.getVolumePath();
				String filePath = volumePath + File.separator + fileObjectDO.getFilePath();
				File file = new File(filePath);
				if (file.exists())
				{
					// The file is removed from disk before its record, and the record is removed
					// whether or not the file existed.
					file.delete();
				}
				File dirFile = file.getParentFile();
				// listFiles returns null for a non-directory or an I/O error, which skips the
				// folder cleanup. An empty folder left by the deletion is removed.
				if (dirFile.listFiles() != null && dirFile.listFiles().length <= 0)
				{
					dirFile.delete();
				}
				// 删除文件信息
				vciFileObjectMapper.deleteByPrimaryKey(fileObjectDO.getOid());
			}
			else if (VciFileTransProtocolEnum.CORBA.getValue().equalsIgnoreCase(fileVolumeVO.getTransProtocol()))
			{
				// 直接删除文件信息
				vciFileObjectMapper.deleteByPrimaryKey(fileObjectDO.getOid());
			}
		}
		// Success is returned even when some records matched neither protocol and were left in
		// place.
		return BaseResult.success("deleteSuccess");
	}

	/**
	 * 根据某个文件服务的文件路径下载文件
	 *
	 * @param filePath
	 * @return
	 * @throws VciBaseException 下载失败
	 */
	@Override
	public String downloadFileByPath(String filePath) throws VciBaseException
	{
		VciBaseUtil.alertNotNull(filePath, "文件路径");
		String volumeId = "";
		// Paths without ':' skip everything and reach the format error at the end.
		if (filePath.contains(":"))
		{
			// "vol01:docs/a.txt" gives volumeId "vol01" and filePath "docs/a.txt". Only the first
			// two ':'-separated parts are used.
			volumeId = filePath.split(":")[0];
			filePath = filePath.split(":")[1];

			// 获取文件卷信息
			VciFileVolumeVO vciFileVolumeVO = vciFileVolumeServiceI.getObjectById(volumeId);
			// A path containing '.' is treated as a direct file path. Otherwise the path is
			// matched against stored file records.
			if (filePath.contains("."))
			{
				String tempFilePath = LocalFileUtil.getDefaultTempFolder() + File.separator;
				String fileName = "";
				// The temp copy keeps only the last path segment, checked first with the platform
				// separator and then with '/'. With neither present, the whole remaining path is
				// used.
				if (filePath.contains(File.separator))
				{
					fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
				}
				else if (filePath.contains("/"))
				{
					fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
				}
				else
				{
					fileName = filePath.replace(volumeId + ":", "");
				}
				// 本地操作系统设置的下载文件地址，下载成功返回的文件地址
				tempFilePath += fileName;
				// 文件对象
				File tempFile = new File(tempFilePath);
				// 文件夹对象
				File tempDirFile = tempFile.getParentFile();
				if (!tempDirFile.exists())
				{
					tempDirFile.mkdirs();
				}
				// As in downloadFile, the empty target file exists before either protocol branch
				// runs.
				if (!tempFile.exists())
				{
					try
					{
						tempFile.createNewFile();
					}
					catch (IOException e)
					{
						throw new VciBaseException("在临时文件夹中创建临时文件出错", new String[]{ }, e);
					}
				}
				if (vciFileVolumeVO.getTransProtocol().equals(VciFileTransProtocolEnum.LOCAL.getValue()))
				{
					try
					{
						File file = new File(vciFileVolumeVO.getVolumePath() + File.separator + filePath);
						// The check compares canonical forms. Root "/data/vol" with path
						// "../etc/x.txt" resolves outside the root, fails isInsideFolder, and is
						// reported as "fileNotFound", then rewrapped as "downloadFail".
						if(!isInsideFolder(file, vciFileVolumeVO.getVolumePath()) || !file.exists())
						{
							throw new VciBaseException("fileNotFound", new String[]{""});
						}
						LocalFileUtil.copyFile(file, tempFile);
					}
					catch (Exception e)
					{
						throw new VciBaseException("downloadFail",new String[]{ e.getMessage() });
					}
				}
				else if (VciFileTransProtocolEnum.CORBA.getValue().equalsIgnoreCase(vciFileVolumeVO.getTransProtocol()))
				{
					String volumeName = vciFileVolumeVO.getName();
					VolumeServicePrx volumnCorbaService = platformClientUtil.getVolumeService(volumeName);
					if( volumnCorbaService == null )
					{
						throw new VciBaseException("没有获取到卷服务");
					}
					// The remote path is rebuilt in the stored "volumeId:path" form, the same form
					// downloadFile sends.
					String serverPath = volumeId + ":" + filePath;
					long fileSize = 0L;
					try
					{
						fileSize = volumnCorbaService.getFileSize(serverPath);
					}
					catch (PLException vciError)
					{
						throw new VciBaseException("没有在卷服务{}里获取到文件{}的大小", new String[]
								{ volumeName, fileName }, vciError);
					}
					try (FileOutputStream destFileOs = new FileOutputStream(tempFilePath))
					{
						// 文件分片传输
						long blockSize = webProperties.getBlockLength() * 1024;

						// 配置的块大小可能会超过int的最大值， 大于的话就设置为 最大值
						if( blockSize > Integer.MAX_VALUE )
						{
							blockSize = Integer.MAX_VALUE;
						}

						long temp = 0;
						// Same block loop as in downloadFile, with offsets advancing by blockSize
						// and a final call for the remainder.
						while( (fileSize - temp) > blockSize )
						{
							destFileOs.write(volumnCorbaService.sendFile(serverPath, temp));
							temp += blockSize;
						}
						destFileOs.write(volumnCorbaService.sendFile(serverPath, temp));
						destFileOs.flush();
						destFileOs.close();
					}
					catch (FileNotFoundException e)
					{
						throw new VciBaseException("要写入的文件没有找到", new String[]{ tempFilePath }, e);
					}
					catch (IOException e)
					{
						throw new VciBaseException("写入文件出错" + e.getMessage(), new String[]{ tempFilePath }, e);
					}
					catch (PLException vciError)
					{
						// 卷服务传输时的平台异常视为下载失败
						throw new VciBaseException("卷服务传输文件时出现了错误", new String[] { }, vciError);
					}catch (Exception e)
					{
						throw new VciBaseException("卷服务传输文件时出现了错误" + e.getMessage(), new String[] { }, e);
					}
				}
				// Copies with the same last segment overwrite each other in the shared temp
				// folder.
				return tempFilePath;
			}
			else
			{
				VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, VciFileObjectDO.class);
				// The record whose stored filepath equals "volumeId:filePath" exactly is searched,
				// and the first match is used.
				queryWrapperForDO.eq("filepath", volumeId + ":" + filePath);
				List<VciFileObjectDO> fileObjectDOS = vciFileObjectMapper.selectByWrapper(queryWrapperForDO);
				if (CollectionUtils.isEmpty(fileObjectDOS))
				{
					throw new VciBaseException("没有找到这个路径下的文件信息");
				}
				// A null temp folder makes downloadFile fall back to the default temp folder.
				return downloadFile(vciFileObjectServiceI.vciFileObjectDO2VO(fileObjectDOS.get(0)), vciFileVolumeVO, null);
			}
		}
		// Reached only when the input has no ':'.
		throw new VciBaseException("文件的路径格式不正确，需要xxx:yyyy");
	}

	/**
	 * 判断文件是否位于指定文件夹下
	 *
	 * @param file   文件
	 * @param folder 文件夹
	 * @return 位于文件夹下返回true
	 * @throws IOException 路径解析失败
	 */
	private boolean isInsideFolder(File file, String folder) throws IOException
	{
		// getCanonicalFile resolves "." and ".." and symbolic links. Path.startsWith compares
		// whole name elements, so "/data/vol2/a" is not inside "/data/vol".
		File baseFolder = new File(StringUtils.defaultString(folder)).getCanonicalFile();
		return file.getCanonicalFile().toPath().startsWith(baseFolder.toPath());
	}

}

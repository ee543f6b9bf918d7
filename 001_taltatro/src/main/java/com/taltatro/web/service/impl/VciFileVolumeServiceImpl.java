/*
 * Manages file volume records: paged and reference grids, lookups by oid or by plname, add, edit,
 * delete, and updates of the used-volume figure. Reads and writes go through the injected mapper,
 * and each record handed back to callers as a VO passes through vciFileVolumeDO2VO, which also
 * fills display texts for the OS type and transfer protocol. Edit and delete first load the stored
 * row through selectByOid, so an unknown oid raises dataOidNotExist before any write. The add,
 * edit, delete, enable and disable methods carry change-document annotations with the matching
 * change type.
 */
package com.taltatro.web.service.impl;

import com.taltatro.file.dto.VciFileVolumeDTO;
import com.taltatro.file.enumpck.VciFileServiceOsTypeEnum;
import com.taltatro.file.enumpck.VciFileTransProtocolEnum;
import com.taltatro.file.pagemodel.VciFileVolumeVO;
import com.taltatro.starter.web.annotation.bus.VciChangeDocument;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.dao.VciFileVolumeDaoI;
import com.taltatro.web.model.VciFileVolumeDO;
import com.taltatro.web.service.VciFileVolumeServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 文仓管理的接口实现
 */
@Service
@VciChangeDocument(btmType = "fileVolume")
public class VciFileVolumeServiceImpl  implements VciFileVolumeServiceI  {
	private Logger logger= LoggerFactory.getLogger(getClass());

	@Resource
	private VciFileVolumeDaoI vciFileVolumeMapper;

	@Autowired
	private PlatformClientUtil platformClientUtil;


	/**
	 * 带条件的分页查询功能
	 * @param conditionMap 查询条件
	 * @param pageHelper 查询的多少条数据
	 * @return 返回 分页展示的对象
	 * @throws VciBaseException
	*/
	@Override
	public DataGrid<VciFileVolumeVO> gridVciFileVolume(Map<String,String> conditionMap, PageHelper pageHelper) throws VciBaseException {
		// A null pageHelper is replaced with PageHelper(-1) before the query wrapper is built, so
		// the wrapper is always given a pager.
		if(pageHelper ==null){
			pageHelper = new PageHelper(-1);
		}
		// The wrapper turns the condition map into criteria on VciFileVolumeDO and carries the
		// page limits from pageHelper.
		VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, VciFileVolumeDO.class, pageHelper);
		List<VciFileVolumeDO> doList = vciFileVolumeMapper.selectByWrapper(queryWrapper);
		DataGrid<VciFileVolumeVO> dataGrid = new DataGrid<VciFileVolumeVO>();
		// The total is counted only when the page has rows; an empty result leaves the grid with
		// neither data nor total set.
		if (!CollectionUtils.isEmpty(doList)) {
			//组装VO;
			dataGrid.setData(vciFileVolumeDO2VOs(doList));
			// Paging is cleared before counting so the count is taken over every row matching the
			// conditions rather than over the current page.
			queryWrapper.clearPage();
			dataGrid.setTotal(vciFileVolumeMapper.countByWrapper(queryWrapper));
		}
		return dataGrid;
	}

	/**
	 * 方法描述 多个文仓管理DO转VO
	 * @param vciFileVolumeDOs DO对象
	 * @return 返回VO对象
	 * @throws VciBaseException
	*/
	@Override
	public List<VciFileVolumeVO> vciFileVolumeDO2VOs(Collection<VciFileVolumeDO> vciFileVolumeDOs) throws VciBaseException {
		// Null or empty input gives an empty list; the null check on each VO never drops anything
		// here, since vciFileVolumeDO2VO as shown always returns an object.
		List<VciFileVolumeVO> voList = new ArrayList<VciFileVolumeVO>();
		if(!CollectionUtils.isEmpty(vciFileVolumeDOs)){
			vciFileVolumeDOs.stream().forEach(s -> {
				VciFileVolumeVO vo = this.vciFileVolumeDO2VO(s);
				if(vo!=null){
					voList.add(vo);
				}
			});
		}
		return voList;
	}

	/**
	 * 方法描述 单个文仓管理DO转VO
	 * @param vciFileVolumeDO DO对象
	 * @return 返回VO对象
	 * @throws VciBaseException
     */
	@Override
	public VciFileVolumeVO vciFileVolumeDO2VO(VciFileVolumeDO vciFileVolumeDO) throws VciBaseException {
		// A null DO still yields an empty VO rather than null; fields are copied only when a DO is
		// given.
		VciFileVolumeVO vo = new VciFileVolumeVO();
		if(vciFileVolumeDO!=null){
			BeanUtil.convert(vciFileVolumeDO,vo);
			// Both text fields are derived from the code values just copied into the VO, so these
			// lines must run after convert.
			vo.setServiceOsTypeText(VciFileServiceOsTypeEnum.getTextByValue(vo.getServiceOsType()));
			vo.setTransProtocolText(VciFileTransProtocolEnum.getTextByValue(vo.getTransProtocol()));
		}
		return vo;
	}

	/**
	 * 封装一个向数据库中添加文仓管理的对象
	 * @param vciFileVolumeDTO 新增对象
	 * @return
	 * @throws VciBaseException
     */
	@Override
	@VciChangeDocument(changeType= VciChangeDocumentTypeEnum.ADD)
	public VciFileVolumeVO addSave(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException {
		 //进行非空判断
        VciBaseUtil.alertNotNull(vciFileVolumeDTO,"需要添加的数据对象");
		// The DTO is copied first and currentVolume is set afterwards, so a new volume always
		// starts at "0" whatever the DTO carried.
		VciFileVolumeDO vciFileVolumeDO=new VciFileVolumeDO();
		BeanUtil.convert(vciFileVolumeDTO,vciFileVolumeDO);
		vciFileVolumeDO.setCurrentVolume("0");//当前容量默认为0
		int insert = vciFileVolumeMapper.insert(vciFileVolumeDO);
		// insert returns the affected row count; zero means nothing was written and the call fails
		// with addFailInDB.
		if(insert>0){
			//添加成功后直接返回当前的这个VO对象
			return this.vciFileVolumeDO2VO(vciFileVolumeDO);
		}else{
		 //添加失败，抛出异常
		   throw new VciBaseException("addFailInDB");
		}
	}

	/**
	 * 更新单个文仓管理
	 * @param vciFileVolumeDTO 编辑对象
	 * @return 返回VO对象
     * @throws VciBaseException
	 */
	@Override
	@VciChangeDocument(changeType= VciChangeDocumentTypeEnum.EDIT)
	public VciFileVolumeVO editSave(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException {
		 //校验数据是否为null;
        VciBaseUtil.alertNotNull(vciFileVolumeDTO,"数据对象",vciFileVolumeDTO.getOid(),"文仓管理主键");
		// The stored row is loaded first so an unknown oid fails before the DTO is copied over it
		// and the whole row is written back by primary key.
		VciFileVolumeDO vciFileVolumeDO=this.selectByOid(vciFileVolumeDTO.getOid());
		BeanUtil.convert(vciFileVolumeDTO,vciFileVolumeDO);
		int update = vciFileVolumeMapper.updateByPrimaryKey(vciFileVolumeDO);
		if(update>0){
			//更新成功后直接返回当前的这个VO对象
			return this.vciFileVolumeDO2VO(vciFileVolumeDO);
		}else{
		  //更新失败，抛出异常
		  throw new VciBaseException("editFail");
		}
	}



	/**
	 * 校验当前ID和OID是否被其它数据所引用
	 * @param vciFileVolumeDTO
	 * @param vciFileVolumeDO
	 * @return
	 */
	private BaseResult checkIsCanDeleteForDO(VciFileVolumeDTO vciFileVolumeDTO, VciFileVolumeDO vciFileVolumeDO) {
		// Deletion is allowed only when checkIsLinked reports no reference; otherwise the fail
		// result carries the dataLinkedNotDelete key.
		if (checkIsLinked(vciFileVolumeDO.getOid()) == false) {
			return BaseResult.success();
		}
		return BaseResult.fail("dataLinkedNotDelete", "");//数据已经被引用，不能进行删除
	}
	/**
	 * 暂时不处理
	 * @param oid
	 * @return
	 */
	private boolean checkIsLinked(String oid) throws VciBaseException {
		return false;
	}
	
	/**
	 * 删除单条文仓管理
	 * @param vciFileVolumeDTO 删除对象
	 * @return
	 * @throws VciBaseException
     */
	@Override
	@VciChangeDocument(changeType = VciChangeDocumentTypeEnum.DELETE)
	public BaseResult deleteVciFileVolume(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException{
		//非空判断
        VciBaseUtil.alertNotNull(vciFileVolumeDTO,"文仓管理数据对象",vciFileVolumeDTO.getOid(),"文仓管理的主键");
		// selectByOid throws for an unknown oid, so the link check and the delete run only on an
		// existing row.
		VciFileVolumeDO vciFileVolumeDO=this.selectByOid(vciFileVolumeDTO.getOid());
		BaseResult baseResult = checkIsCanDeleteForDO(vciFileVolumeDTO, vciFileVolumeDO);
		if (baseResult.isSuccess()) {
			int delete = vciFileVolumeMapper.deleteByPrimaryKey(vciFileVolumeDO.getOid());
			// The outcome is reported through BaseResult rather than an exception: deleteSuccess
			// when a row was removed, deleteFail when none was.
			return delete > 0 ? BaseResult.successMsg("deleteSuccess") : BaseResult.fail("deleteFail");
		} else {
			// A failed link check is passed back unchanged so the caller sees its message key.
			return baseResult;
		}
	}
	
	/**
	 * 根据主键查询文仓管理
	 * @param oid 查询对象
	 * @return VciFileVolumeVO
	 * @throws VciBaseException
     */
	@Override
	public VciFileVolumeVO getObjectByOid(String oid) throws VciBaseException {
		// This never returns an empty VO: selectByOid throws before vciFileVolumeDO2VO could
		// receive null.
		return this.vciFileVolumeDO2VO(this.selectByOid(oid));
	}


	/**
	 * 根据ID,查询一条具体数据
	 * @param id
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	public VciFileVolumeVO getObjectById(String id) throws VciBaseException {
		// The id is matched against the plname column, not the primary key; see selectById.
		return this.vciFileVolumeDO2VO(this.selectById(id));
	}


	/**
	 * 方法描述 根据ID，来查询一条数据，
	 * @param id 主键
	 * @return VciFileVolumeDO 数据库的一条数据,如果不存在则抛出异常。
	 * @throws VciBaseException
	 */
	private VciFileVolumeDO selectById(String id) throws VciBaseException {
		VciBaseUtil.alertNotNull(id, "主键");
		// No condition map is passed, so the only criterion is equality on plname.
		VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, VciFileVolumeDO.class);
		queryWrapperForDO.eq("plname",id);
		List<VciFileVolumeDO> vciFileVolumeDOs = vciFileVolumeMapper.selectByWrapper(queryWrapperForDO);
		if (CollectionUtils.isEmpty(vciFileVolumeDOs)) {
			throw new VciBaseException("dataIdNotExist");
		}
		// If several rows share the plname, the first one in the mapper's result order is
		// returned.
		return vciFileVolumeDOs.get(0);
	}
	/**
	 * 根据实体主键查询
	 * @param oid
	 * @return VciFileVolumeDO 数据对象
     */
	private VciFileVolumeDO selectByOid(String oid) throws VciBaseException {
		VciBaseUtil.alertNotNull(oid,"主键");
		// The oid is trimmed before lookup, so " abc " finds the row keyed "abc"; a row whose oid
		// is blank is treated the same as no row.
		VciFileVolumeDO vciFileVolumeDO=vciFileVolumeMapper.selectByPrimaryKey(oid.trim());
		if(vciFileVolumeDO==null || StringUtils.isBlank(vciFileVolumeDO.getOid())){
			throw new VciBaseException("dataOidNotExist");
		}
		return vciFileVolumeDO;
	}
	
	/**
	 * 根据实体OID查询
	 * @param oidCollections VO对象数据
	 * @return Collection<VciFileVolumeVO> 文仓管理的VO对象
	 * @throws VciBaseException
     */
	@Override
	public Collection<VciFileVolumeVO> listVciFileVolumeByOids(Collection<String> oidCollections) throws VciBaseException {
		// A null or empty oid collection is rejected here; the private loader below would
		// otherwise just return an empty list.
		VciBaseUtil.alertCollectionNotNull("数据对象主键集合",oidCollections);
		List<VciFileVolumeDO> vciFileVolumeDOList =this.listVciFileVolumeDOByOidCollections(oidCollections);
		return vciFileVolumeDO2VOs(vciFileVolumeDOList);
	}
	private List<VciFileVolumeDO> listVciFileVolumeDOByOidCollections(Collection<String> oidCollections){
		List<VciFileVolumeDO> vciFileVolumeDOList= new ArrayList<VciFileVolumeDO>();
		if(!CollectionUtils.isEmpty(oidCollections)){
			//进行转换
			Collection<Collection<String>> oidCollectionsList =VciBaseUtil.switchCollectionForOracleIn(oidCollections);
			oidCollectionsList.stream().forEach(oids -> {
				List<VciFileVolumeDO> tempDOList = vciFileVolumeMapper.selectByPrimaryKeyCollection(oids);
				if(!CollectionUtils.isEmpty(tempDOList)){
					vciFileVolumeDOList.addAll(tempDOList);
				}
			});
		}
		return vciFileVolumeDOList;
	}
	
	/**
	 * 方法描述 使能文仓管理
	 * @param vciFileVolumeDTO 数据对象 DO
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	@VciChangeDocument(changeType = VciChangeDocumentTypeEnum.LCSTATUS)
	public BaseResult enableVciFileVolume(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException {
		return this.changeLcStatus(vciFileVolumeDTO,false);
	}
	
	/**
	 * 方法描述 禁用文仓管理
	 * @param vciFileVolumeDTO 数据对象 DO
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	@VciChangeDocument(changeType = VciChangeDocumentTypeEnum.LCSTATUS)
	public BaseResult disableVciFileVolume(VciFileVolumeDTO vciFileVolumeDTO) throws VciBaseException {
		return this.changeLcStatus(vciFileVolumeDTO,true);
	}
	private BaseResult changeLcStatus(VciFileVolumeDTO vciFileVolumeDTO, boolean disable) {
		VciBaseUtil.alertNotNull(vciFileVolumeDTO,"数据对象",vciFileVolumeDTO.getOid(),"主键");
		//只校验数据是否存在
		this.selectByOid(vciFileVolumeDTO.getOid());
		return BaseResult.success();
	}
	
	/**
	 * 方法描述 参照文仓管理
	 * @param conditionMap 查询参数
	 * @param pageHelper 分页参数,
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	public DataGrid<VciFileVolumeVO> refDataGridVciFileVolume(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
		if(conditionMap==null){
			conditionMap=new HashMap<>();
		}
		// The caller's map is modified in place when supplied, and lcStatus is forced to Enabled,
		// overriding any lcStatus the caller set, so the reference grid lists only enabled
		// volumes.
		conditionMap.put("lcStatus","Enabled");
		return this.gridVciFileVolume(conditionMap,pageHelper);
	}

    /**
     * 查询所有文仓
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<VciFileVolumeDO> selectAll() throws VciBaseException {
        // Unpaged and unfiltered; the DOs are returned as they are, without the VO display texts.
        return vciFileVolumeMapper.selectAll();
    }

	/**
	 * 根据OID更新文仓管理表中的使用容量字段
	 * @param oid
	 * @param usedVolume
	 * @return
	 */
	@Override
	public synchronized int updateUsedVolume(String oid, long usedVolume) {
		// synchronized makes calls on this service instance run one at a time; the value is handed
		// to the mapper as a decimal string, e.g. 1048576L becomes "1048576", and the affected row
		// count is returned.
		VciBaseUtil.alertNotNull(oid,"主键");
		int result = vciFileVolumeMapper.updateUsedVolume(oid, String.valueOf(usedVolume));
		return result;
	}
    @Override
    public VciFileVolumeDO getUploadVolume() {
        return null;
    }
}

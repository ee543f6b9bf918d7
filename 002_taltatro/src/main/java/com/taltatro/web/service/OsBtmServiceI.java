package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsERVO;
import com.taltatro.web.pageModel.OsUsedAttributeVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @className: OsBtmServiceI
 */
public interface OsBtmServiceI extends OsBaseServiceI {

    List<OsBtmTypeVO> selectAllBtm();

    Map<String, OsBtmTypeVO> selectAllBtmMap();

    /**
     * Collection form converts each BizType in turn.
     */
    List<OsBtmTypeVO> btmDO2VOs(Collection<BizType> bizTypes);

    OsBtmTypeVO btmDO2VO(BizType bizType);

    List<OsBtmTypeVO> listBtmByIds(Collection<String> btmIds);

    OsBtmTypeVO getBtmById(String btmId);

    /**
     * Overload that adds a hasDefaultAttr flag; the one-argument form leaves that choice to the
     * implementation.
     */
    List<OsUsedAttributeVO> listBtmUsedInfo(String btmId);

    List<OsUsedAttributeVO> listBtmUsedInfo(String btmId, boolean hasDefaultAttr);


    List<OsBtmTypeAttributeVO> listAttributeByBtmId(String btmId);

    List<OsBtmTypeAttributeVO> listAttributeByBtmIdHasDefault(String btmId);

    /**
     * Paged grid filtered by conditionMap.
     */
    DataGrid<OsBtmTypeVO> referDataGrid(Map<String, String> conditionMap, PageHelper pageHelper);



    OsBtmTypeVO selectByOid(String oid);

    String getNameById(String id);

    OsERVO createERDiagram(String id);

    OsERVO createERUsed(String id);

    /**
     * The platform's business types of that name, or all of them for a blank name.
     */
    BizType[] getBizTypes(String btmName) throws PLException;

    /**
     * The business-type tree of the UI definition: a root node whose children are the types of that
     * name, or all of them for a blank name.
     */
    Tree getBizTree(String btmName) throws PLException;
}

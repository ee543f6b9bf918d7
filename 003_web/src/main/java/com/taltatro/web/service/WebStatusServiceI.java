/*
 * Declares the lookup of all states as a list or as a map keyed by state oid, and the conversion
 * of platform StatePool records into OsStatusVO view objects, one at a time or as a collection.
 */
package com.taltatro.web.service;

import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.web.pageModel.OsStatusVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface WebStatusServiceI {

    /***
     * 描述：查询所有状态数据
     * @return
     */
    List<OsStatusVO> selectAllStatus();

    /***
     * 查询所有状态数据并页转换为map格式
     * @return 返回map对象，第一个参数为状态oid，第二个参数为对应的OsStatusVO对象
     */
    Map<String,OsStatusVO> selectAllStatusMap();

    /***
     * 将状态DO数据转换为VO数据对象
     * @param sp
     * @return
     */
    OsStatusVO statusDO2VO(StatePool sp);


    /***
     * 将状态DO数据集合转换为VO数据集合
     * @param spMap
     * @return
     */
    List<OsStatusVO> statusDO2VOs(Collection<StatePool> spMap);

}

package com.taltatro.web.service;

import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.starter.web.exception.VciBaseException;

/**
 * 密级服务接口
 * 1.用户密级和权限(角色)的关联。
 * 2.数仓下载时，控制操作的IP网段的范围内 是否能进行数仓的提取。
 * 3. 数仓中的数据下载时，用户的密级是否为高于当前数据文件的密级，才能进行提取和下载。
 */
public interface WebSecretServiceI {

     /**
      * 获取最小的数据密级，只能大于等于这个数
     */
    int getMinDataSecret()throws VciBaseException;
     /**
      * 获取最小的用户密级，只能大于等于这个数
     */
    int getMinUserSecret()throws VciBaseException;
     /**
      * 获取最小的IP密级
     */
    int getMinIpSecret()throws VciBaseException;
    /**
     * 返回用户密级。int值
     */
    int getUserSecret(String userOid)throws VciBaseException;

    /**
     * 返回用户密级。int值
     */
    int getUserSecret(SmUserVO user)throws VciBaseException;

    /**
     * 检查数据密级dataSecret是否可以访问
     */
    boolean checkDataSecret(int dataSecret);

    /**
     * 检查用户密级userSecret是否可以访问dataSecret，如果可以则返回true，否则返回false
     */
    boolean checkDataSecret(int dataSecret ,int userSecret);

    /**
     * 检查用户密级userSecret是否可以访问dataSecret，如果可以则返回true，否则返回false
     */
    boolean checkDataSecret(int dataSecret,String userOid)throws VciBaseException;

    /**
     * 检查用户密级userSecret是否可以访问dataSecret，如果可以则返回true，否则返回false
     */
    boolean checkDataSecret(int dataSecret ,SmUserVO user);

    /**
     * 获取IP所规定的密级值
     * @param ip IP
     * @return 密级
     * @throws VciBaseException 异常信息
     */
    int getIpSecret(String ip) throws VciBaseException;

    /**
     * 检查用户密级userSecret是否可以访问IP
     */
    boolean checkIpSecret(int ipSecret ,int userSecret);

    /**
     * 检查用户密级userSecret是否可以访问IP
     *
     * @param ipSecret ip密级
     */
    boolean checkIpSecret(int ipSecret) ;

    /**
     * 检查用户密级userSecret是否可以访问IP
     *
     * @param ip ip地址
     * @param userOid 用户OID
     */
    boolean checkIpSecret(String ip, String userOid) throws VciBaseException;

    /**
     * 检查用户密级userSecret是否可以访问IP
     *
     * @param ip ip地址
     * @param user 用户
     */
    boolean checkIpSecret(String ip,SmUserVO user);

}

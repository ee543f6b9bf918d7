package com.taltatro.web.service;

import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.starter.web.exception.VciBaseException;

public interface WebSecretServiceI
{

    /***
     * 获取用户的最低密级
     * @return
     */
    int getMinUserSecret() throws VciBaseException;

    /***
     * 获取数据的最低密级
     * @return
     */
    int getMinDataSecret() throws VciBaseException;

    /***
     *  获取IP的最低密级
     * @return
     */
    int getMinIpSecret() throws VciBaseException;
    /***
     * 获取用户的密级
     * @param userOid
     * @return
     */
    int getUserSecret(String userOid) throws VciBaseException;


    /***
     *获取用户的密级
     * @param user
     * @return
     */
    int getUserSecret(SmUserVO user) throws VciBaseException;
    /***
     * 判断当前用户是否能看数据
     * @param dataSecret 数据密级
     * @return
     */
    boolean checkDataSecret(int dataSecret);

    /***
     * 判断用户是否能看数据
     * @param dataSecret
     * @param userSecret
     * @return
     */
    boolean checkDataSecret(int dataSecret, int userSecret);
    /***
     * 判断用户是否能看数据
     * @param dataSecret 数据密级
     * @param userOid 用户oid
     * @return
     */
    boolean checkDataSecret(int dataSecret, String userOid) throws VciBaseException;
    /***
     * 判断用户是否能看数据密级
     * @param dataSecret
     * @param user
     * @return
     */
    boolean checkDataSecret(int dataSecret, SmUserVO user);


    /***
     * 获取IP地址密级
     * @param ipAddress IP地址
     * @return
     */
    int getIpSecret(String ipAddress) throws VciBaseException;
    /***
     * 判断IP地址密级
     * @param ipSecret
     * @param userSecret
     * @return
     */
    boolean checkIpSecret(int ipSecret, int userSecret);
    /***
     * 判断IP地址密级
     * @param ipSecret
     * @return
     */
    boolean checkIpSecret(int ipSecret);
    /***
     * 判断IP地址密级
     * @param ipAddress ip地址
     * @param userOid
     * @return
     */
    boolean checkIpSecret(String ipAddress, String userOid) throws VciBaseException;

    /***
     * 判断IP地址密级
     * @param ipAddress
     * @param user
     * @return
     */
    boolean checkIpSecret(String ipAddress, SmUserVO user);
}

/*
 * Keeps a map of enum definitions per thread. Threads created after set inherit the same map
 * reference, because this is an InheritableThreadLocal.
 */
package com.taltatro.web.other;

import com.taltatro.web.pageModel.OsEnumVO;

import java.util.Map;

/**
 * 功能描述：所有的os enum
 */
public class AllOsEnumVOMapThreadLocal {
  private AllOsEnumVOMapThreadLocal(){

  }
  private static final InheritableThreadLocal<Map<String, OsEnumVO>> LOCAL = new InheritableThreadLocal<>();
  public static void set(Map<String, OsEnumVO> data){
    LOCAL.set(data);
  }
  public static Map<String, OsEnumVO> get(){
    return LOCAL.get();
  }

  public static void remove(){
    LOCAL.remove();
  }


}

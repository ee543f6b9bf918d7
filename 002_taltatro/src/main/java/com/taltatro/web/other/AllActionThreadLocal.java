/*
 * Keeps a map of UI actions for the current thread only. It stays set until remove is called, and
 * child threads do not see it.
 */
package com.taltatro.web.other;

import com.taltatro.web.pageModel.UIActionVO;

import java.util.Map;

/**
 * 功能描述：当前线程中的所有UI动作
 */
public class AllActionThreadLocal {
    private AllActionThreadLocal(){

    }
    private static final ThreadLocal<Map<String, UIActionVO>> LOCAL = new ThreadLocal<>();
    public static void set(Map<String, UIActionVO> data){
        LOCAL.set(data);
    }
    public static Map<String, UIActionVO> get(){
        return LOCAL.get();
    }

    public static void remove(){
        LOCAL.remove();
    }
}

/*
 * Base contract for UI data services: grid paging, form data, tree building and temp-data reads.
 * Its default helpers prepare data for those implementations. One helper turns map values that
 * hold JSON object text into nested maps, one checks whether a configured string names a custom
 * class, and one flattens KV rows into lower-case-keyed maps.
 */
package com.taltatro.web.service.uidataservice;

import com.alibaba.fastjson.JSON;
import com.taltatro.corba.query.data.KV;
import com.taltatro.web.pageModel.UIFormDataVO;
import com.taltatro.web.query.UIDataGridQuery;
import com.taltatro.web.query.UIFormQuery;
import com.taltatro.web.query.UITreeQuery;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.UIDataTree;
import com.taltatro.starter.web.util.Lcm.Func;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface UIDataBaseServiceI {
    /**
     * 将Map中value为json转为map
     * @param sourceData 原始数据
     * @return Map
     */
    default Map<String,Object> convertMapValueJson2Map(Map<String,Object> sourceData){
        // Keys whose value Func.isNotEmpty rejects are left out of the result entirely. Each
        // remaining value is parsed as a JSON object into a HashMap. When parsing throws, the
        // original value is kept as it is, so a value like {"a":1} becomes a map and text that
        // does not parse stays unchanged.
        Map<String,Object> convertMap= new HashMap<>();
        sourceData.keySet().stream().forEach(key->{
            Object obj=sourceData.get(key);
            try{
                if(Func.isNotEmpty(obj)){
                    convertMap.put(key,JSON.parseObject(obj.toString(),HashMap.class));
                }
            }catch (Exception e){
                convertMap.put(key,obj);
            }
        });
        return convertMap;
    };

    /**
     * 判断是否是自定义的类
     * @param bsCustomClassOrUrl
     * @return
     */
    default boolean isCustomClass(String bsCustomClassOrUrl) {
        // True only when the string contains both a dot and a backslash. A null argument throws a
        // NullPointerException.
        if (bsCustomClassOrUrl.contains(".") && bsCustomClassOrUrl.contains("\\")) {
            return true;
        }
        return false;
    }

    /**
     * 将KV二维数组转为Map列表，key转为小写
     * @param kvs kvs对象
     * @return 转化后的数据
     */
    default List<Map<String,Object>> convertKV2ListMap(KV[][] kvs){
        List<Map<String,Object>> resulListMap=new ArrayList<>();
        // Null or empty input gives an empty, modifiable list.
        if(Func.isEmpty(kvs)){
            return resulListMap;
        }
        for (KV[] kvArray : kvs) {
            Map<String,Object> map= new HashMap<>();
            for (KV kv : kvArray) {
                // Pairs with a null key or value are skipped. Keys are lower-cased with
                // Locale.ROOT, so the result does not depend on the default locale. Keys that
                // differ only in case collapse into one, and the later pair wins.
                if(kv.key!=null&&kv.value!=null){
                    map.put(kv.key.toLowerCase(Locale.ROOT), kv.value);
                }
            }
            // Each row adds one map, even when every pair was skipped and the map is empty.
            resulListMap.add(map);
        }
        return resulListMap;
    }

    /**
     * 分页查询信息
     * @param dataQuery
     * @return
     * @throws Exception
     */
    DataGrid getDataForGrid(UIDataGridQuery dataQuery) throws Exception;

    /**
     * 获取表单展示信息
     * @param dataQuery
     * @return
     * @throws Exception
     */
    UIFormDataVO getDataForForm(UIFormQuery dataQuery) throws Exception;

    /**
     * 根据配置获取树形结构
     * @param treeQuery
     * @return
     * @throws Exception
     */
    List<UIDataTree> getDataForTree(UITreeQuery treeQuery) throws Exception;

    /***
     * 从temp中获取数据
     * @param treeQuery
     * @return
     * @throws Exception
     */
    public BaseResult getDataByTemp(UITreeQuery treeQuery) throws Exception;

}

/*
 * Runs a SQL statement passed in a GET request and returns its rows as a table, with rows as JSON
 * objects in data and column descriptors in obj. A "sql:" marker is stripped, and every ? is
 * replaced by the quoted oid, before the statement reaches the platform query service. Column
 * descriptors come from the first row's keys.
 */
package com.taltatro.plugins.controller;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.query.data.KV;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sqlController")
public class Sql2TableController {
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @GetMapping("/excute")
    public BaseResult excute(String sql, String oid) {
        if (sql == null) {
            throw new VciBaseException("查询语句为空，请检查后再试");
        }
        if (sql.contains("sql:")) {
            sql = sql.replace("sql:", "");
        }
        if (oid == null && sql.contains("?")) {
            throw new VciBaseException("where语句没有赋值，请检查后重试");
        }
        // Every ? is replaced, not just the first. For example, where oid = ? with oid ab becomes
        // where oid = 'ab'.
        if (oid != null && sql.contains("?")) {
            // single quotes are doubled so the oid stays inside the SQL literal
            sql = sql.replace("?", "'" + oid.replace("'", "''") + "'");
        }
        Set<TableDisplay> columns = new LinkedHashSet<>();
        List<JSONObject> valueList = new ArrayList<>();
        KV[][] keyValues = new KV[0][0];
        try {
            keyValues = platformClientUtil.getQueryService().queryBySql(sql);
        } catch (PLException vciError) {
            vciError.printStackTrace();
            return BaseResult.fail("sql语句有问题，请检查后重试");
        }
        // An empty result returns success with an empty data list and no columns.
        if (keyValues.length > 0) {
            for (KV kv : keyValues[0]) {
                TableDisplay column = new TableDisplay();
                column.setField(kv.key);
                column.setTitle(kv.key);
                columns.add(column);
            }
            for (KV[] kvs : keyValues) {
                // Collectors.toMap throws on duplicate column keys or on a null column value, and
                // that exception is not caught here.
                Map<String, Object> dataMap = Arrays.stream(kvs).collect(Collectors.toMap(k -> k.key, v -> v.value));
                JSONObject json = new JSONObject(dataMap);
                valueList.add(json);
            }
        }
        BaseResult baseResult = new BaseResult();
        baseResult.setSuccess(true);
        baseResult.setData(valueList);
        baseResult.setObj(columns);
        return baseResult;
    }

    /**
     * Column descriptor serialized into obj; field and title are both set to the column key.
     */
    class TableDisplay {
        private String field;
        private String title;

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

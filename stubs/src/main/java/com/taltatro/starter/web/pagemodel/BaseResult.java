package com.taltatro.starter.web.pagemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * The JSON envelope the controllers return: success flag, code, message (with {0}-style parameters in
 * msgObjs), one object (obj) or a list of rows (data) with their total.
 *
 * @param <T> type of obj and of the elements of data
 */
public class BaseResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** code of a successful result */
    public static final int SUCCESS_CODE = 200;

    /** code of a failed result */
    public static final int FAIL_CODE = 500;

    /** False until a success builder or the caller sets it: callers build a failure with new BaseResult() and a code. */
    private boolean success;

    private int code = SUCCESS_CODE;

    private String msg;

    private Object[] msgObjs;

    private T obj;

    private List<T> data;

    private long total;

    public BaseResult() {
    }

    public static <T> BaseResult<T> success() {
        BaseResult<T> result = new BaseResult<T>();
        result.setSuccess(true);
        return result;
    }

    public static <T> BaseResult<T> success(T obj) {
        BaseResult<T> result = success();
        result.setObj(obj);
        return result;
    }

    public static <T> BaseResult<T> success(T obj, String msg) {
        BaseResult<T> result = success(obj);
        result.setMsg(msg);
        return result;
    }

    public static <T> BaseResult<T> successMsg(String msg) {
        BaseResult<T> result = success();
        result.setMsg(msg);
        return result;
    }

    public static <T> BaseResult<T> fail(String msg) {
        BaseResult<T> result = new BaseResult<T>();
        result.setSuccess(false);
        result.setCode(FAIL_CODE);
        result.setMsg(msg);
        return result;
    }

    public static <T> BaseResult<T> fail(String msg, Object... msgObjs) {
        BaseResult<T> result = fail(msg);
        result.setMsgObjs(msgObjs);
        return result;
    }

    /** A failure caused by an unexpected error. */
    public static <T> BaseResult<T> error(String msg) {
        return fail(msg);
    }

    /**
     * A successful result holding a list of rows. Callers declare the result both as BaseResult of the
     * row type and as BaseResult of a list of rows, so the type argument is left to the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T> BaseResult<T> dataList(Collection<?> dataList) {
        BaseResult<T> result = success();
        result.setData((Collection<T>) dataList);
        result.setTotal(dataList == null ? 0 : dataList.size());
        return result;
    }

    /** A successful result holding one page of a table and the total row count. */
    public static <T> BaseResult<T> dataGrid(DataGrid<T> dataGrid) {
        BaseResult<T> result = success();
        if (dataGrid != null) {
            result.setData(dataGrid.getData());
            result.setTotal(dataGrid.getTotal());
        }
        return result;
    }

    /** A successful result holding tree nodes. */
    public static <T> BaseResult<T> tree(Collection<T> treeList) {
        return dataList(treeList);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object[] getMsgObjs() {
        return msgObjs;
    }

    public void setMsgObjs(Object[] msgObjs) {
        this.msgObjs = msgObjs;
    }

    public T getObj() {
        return obj;
    }

    public void setObj(T obj) {
        this.obj = obj;
    }

    public List<T> getData() {
        return data;
    }

    /** Any collection is kept as a list (a list is kept as it is). */
    public void setData(Collection<T> data) {
        if (data == null || data instanceof List) {
            this.data = (List<T>) data;
        } else {
            this.data = new ArrayList<T>(data);
        }
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}

/*
 * Static helpers for the web layer, inherited from VciBaseUtil and exposed as a Spring component.
 * They read the current user's SessionInfo from a thread-local holder and keep a per-thread
 * persistence flag. They turn JSON and plain objects into maps, and use reflection with the
 * Column, Transient, Id, VciUseEnum and VciFieldType annotations to map a class's fields to
 * business-object attribute names. getFieldNameMap builds that attribute-to-field map; the copy
 * methods then move values as strings between BusinessObject or LinkObject records, maps and plain
 * objects, through setValueForFieldFromCbo and getValueFromFieldForCbo. Other helpers split
 * collections into chunks for IN clauses, build Tree lists from business objects, find the client
 * and local IP, and turn exceptions into messages.
 */
package com.taltatro.web.util;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taltatro.client.common.objects.UserEntityObject;
import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.web.pageModel.LinkTypeInfoVO;
import com.taltatro.starter.revision.bo.TreeWrapperOptions;
import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.Id;
import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciBtmType;
import com.taltatro.starter.web.annotation.VciFieldType;
import com.taltatro.starter.web.annotation.VciLinkType;
import com.taltatro.starter.web.annotation.VciUseEnum;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.toolmodel.DateConverter;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.MessageUtils;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.service.impl.WebLoServiceImpl;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**  
 * 功能描述：设计器公共方法集合
 */

@Component
public class WebUtil extends VciBaseUtil {


    /**
     * 查询所有条件
     */
    public static final String ALL = "${all}";


    /**
     * Per-thread persistence switch, read by isPersistence and written by setPersistence. It holds
     * "false" after setPersistence(false), an empty string after setPersistence(true), and null on
     * a thread that never set it.
     */
    private static ThreadLocal<String> needPersistenceInThread = new ThreadLocal<String>();

    private static Logger logger = LoggerFactory.getLogger(WebUtil.class);


    /**
     * 获得出错信息 错误信息
     *
     * @param e 错误对象
     * @return
     */
    public static String getErrorMsg(Throwable e) {
        // Resolution order: null gives an empty string. PLException and VciException are looked up
        // by code through MessageUtils, and VciBaseException and its direct subclasses go to
        // LangBaseUtil. Any other throwable uses the first non-empty of the cause's toString, the
        // localized message, the message, and finally toString.
        String errContent = "";
        try {


            if (e == null) {
                return errContent;
            }
            if (e instanceof PLException) {
                String error_code = ((PLException) e).code;
                String[] error_message = ((PLException) e).messages;
                return MessageUtils.get(error_code, error_message);
            }
            if (e instanceof VciBaseException ||
                    //判断是否是其子类
                    e.getClass().getSuperclass().equals(VciBaseException.class)) {
                return LangBaseUtil.getErrorMsg(e);
            }
            // Casting through Object lets this instanceof and the casts below compile whatever the
            // static type relation between Throwable and VciException is.
            if ((Object) e instanceof VciException) {
                String error_code = ((VciException) (Object) e).getCode();
                Object[] error_message = ((VciException) (Object) e).getObjArray();
                return MessageUtils.get(error_code, error_message);
            }
            // The cause is preferred over the exception's own message, so a wrapper exception
            // reports the text of what it wraps.
            if (e.getCause() != null && !e.getCause().toString().equals("")) {
                errContent = e.getCause().toString();

            } else if (e.getLocalizedMessage() != null && !e.getLocalizedMessage().equals("")) {
                errContent = e.getLocalizedMessage();
            } else if (e.getMessage() != null && !e.getMessage().equals("")) {
                errContent = e.getMessage();
            } else {
                errContent = e.toString();
            }
            return errContent;
        } catch (Exception e1) {
            // If building the message throws, the message of that new failure is returned instead.
            return LangBaseUtil.getErrorMsg(e1);
        }
    }


    /**
     * 获取当前用户ID
     */
    public static String getCurrentUserId() {
        // Returns an empty string rather than null when the thread has no session, so callers can
        // compare or concatenate the result directly; getCurrentUserOid below follows the same
        // rule.
        SessionInfo s = getCurrentUserSessionInfoNotException();
        if (s != null) {
            return s.getUserId();
        } else {
            return "";
        }
    }

    /**
     * 获取当前人员信息id
     */
    public static String getCurrentUserOid() {
        SessionInfo s = getCurrentUserSessionInfoNotException();
        if (s != null) {
            // Reads the user oid from the session.
            return s.getUserOid();
        } else {
            return "";
        }
    }

    /**
     * 将json格式的字符串转换为对象
     *
     * @param jsonString
     * @param beanClass
     * @return
     */

    public static <T> T jsonString2JavaBean(String jsonString, Class<T> beanClass) {
        return JSONObject.parseObject(jsonString, beanClass);
    }

    /**
     * 得到json数组中的第一个元素
     *
     * @param jsonString
     * @param beanClass
     * @param <T>
     * @return
     */
    public static <T> T getFirstObjectFromJsonArray(String jsonString, Class<T> beanClass) {
        // An empty JSON array "[]" passes this check, and then get(0) throws
        // IndexOutOfBoundsException, so callers must pass an array with at least one element.
        if (!isNull(jsonString)) {
            return JSONObject.parseArray(jsonString, beanClass).get(0);
        }
        return null;
    }

    /**
     * 得到JsonArray转换为Java对象List
     *
     * @param jsonString
     * @param beanClass
     * @return
     */

    public static <T> List<T> getObjectListFromJsonArray(String jsonString, Class<T> beanClass) {
        // Returns null, not an empty list, when isNull treats the string as empty.
        if (!isNull(jsonString)) {
            return JSONObject.parseArray(jsonString, beanClass);
        }
        return null;

    }


    /**
     * 获取用户信息
     *
     * @return
     */
    public static SessionInfo getSessionInfo() {
        // Any exception from the thread-local lookup becomes null, and a thread without a session
        // also yields null.
        try {
            return getCurrentUserSessionInfoNotException();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static SessionInfo getCurrentUserSessionInfo() throws VciBaseException {
        // Unlike getSessionInfo, a missing session is an error here; the VciBaseException carries
        // the code noLogin.
        SessionInfo si = getCurrentUserSessionInfoNotException();
        if(si == null){
            throw new VciBaseException("noLogin",new String[]{"没有当前用户信息"});
        }
        return si;
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static SessionInfo getCurrentUserSessionInfoNotException() {
        // Every session getter in this class goes through this call, so a session is visible only
        // on the thread that stored it with setSessionInfo.
        return WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
    }

    /**
     * 设置用户信息
     *
     * @return
     */
    public synchronized static void setSessionInfo(SessionInfo sessionInfo) {
        // Stores the session for the calling thread only; other request threads keep their own.
        WebThreadLocalUtil.setCurrentUserSessionInfoInThread(sessionInfo);
    }

    /**
     * 是否设置了上下文
     */
    private static volatile boolean isSetContext = false;


    /**
     * 获取客户端ip地址
     */
    public static String getClientInfo(HttpServletRequest request) {
        // Checks the usual proxy headers in order and falls back to the socket's remote address. A
        // header counts as missing when it is blank or equals unknown ignoring case.
        // X-Forwarded-For is returned as sent, so a proxy chain such as "a, b" comes back whole.
        String ip = request.getHeader("X-Forwarded-For");
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_CLIENT_IP");
        }
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("HTTP_X_FORWARDED_FOR");
        }
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        if (StringUtils.isBlank(ip) || ip.indexOf("0:0:0:0:0:0:0:1") > -1) {
            ip = "127.0.0.1";
        }
        return ip;
    }


    /**
     * 把对象转换为UserEntityInfo
     *
     * @param model
     * @return
     */
    public static UserEntityInfo getUserEntityInfo(String model) {
        // Throws VciBaseException when no user is logged in on this thread. The returned struct
        // carries only the module name and the user id.
        SessionInfo si = getCurrentUserSessionInfo();
        //获取当前用户ID
        UserEntityInfo ueo = new UserEntityInfo();
        ueo.modules = model;
        ueo.userName = si.getUserId();
        return ueo;
    }

    /**
     * Same as getUserEntityInfo but fills the client-side object through its setters; it also
     * throws when no user is logged in.
     */
    public static UserEntityObject getUserEntityObject(String model){
        UserEntityObject entityObject = new UserEntityObject();
        SessionInfo si = getCurrentUserSessionInfo();
        entityObject.setModules(model);
        entityObject.setUserName(si.getUserId());
        return entityObject;
    }


    /**
     * 是否启用持久化,只有需要持久化再进行持久化的方法才需要判断此方法
     *
     * @return
     */
    public static boolean isPersistence() {
        // Defaults to true: only a value equal, ignoring case, to the value of BooleanEnum.FASLE
        // turns persistence off, while null or blank keeps it on.
        String persistence = needPersistenceInThread.get();

        if (StringUtils.isNotBlank(persistence) && BooleanEnum.FASLE.getValue().equalsIgnoreCase(persistence)) {
            return false;
        }
        return true;
    }

    /**
     * 设置是需要进行持久化操作
     *
     * @param isPersistence
     */
    public static void setPersistence(boolean isPersistence) {
        // Writes the string that isPersistence compares against, so the two methods must stay in
        // step; the value stays on the thread until it is set again.
        if (!isPersistence) {
            needPersistenceInThread.set("false");
        } else {
            needPersistenceInThread.set("");
        }
    }


    /**
     * 使用yyyy-MM-dd HH:mm:ss.SSS格式化时间的JSON转换
     *
     * @param obj
     * @return
     */

    public static String getJSONStringWithDateFormat(Object obj) {
        // Dates are written as text with millisecond precision, because WriteDateUseDateFormat
        // applies the pattern instead of writing epoch numbers.
        return JSONObject.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss.SSS", SerializerFeature.WriteDateUseDateFormat);
    }


    /**
     * 对象转换成map
     *
     * @param o
     * @return
     */
    public static Map<String, Object> objectToMap(Object o) {
        // Works by a JSON round trip: the object is serialized with getJSONStringWithDateFormat
        // and parsed back. Date properties therefore arrive as formatted strings and nested beans
        // as JSONObject. Properties fastjson leaves out, such as null values by default, are
        // absent. A null object gives an empty map.
        Map<String, Object> map = new HashMap<String, Object>();
        if (o != null) {
            String jsonString = WebUtil.getJSONStringWithDateFormat(o);
            if (StringUtils.isNotBlank(jsonString)) {
                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                if (jsonObject != null) {
                    for (String key : jsonObject.keySet()) {
                        map.put(key, jsonObject.get(key));
                    }
                }
            }
        }
        return map;
    }


    /**
     * 对象转换成map
     *
     * @param o
     * @return
     */
    public static Map<String, String> objectToMapString(Object o) {
        Map<String, String> map = new HashMap<>();
        if (o != null) {
            String jsonString = WebUtil.getJSONStringWithDateFormat(o);

            if (StringUtils.isNotBlank(jsonString)) {
                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                if (jsonObject != null) {
                    for (String key : jsonObject.keySet()) {
                        // getString renders each value as text, so numbers become their decimal
                        // form and nested objects their JSON text.
                        map.put(key, jsonObject.getString(key));
                    }
                }
            }
        }
        return map;
    }


    /**
     * 判断对象是否为空
     *
     * @param obj
     * @return
     */
    public static boolean isNotNullForField(Object obj, Field f) {
        // Returns false for the two constant-like field names whatever the value, so serialization
        // fields can be filtered with one call; otherwise the value's toString is checked with
        // isNullOrNullString.
        if ("serialVersionUID".equalsIgnoreCase(f.getName()) || "DEFAULT_INITIAL_CAPACITY".equalsIgnoreCase(f.getName()) ||
                null == obj || WebUtil.isNullOrNullString(obj.toString())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 把数组变成以","分隔的字符串
     *
     * @param array
     * @return
     */
    public static String array2String(String[] array) {
        // For example {"a","b"} gives "a,b"; a null or empty array gives an empty string.
        if (null == array || array.length == 0) {
            return "";
        }
        return Arrays.stream(array).collect(Collectors.joining(","));
    }

    /**
     * Date values use second precision here, unlike getStringValueFromObject, which keeps
     * milliseconds; null gives an empty string.
     */
    public static String getString(Object obj) {
        if (obj == null) {
            return "";
        } else if (obj instanceof Date) {
            return VciDateUtil.date2Str((Date) obj, "yyyy-MM-dd HH:mm:ss");
        } else {
            return String.valueOf(obj);
        }
    }


    /**
     * 从map中拷贝值到map中key是字段，value是map对应的字段
     *
     * @param source
     * @param target
     * @param copyField
     */
    public static void copyValueForMap(Map source, Map target, String[] copyField) {
        // Builds an identity mapping, so each listed key is copied under the same name.
        Map<String, String> copyFieldMap = new HashMap<>();
        for (String field : copyField) {
            copyFieldMap.put(field, field);
        }
        copyValueForMap(source, target, copyFieldMap);
    }

    /**
     * 从map中拷贝值到map中
     *
     * @param source
     * @param target
     * @param copyField 需要拷贝的字段key对应的是target的key,value对应的是source中的key
     */
    public static void copyValueForMap(Map source, Map target, Map<String, String> copyField) {
        // For each entry, target[key] receives source[value]. A key missing from source is written
        // as null rather than skipped. Any exception, for example from a target map that refuses
        // nulls, is logged and stops the remaining copies.
        try {
            Iterator<String> it = copyField.keySet().iterator();
            while (it.hasNext()) {
                String field = it.next();
                target.put(field, source.get(copyField.get(field)));
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("拷贝值到map", e);
            }
        }
    }

    /**
     * Delegates parsing to DateConverter's property-editor interface: setAsText first, then
     * getValue.
     */
    public static Date readText2Date(String text) {
        DateConverter dateConverter = new DateConverter();
        dateConverter.setAsText(text);
        return dateConverter.getValue();
    }

    /**
     * 把map的value强转为Double 类型
     *
     * @param record
     * @return
     */
    public static Double getDoubleFromMap(String field, Map<String, Object> record) {
        // The value must be a number or a String. Any other type fails the String cast.
        if (!isNullOrNullString(field) && record != null && record.containsKey(field)) {
            // A key that is present with a null value falls to the String branch and reaches
            // getDouble with null.
            Object v = record.get(field);
            if (v instanceof BigDecimal) {
                return ((BigDecimal) v).doubleValue();
            } else if (v instanceof Number) {
                return ((Number) v).doubleValue();
            } else {
                return getDouble((String) v);
            }
        }
        return null;
    }


    /**
     * 返回一个非空的Map 如果原始Map为空就返回一个空的map
     *
     * @param map
     * @return
     */
    public static Map getNotNullMap(Map map) {
        // Copies into a new map with lowercased keys, dropping null values and strings that
        // isNotNull rejects; the input map is not changed. If two keys differ only in case,
        // whichever the iteration reaches last wins.
        if (map == null) {
            return new HashMap();
        }
        Iterator it = map.keySet().iterator();
        Map unNullMap = new HashMap();
        while (it.hasNext()) {

            Object key = it.next();
            String newKey = key.toString().toLowerCase();
            Object value = map.get(key);
            if (value != null) {
                if (value instanceof String && isNotNull(value.toString())) {
                    unNullMap.put(newKey, value);
                } else if (!(value instanceof String)) {
                    unNullMap.put(newKey, value);
                }
            }
        }
        return unNullMap;
    }


    /**
     * 获取注解与字段名称的映射Map
     *
     * @param c
     * @return
     */
    public static Map<String, String> getReferAttrName(Class c) {
        // Maps each Transient field's referColumn, lowercased, to the field name; fields without a
        // referColumn are left out. Fields come subclass first, so on a clash the superclass
        // field, written later, wins.
        Map<String, String> fieldMap = new HashMap<String, String>();
        List<Field> allField = getAllFieldForObj(c);
        if (!CollectionUtils.isEmpty(allField)) {
            for (Field field : allField) {
                if (field.isAnnotationPresent(Transient.class)) {
                    String referColumn = field.getAnnotation(Transient.class).referColumn();
                    if (WebUtil.isNotNull(referColumn)) {
                        fieldMap.put(referColumn.toLowerCase(), field.getName());
                    }
                }
            }
        }
        return fieldMap;
    }


    /**
     * 获取注解与字段名称的映射Map
     *
     * @param c
     * @return
     */
    public static List<String> getReferBoAttrName(Class c) {
        return getReferBoAttrName(c, false);
    }

    /**
     * 获取关联属性的字段名称
     *
     * @param c           对象
     * @param isNotHasEnum true表示不要自定义属性的枚举字段,如state.name这样的属性需要返回
     * @return
     */
    public static List<String> getReferBoAttrName(Class c, boolean isNotHasEnum) {
        // With isNotHasEnum false, every non-empty referColumn is returned lowercased. With true
        // the condition reduces to skipping referColumns without a dot, so only dotted ones such
        // as state.name remain.
        List<String> fieldMap = new ArrayList<String>();
        List<Field> allField = getAllFieldForObj(c);
        if (!CollectionUtils.isEmpty(allField)) {
            for (Field field : allField) {
                if (field.isAnnotationPresent(Transient.class)) {
                    String referColumn = field.getAnnotation(Transient.class).referColumn();
                    if (WebUtil.isNotNull(referColumn)) {
                        if (isNotHasEnum && !(isNotHasEnum && referColumn.indexOf(".") > -1)) {
                            continue;
                        }
                        fieldMap.add(referColumn.toLowerCase());
                    }
                }
            }
        }
        return fieldMap;
    }


    /**
     * 获取字段名称与属性名称的映射Map
     *
     * @param c
     * @return
     */
    public static Map<String, String> getFieldNameMap(Class c) {
        // Keys are attribute names from getCboAttrNameFromField and values are Java field names.
        // serialVersionUID is skipped. A Transient field contributes its referColumn as written,
        // not lowercased, when one is set.
        Map<String, String> fieldMap = new HashMap<String, String>();
        List<Field> allField = getAllFieldForObj(c);
        if (!CollectionUtils.isEmpty(allField)) {
            for (Field field : allField) {
                if (field.getName().equals("serialVersionUID")) {
                    continue;
                }
                if (!field.isAnnotationPresent(Transient.class)) {
                    String clientBoAttrName = WebUtil.getCboAttrNameFromField(field, c);


                    fieldMap.put(clientBoAttrName, field.getName());
                    // A VciUseEnum field adds a second key: the enum code, an underscore and the
                    // attribute name, mapped to the field that holds the display text. For
                    // example, a field status with value statusEnum and showTextField statusText
                    // gives status to status and statusEnum_status to statusText.
                    if (field.isAnnotationPresent(VciUseEnum.class)) {
                        VciUseEnum vciUseEnum = field.getAnnotation(VciUseEnum.class);
                        //把字段拼接一下
                        fieldMap.put(vciUseEnum.value() + "_" + clientBoAttrName, vciUseEnum.showTextField());
                    }

                } else {
                    if (field.isAnnotationPresent(Transient.class)) {
                        String referColumn = field.getAnnotation(Transient.class).referColumn();
                        if (WebUtil.isNotNull(referColumn)) {
                            fieldMap.put(referColumn, field.getName());
                        }
                    }
                }
            }
        }
        // Copies only entries with non-null values into a fresh HashMap, which is what callers
        // receive.
        if (!CollectionUtils.isEmpty(fieldMap)) {
            Map<String, String> fieldMapNotNull = new HashMap<>();
            fieldMap.forEach((k, v) -> {
                if (v != null) {
                    fieldMapNotNull.put(k, v);
                }
            });
            return fieldMapNotNull;
        }
        return fieldMap;
    }

    /**
     * 获取集合字段的对象类型
     * 示例：
     * List<DO> test
     * 返回DO.class
     * 底层使用，直接返回对象类型，不做任何判断
     *
     * @param field
     * @return
     */
    public static Class getCollectionElementClass(Field field) throws VciBaseException {
        Class fieldClass = null;
        // Returns null for a null field, for a declared type not matched below, and for a raw type
        // without generic arguments.
        if (field == null) {
            return null;
        }
        // isAssignableFrom reads in reverse here. It holds when the declared type is List, Set or
        // Vector, or a supertype of one such as Collection or Iterable, so a field declared as a
        // concrete ArrayList does not match.
        if (field.getType().isAssignableFrom(List.class) ||
                field.getType().isAssignableFrom(Set.class) ||
                field.getType().isAssignableFrom(Vector.class)) {
            Type fc = field.getGenericType();
            if (fc instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) fc;
                // Takes the first type argument and casts it to Class, so a wildcard or a nested
                // generic argument such as List<List<String>> throws ClassCastException.
                fieldClass = (Class) pt.getActualTypeArguments()[0];
            }
        }
        return fieldClass;
    }

    /**
     * 通过注解和字段获取cbo的属性字段名
     *
     * @param field
     * @param c
     * @return
     */
    public static String getCboAttrNameFromField(Field field, Class c) {

        // Resolution order: a Column on the field wins, even with an empty name, and stops the
        // getter check. Otherwise a Column on the getter applies. Otherwise a Transient getter
        // uses the referColumn of its own Transient annotation. Column names are lowercased;
        // referColumn is used as written.
        String clientBoAttrName = field.getName().toLowerCase();
        boolean isFindColumn = false;
        //1.先判断字段
        if (field.isAnnotationPresent(Column.class)) {
            String name = field.getAnnotation(Column.class).name();
            if (WebUtil.isNotNull(name)) {
                clientBoAttrName = name.toLowerCase();
            }
            isFindColumn = true;
        }
        //2.在判断get方法
        if (!isFindColumn) {
            Method getMethod = WebUtil.getGetmethod(c, field); //字段优先。如果get方法与字段都有设置，字段优先
            if (getMethod != null && !getMethod.isAnnotationPresent(Transient.class)) {
                if (getMethod.isAnnotationPresent(Column.class)) {
                    String name = getMethod.getAnnotation(Column.class).name();
                    if (WebUtil.isNotNull(name)) {
                        clientBoAttrName = name.toLowerCase();
                    }
                }
            } else {
                if (getMethod != null && getMethod.isAnnotationPresent(Transient.class)) {
                    String referColumn = getMethod.getAnnotation(Transient.class).referColumn();
                    if (WebUtil.isNotNull(referColumn)) {
                        clientBoAttrName = referColumn;
                    }
                }
            }
        }
        // The name is then swapped for the mapped value when its lowercased form is a key of
        // BASEMODEL_CBO_FIELD_MAP, so base-model fields reach the business object under its own
        // attribute names; other names pass through unchanged.
        clientBoAttrName = VciQueryWrapperForDO.BASEMODEL_CBO_FIELD_MAP.getOrDefault(clientBoAttrName.toLowerCase(Locale.ROOT), clientBoAttrName);
        return clientBoAttrName;
    }

    /**
     * 获取一个对象的所有属性，包括父类
     *
     * @param c
     * @return
     */
    public static List<Field> getAllFieldForObj(Class c) {
        // Walks from c up to, but not including, Object, so subclass fields come before superclass
        // fields and name searches find a shadowing subclass field first. Field objects from
        // different classes are never equal, so same-named fields at two levels are both kept. For
        // an interface, getSuperclass returns null, so c must be a class.
        List<Field> allField = new ArrayList();
        for (Class<?> classz = c; classz != Object.class; classz = classz.getSuperclass()) {
            Field[] thisClassField = classz.getDeclaredFields();
            //去重复
            for (Field field : thisClassField) {
                if (field.getName().equals("serialVersionUID")) {
                    continue;
                }
                if (!allField.contains(field)) {
                    allField.add(field);
                }
            }
        }
        return allField;
    }

    /**
     * 获取对象的主键字段
     *
     * @param c
     * @return
     */
    public static Field getPkFieldForObj(Class c) {
        // An Id annotation anywhere in the hierarchy wins. Only when none exists does a field
        // named oid, in any case, serve as the key. Returns null when neither is found.
        List<Field> allField = getAllFieldForObj(c);
        if (!CollectionUtils.isEmpty(allField)) {
            for (Field field : allField) {
                if (field.isAnnotationPresent(Id.class)) {
                    return field;
                }
            }
            //如果没有找到主键字段，默认是oid为主键
            for (Field field : allField) {
                if (field.getName().toLowerCase().equalsIgnoreCase("oid")) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * 获取时间戳字段
     *
     * @param c
     * @return
     */
    public static Field getTsField(Class c) {
        // Matches the exact, case-sensitive name ts, taking the first in subclass-to-superclass
        // order.
        List<Field> allField = getAllFieldForObj(c);
        if (!CollectionUtils.isEmpty(allField)) {
            for (Field field : allField) {
                if (field.getName().equals("ts")) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * 通过字段名称和对象获取字段，包含父类字段
     *
     * @param field 字段名
     * @param obj   对象
     * @return
     */
    public static Field getFieldForObject(String field, Object obj) {
        // A null object gives null rather than an exception.
        if (obj == null) {
            return null;
        }
        return getFieldForObject(field, obj.getClass());
    }

    /**
     * 通过字段名称和对象获取字段，包含父类字段
     *
     * @param fieldName 字段名
     * @param c         class
     * @return
     */
    public static Field getFieldForObject(String fieldName, Class c) {
        // Compares names ignoring case, so oid, OID and Oid all find the same field, and the first
        // match in subclass-first order is returned. fieldName must not be null.
        List<Field> allField = getAllFieldForObj(c);
        if (!CollectionUtils.isEmpty(allField)) {
            for (Field field : allField) {
                if (field.getName().toLowerCase().equalsIgnoreCase(fieldName.toLowerCase())) {
                    return field;
                }
            }
        }
        return null;
    }


    /**
     * 通过json字符串实例化关联关系信息
     *
     * @param s
     * @return
     */
    public static LinkTypeInfoVO getLinkTypeAnnotation(String s) {
        // A cheap shape test: only text containing a double quote, a colon and a closing brace
        // goes to the JSON parser. Anything else, such as a bare type name, gives null. s must not
        // be null.
        if (s.indexOf("\"") > -1 && s.indexOf(":") > -1 && s.indexOf("}") > -1) {
            return JSONObject.parseObject(s, LinkTypeInfoVO.class);
        }
        return null;
    }

    /**
     * 获取字段的设置方法
     *
     * @param c
     * @return
     */
    public static Method getSetmethod(Class c, Field field) {
        return getSetmethod(c, field.getName());
    }

    /**
     * 通过字段名和对象获取对应对象的的set方法。如果没有时返回空
     *
     * @param c         class对象
     * @param fieldName 字段名称
     * @return
     */
    public static Method getSetmethod(Class c, String fieldName) {
        // Uses the Java Beans introspector. The two-argument PropertyDescriptor constructor needs
        // both a getter and a setter for the property; if either is missing it throws, and this
        // method returns null.
        if (c == null || !isNotNull(fieldName)) {
            return null;
        }
        try {
            PropertyDescriptor pd = new PropertyDescriptor(fieldName, c);
            return pd.getWriteMethod();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取get方法
     *
     * @param c
     * @param fieldName
     * @return
     */
    public static Method getGetmethod(Class c, String fieldName) {
        // Uses the same descriptor as getSetmethod, so a property with a getter but no setter also
        // yields null here, and callers then fall back to direct field access.
        if (c == null || !isNotNull(fieldName)) {
            return null;
        }
        try {
            PropertyDescriptor pd = new PropertyDescriptor(fieldName, c);
            return pd.getReadMethod();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取get方法
     *
     * @param c
     * @param field
     * @return
     */
    public static Method getGetmethod(Class c, Field field) {
        return getGetmethod(c, field.getName());
    }

    /**
     * 获取字段为string 类型
     *
     * @param obj
     * @return
     */
    public static String getStringValueFromObject(Object obj) {
        // Date values, including subclasses such as Timestamp, keep millisecond precision, the
        // same pattern setValueForFieldFromCbo falls back to when it parses text; other types use
        // toString.
        if (obj == null) {
            return "";
        }
        if (obj instanceof Integer || obj instanceof Float || obj instanceof Long || obj instanceof Double) {
            return String.valueOf(obj);
        }
        if (obj instanceof Date) {

            return VciDateUtil.date2Str((Date) obj, "yyyy-MM-dd HH:mm:ss.SSS");
        } else {
            return obj.toString();
        }
    }

    /**
     * 转换字段字符串到实体字段。
     *
     * @param fieldName 字段名称
     * @param obj       对象
     * @param value     字段字符串值
     */

    public static void setValueForFieldFromCbo(String fieldName, Object obj, String value) {

        System.out.println("fieldName：" + fieldName + "，value：" + value);
        try {
            // The field is found ignoring case, but the setter is looked up with fieldName as
            // given, on the field's declaring class. When no setter is found the value is written
            // straight into the field, which is why setAccessible comes first.
            Field field = getFieldForObject(fieldName, obj);
            if (field != null) {
                field.setAccessible(true);
                Method setMethod = WebUtil.getSetmethod(field.getDeclaringClass(), fieldName);
                if (setMethod == null) {
                    logger.error(obj.getClass().getName() + "中属性" + fieldName + "没有setter方法");
                }
                // Conversion follows the declared field type: numeric types go through the
                // inherited getInt, getFloat, getLong, getDouble and getShort, String is set as
                // is, and Date follows the parsing rules below.
                Class type = field.getType();
                if (type.equals(int.class) || type.equals(Integer.class)) {
                    int valueObj = WebUtil.getInt(value);
                    if (setMethod != null) {
                        setMethod.invoke(obj, valueObj);
                    } else {
                        field.set(obj, valueObj);
                    }
                } else if (type.equals(float.class) || type.equals(Float.class)) {
                    float valueObj = WebUtil.getFloat(value);
                    if (setMethod != null) {
                        setMethod.invoke(obj, valueObj);
                    } else {
                        field.set(obj, valueObj);
                    }
                } else if (type.equals(long.class) || type.equals(Long.class)) {
                    long valueObj = WebUtil.getLong(value);
                    if (setMethod != null) {
                        setMethod.invoke(obj, valueObj);
                    } else {
                        field.set(obj, valueObj);
                    }
                } else if (type.equals(Double.class) || type.equals(double.class)) {
                    double valueObj = WebUtil.getDouble(value);
                    if (setMethod != null) {
                        setMethod.invoke(obj, valueObj);
                    } else {
                        field.set(obj, valueObj);
                    }
                } else if (type.equals(Short.class) || type.equals(short.class)) {
                    short valueObject = WebUtil.getShort(value);
                    if (setMethod != null) {
                        setMethod.invoke(obj, valueObject);
                    } else {
                        field.set(obj, valueObject);
                    }
                } else if (type.equals(Date.class)) {
                    //时间类型特殊处理
                    Date d = null;
                    // A blank value leaves d null, so the field keeps its current value instead of
                    // being cleared.
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            // This branch takes a date, a space, and a time whose last dot is
                            // followed by exactly nine digits. For example, the time part
                            // 3.12.3.123456789 gives hms 3:12:3 and nano 123456789. The date and
                            // hms are parsed, reformatted to HH:mm:ss, and rejoined with the nine
                            // digits so Timestamp.valueOf keeps nanosecond precision.
                            if (value.indexOf("-") > -1 &&
                                    value.indexOf(".") > -1 &&
                                    value.indexOf(" ")>-1&&
                                    value.substring(value.lastIndexOf(".") + 1).length() == 9) {
                                String ymd = value.substring(0, value.indexOf(" "));
                                value=value.substring(value.indexOf(" ")+1);
                                if(value.indexOf(".")>-1){
                                    String hms = value.substring(0,value.lastIndexOf("."));
                                    String nano = value.substring(value.lastIndexOf(".") + 1).trim();
                                    hms = hms.replace(".",":").replace(" ","");
                                    //处理时分秒以点分隔且不补零的格式，如3.12.3
                                    Date tempDate = VciDateUtil.str2Date(ymd + " " + hms, "yyyy-M-d h:m:s");
                                    if(tempDate!=null){
                                        Timestamp ts = Timestamp.valueOf(VciDateUtil.date2Str(tempDate, "yyyy-MM-dd HH:mm:ss") + "." + nano);
                                        d = ts;
                                    }
                                }

                            } else if (value.matches("\\d+\\.?\\d*")) {
                                d = new Date();
                                d.setTime(WebUtil.getLong(value));
                            } else if (field.isAnnotationPresent(VciFieldType.class)) {
                                VciFieldType vciFieldType = field.getAnnotation(VciFieldType.class);
                                if (VciFieldTypeEnum.VTDate.equals(vciFieldType.value())) {
                                    d = VciDateUtil.str2Date(value, "yyyy-MM-dd");
                                } else if (VciFieldTypeEnum.VTDateTime.equals(vciFieldType.value())) {
                                    d = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss");
                                } else {
                                    if (value.indexOf("-") > -1 && value.length() == 10) {
                                        d = VciDateUtil.str2Date(value, "yyyy-MM-dd");
                                    } else {
                                        d = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss.SSS");
                                    }
                                }
                            } else {
                                // Without an annotation, a ten-character value containing a dash
                                // is read as a day in the yyyy-MM-dd shape. Everything else must
                                // match the millisecond pattern.
                                if (value.indexOf("-") > -1 && value.length() == 10) {
                                    d = VciDateUtil.str2Date(value, "yyyy-MM-dd");
                                } else {
                                    d = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss.SSS");
                                }
                            }


                        } catch (Exception e) {
                            // Any parse failure gets one last try with the millisecond pattern. If
                            // that also fails, d stays null and the field is left alone.
                            try {
                                d = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss.SSS");
                            } catch (Exception e1) {
                            }
                        }

                    }
                    // Errors while writing the date are swallowed here, unlike the other types,
                    // whose errors reach the outer catch and are logged.
                    try {
                        if (d != null) {
                            if (setMethod != null) {
                                setMethod.invoke(obj, d);
                            } else {
                                field.set(obj, d);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (type.equals(String.class)) {
                    if (setMethod != null) {
                        setMethod.invoke(obj, value);
                    } else {
                        field.set(obj, value);
                    }
                } else {
                    // Types with no branch above, such as Boolean or BigDecimal fields, are only
                    // logged and never set.
                    logger.info("WebUtil.setValueForFieldForCbo:不支持的类型" + type.toString());
                }
            }
        } catch (Exception e) {
            // Other failures, including a setter that throws, are logged rather than rethrown, so
            // one bad attribute does not stop the caller's copy loop.
            if (logger.isErrorEnabled()) {
                logger.error("转换字符串出错", e);
            }
        }
    }


    /**
     * 从字段中获取字段的值，根据字段名字
     *
     * @param field 字段
     * @param obj   对象
     * @return
     */
    public static String getValueFromFieldForCbo(Field field, Object obj) {
        // Reads through the getter when getGetmethod finds one, else through the field; null gives
        // null. The value is then rendered by declared type. An unsupported type is logged and
        // gives null. field must not be null.
        Object value = getValueFromField(field.getName(), obj);
        if (value != null) {
            try {
                Class type = field.getType();
                if (type.equals(int.class) || type.equals(Integer.class)) {
                    // The casts expect the value's runtime type to match the field's declared
                    // type, as it does when the value comes from that field or its getter.
                    return String.valueOf(((Integer) value).intValue());
                } else if (type.equals(long.class) || type.equals(Long.class)) {
                    return String.valueOf(((Long) value).longValue());
                } else if (type.equals(float.class) || type.equals(Float.class)) {
                    return String.valueOf(((Float) value).floatValue());
                } else if (type.equals(short.class) || type.equals(Short.class)) {
                    return String.valueOf(((Short) value).shortValue());
                } else if (type.equals(Double.class) || type.equals(double.class)) {
                    return String.valueOf(((Double) value).doubleValue());
                } else if (type.equals(Date.class)) {
                    String dataFormat = "";
                    // Date fields annotated VTDate are written as a day. All other Date fields,
                    // with or without another VciFieldType, keep milliseconds.
                    if (field.isAnnotationPresent(VciFieldType.class) &&
                            VciFieldTypeEnum.VTDate.name().equals(
                                    field.getAnnotation(VciFieldType.class).value().name())) {
                        //时间类型特殊处理
                        dataFormat = "yyyy-MM-dd";
                    }
                    if (StringUtils.isBlank(dataFormat)) {
                        dataFormat = "yyyy-MM-dd HH:mm:ss.SSS";
                    }
                    return VciDateUtil.date2Str((Date) value, dataFormat);
                } else if (type.equals(java.sql.Timestamp.class)) {
                    //时间类型特殊处理
                    return VciDateUtil.date2Str((Timestamp) value, "yyyy-MM-dd HH:mm:ss.SSS");
                } else if (type.equals(String.class)) {
                    return value.toString();
                } else {
                    logger.info("WebUtil.setValueForFieldForCbo:不支持的类型" + type.toString());
                }

            } catch (SecurityException e) {
                if(logger.isErrorEnabled()){
                    logger.error("WebUtil.setValueForFieldForCbo",e);
                }

            } catch (IllegalArgumentException e) {
                if(logger.isErrorEnabled()){
                    logger.error("WebUtil.setValueForFieldForCbo",e);
                }
            }
        } else {
            return null;
        }
        return null;
    }


    /**
     * 直接把字段设置上去
     *
     * @param fieldName    字段名
     * @param targetObject 对象
     * @param value        值
     */
    public static void setValueToField(String fieldName, Object targetObject, Object value) {
        // A blank field name does nothing. A setter is preferred; otherwise the field is found
        // ignoring case and written directly. Reflection failures are logged, but targetObject
        // must not be null, since getClass is called before the try.
        if (isNotNull(fieldName)) {
            Method setMethod = getSetmethod(targetObject.getClass(), fieldName);
            try {
                if (setMethod != null) {
                    setMethod.invoke(targetObject, value);
                } else {
                    Field field = getFieldForObject(fieldName, targetObject);
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(targetObject, value);
                    }
                }
            } catch (IllegalArgumentException e) {
                if(logger.isErrorEnabled()){
                    logger.error("WebUtil.setValueToField",e);
                }
            } catch (IllegalAccessException e) {
                if(logger.isErrorEnabled()){
                    logger.error("WebUtil.setValueToField",e);
                }
            } catch (InvocationTargetException e) {
                if(logger.isErrorEnabled()){
                    logger.error("WebUtil.setValueToField",e);
                }
            }

        }
    }

    /**
     * 获取指定对象的指定字段名的值
     *
     * @param fieldName
     * @param sourceObject
     */
    public static Object getValueFromField(String fieldName, Object sourceObject) {
        // Same preference as setValueToField: the getter first, then a case-insensitive field
        // lookup. Each reflection failure is logged and turned into null, so null covers absent,
        // unset and unreadable alike.
        if (isNotNull(fieldName)) {
            try {
                Method getMethod = getGetmethod(sourceObject.getClass(), fieldName);
                if (getMethod != null) {
                    return getMethod.invoke(sourceObject);
                } else {
                    Field field = getFieldForObject(fieldName, sourceObject);
                    if (field != null) {
                        //当属性为private的时要先设置setAccessible(true),才能取到值
                        field.setAccessible(true);
                        return field.get(sourceObject);
                    }
                }
            }catch (SecurityException e) {
                if(logger.isErrorEnabled()){
                    logger.error("WebUtil.getValueFromField",e);
                }
                return null;
            } catch (IllegalAccessException e) {
                if(logger.isErrorEnabled()){
                    logger.error("WebUtil.getValueFromField",e);
                }
                return null;
            } catch (IllegalArgumentException e) {
                if(logger.isErrorEnabled()){
                    logger.error("WebUtil.getValueFromField",e);
                }
                return null;
            } catch (InvocationTargetException e) {
                if(logger.isErrorEnabled()){
                    logger.error("WebUtil.getValueFromField",e);
                }
                return null;
            }

        }
        return null;
    }

    /**
     * 默认配置Class T字段名与CBO字段名对照表
     * 注意：此方法仅支持bo对象与class相同名称的字段拷贝
     *
     * @param cbo bo对象
     * @param obj class对象
     */
    public static void copyValueToObjectFromCbos(BusinessObject cbo, Object obj) {
        // A null cbo does nothing. Otherwise the attribute map is derived from obj's class.
        if (cbo != null) {
            copyValueToObjectFromBos(cbo, obj);
        }
    }

    /**
     * 手动配置Class T字段名与CBO字段名对照表
     * 注意：此方法仅支持bo对象与class相同名称的字段拷贝
     *
     * @param cbo          bo对象
     * @param obj          class对象
     * @param fieldAttrMap 字段名与CBO字段名对照表
     */
    public static void copyValueToObjectFromCbos(BusinessObject cbo, Object obj, Map<String, String> fieldAttrMap) {
        if (cbo != null) {
            copyValueToObjectFromBos(cbo, obj, fieldAttrMap);
        }
    }


    /**
     * 获取bo对象的type
     *
     * @param c 通过class中的注解获取bo对象类型
     * @return
     */
    public static String getBtmTypeByObject(Class c) {

        // Derives the type name from the simple name, lowercased with a trailing DO removed, then
        // replaced by a non-empty VciBtmType name in lowercase. For example, a class named PartDO
        // without the annotation gives part. The DO test uses the original case, so a PartDo
        // suffix is kept.
        String btmType = c.getSimpleName().toLowerCase();
        if (c.getSimpleName().endsWith("DO")) {
            btmType = btmType.substring(0, btmType.length() - 2);//去掉DO获取bo类型
        }
        if (c.isAnnotationPresent(VciBtmType.class)) {
            VciBtmType tableAnnotation = (VciBtmType) c.getAnnotation(VciBtmType.class);
            String tempBtmType = tableAnnotation.name();
            if (WebUtil.isNotNull(tempBtmType)) {
                btmType = tempBtmType.toLowerCase();
            }
        }
        return btmType;
    }

    /**
     * 获取lo对象的type
     *
     * @param c 通过class中的注解获取bo对象类型
     * @return
     */
    public static String getLinkTypeByObject(Class c) {

        // Same derivation as getBtmTypeByObject, but reads the VciLinkType annotation.
        String btmType = c.getSimpleName().toLowerCase();
        if (c.getSimpleName().endsWith("DO")) {
            btmType = btmType.substring(0, btmType.length() - 2);//去掉DO获取bo类型
        }
        if (c.isAnnotationPresent(VciLinkType.class)) {
            VciLinkType tableAnnotation = (VciLinkType) c.getAnnotation(VciLinkType.class);
            String tempBtmType = tableAnnotation.name();
            if (WebUtil.isNotNull(tempBtmType)) {
                btmType = tempBtmType.toLowerCase();
            }
        }
        return btmType;
    }


    /**
     * 默认配置Class T字段名与CBO字段名对照表
     * 注意：此方法仅支持bo对象与class相同名称的字段拷贝
     *
     * @param bo
     * @param obj
     */
    public static void copyValueToObjectFromBos(BusinessObject bo, Object obj) {
        // Passing null makes the three-argument form build the map from obj's class with
        // getFieldNameMap.
        copyValueToObjectFromBos(bo, obj, null);
    }

    /**
     * 手动配置Class T字段名与CBO字段名对照表
     * 注意：此方法仅支持bo对象与class相同名称的字段拷贝
     *
     * @param bo           bo对象
     * @param obj          class对象
     * @param fieldAttrMap 字段名与CBO字段名对照表
     */
    public static void copyValueToObjectFromBos(BusinessObject bo, Object obj, Map<String, String> fieldAttrMap) {
        // Values are applied in three passes: base BusinessObject fields, then newAttrValList,
        // then hisAttrValList. Each pass writes through setValueForFieldFromCbo, so a later pass
        // overwrites an earlier one and a history value wins over a new value of the same name.
        if (bo != null && obj != null) {
            if (fieldAttrMap == null) {
                fieldAttrMap = getFieldNameMap(obj.getClass());
            }
            AttributeValue[] newAList = bo.newAttrValList;
            AttributeValue[] hisAList = bo.hisAttrValList;
            List<Field> boFields = getAllFieldForObj(bo.getClass());
            //先设置CBO中含有的属性
            if (!CollectionUtils.isEmpty(boFields)) {
                for (Field field : boFields) {
                    // Only BusinessObject fields whose lowercased names appear among the values of
                    // BASEMODEL_CBO_FIELD_MAP are copied; that lowercased field name then serves
                    // as the attribute key in fieldAttrMap.
                    if (VciQueryWrapperForDO.BASEMODEL_CBO_FIELD_MAP.containsValue(field.getName().toLowerCase())) {
                        Object value = getValueFromField(field.getName(), bo);
                        if (value != null) {
                            String fieldValue ;
                            // Fields also listed in BASE_MODEL_COMPATIBILITY_MAP become 1 when
                            // their text equals true ignoring case and 0 otherwise, the same "1"
                            // convention setValueToCboField uses when it reads flags back.
                            if(VciQueryWrapperForDO.BASE_MODEL_COMPATIBILITY_MAP.containsValue(field.getName().toLowerCase())){
                                //如果是兼容性字段
                                fieldValue = WebUtil.getStringValueFromObject(value).equalsIgnoreCase("true") ? "1" : "0";
                            }else{
                                fieldValue = WebUtil.getStringValueFromObject(value);
                            }
                            // fieldAttrMap maps attribute names to Java field names, so a base
                            // field without an entry is skipped.
                            String fieldName = fieldAttrMap.get(field.getName().toLowerCase());
                            if (StringUtils.isNotBlank(fieldName)) {
                                setValueForFieldFromCbo(fieldName, obj, fieldValue);
                            }


                        }
                    }
                }
            }
            if (newAList != null && newAList.length > 0) {
                for (int i = 0; i < newAList.length; i++) {

                    AttributeValue av = newAList[i];
                    String attrName = av.name.toLowerCase();
                    // Attribute names are lowercased before the lookup, so only lowercase keys in
                    // fieldAttrMap can match here.
                    if (fieldAttrMap.containsKey(attrName)) {
                        String fieldName = fieldAttrMap.get(attrName);
                        setValueForFieldFromCbo(fieldName, obj, av.value);
                    } else {
                        //如果属性中有符号"."如：extends.test,BOMANAGER.MODIFIER
                        fieldAttrMap.forEach((cboField, mappedFieldName) -> {
                            // Fallback for keys with a dot: when no key equals the attribute name,
                            // each entry whose key contains a dot and whose field name equals the
                            // attribute name ignoring case is applied. For example, an entry a.b
                            // mapped to field b receives the value of an attribute named b.
                            if (mappedFieldName != null && mappedFieldName.equalsIgnoreCase(attrName)) {
                                if (cboField.contains(".")) {
                                    setValueForFieldFromCbo(mappedFieldName, obj, av.value);
                                }
                            }
                        });
                    }
                }
            }
            if (hisAList != null && hisAList.length > 0) {
                for (int i = 0; i < hisAList.length; i++) {
                    AttributeValue av = hisAList[i];
                    String attrName = av.name.toLowerCase();
                    // Same rules as the new-value pass, but run afterwards, so these values
                    // replace new ones for the same field.
                    String fieldName = fieldAttrMap.get(attrName);
                    if (fieldName != null) {
                        setValueForFieldFromCbo(fieldName, obj, av.value);
                    } else {
                        //如果属性中有符号"."如：extends.test
                        fieldAttrMap.forEach((cboField, mappedField) -> {
                            if (mappedField != null && mappedField.equalsIgnoreCase(attrName) && cboField.contains(".")) {
                                setValueForFieldFromCbo(mappedField, obj, av.value);
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * 从cbo中拷贝值到MAP 用于校验，内部比较要求拷贝值为后台字符串值
     *
     * @param cbo
     * @param map
     */

    public static void copyValueToMapFromCbos(BusinessObject cbo, Map<String, String> map) {
        if (cbo != null) {
            copyValueToMapFromBos(cbo, map);
        }
    }


    /**
     * 从bo中拷贝值到MAP 用于校验，内部比较要求拷贝值为后台字符串值
     *
     * @param bo
     * @param map
     */

    public static void copyValueToMapFromBos(BusinessObject bo, Map<String, String> map) {
        // History values go in first and new values after, so for a name present in both lists the
        // new value is kept. Keys are lowercased, and values stay as the raw backend strings.
        if (bo != null) {
            AttributeValue[] newAList = bo.newAttrValList;
            AttributeValue[] hisAList = bo.hisAttrValList;
            if (hisAList != null && hisAList.length > 0) {
                for (int i = 0; i < hisAList.length; i++) {
                    AttributeValue av = hisAList[i];
                    String attrName = av.name.toLowerCase();
                    map.put(attrName, av.value);
                }
            }
            if (newAList != null && newAList.length > 0) {
                for (int i = 0; i < newAList.length; i++) {
                    AttributeValue av = newAList[i];
                    String attrName = av.name.toLowerCase();
                    map.put(attrName, av.value);
                }
            }
        }
    }


    /**
     * 默认从Class LO中拷贝字段到Map
     * 注意：此方法仅支持boMap对象与class相同名称的字段拷贝
     *
     * @param clo boMap对象
     * @param map 拷贝后获得的MAP
     */
    public static void copyValueToMapFromClos(LinkObject clo, Map<String, String> map) {
        if (clo != null) {
            copyValueToMapFromLos(clo, map);
        }
    }

    /**
     * 默认从Class ClO中拷贝字段到Map
     * 注意：此方法仅支持boMap对象与class相同名称的字段拷贝
     *
     * @param lo  boMap对象
     * @param map 拷贝后获得的MAP
     */
    public static void copyValueToMapFromLos(LinkObject lo, Map<String, String> map) {
        if (lo != null) {
            // Base link fields are written first and the attribute lists may overwrite them. Every
            // key of LO_BASE_FIELD_MAP must name a field of LinkObject, because a missing field
            // reaches getValueFromFieldForCbo as null and fails there. The attribute values are read by
            // attrName/attrVal, the names the link services (WebLoServiceI, WebBoServiceImpl) write them under.
            WebLoServiceImpl.LO_BASE_FIELD_MAP.forEach((field, attr) -> map.put(attr.toLowerCase(), getValueFromFieldForCbo(getFieldForObject(field, lo), lo)));
            AttributeValue[] newAList = lo.newAttrValList;
            AttributeValue[] hisAList = lo.hisAttrValList;
            // As with business objects, history values go first and new values after, so new
            // values win on a shared name and also replace any base link field of that name.
            if (hisAList != null && hisAList.length > 0) {
                for (int i = 0; i < hisAList.length; i++) {
                    AttributeValue av = hisAList[i];
                    String attrName = av.attrName.toLowerCase();
                    map.put(attrName, av.attrVal);
                }
            }
            if (newAList != null && newAList.length > 0) {
                for (int i = 0; i < newAList.length; i++) {
                    AttributeValue av = newAList[i];
                    String attrName = av.attrName.toLowerCase();
                    map.put(attrName, av.attrVal);
                }
            }
        }
    }


    /**
     * 手动配置Class T字段名与ClO字段名对照表
     * 注意：此方法仅支持bo对象与class相同名称的字段拷贝
     *
     * @param clo          boMap对象
     * @param obj          class对象
     * @param fieldAttrMap 字段名与CLO字段名对照表
     */
    public static void copyValueToObjectFromClos(LinkObject clo, Object obj, Map<String, String> fieldAttrMap) {
        if (clo != null) {
            copyValueToObjectFromLos(clo, obj, fieldAttrMap);
        }
    }


    /**
     * 默认配置Class T字段名与CLO字段名对照表
     * 注意：此方法仅支持bo对象与class相同名称的字段拷贝
     *
     * @param lo  boMap对象
     * @param obj class对象
     */
    public static void copyValueToObjectFromLos(LinkObject lo, Object obj) {
        copyValueToObjectFromLos(lo, obj, null);
    }

    /**
     * 默认配置Class T字段名与CLO字段名对照表
     * 注意：此方法仅支持bo对象与class相同名称的字段拷贝
     *
     * @param lo           boMap对象
     * @param obj          class对象
     * @param fieldAttrMap 字段名与cLO字段名对照表
     */
    public static void copyValueToObjectFromLos(LinkObject lo, Object obj, Map<String, String> fieldAttrMap) {
        // Unlike the business-object copy, only the two attribute lists are read, with no fallback
        // for dotted keys. New values are applied first and history values second, so history wins
        // on a shared field.
        if (lo != null && obj != null) {
            if (fieldAttrMap == null) {
                fieldAttrMap = getFieldNameMap(obj.getClass());
            }
            AttributeValue[] newAList = lo.newAttrValList;
            AttributeValue[] hisAList = lo.hisAttrValList;
            if (newAList != null && newAList.length > 0) {
                for (int i = 0; i < newAList.length; i++) {
                    AttributeValue av = newAList[i];
                    String attrName = av.name.toLowerCase();
                    String fieldName = fieldAttrMap.get(attrName);
                    if (fieldName != null) {
                        setValueForFieldFromCbo(fieldName, obj, av.value);
                    }
                }
            }
            if (hisAList != null && hisAList.length > 0) {
                for (int i = 0; i < hisAList.length; i++) {
                    AttributeValue av = hisAList[i];
                    String attrName = av.name.toLowerCase();
                    String fieldName = fieldAttrMap.get(attrName);
                    if (fieldName != null) {
                        setValueForFieldFromCbo(fieldName, obj, av.value);
                    }
                }
            }
        }
    }

    /**
     * 从MAP中拷贝字段到CBO
     *
     * @param cbo
     * @param map
     */
    public static void copyValueToCboFromMap(BusinessObject cbo, Map<String, String> map) throws VciBaseException {
        // Each entry is written as a business-object attribute under its lowercased key, with null
        // turned into an empty string. Keys that are also base-model names are additionally set on
        // the struct fields through setValueToCboField.
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = map.get(key);
                if (value == null) {
                    value = "";
                }
                if (WebUtil.isDefaultField(key.toLowerCase())) {
                    WebUtil.setValueToCboField(key.toLowerCase(), cbo, value);
                }
                ObjectTool.setBOAttributeValue(cbo, key.toLowerCase(), value);
            }
        }
    }

    /**
     * 从MAP中设置值到CBO默认字段中
     *
     * @param fieldName
     * @param bo
     * @param value
     */
    public static void setValueToCboField(String fieldName, BusinessObject bo, String value) {
        // Maps lowercased base-model names to BusinessObject struct fields; unknown names are
        // ignored. Flag fields become true only for the exact string 1. Time fields accept epoch
        // milliseconds or the yyyy-MM-dd HH:mm:ss pattern, and keep their old value when neither
        // parses.
        switch (fieldName) {
            case "oid":
                bo.oid = value;
                break;
            // Several keys differ from the struct names: revisionoid sets revoid, btmname sets
            // btName, lastmodifier sets modifier, lastmodifytime sets modifyTime and
            // copyfromversion sets fromVersion.
            case "revisionoid":
                bo.revoid = value;
                break;
            case "nameoid":
                bo.nameoid = value;
                break;
            case "btmname":
                bo.btName = value;
                break;
            case "lastr":
                bo.isLastR = "1".equals(value);
                break;
            case "firstr":
                bo.isFirstR = "1".equals(value);
                break;
            case "lastv":
                bo.isLastV = "1".equals(value);
                break;
            case "firstv":
                bo.isFirstV = "1".equals(value);
                break;
            case "creator":
                bo.creator = value;
                break;
            case "createtime":
                try {
                    long createTime = Long.parseLong(value);
                    bo.createTime = createTime;
                } catch (NumberFormatException e) {
                    try {
                        Date date = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss");
                        long createTime = date.getTime();
                        bo.createTime = createTime;
                    } catch (Exception e1) {
                    }
                }
                break;
            case "lastmodifier":
                bo.modifier = value;
                break;
            case "lastmodifytime":
                try {
                    long lastModifyTime = Long.parseLong(value);
                    bo.modifyTime = lastModifyTime;
                } catch (NumberFormatException e) {
                    try {
                        Date date = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss");
                        long lastModifyTime = date.getTime();
                        bo.modifyTime = lastModifyTime;
                    } catch (Exception e1) {
                    }
                }
                break;
            case "revisionrule":
                bo.revisionRule = value;
                break;
            case "versionrule":
                bo.versionRule = value;
                break;
            case "revisionseq":
                // Short.parseShort throws NumberFormatException for an empty or non-numeric value,
                // or one outside -32768 to 32767. Unlike the time fields, the exception reaches
                // the caller; the same holds for versionseq.
                bo.revisionSeq = Short.parseShort(value);
                break;
            case "revisionvalue":
                bo.revisionValue = value;
                break;
            case "versionseq":
                bo.versionSeq = Short.parseShort(value);
                break;
            case "versionvalue":
                bo.versionValue = value;
                break;
            case "lctid":
                bo.lctId = value;
                break;
            case "lcstatus":
                bo.lcStatus = value;
                break;
            case "ts":
                try {
                    long ts = Long.parseLong(value);
                    bo.ts = ts;
                } catch (NumberFormatException e) {
                    try {
                        Date date = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss");
                        long ts = date.getTime();
                        bo.ts = ts;
                    } catch (Exception e1) {
                    }
                }
                break;
            case "id":
                bo.id = value;
                break;
            case "name":
                bo.name = value;
                break;
            case "description":
                bo.description = value;
                break;
            case "owner":
                bo.owner = value;
                break;
            case "copyfromversion":
                bo.fromVersion = value;
                break;
        }
    }

    /**
     * 从MAP中拷贝字段到CLO
     *
     * @param clo
     * @param map
     */
    public static void copyValueToCloFromMap(LinkObject clo, Map<String, String> map) throws VciBaseException {
        // Base-model keys, tested against BASEMODEL_CBO_FIELD_MAP, are written onto the LinkObject
        // by reflection with the key as given, and are not also stored as attributes. Every other
        // key becomes a link attribute under its lowercased name.
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = map.get(key);
                if (value == null) {
                    value = "";
                }
                if (WebUtil.isDefaultField(key.toLowerCase())) {
                    WebUtil.setValueToField(key, clo, value);
                } else {
                    ObjectTool.setLOAttributeValue(clo, key.toLowerCase(), value);
                }
            }
        }
    }

    /**
     * 把对象值拷贝到CBO中
     *
     * @param bo
     * @param obj
     * @throws VciBaseException
     */
    public static void copyValueToBoFromObj(BusinessObject bo, Object obj) throws VciBaseException {
        // The assignments only alias local variables: cbo ends up pointing at the caller's bo, so
        // the copy writes into the caller's object, and reassigning bo afterwards has no effect
        // outside.
        BusinessObject cbo = new BusinessObject();
        cbo = bo;
        copyValueToCboFromObj(cbo, obj);
        bo = cbo;
    }

    /**
     * 把对象值拷贝到CBO中
     * 注意：此方法仅支持bo对象与class相同名称的字段拷贝
     *
     * @param cbo chBO对象
     * @param obj class对象
     */
    public static void copyValueToCboFromObj(BusinessObject cbo, Object obj) throws VciBaseException {
        // 定义配置Class R字段名与CBO字段名对照表
        Map<String, String> fieldMap = getFieldNameMap(obj.getClass());
        // Only attribute names that pass isNormalAttr are copied. This drops the enum display
        // keys, which contain an underscore, and the dotted referColumns added by getFieldNameMap.
        // Values come from getValueFromFieldForCbo, so a null or unsupported value is stored as an
        // empty string.
        Iterator<String> it = fieldMap.keySet().iterator();
        while (it.hasNext()) {
            String attrName = it.next();
            String fieldName = fieldMap.get(attrName);
            if (WebUtil.isNormalAttr(attrName)) {
                Field thisField = WebUtil.getFieldForObject(fieldName, obj);
                String value = getValueFromFieldForCbo(thisField, obj);
                if (value == null) {
                    value = "";
                }
                // The default-field test here uses the Java field name, not the attribute name,
                // and writes the value onto the BusinessObject by reflection; the value is stored
                // as a lowercased attribute in either case.
                if (WebUtil.isDefaultField(fieldName.toLowerCase())) {
                    WebUtil.setValueToField(fieldName, cbo, value);
                }

                //属性名统一使用小写
                ObjectTool.setBOAttributeValue(cbo, attrName.toLowerCase(), value);
            }
        }
    }

    /**
     * 是否BO自带字段
     *
     * @return
     */
    public static boolean isDefaultField(String fieldNames) {
        // Membership test on the keys of BASEMODEL_CBO_FIELD_MAP. The comparison is exact, so
        // callers lowercase first.
        if (VciQueryWrapperForDO.BASEMODEL_CBO_FIELD_MAP.containsKey(fieldNames)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 是否是link默认的字段
     *
     * @param fieldNames
     * @return
     */
    public static boolean isDefaultLinkField(String fieldNames) {
        // Same test against the keys of LINK_TYPE_FIELD_MAP.
        if (VciQueryWrapperForDO.LINK_TYPE_FIELD_MAP.containsKey(fieldNames)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 通过属性名判断是不是常规的属性
     *
     * @param attrName
     * @return
     */
    public static boolean isNormalAttr(String attrName) {
        // For example, owner is normal, while creator.name, with a dot, and state_text, with an
        // underscore, are not; lcstatustext is excluded by name.
        attrName = attrName.toLowerCase();
        if (attrName.indexOf(".") < 0 &&
                attrName.indexOf("_") < 0 &&
                !attrName.equalsIgnoreCase("lcstatustext")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * where 条件转换为map
     *
     * @param whereSql
     * @return
     */
    public static Map<String, String> whereSql2Map(String whereSql) {
        Map<String, String> map = new HashMap<>();
        if (isNotNull(whereSql)) {
            // Splits on the word "and" between blanks. Each piece must contain a space. For example,
            // "name = 'a' and code like 'b'" gives name -> "= 'a'" and code -> "like 'b'".
            String[] selects = whereSql.split("\\s+and\\s+");
            // Each operator and value stay together as the map value, and a repeated column keeps
            // only its last condition. The split needs lowercase and, so an upper-case AND stays
            // inside one piece.
            if (selects != null && selects.length > 0) {
                for (String s : selects) {
                    s = s.trim();
                    map.put(s.substring(0, s.indexOf(" ")).trim(), s.substring(s.indexOf(" ") + 1).trim());
                }
            }
        }
        return map;
    }

    /**
     * 获取BaseException
     *
     * @param e
     * @return
     */
    public static VciBaseException getVciBaseException(PLException e) {
        // Carries over the code and wraps the exception message as the single argument.
        return new VciBaseException(e.code, new String[]{e.getMessage()});
    }


    /**
     * 获取BaseException
     *
     * @param e
     * @return
     */
    public static VciBaseException getVciBaseException(VciException e) {
        // Each argument is turned into text with toString, so a null element throws
        // NullPointerException. A null exception yields the generic unknown-error code with no
        // arguments.
        String[] errorMsgs = new String[0];
        if (e != null && e.getObjArray() != null) {
            errorMsgs = new String[e.getObjArray().length];
            for (int i = 0; i < errorMsgs.length; i++) {
                errorMsgs[i] = e.getObjArray()[i].toString();
            }
        }
        return new VciBaseException(e == null ? "com.taltatro.web.base.unknowerror" : e.getCode(), errorMsgs);
    }


    /**
     * Cache for getLocalIp, computed on the first call and reused for the life of the class.
     */
    private static String localIp = null;

    /**
     * 获取本机ip 非回环地址
     *
     * @return
     */
    public static String getLocalIp() {
        // Falls back to the loopback address when no address is found or the lookup throws. The
        // fallback is cached too, so later calls do not retry.
        if (localIp == null) {
            try {
                InetAddress inetAddress = getLocalHostLANAddress();
                if (inetAddress == null) {
                    localIp = "127.0.0.1";
                } else {
                    localIp = inetAddress.getHostAddress();
                }
            } catch (Exception e) {
                localIp = "127.0.0.1";
            }
        }
        return localIp;

    }

    /**
     * Returns an <code>InetAddress</code> object encapsulating what is most
     * likely the machine's LAN IP address.
     * <p/>
     * <p/>
     * This method will scan all IP addresses on all network interfaces on the
     * host machine to determine the IP address most likely to be the machine's
     * LAN address. If the machine has multiple IP addresses, this method will
     * prefer a site-local IP address (e.g. 192.168.x.x or 10.10.x.x, usually
     * IPv4) if the machine has one (and will return the first site-local
     * address if the machine has more than one), but if the machine does not
     * hold a site-local address, this method will return simply the first
     * non-loopback address found (IPv4 or IPv6).
     * <p/>
     * <p/>
     * If this method cannot find a non-loopback address using this selection
     * algorithm, it will fall back to calling and returning the result of JDK
     * method <code>InetAddress.getLocalHost</code>.
     * <p/>
     * <p/>
     * Returns null if an error occurs.
     */
    private static InetAddress getLocalHostLANAddress() {
        try {
            InetAddress candidateAddress = null;
            // Iterate all NICs (network interface cards)...
            for (Enumeration ifaces = NetworkInterface.getNetworkInterfaces(); ifaces.hasMoreElements(); ) {
                NetworkInterface iface = (NetworkInterface) ifaces.nextElement();
                // Iterate all IP addresses assigned to each card...
                for (Enumeration inetAddrs = iface.getInetAddresses(); inetAddrs.hasMoreElements(); ) {
                    InetAddress inetAddr = (InetAddress) inetAddrs.nextElement();
                    if (!inetAddr.isLoopbackAddress()) {
                        if (inetAddr.isSiteLocalAddress()) {
                            // Found non-loopback site-local address. Return it immediately...
                            return inetAddr;
                        } else if (candidateAddress == null) {
                            // Found non-loopback address, but not necessarily site-local.
                            // Store it as a candidate to be returned if site-local address is not subsequently
                            // found...
                            candidateAddress = inetAddr;
                            // Note that we don't repeatedly assign non-loopback non-site-local addresses as candidates,
                            // only the first. For subsequent iterations, candidate will be non-null.
                        }
                    }
                }
            }
            if (candidateAddress != null) {
                // We did not find a site-local address, but we found some other non-loopback address.
                // Return this non-loopback candidate address...
                return candidateAddress;
            }
            // At this point, we did not find a non-loopback address.
            // Fall back to returning whatever InetAddress.getLocalHost() returns...
            InetAddress jdkSuppliedAddress = InetAddress.getLocalHost();
            return jdkSuppliedAddress;
        } catch (Exception e) {
            // Any failure while listing interfaces or resolving the local host is logged and null
            // is returned, which getLocalIp turns into the loopback address.
            if(logger.isErrorEnabled()){
                logger.error("获取本机ip",e);
            }

        }
        return null;
    }


    /**
     * 转换参数为oracle 能用的in 条件语句
     *
     * @param list
     * @param <T>  参数类型
     * @return
     */
    public static <T> Collection<Collection<T>> switchCollectionForOracleIn(Collection<T> list) {
        // Uses a chunk size of 500.
        return switchCollectionForOracleIn(list, 500);
    }


    /**
     * 按照某个数字进行分限制进行多条记录拆分
     *
     * @param <T>
     * @return
     */
    public static <T> Collection<Collection<T>> switchCollectionForOracleIn(Collection<T> collection, int preSize) {
        // Copies the input into a list so it can be sliced, then takes the number of chunks as
        // size divided by preSize, rounded up. For example, 1201 items with preSize 500 give
        // balance 201 and muti 3, so chunks of 500, 500 and 201. An empty collection still yields
        // one empty chunk; a null one yields none.
        Collection<Collection<T>> listHasList = new ArrayList<>();
        if (collection == null) {
            return listHasList;
        }
        List<T> newList = new ArrayList<>();
        for (Object obj : collection) {
            newList.add((T) obj);
        }
        int muti = 1;
        if (newList.size() > preSize) {
            int balance = newList.size() % preSize;
            muti = (newList.size() - balance) / preSize + (balance == 0 ? 0 : 1);
        }

        for (int i = 0; i < muti; i++) {
            int start = i * preSize;
            int end = start + preSize;
            // The last chunk always runs to the end of the list, so the remainder is kept. Each
            // chunk is a subList view of the copied list.
            if (i == muti - 1 || end > newList.size()) {
                end = newList.size();
            }
            List subList = newList.subList(start, end);
            listHasList.add(subList);
        }
        return listHasList;
    }


    /**
     * 获取通过逗号分隔的oid字符串，组装oid查询条件
     *
     * @param oid
     * @return
     */
    public static Map<String, String> getOidQuery(String oid) {
        Map<String, String> conditionMap = new HashMap<>();
        // A comma-separated value becomes an IN condition, prefixed with a backslash and IN, built
        // by toInSql from the split list. A single value is trimmed and matched directly. oid must
        // not be null.
        if (oid.contains(",")) {
            conditionMap.put("oid", "\\IN(" + VciBaseUtil.toInSql(VciBaseUtil.str2List(oid).toArray(new String[0])) + ")");
        } else {
            conditionMap.put("oid", oid.trim());
        }
        return conditionMap;
    }





    /**
     * 转换方法，把列表转换为树 包含   父子关系的构建。因此直接和前台对接时可以使用
     *
     * @param doList         数据列表
     * @param wrapperOptions 封装参数
     * @param f              自定义显示文本的转换方法，为空时使用textFieldName对应的属性值
     * @param <T>            原始的数据类型
     * @param <R>            返回显示的文字类型。      如果有需要自定义，则返回不为空
     * @return
     */
    public static <T, R> List<Tree> cboList2Trees(List<? extends BusinessObject> doList, TreeWrapperOptions wrapperOptions, Function<T, R> f) {
        // Builds one Tree per business object, splits the trees into roots and children, and lets
        // Tree.findChild link the children under the roots.
        if (CollectionUtils.isEmpty(doList)) {
            return new ArrayList<>();
        }
        List<Tree> allTree = new ArrayList<>();
        List<Tree> children = new ArrayList<>();
        for (int i = 0; i < doList.size(); i++) {
            BusinessObject cbo = doList.get(i);
            Tree tree = new Tree();
            // The oid field option may list several attribute names; their values are joined with
            // getOidValueSep. The display text is built the same way from the text fields and
            // getTextValueSep, unless f is given, in which case f's result is cast to String.
            List<String> oidFieldNames = VciBaseUtil.str2List(wrapperOptions.getOidFieldName());
            List<String> oidValues = new LinkedList<>();
            oidFieldNames.stream().forEach(s -> oidValues.add(ObjectTool.getBOAttributeValue(cbo, s)));
            tree.setOid(oidValues.stream().collect(Collectors.joining(wrapperOptions.getOidValueSep())));
            if (f != null) {
                tree.setText((String) f.apply((T) cbo));
            } else {
                List<String> textFieldNames = VciBaseUtil.str2List(wrapperOptions.getTextFieldName());
                List<String> textValues = new LinkedList<>();
                textFieldNames.stream().forEach(s -> textValues.add(ObjectTool.getBOAttributeValue(cbo, s)));
                tree.setText(textValues.stream().collect(Collectors.joining(wrapperOptions.getTextValueSep())));
            }
            if (StringUtils.isNotBlank(wrapperOptions.getParentFieldName())) {
                tree.setParentId(ObjectTool.getBOAttributeValue(cbo, wrapperOptions.getParentFieldName()));
            }
            // With isAllAttributes, every attribute is copied into a map of lowercased strings. A
            // failure only logs, and the tree is still built.
            if (wrapperOptions.isAllAttributes()) {
                try {
                    Map<String, String> map = new HashMap<>();
                    copyValueToMapFromCbos(cbo, map);
                    tree.setAttributes(map);
                } catch (Exception e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("把对象转换为map时出现了错误，但是不影响树的展示，对业务可能有影响");
                    }
                }
            }
            //是否开启多选框或者可以选择
            if (wrapperOptions.isMultipleSelect() || wrapperOptions.isShowCheckBox()) {
                tree.setShowCheckbox(true);
            }
            //如果Parentoid为空，则使用""进行赋值
            if (wrapperOptions.getParentOid() == null) {
                // This writes back into the caller's options object, so after the call a null
                // parent oid has become an empty string.
                wrapperOptions.setParentOid("");
            }
            // The index is the item's position in doList, counted from zero.
            tree.setIndex(String.valueOf(i));
            // A node is a root when it has no parent id, or when its parent id equals the
            // requested parent oid ignoring case; all others wait in children.
            if (StringUtils.isBlank(tree.getParentId()) || (StringUtils.isNotBlank(wrapperOptions.getParentOid()) && wrapperOptions.getParentOid().equalsIgnoreCase(tree.getParentId()))) {
                allTree.add(tree);
            } else {
                children.add(tree);
            }
        }
        // When nothing qualified as a root, the roots are the children whose parent id is not the
        // oid of another child. For example, A with parent X and B with parent A give the map A to
        // X and B to A; X is not a key, so A becomes the root and B stays a child. Duplicate oids
        // keep their first parent.
        if (allTree.size() <= 0 && !CollectionUtils.isEmpty(children)) {
            Map<String, String> oidParentMap = children.stream().collect(Collectors.toMap(s -> s.getOid(), t -> t.getParentId() == null ? "" : t.getParentId(), (o1, o2) -> o1));
            List<String> rootOids = oidParentMap.entrySet().stream().filter(s -> !oidParentMap.containsKey(s.getValue())).map(s -> s.getKey()).collect(Collectors.toList());
            List<Tree> newChildren = new ArrayList<>();
            allTree = children.stream().filter(s -> rootOids.contains(s.getOid())).collect(Collectors.toList());
            newChildren = children.stream().filter(s -> !rootOids.contains(s.getOid())).collect(Collectors.toList());
            children = newChildren;
        }
        // Only the roots are returned; findChild attaches the remaining children beneath them.
        new Tree().findChild(allTree, children);
        return allTree;
    }

    public static BusinessObject arryAndSqlToBusinessObject(String sqlStr, String[] valueArry) {
        BusinessObject businessObject = new BusinessObject();
        try {
            // Each select item's alias names an attribute, which takes the value at the same
            // position in valueArry. Any failure is logged and gives null: an item without an
            // alias, a statement that is not a plain select, or fewer values than items.
            PlainSelect select = (PlainSelect) CCJSqlParserUtil.parse(sqlStr);
            // The array is sized by the values, so extra values leave trailing null entries in
            // newAttrValList.
            AttributeValue[] attributeValues = new AttributeValue[valueArry.length];
            for (int i = 0; i < select.getSelectItems().size(); i++) {
                SelectItem selectItem = select.getSelectItem(i);
                AttributeValue attributeValue = new AttributeValue();
                attributeValue.name = selectItem.getAlias().getName();
                attributeValue.value = valueArry[i];
                attributeValues[i] = attributeValue;
            }
            businessObject.newAttrValList = attributeValues;
            return businessObject;
        } catch (Exception e) {
            logger.error("数据解析错误", e);
        }
        return null;
    }


    /**
     * 获取一个对象的所有属性，包括父类
     *
     * @param tClass
     * @return
     */
    public static Map<String, Field> getFieldMapForObject(Class tClass) {
        // Keyed by exact field name. getAllFieldForObj lists subclass fields first, so a
        // superclass field with the same name replaces the subclass one here.
        Map<String, Field> fieldMap = new HashMap<String, Field>();
        List<Field> allField = getAllFieldForObj(tClass);
        if (!CollectionUtils.isEmpty(allField)) {
            for (Field field : allField) {
                fieldMap.put(field.getName(), field);
            }
        }
        return fieldMap;
    }

}

/*
 * Static helpers for the web layer. They read the current user's session, turn exceptions into
 * messages, convert objects to maps and JSON, and move attribute values between
 * BusinessObject/LinkObject records and annotated Java beans. The bean side is mapped by
 * reflection: getAllFieldForObj walks the class hierarchy, getCboAttrNameFromField derives each
 * attribute name from Column/Transient annotations, and getFieldNameMap builds the
 * attribute-to-field map that the copy methods look up. Values travel as strings, parsed into
 * field types by setValueForFieldFromCbo and formatted back by getValueFromFieldForCbo. A
 * per-thread persistence flag, a cached local IP, batching for IN queries and flat-list-to-tree
 * building complete the set.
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
import com.taltatro.web.pageModel.LinkTypeInfoVO;
import com.taltatro.web.service.impl.WebLoServiceImpl;

import java.beans.IntrospectionException;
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
 * <p>Description:web方法</p>
 * web方法，包括对cbo，clo对象取值，基本方法
 *
 */
@Component
public class WebUtil extends VciBaseUtil {
	/**
     * 全部常量
     */
    public final static String ALL = "${all}";
    /**
     * 存储修改属性时验证是否需要持久化的信号(已有修改少数据的时候不进行持久化，假如自定义了某个修改方法也要加上这个信号)，在调用属性修改方法的时候判断
     * 该信号是否为false，如果是，则表不进行持久化，这个时候千万对信号进行重置！！！！
     */
    private static ThreadLocal<String> needPersistenceInThread = new ThreadLocal();

    /**
     * Several methods log failures here instead of throwing them, so callers can get null or an
     * unchanged object with only a log entry as evidence.
     */
    private static Logger logger = LoggerFactory.getLogger(WebUtil.class);

	/**
	 * 获取异常信息
	 * @param e
	 * @return
	 */
	public static String getErrorMsg(Throwable e) {
		// A null input yields "", and a PLException is formatted from its code and message.
		String errContent = "";
		// The checks run from most specific to generic, so a known exception type is formatted
		// through its code and arguments before the plain-text fallbacks are tried.
		try {
			if (e == null) {
				return errContent;
			}
			if (e instanceof PLException) {
				return LangBaseUtil.getErrorMsg(getVciBaseException((PLException) e));
			} else if (e instanceof VciBaseException||e.getClass().getSuperclass().equals(VciBaseException.class)) {
				return LangBaseUtil.getErrorMsg(e);
			} else if (e instanceof VciException) {
				String error_code = ((VciException) e).getCode();
				Object[] error_message = ((VciException) e).getObjArray();
				return MessageUtils.get(error_code, error_message);
			}
			// For any other throwable the first non-empty of cause text, localized message and
			// message is used, then toString; e.g. a wrapper exception with a cause reports the
			// cause's toString, not its own message.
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
			return LangBaseUtil.getErrorMsg(e1);
		}
	}

	/**
	 * 获取当前登录用户的id
	 * @return
	 */
	public static String getCurrentUserId() {
		// Returns "" rather than null when no session is present, so callers can compare or
		// concatenate without a null check.
		SessionInfo s = getCurrentUserSessionInfoNotException();
		if (s != null) {
			return s.getUserId();
		}
		return "";
	}

	/**
	 * 获取当前登录用户的oid
	 * @return
	 */
	public static String getCurrentUserOid() {
		// Same empty-string fallback as getCurrentUserId, here for the user's oid.
		SessionInfo s = getCurrentUserSessionInfoNotException();
		if (s != null) {
			return  s.getUserOid();
		}
		return "";
	}


	/**
	 * 将json字符串转换为javabean
	 *
	 * @param <T>
	 *
	 * @param jsonString json字符串
	 * @param beanClass  要转换的类型
	 * @return
	 */
	public static <T> T jsonString2JavaBean(String jsonString, Class<T> beanClass) {
		// Delegates straight to fastjson; malformed JSON raises fastjson's exception to the
		// caller.
		return JSONObject.parseObject(jsonString, beanClass);
	}

	/**
	 * 将字符串转成数组第一个对象
	 *
	 * @param jsonString
	 * @param beanClass
	 * @return
	 */
	public static <T> T getFirstObjectFromJson(String jsonString, Class<T> beanClass) {
		// Non-blank input must be a JSON array with at least one element, because get(0) is
		// applied without a size check; "[]" throws IndexOutOfBoundsException.
		if (!isNull(jsonString)) {
			return JSONObject.parseArray(jsonString, beanClass).get(0);
		}
		return null;
	}

	/**
	 * 获取当前用户的session信息
	 *
	 * @return
	 */
	public static SessionInfo getSessionInfo() {
		// Any exception from the session lookup is swallowed and reported as null.
		try {
			return getCurrentUserSessionInfoNotException();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取当前用户的session信息
	 *
	 * @return
	 */
	public static SessionInfo getCurrentUserSessionInfo() throws VciBaseException {
		// Unlike the NotException variant a missing session is an error: VciBaseException with key
		// noLogin is thrown, which lets the getUserEntity helpers use the result without a null
		// check.
		SessionInfo si = getCurrentUserSessionInfoNotException();
		if (si == null) {
			throw new VciBaseException("noLogin", new String[]{"没有当前用户信息"});
		}
		return si;
	}

	/**
	 * 获取当前用户的session信息，如果当前用户信息为空则不抛出异常，返回null
	 *
	 * @return
	 */
	public static  SessionInfo getCurrentUserSessionInfoNotException() {
		// Every session accessor in this class goes through this single call to
		// WebThreadLocalUtil.
		return WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
	}

	/**
	 * 设置SessionInfo
	 *
	 * @param sessionInfo
	 */
	public static synchronized  void setSessionInfo(SessionInfo sessionInfo) {
		// The synchronized modifier locks on the class, so concurrent calls to this setter run one
		// at a time.
		WebThreadLocalUtil.setCurrentUserSessionInfoInThread(sessionInfo);
	}

	private  volatile static boolean isSetContext = false;

    /**
     * Proxy headers are tried in a fixed priority order and the first value that is neither blank
     * nor "unknown" wins, with the socket's remote address last. An X-Forwarded-For chain of
     * several comma-separated addresses is returned unsplit.
     */
    public static String getClientInfo(HttpServletRequest request){
		String ip = request.getHeader("X-Forwarded-For");
		if(StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if(StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if(StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("HTTP_CLIENT_IP");
		}
		if(StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("HTTP_X_FORWARDED_FOR");
		}
		if(StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		// 本机IPv6回环地址按127.0.0.1处理
		if(StringUtils.isBlank(ip) || ip.indexOf("0:0:0:0:0:0:0:1") > -1) {
			// A blank result also lands here, so the method never returns an empty address.
			ip = "127.0.0.1";
		}
		return ip;
	}

	/**
	 * modules carries the caller's module code and userName the logged-in user's id; with no
	 * session getCurrentUserSessionInfo throws noLogin before anything is built.
	 */
	public static UserEntityInfo getUserEntityInfo(String model) {
		SessionInfo si = WebUtil.getCurrentUserSessionInfo();
		UserEntityInfo ueo = new UserEntityInfo();
		//支持传递进来功能模块编码
		ueo.modules = model;
		ueo.userName = si.getUserId();
		return ueo;
	}

	/**
	 * Same content as getUserEntityInfo, filled through the setters of the client-side
	 * UserEntityObject.
	 */
	public static UserEntityObject getUserEntityObject(String model) {
		UserEntityObject entityObject = new UserEntityObject();
		SessionInfo si = getCurrentUserSessionInfo();
		entityObject.setModules(model);
		entityObject.setUserName(si.getUserId());
		return entityObject;
	}

	/**
	 * 方法说明：获取修改属性时是否需要持久化的信号(已有修改少数据的时候不进行持久化，假如自定义了某个修改方法也要加上这个信号)
	 *
	 * 如果是，则表不进行持久化，这个时候千万对信号进行重置！！！！
	 * @return:
	 */
	public static boolean isPersistence(){
		// Persistence is off only when the stored string equals the BooleanEnum.FASLE value
		// ignoring case; null, blank or any other string reads as true, so a thread that never
		// called setPersistence persists by default.
		String persistence = needPersistenceInThread.get();
		if(StringUtils.isNotBlank(persistence) && BooleanEnum.FASLE.getValue().equalsIgnoreCase(persistence)){
			return false;
		}
		return true;
	}
	/**
	 * 方法说明：设置信号控制修改属性时是否进行持久化
	 * @param isPersistence
	 * @return: void
	 */
	public static void setPersistence(boolean isPersistence){
		// A true argument stores "" instead of clearing the slot; isPersistence reads blank the
		// same as never set.
		if(!isPersistence){
			needPersistenceInThread.set("false");
		}else{
			needPersistenceInThread.set("");
		}
	}

    public static String getJSONStringWithDateFormat(Object obj){
		// WriteDateUseDateFormat with this pattern makes dates appear as yyyy-MM-dd HH:mm:ss.SSS
		// text instead of epoch numbers.
		return JSONObject.toJSONStringWithDateFormat(obj,"yyyy-MM-dd HH:mm:ss.SSS",SerializerFeature.WriteDateUseDateFormat);
	}

	public static Map<String,Object> objectToMap(Object o){
		Map<String,Object> map = new HashMap<>();
		if(o != null){
			// The conversion is a JSON round trip, so keys are the serialized property names,
			// dates become pattern strings and nested beans come back as JSONObject or JSONArray
			// rather than their original types; a null input gives an empty map.
			String jsonString = JSONObject.toJSONStringWithDateFormat(o,"yyyy-MM-dd HH:mm:ss.SSS",SerializerFeature.WriteDateUseDateFormat);
			if(StringUtils.isNotBlank(jsonString)){
				JSONObject jsonObject = JSONObject.parseObject(jsonString);
				if(jsonObject != null){
					for(String key : jsonObject.keySet()){
						map.put(key,jsonObject.get(key));
					}
				}
			}
		}
		return map;
	}

	public static Map<String,String> objectToMapString(Object o){
		Map<String,String> map = new HashMap<>();
		if(o != null){
			// Same JSON round trip as objectToMap, but each value is read with getString, so
			// numbers become their text and nested objects their JSON text.
			String jsonString = JSONObject.toJSONStringWithDateFormat(o,"yyyy-MM-dd HH:mm:ss.SSS",SerializerFeature.WriteDateUseDateFormat);
			if(StringUtils.isNotBlank(jsonString)){
				JSONObject jsonObject = JSONObject.parseObject(jsonString);
				if(jsonObject != null){
					for(String key : jsonObject.keySet()){
						map.put(key,jsonObject.getString(key));
					}
				}
			}
		}
		return map;
	}

	/**
	 * 校验对象中字段的值是否不为null
	 *
	 * @param o
	 * @param f
	 * @return
	 */
	public static boolean isNotNullForField(Object o, Field f) {
		// o is the field's value, not its owner; the Field is used only for its name. True needs a
		// non-null value whose toString is not null-like per isNullOrNullString, on a field other
		// than serialVersionUID or DEFAULT_INITIAL_CAPACITY.
		if (!"serialVersionUID".equalsIgnoreCase(f.getName())
				&& !"DEFAULT_INITIAL_CAPACITY".equalsIgnoreCase(f.getName())
				&& null != o
				&& !isNullOrNullString(o.toString())) {
			return true;
		}
		return false;
	}

	/**
	 * 将数组转成字符串
	 *
	 * @param array
	 * @return
	 */
	public static String array2String(String[] array) {
		// Null or empty arrays give ""; otherwise elements are comma-joined, e.g. {"a","b"} gives
		// "a,b", and a null element appears as the text "null".
		if (null != array && array.length != 0) {
			return Arrays.stream(array).collect(Collectors.joining(","));
		}
		return "";
	}

	/**
	 * 功能描述: object转换成字符串，时间默认转换为yyyy-MM-dd HH:mm:ss格式。
	 *
	 * @param: [obj] 要转换的对象
	 * @return: java.lang.String
	 */
	public static String getString(Object obj) {
		// Dates are formatted to whole seconds here, whereas getStringValueFromObject keeps
		// milliseconds.
		if (obj == null) {
			return "";
		}
		if (obj instanceof Date) {
			return VciDateUtil.date2Str((Date) obj, "yyyy-MM-dd HH:mm:ss");
		} else {
			return String.valueOf(obj);
		}
	}

	/**
	 * 拷贝值到map中
	 *
	 * @param source    要拷贝的数据源
	 * @param target    要拷贝到的数据源
	 * @param copyField
	 */
	public static  void copyValueForMap(Map source, Map target, String[] copyField) {
		// Each name maps to itself, so the map overload copies same-named keys; e.g. {"code"} sets
		// target.code to source.code.
		Map<String, String> copyFieldMap = new HashMap<>();
		for (String field : copyField) {
			copyFieldMap.put(field, field);
		}
		copyValueForMap(source, target, copyFieldMap);
	}

	/**
	 * 拷贝值到map中
	 *
	 * @param source    要拷贝的数据源
	 * @param target    要拷贝到的数据源
	 * @param copyField
	 */
	public static  void copyValueForMap(Map source, Map target, Map<String, String> copyField) {
		try {
			// Keys of copyField are target keys and values are source keys, so target[k] =
			// source[copyField[k]]; an absent source key puts null into target. An exception is
			// logged and stops the remaining copies, leaving target partly filled.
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
	 * 文本转日期
	 *
	 * @param text
	 * @return
	 */
	public static Date readText2Date(String text) {
		// Parsing rules and failure behaviour come from DateConverter; this method adds no
		// handling of its own.
		DateConverter dateConverter = new DateConverter();
		dateConverter.setAsText(text);
		return dateConverter.getValue();
	}

	/**
	 * 从Map中获取数值
	 *
	 * @param field
	 * @param record
	 * @return
	 */
	public static Double getDoubleFromMap(String field, Map<String, Object> record) {
		// Null comes back when the name is null-like, the map is null or the key is absent. A key
		// present with a null value reaches the String branch, where the cast passes and getDouble
		// receives null.
		if (!isNullOrNullString(field) && record != null && record.containsKey(field)) {
			Object v = record.get(field);
			if (v instanceof BigDecimal) {
				return ((BigDecimal) v).doubleValue();
			} else if (v instanceof Double) {
				return ((Double) v).doubleValue();
			} else if (v instanceof Number) {
				return ((Number) v).doubleValue();
			} else {
				// Any other non-numeric value type fails the String cast.
				return getDouble((String) v);
			}
		}
		return null;
	}

	/**
	 * 过滤掉Map中值为null或者为空串的项，key转为小写，如果过滤后对象为空，为了之后方法对该对象继续使用不产生空指针，返回一个空的map
	 *
	 * @param map
	 * @return
	 */
	public static Map getNotNullMap(Map map) {
		if (map == null) {
			return new HashMap();
		}
		// Keys are lower-cased through toString, so keys differing only in case collapse into one
		// entry and the source map's iteration order decides which value remains.
		Iterator it = map.keySet().iterator();
		Map unNullMap = new HashMap();
		while (it.hasNext()) {
			Object key = it.next();
			String newKey = key.toString().toLowerCase();
			Object value = map.get(key);
			if (value == null) {
				//过滤null值
				continue;
			}
			if (value instanceof String) {
				if (isNotNull((String) value.toString())) {
					unNullMap.put(newKey, value);
				}
			} else {
				unNullMap.put(newKey, value);
			}
		}
		return unNullMap;
	}

	/**
	 * 通过表名和字段名获取属性名的map
	 *
	 * @param c
	 * @return
	 */
	public static Map<String, String> getReferAttrName(Class c) {
		// Only Transient fields with a non-empty referColumn contribute, mapped from the
		// lower-cased referColumn to the Java field name; e.g. referColumn "Creator.Name" on field
		// creatorName gives "creator.name" -> "creatorName".
		Map<String, String> fieldMap = new HashMap<>();
		List<Field> allField = getAllFieldForObj(c);
		if (allField != null && allField.size() > 0) {
			for (Field field : allField) {
				if (field.isAnnotationPresent(Transient.class)) {
					Transient tr = field.getAnnotation(Transient.class);
					String referColumn = tr.referColumn();
					if (isNotNull(referColumn)) {
						fieldMap.put(referColumn.toLowerCase(), field.getName());
					}
				} else {
					continue;
				}
			}
		}
		return fieldMap;
	}

	/**
	 * 方法说明:获取引用BO的属性名字
	 *
	 * @param c
	 * @return java.util.List<java.lang.String>
	 */
	public static List<String> getReferBoAttrName(Class c) {
		return getReferBoAttrName(c, false);
	}

	/**
	 * 方法说明:获取引用BO的属性名
	 *
	 * @param c
	 * @param isNotHasEnum 仅获取非枚举属性的引用对象属性,默认 false
	 * @return java.util.List<java.lang.String>
	 */
	public static List<String> getReferBoAttrName(Class c, boolean isNotHasEnum) {
		List<String> fieldMap = new ArrayList<>();
		List<Field> allField = getAllFieldForObj(c);
		if (allField != null && allField.size() > 0) {
			for (Field field : allField) {
				if (field.isAnnotationPresent(Transient.class)) {
					Transient tr = field.getAnnotation(Transient.class);
					String referColumn = tr.referColumn();
					if (isNotNull(referColumn)) {
						//只获取非枚举值
						if (!isNotHasEnum || (isNotHasEnum && referColumn.indexOf(".") > -1)) {
							fieldMap.add(referColumn.toLowerCase());
						}
					}
				} else {
					continue;
				}
			}
		}
		return fieldMap;
	}

	/**
	 * 通过表名和字段名获取属性名的map
	 *
	 * @param c
	 * @return
	 */
	public static Map<String, String> getFieldNameMap(Class c) {
		// The map this builds, from attribute name to field name, drives the bo/lo copy methods.
		// Persisted fields map their derived attribute name; Transient fields map their
		// referColumn in its original case, unlike getReferAttrName.
		Map<String, String> fieldMap = new HashMap<>();
		List<Field> allField = getAllFieldForObj(c);
		if (allField != null && allField.size() > 0) {
			for (Field field : allField) {
				if(!field.getName().equals("serialVersionUID")) {
					if (!field.isAnnotationPresent(Transient.class)) {
						String clientBoAttrName = getCboAttrNameFromField(field, c);
						// Fields are visited subclass first, so a superclass field that yields the
						// same attribute name overwrites the subclass entry.
						fieldMap.put(clientBoAttrName, field.getName());
						if(field.isAnnotationPresent(VciUseEnum.class)){
							VciUseEnum vciUseEnum = field.getAnnotation(VciUseEnum.class);
							// Adds an enum text entry keyed "<enum value>_<attribute>"; e.g. field
							// status with VciUseEnum value E and showTextField statusText adds
							// E_status -> statusText. The underscore keeps such keys out of
							// isNormalAttr.
							fieldMap.put(vciUseEnum.value() + "_" + clientBoAttrName, vciUseEnum.showTextField());
						}
					} else {
						if (field.isAnnotationPresent(Transient.class)) {
							Transient tr = field.getAnnotation(Transient.class);
							String referColumn = tr.referColumn();
							if (isNotNull(referColumn)) {
								fieldMap.put(referColumn, field.getName());
							}
						} else {
							continue;
						}
					}
				}
			}
		}

		if(!CollectionUtils.isEmpty(fieldMap)){
			//下面过滤掉map中null的数据
			Map<String, String> fieldMapNotNull = new HashMap<>();
			fieldMap.forEach((key,value)->{
				if(value != null){
					fieldMapNotNull.put(key, value);
				}
			});
			return fieldMapNotNull;
		}
		return fieldMap;
	}


	/**
	 * 通过集合类型的字段获取集合中对象的类型
	 *
	 * @param field
	 * @return
	 * @throws VciBaseException
	 */
	public static Class getCollectionElementClass(Field field) throws VciBaseException {
		Class fieldClass = null;
		if (field == null) {
			return null;
		}
		// isAssignableFrom is tested on the field's type, so it matches fields declared as List,
		// Set, Vector or a supertype such as Collection, but not ArrayList or HashSet.
		if (field.getType().isAssignableFrom(List.class) || field.getType().isAssignableFrom(Set.class)
				|| field.getType().isAssignableFrom(Vector.class)) {
			Type fc = field.getGenericType();
			if (fc instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType) fc;
				// Only the first type argument is read and cast to Class, so a raw type returns
				// null and a nested generic such as List<List<String>> throws ClassCastException.
				fieldClass = (Class) pt.getActualTypeArguments()[0];
			}
		}
		return fieldClass;
	}

	/**
	 * 通过属性来获取表字段名
	 *
	 * @param field
	 * @param c
	 * @return
	 */
	public static String getCboAttrNameFromField(Field field, Class c) {
		// Starts from the lower-cased field name and lets annotations override it; whatever
		// results is finally passed through the compatibility map.
		String clientBoAttrName = field.getName().toLowerCase();
		boolean isFindColumn = false;
		if (field.isAnnotationPresent(Column.class)) {
			Column column = field.getAnnotation(Column.class);
			String name = column.name();
			if (isNotNull(name)) {
				clientBoAttrName = name.toLowerCase();
			}
			// Set even when the Column name is empty, so a bare Column on the field stops the
			// getter lookup and the lower-cased field name stands.
			isFindColumn = true;
		}
		if (!isFindColumn) {
			//如果过上面没有获取到字段名，则通过get方法获取
			Method getMethod = getGetmethod(c, field);
			// The getter comes from JavaBeans introspection on c; when none is found the
			// lower-cased field name stands.
			if (getMethod != null && !getMethod.isAnnotationPresent(Transient.class)) {
				if (getMethod.isAnnotationPresent(Column.class)) {
					Column column = getMethod.getAnnotation(Column.class);
					String name = column.name();
					if (isNotNull(name)) {
						clientBoAttrName = name.toLowerCase();
					}
				}
			} else if (getMethod != null && getMethod.isAnnotationPresent(Transient.class)) {
				Transient tr = getMethod.getAnnotation(Transient.class);
				String referColumn = tr.referColumn();
				if (isNotNull(referColumn)) {
					// A getter's referColumn is used as written, without the lower-casing applied
					// to Column names.
					clientBoAttrName = referColumn;
				}
			}
		}

		// The lookup key is lower-cased with Locale.ROOT so the result does not depend on the
		// default locale; names absent from the map pass through unchanged.
		clientBoAttrName = VciQueryWrapperForDO.BASE_MODEL_COMPATIBILITY_MAP.getOrDefault(clientBoAttrName.toLowerCase(Locale.ROOT),clientBoAttrName);

		return clientBoAttrName;
	}

	/**
	 * 获取类的所有属性，包括父类的属性
	 *
	 * @param c
	 * @return
	 */
	public static List<Field> getAllFieldForObj(Class c) {
		// Declared fields of any visibility, static ones included, are gathered from c up to but
		// excluding Object, subclass fields first. c must be a class: for an interface or
		// primitive the walk reaches a null superclass and throws NullPointerException.
		List<Field> allField = new ArrayList<>();
		Class classz = c;
		while (classz != Object.class) {
			Field[] thisClassField = classz.getDeclaredFields();
			for(Field field : thisClassField){
				if(field.getName().equals("serialVersionUID")){
					continue;
				}else if(allField.contains(field)){
					continue;
				}else{
					allField.add(field);
				}
			}
			classz = classz.getSuperclass();
		}
		return allField;
	}

	/**
	 * 获取当前类的主键字段
	 *
	 * @param c
	 * @return
	 */
	public static Field getPkFieldForObj(Class c) {
		// An Id-annotated field anywhere in the hierarchy wins; only when none exists is a field
		// named oid, in any case, accepted, and the subclass-first order decides among several.
		List<Field> allField = getAllFieldForObj(c);
		if (allField != null && allField.size() > 0) {
			for (Field field : allField) {
				if (field.isAnnotationPresent(Id.class)) {
					return field;
				}
			}
			for (Field field : allField) {
				if (field.getName().toLowerCase().equalsIgnoreCase("oid")) {
					return field;
				}
			}
		}
		return null;
	}

	/**
	 * 获取当前类的时间戳字段
	 *
	 * @param c
	 * @return
	 */
	public static Field getTsField(Class c) {
		List<Field> allField = getAllFieldForObj(c);
		if (allField != null && allField.size() > 0) {
			for (Field field : allField) {
				// The match here is exact and case-sensitive, unlike getFieldForObject.
				if (field.getName().equals("ts")) {
					return field;
				}
			}
		}
		return null;
	}

	/**
	 * 通过对象对象获取字段名
	 *
	 * @param field
	 * @param obj
	 * @return
	 */
	public static Field getFieldForObject(String field, Object obj) {
		if (obj == null) {
			return null;
		} else {
			return getFieldForObject(field, obj.getClass());
		}
	}

	/**
	 * 获取类中的字段名
	 *
	 * @param fieldName
	 * @param c
	 * @return
	 */
	public static Field getFieldForObject(String fieldName, Class c) {
		List<Field> allField = getAllFieldForObj(c);
		if (allField != null && allField.size() > 0) {
			for (Field field : allField) {
				// Names are compared ignoring case, so "OID" finds field oid and the first match
				// in subclass-first order wins; fieldName must not be null.
				if (field.getName().toLowerCase().equalsIgnoreCase(fieldName.toLowerCase())) {
					return field;
				}
			}
		}
		return null;
	}


	/**
	 * 获取field方法中Attribute上的注解的值
	 *
	 * @param s
	 * @return
	 */
	public static LinkTypeInfoVO getLinkTypeAnnotation(String s) {
		// Only text containing a double quote, a colon and a closing brace is parsed as a
		// LinkTypeInfoVO; anything else, such as a bare type name, gives null. s must not be null.
		if (s.indexOf("\"") > -1 && s.indexOf(":") > -1 && s.indexOf("}") > -1) {
			return JSONObject.parseObject(s, LinkTypeInfoVO.class);
		} else {
			return null;
		}
	}

	/**
	 * 通过属性和对应的对象获取set方法
	 *
	 * @param c
	 * @param field
	 * @return
	 */
	public static Method getSetmethod(Class c, Field field) {
		return getSetmethod(c, field.getName());
	}

	/**
	 * 通过属性名称和对应的对象获取set方法
	 *
	 * @param c
	 * @param fieldName
	 * @return
	 */
	public static Method getSetmethod(Class c, String fieldName) {
		if (c != null && isNotNull(fieldName)) {
			try {
				// PropertyDescriptor(name, class) needs both a standard getter (getX, or isX for
				// boolean) and a setter; if either is missing it throws IntrospectionException and
				// null is returned.
				PropertyDescriptor pd = new PropertyDescriptor(fieldName, c);
				return pd.getWriteMethod();
			} catch (SecurityException | IntrospectionException e) {
				return null;
			}
		}
		return null;

	}

	/**
	 * 获取get方法，通过名字获取方法对象
	 *
	 * @param c
	 * @param fieldName
	 * @return
	 */
	public static Method getGetmethod(Class c, String fieldName) {
		if (c != null && isNotNull(fieldName)) {
			try {
				// Uses the same constructor as getSetmethod, so a getter on a property without a
				// setter also yields null, and callers then fall back to direct field access.
				PropertyDescriptor pd = new PropertyDescriptor(fieldName, c);
				return pd.getReadMethod();
			} catch (SecurityException | IntrospectionException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 获取get方法，通过属性对象获取方法对象
	 *
	 * @param c
	 * @param field
	 * @return
	 */
	public static Method getGetmethod(Class c, Field field) {
		return getGetmethod(c, field.getName());
	}

	/**
	 * 把对象转换为字符串，日期转换为yyyy-MM-dd HH:mm:ss.SSS格式
	 *
	 * @param obj
	 * @return
	 */
	public static String getStringValueFromObject(Object obj) {
		if (obj == null) {
			return "";
		} else {
			// Boxed numbers go through String.valueOf; dates keep milliseconds, matching the
			// default pattern that setValueForFieldFromCbo parses.
			if (obj instanceof Integer || obj instanceof Float || obj instanceof Long || obj instanceof Double) {
				return String.valueOf(obj);
			} else if (obj instanceof Date) {
				return VciDateUtil.date2Str((Date) obj, "yyyy-MM-dd HH:mm:ss.SSS");
			} else {
				return obj.toString();
			}
		}
	}

	/**
	 * 为转化为cbo的对象赋值
	 *
	 * @param fieldName      属性名称
	 * @param obj            要赋值的对象
	 * @param getDataFromCbo 从cbo中取出的值
	 */
	public static void setValueForFieldFromCbo(String fieldName, Object obj, String getDataFromCbo) {
		// The string is converted to the field's type and written through the setter when one
		// exists, otherwise straight to the field. Supported targets are the numeric primitives
		// and wrappers, String and Date; other types are logged at info and left unset. No
		// exception leaves this method.
		try {
			Field field = getFieldForObject(fieldName, obj);
			if (field != null) {
				field.setAccessible(true);
				// The setter is looked up with the requested name, which can differ in case from
				// the field's real name because getFieldForObject ignores case; then no setter is
				// found and the field is written directly.
				Method setMethod = getSetmethod(field.getDeclaringClass(), fieldName);
				if (setMethod == null) {
					logger.error(obj.getClass().getName() + "中属性" + fieldName + "没有setter方法");
				}

				Class type = field.getType();

				// 数值
				if (type.equals(int.class) || type.equals(Integer.class)) {
					// The inherited getInt, getFloat, getLong, getDouble and getShort decide what
					// value blank or malformed text produces.
					int valueObj = getInt(getDataFromCbo);
					if (setMethod != null) {
						setMethod.invoke(obj, valueObj);
					} else {
						field.set(obj, valueObj);
					}
				} else if (type.equals(float.class) || type.equals(Float.class)) {
					float valueObj = getFloat(getDataFromCbo);
					if (setMethod != null) {
						setMethod.invoke(obj, valueObj);
					} else {
						field.set(obj, valueObj);
					}
				} else if (type.equals(long.class) || type.equals(Long.class)) {
					long valueObj = getLong(getDataFromCbo);
					if (setMethod != null) {
						setMethod.invoke(obj, valueObj);
					} else {
						field.set(obj, valueObj);
					}
				} else if (type.equals(Double.class) || type.equals(double.class)) {
					double valueObj = getDouble(getDataFromCbo);
					if (setMethod != null) {
						setMethod.invoke(obj, valueObj);
					} else {
						field.set(obj, valueObj);
					}
				} else if (type.equals(Short.class) || type.equals(short.class)) {
					short valueObject = getShort(getDataFromCbo);
					if (setMethod != null) {
						setMethod.invoke(obj, valueObject);
					} else {
						field.set(obj, valueObject);
					}
				}
				// 字符串
				else if (type.equals(String.class)) {
					// Strings are stored as given, null included.
					if (setMethod != null) {
						setMethod.invoke(obj, getDataFromCbo);
					} else {
						field.set(obj, getDataFromCbo);
					}
				}
				// 日期
				else if (type.equals(Date.class)) {
					Date d = null;
					// Blank input leaves d null and the field untouched, so an existing date is
					// not cleared.
					if (StringUtils.isNotBlank(getDataFromCbo)) {
						try {
							//特殊处理带9位纳秒且时分秒以点分隔的时间字符串
							if (getDataFromCbo.indexOf("-") > -1 && getDataFromCbo.indexOf(".") > -1 && getDataFromCbo.indexOf(" ") > -1 && getDataFromCbo.substring(getDataFromCbo.lastIndexOf(".") + 1).length() == 9) {
								String ymd = getDataFromCbo.substring(0, getDataFromCbo.indexOf(" "));
								getDataFromCbo = getDataFromCbo.substring(getDataFromCbo.indexOf(" ") + 1);
								if (getDataFromCbo.indexOf(".") > -1) {
									String hms = getDataFromCbo.substring(0, getDataFromCbo.lastIndexOf("."));
									String nano = getDataFromCbo.substring(getDataFromCbo.lastIndexOf(".") + 1).trim();
									// Dots in the time part become colons so it parses as h:m:s;
									// the nine-digit fraction is then reattached through
									// Timestamp.valueOf to keep nanosecond precision, and a
									// Timestamp fits a Date field.
									hms = hms.replace(".", ":").replace(" ", "");
									Date tempDate = VciDateUtil.str2Date(ymd + " " + hms, "yyyy-M-d h:m:s");
									if (tempDate != null) {
										Timestamp ts = Timestamp.valueOf(VciDateUtil.date2Str(tempDate, "yyyy-MM-dd HH:mm:ss") + "." + nano);
										d = ts;
									}
								}
							} else if (getDataFromCbo.matches("\\d+\\.?\\d*")) {
								// 如果是日期存的是long 转换为day
								d = new Date();
								// Text that is all digits, optionally with one decimal part, is
								// read via getLong as epoch milliseconds.
								d.setTime(getLong(getDataFromCbo));
							} else if (field.isAnnotationPresent(VciFieldType.class)) {
								VciFieldType vciFieldType = field.getAnnotation(VciFieldType.class);
								// VciFieldType picks the pattern: VTDate uses yyyy-MM-dd and
								// VTDateTime yyyy-MM-dd HH:mm:ss; other annotated types fall
								// through to the same length test used without the annotation.
								if (VciFieldTypeEnum.VTDate.equals(vciFieldType.value())) {
									d = VciDateUtil.str2Date(getDataFromCbo, "yyyy-MM-dd");
								} else if (VciFieldTypeEnum.VTDateTime.equals(vciFieldType.value())) {
									d = VciDateUtil.str2Date(getDataFromCbo, "yyyy-MM-dd HH:mm:ss");
								} else if (getDataFromCbo.indexOf("-") > -1 && getDataFromCbo.length() == 10) {
									// 如果只有年月日
									d = VciDateUtil.str2Date(getDataFromCbo, "yyyy-MM-dd");
								} else {
									d = VciDateUtil.str2Date(getDataFromCbo, "yyyy-MM-dd HH:mm:ss.SSS");
								}
							} else if (getDataFromCbo.indexOf("-") > -1 && getDataFromCbo.length() == 10) {
								// 如果只有年月日
								d = VciDateUtil.str2Date(getDataFromCbo, "yyyy-MM-dd");
							} else {
								d = VciDateUtil.str2Date(getDataFromCbo, "yyyy-MM-dd HH:mm:ss.SSS");
							}
						} catch (Exception e) {
							// If the chosen parse throws, one last try uses the millisecond
							// pattern; a second failure is ignored and the field keeps its value.
							try {
								d = VciDateUtil.str2Date(getDataFromCbo, "yyyy-MM-dd HH:mm:ss.SSS");
							} catch (Exception e1) {
							}
						}
					}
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
				} else {
					logger.info("WebUtil.setValueForFieldForCbo:不支持的类型" + type.toString());
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("转换字符串出错", e);
			}
		}
	}

	/**
	 * 通过从偶去的字段属性和被取值的对象来获取属性的值
	 *
	 * @param field
	 * @param obj
	 * @return
	 */
	public static String getValueFromFieldForCbo(Field field, Object obj) {
		// The value is read through getValueFromField and formatted by the field's declared type,
		// so field must be non-null. A null value or an unsupported type gives null.
		Object value = getValueFromField(field.getName(), obj);
		if (value == null) {
			return null;
		}

		try {
			Class type = field.getType();
			// 数值
			if (type.equals(int.class) || type.equals(Integer.class)) {
				// The casts unbox the wrapper obtained by reflection, so the value must match the
				// field type; e.g. Integer 5 on an int field gives "5". A mismatch throws
				// ClassCastException, which is not among the caught exceptions.
				return String.valueOf((int) value);
			} else if (type.equals(long.class) || type.equals(Long.class)) {
				return String.valueOf((long) value);
			} else if (type.equals(float.class) || type.equals(Float.class)) {
				return String.valueOf((float) value);
			} else if (type.equals(short.class) || type.equals(Short.class)) {
				return String.valueOf((short) value);
			} else if (type.equals(Double.class) || type.equals(double.class)) {
				return String.valueOf((double) value);
			} else if (type.equals(Date.class)) {
				String dataFormat = "";
				// Only a VciFieldType whose enum name equals VTDate ignoring case selects the
				// date-only pattern; any other or no annotation keeps milliseconds.
				if (field.isAnnotationPresent(VciFieldType.class) && VciFieldTypeEnum.VTDate.name().equalsIgnoreCase(field.getAnnotation(VciFieldType.class).value().name().toLowerCase())) {
					dataFormat = "yyyy-MM-dd";
				}
				if(StringUtils.isBlank(dataFormat)){
					dataFormat = "yyyy-MM-dd HH:mm:ss.SSS";
				}
				return VciDateUtil.date2Str((java.util.Date) value, dataFormat);
			} else if (type.equals(Timestamp.class)) {
				// 针对 timestamp 转换成对应的日期
				return VciDateUtil.date2Str((java.sql.Timestamp) value, "yyyy-MM-dd HH:mm:ss.SSS");
			} else if (type.equals(String.class)) {
				return (String) value.toString();
			} else {
				logger.info("WebUtil.setValueForFieldForCbo:不支持的类型" + type.toString());
			}
		} catch (SecurityException e) {
			if (logger.isErrorEnabled()) {
				logger.error("WebUtil.setValueForFieldForCbo", e);
			}
		} catch (IllegalArgumentException e) {
			if (logger.isErrorEnabled()) {
				logger.error("WebUtil.setValueForFieldForCbo", e);
			}
		}
		return null;
	}

	/**
	 * 给字段赋值
	 *
	 * @param fieldName
	 * @param targetObject
	 * @param value
	 */
	public static void setValueToField(String fieldName, Object targetObject, Object value) {
		// The setter is preferred and a direct field write is the fallback. Names rejected by
		// isNotNull do nothing, and targetObject must be non-null. A value of the wrong type
		// surfaces as IllegalArgumentException, which is logged, not rethrown.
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
				if (logger.isErrorEnabled()) {
					logger.error("WebUtil.setValueToField", e);
				}
			} catch (IllegalAccessException e) {
				if (logger.isErrorEnabled()) {
					logger.error("WebUtil.setValueToField", e);
				}
			} catch (InvocationTargetException e) {
				if (logger.isErrorEnabled()) {
					logger.error("WebUtil.setValueToField", e);
				}
			}
		}
	}

	/**
	 * 获取对象中某个字段的值
	 *
	 * @param fieldName
	 * @param sourceObject
	 * @return
	 */
	public static Object getValueFromField(String fieldName, Object sourceObject) {
		// Mirror of setValueToField: getter first, then the field. Null is returned for names
		// rejected by isNotNull, unknown fields, and any of the caught reflection exceptions after
		// logging; sourceObject must be non-null.
		if (isNotNull(fieldName)) {
			try {
				Method getMethod = getGetmethod(sourceObject.getClass(), fieldName);
				if (getMethod != null) {
					return getMethod.invoke(sourceObject);
				} else {
					Field field = getFieldForObject(fieldName, sourceObject);
					if (field == null) {
						return null;
					}
					field.setAccessible(true);
					return field.get(sourceObject);
				}
			} catch (SecurityException e) {
				if (logger.isErrorEnabled()) {
					logger.error("WebUtil.getValueFromField", e);
				}
			} catch (IllegalAccessException e) {
				if (logger.isErrorEnabled()) {
					logger.error("WebUtil.getValueFromField", e);
				}
			} catch (IllegalArgumentException e) {
				if (logger.isErrorEnabled()) {
					logger.error("WebUtil.getValueFromField", e);
				}
			} catch (InvocationTargetException e) {
				if (logger.isErrorEnabled()) {
					logger.error("WebUtil.getValueFromField", e);
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * 拷贝cbo中值到对象中
	 *
	 * @param cbo
	 * @param obj
	 */
	public static void copyValueToObjectFromCbos(BusinessObject cbo, Object obj) {
		// The bo method already checks for null, so this guard and the one in the next overload
		// only skip the call.
		if (cbo != null) {
			copyValueToObjectFromBos(cbo, obj);
		}
	}

	/**
	 * 拷贝cbo中值到对象中
	 *
	 * @param cbo
	 * @param obj
	 * @param fieldAttrMap
	 */
	public static void copyValueToObjectFromCbos(BusinessObject cbo, Object obj, Map<String, String> fieldAttrMap) {
		if (cbo != null) {
			copyValueToObjectFromBos(cbo, obj, fieldAttrMap);
		}
	}

	/**
	 * 通过obj获取对应的对象类型
	 *
	 * @param c
	 * @return
	 */
	public static String getBtmTypeByObject(Class c) {
		// Default is the lower-cased simple class name without a trailing DO, e.g. PartDO gives
		// part; a non-empty VciBtmType name overrides it, also lower-cased.
		String btmType = c.getSimpleName().toLowerCase();
		if (c.getSimpleName().endsWith("DO")) {
			btmType = btmType.substring(0, btmType.length() - 2);
		}
		if (c.isAnnotationPresent(VciBtmType.class)) {
			VciBtmType tableAnnotation = (VciBtmType) c.getAnnotation(VciBtmType.class);
			String tempBtmType = tableAnnotation.name();
			if (isNotNull(tempBtmType)) {
				btmType = tempBtmType.toLowerCase();
			}
		}
		return btmType;
	}

	/**
	 * 方法说明：通过obj获取对应的链接类型
	 *
	 * @param c
	 * @return java.lang.String
	 */
	public static String getLinkTypeByObject(Class c) {
		// Same rule as getBtmTypeByObject, with the override taken from VciLinkType.
		String btmType = c.getSimpleName().toLowerCase();
		if (c.getSimpleName().endsWith("DO")) {
			btmType = btmType.substring(0, btmType.length() - 2);
		}
		if (c.isAnnotationPresent(VciLinkType.class)) {
			VciLinkType tableAnnotation = (VciLinkType) c.getAnnotation(VciLinkType.class);
			String tempBtmType = tableAnnotation.name();
			if (isNotNull(tempBtmType)) {
				btmType = tempBtmType.toLowerCase();
			}
		}
		return btmType;
	}

	/**
	 * 把一个BO的属性值拷贝给一个对象
	 *
	 * @param bo
	 * @param obj
	 */
	public static void copyValueToObjectFromBos(BusinessObject bo, Object obj) {
		copyValueToObjectFromBos(bo, obj, null);
	}

	/**
	 * 把一个BO的属性值拷贝给一个对象
	 *
	 * @param bo
	 * @param obj
	 * @param fieldAttrMap 要拷贝的字段，如果为空，则拷贝所有
	 */
	public static void copyValueToObjectFromBos(BusinessObject bo, Object obj, Map<String, String> fieldAttrMap) {
		// Three passes write the target, each later one overwriting earlier ones: the bo's own
		// Java fields whose lower-cased names are map keys, then the new attribute values, then
		// the historical ones. So for an attribute in both lists the historical value is left in
		// the object.
		if (bo != null && obj != null) {
			if (fieldAttrMap == null) {
				// With no map given, the target class's attribute-to-field map from
				// getFieldNameMap is used.
				fieldAttrMap = getFieldNameMap(obj.getClass());
			}
			AttributeValue[] newAList = bo.newAttrValList;
			AttributeValue[] hisAList = bo.hisAttrValList;
			List<Field> boFields = getAllFieldForObj(bo.getClass());
			if (boFields != null) {
				for (Field field : boFields) {
					if (fieldAttrMap.containsKey(field.getName().toLowerCase())) {
						// Values from the bo's Java fields are turned into strings by
						// getStringValueFromObject and parsed back to the target field's type.
						Object value = getValueFromField(field.getName(), bo);
						if (value != null) {
							setValueForFieldFromCbo(fieldAttrMap.get(field.getName().toLowerCase()), obj, getStringValueFromObject(value));
						}
					}
				}
			}
			if (newAList != null && newAList.length > 0) {
				for (int i = 0; i < newAList.length; i++) {
					AttributeValue av = newAList[i];
					String attrName = av.attrName.toLowerCase();
					if (fieldAttrMap.containsKey(attrName)) {
						String fieldName = fieldAttrMap.get(attrName);
						setValueForFieldFromCbo(fieldName, obj, av.attrVal);
					} else {
						//判断是否用对象的点操作存储各个属性值
						fieldAttrMap.forEach((cboField, fieldName) -> {
							if (fieldName != null && fieldName.equalsIgnoreCase(attrName)) {
								if (cboField.contains(".")) {
									setValueForFieldFromCbo(fieldName, obj, av.attrVal);
									return;
								}
							}
						});
					}
				}
			}
			if (hisAList != null && hisAList.length > 0) {
				for (int i = 0; i < hisAList.length; i++) {
					AttributeValue av = hisAList[i];
					String attrName = av.attrName.toLowerCase();
					// Same lookup and dotted-key fallback as the new-value pass; these writes come
					// after it.
					String fieldName = fieldAttrMap.get(attrName);
					if (fieldName != null) {
						setValueForFieldFromCbo(fieldName, obj, av.attrVal);
					} else {
						//判断是否用对象的点操作存储各个属性值
						fieldAttrMap.forEach((cboField, field1) -> {
							if (field1 != null && field1.equalsIgnoreCase(attrName)) {
								if (cboField.contains(".")) {
									setValueForFieldFromCbo(field1, obj, av.attrVal);
									return;
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 把一个cbo的属性拷贝到map中，其中属性名称都转换为小写的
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
	 * 把一个bo的属性拷贝到map中，其中属性名称都转换为小写的
	 *
	 * @param bo
	 * @param map
	 */
	public static void copyValueToMapFromBos(BusinessObject bo, Map<String, String> map) {
		// Historical values go in first and new values second, so a name in both keeps the new
		// one; e.g. historical status A and new status B leave status B. This is the reverse of
		// the object copy, where historical values win. Names are lower-cased and overwrite
		// existing map entries.
		if (bo != null) {
			AttributeValue[] newAList = bo.newAttrValList;
			AttributeValue[] hisAList = bo.hisAttrValList;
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
	 * 把一个clo的属性拷贝到map中，其中属性名称都转换为小写的
	 *
	 * @param clo
	 * @param map
	 */
	public static void copyValueToMapFromClos(LinkObject clo, Map<String, String> map) {
		if (clo != null) {
			copyValueToMapFromLos(clo, map);
		}
	}

	/**
	 * 把一个lo的属性拷贝到map中，其中属性名称都转换为小写的
	 *
	 * @param lo
	 * @param map
	 */
	public static void copyValueToMapFromLos(LinkObject lo, Map<String, String> map) {
		if (lo != null) {
			//将LO默认字段拷贝到指定属性中。
			WebLoServiceImpl.LO_BASE_FIELD_MAP.forEach((field,attr)->{
				map.put(attr.toLowerCase(),getValueFromFieldForCbo(getFieldForObject(field,lo),lo));
			});
			AttributeValue[] newAList = lo.newAttrValList;
			AttributeValue[] hisAList = lo.hisAttrValList;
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
	 * 把一个clo的属性拷贝到对象中
	 *
	 * @param clo
	 * @param obj
	 * @param fieldAttrMap
	 */
	public static void copyValueToObjectFromClos(LinkObject clo, Object obj, Map<String, String> fieldAttrMap) {
		if (clo != null) {
			copyValueToObjectFromLos(clo, obj, fieldAttrMap);
		}
	}

	/**
	 * 把一个lo的属性拷贝到对象中
	 *
	 * @param lo
	 * @param obj
	 */
	public static void copyValueToObjectFromLos(LinkObject lo, Object obj) {
		copyValueToObjectFromLos(lo, obj, null);
	}

	/**
	 * 把一个lo的属性拷贝到对象中
	 *
	 * @param lo
	 * @param obj
	 * @param fieldAttrMap
	 */
	public static void copyValueToObjectFromLos(LinkObject lo, Object obj, Map<String, String> fieldAttrMap) {
		// Unlike the bo version, only exact attribute-name keys are used: the link's own Java
		// fields are not copied and there is no dotted-key fallback. New values are written before
		// historical ones, so historical values win on overlap.
		if (lo != null && obj != null) {
			if (fieldAttrMap == null) {
				fieldAttrMap = getFieldNameMap(obj.getClass());
			}
			AttributeValue[] newAList = lo.newAttrValList;
			AttributeValue[] hisAList = lo.hisAttrValList;
			if (newAList != null && newAList.length > 0) {
				for (int i = 0; i < newAList.length; i++) {
					AttributeValue av = newAList[i];
					String attrName = av.attrName.toLowerCase();
					String fieldName = fieldAttrMap.get(attrName);
					if (fieldName != null) {
						setValueForFieldFromCbo(fieldName, obj, av.attrVal);
					}
				}
			}
			if (hisAList != null && hisAList.length > 0) {
				for (int i = 0; i < hisAList.length; i++) {
					AttributeValue av = hisAList[i];
					String attrName = av.attrName.toLowerCase();
					String fieldName = fieldAttrMap.get(attrName);
					if (fieldName != null) {
						setValueForFieldFromCbo(fieldName, obj, av.attrVal);
					}
				}
			}
		}
	}

	/**
	 * 把map中的值拷贝到cbo中
	 *
	 * @param cbo
	 * @param map
	 * @throws VciBaseException
	 */
	public static void copyValueToCboFromMap(BusinessObject cbo, Map<String, String> map) throws VciBaseException {
		// Each entry becomes a bo attribute with a lower-cased name, with null values written as
		// "". Keys that isDefaultField recognises are also set, under the key as given, on the
		// bo's Java field of that name.
		if (map != null) {
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = map.get(key);
				if (value == null) {
					value = "";
				}
				if (WebUtil.isDefaultField(key)) {
					//如果是默认属性则设置到对应的对象上，因为是物理字段，所以还需要设置到bo上面来以备后用
					setValueToField(key, cbo, value);
				}
				ObjectTool.setBOAttributeValue(cbo, key.toLowerCase(), value);
			}
		}
	}

	/**
	 * 把map中的值拷贝到clo中
	 *
	 * @param clo
	 * @param map
	 * @throws VciBaseException
	 */
	public static void copyValueToCloFromMap(LinkObject clo, Map<String, String> map) throws VciBaseException {
		if (map != null) {
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = map.get(key);
				if (value == null) {
					value = "";
				}
				// Unlike the bo version, a default-field key goes only to the link's Java field
				// and is not also stored as an attribute.
				if (WebUtil.isDefaultField(key)) {
					//如果是默认属性则设置到对应的对象上
					setValueToField(key, clo, value);
				} else {
					ObjectTool.setLOAttributeValue(clo, key.toLowerCase(), value);
				}
			}
		}
	}

	/**
	 * 从obj对象中把属性值拷贝到bo对象中
	 *
	 * @param bo
	 * @param obj
	 * @throws VciBaseException
	 */
	public static void copyValueToBoFromObj(BusinessObject bo, Object obj) throws VciBaseException {
		// The updates reach the caller because the passed bo instance is mutated in place by
		// copyValueToCboFromObj; the local reassignments do not affect the caller's reference.
		BusinessObject cbo = new BusinessObject();
		cbo = bo;
		copyValueToCboFromObj(cbo, obj);
		bo = cbo;
	}

	/**
	 * 从obj对象中把属性值拷贝到bo对象中
	 *
	 * @param cbo
	 * @param obj
	 * @throws VciBaseException
	 */
	public static void copyValueToCboFromObj(BusinessObject cbo, Object obj) throws VciBaseException {
		// Only attributes passing isNormalAttr are copied, so dotted reference columns, enum text
		// keys, any other name with an underscore, and lcstatustext are skipped. Each value is
		// formatted by getValueFromFieldForCbo, with null written as "". obj must be non-null.
		Map<String, String> fieldMap = getFieldNameMap(obj.getClass());
		Iterator<String> it = fieldMap.keySet().iterator();
		while (it.hasNext()) {
			String attrName = it.next();
			String fieldName = fieldMap.get(attrName);
			if (isNormalAttr(attrName)) {
				Field thisField = getFieldForObject(fieldName, obj);
				String value = getValueFromFieldForCbo(thisField, obj);
				if (value == null) {
					value = "";
				}
				if (WebUtil.isDefaultField(fieldName)) {
					//如果是默认属性则设置到对应的对象上，因为是物理字段，所以还需要设置到bo上面来以备后用
					setValueToField(fieldName, cbo, value);
				}
				ObjectTool.setBOAttributeValue(cbo, attrName.toLowerCase(), value);
			}
		}
	}

	/**
	 * 是否是默认字段
	 *
	 * @param fieldNames
	 * @return
	 */
	public static boolean isDefaultField(String fieldNames) {
		// True when any of the basic, lifecycle or revision field maps of VciQueryWrapperForDO has
		// the name as a key.
		if (VciQueryWrapperForDO.BASIC_FIELD_MAP.containsKey(fieldNames)
				|| VciQueryWrapperForDO.LIFECYCLE_MANAGE_FIELD_MAP.containsKey(fieldNames)
				|| VciQueryWrapperForDO.REVISION_MANAGE_FIELD_MAP.containsKey(fieldNames)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是默认联想关系字段
	 *
	 * @param fieldNames
	 * @return
	 */
	public static boolean isDefaultLinkField(String fieldNames) {
		if (VciQueryWrapperForDO.LINK_TYPE_FIELD_MAP.containsKey(fieldNames)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是普通属性,不包括引用表的属性，不包括数据转换后的属性
	 *
	 * @param attrName
	 * @return
	 */
	public static boolean isNormalAttr(String attrName) {
		// Lower-cases the name, then rejects any containing a dot or an underscore, and
		// lcstatustext; e.g. "name" passes, while "creator.name" and "lc_status" do not.
		attrName = attrName.toLowerCase();
		if (attrName.indexOf(".") < 0 && attrName.indexOf("_") < 0) {
			if (!attrName.equalsIgnoreCase("lcstatustext")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 把字符串转换为map形式
	 *
	 * @param whereSql
	 * @return
	 */
	public static Map<String, String> whereSql2Map(String whereSql) {
		Map<String, String> map = new HashMap<>();
		if (isNotNull(whereSql)) {
			// Splits on the word and surrounded by whitespace, matched case-sensitively. The text
			// before the first space becomes the key and the rest the value; e.g. "name = 'a' and
			// code like 'b%'" gives name -> "= 'a'" and code -> "like 'b%'". Each part must
			// contain a space, or substring receives -1 and throws.
			String[] selects = whereSql.split("\\s+and\\s+");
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
	 * 把plexception转为vciexcption
	 *
	 * @param e
	 * @return
	 */
	public static VciBaseException getVciBaseException(PLException e) {
		// PLException's code becomes the message key and its message the single argument.
		return new VciBaseException(e.code, new String[]{e.getMessage()});
	}

	/**
	 * @param @param  e
	 * @param @return
	 * @return VciBaseException
	 * @throws
	 * @Title: getVciBaseException
	 * @Description: 把默认异常转换为VCIBASE异常
	 */
	public static VciBaseException getVciBaseException(VciException e) {
		// Arguments are converted with toString so the new exception carries strings only.
		String[] errorMsgs = new String[0];
		if (e != null && e.getObjArray() != null) {
			errorMsgs = new String[e.getObjArray().length];
			for (int i = 0; i < errorMsgs.length; i++) {
				errorMsgs[i] = e.getObjArray()[i].toString();
			}
		}

		// A null exception gives the code "com.taltatro.web.base.unknowerror" with no arguments.
		// Elements of getObjArray must be non-null.
		return new VciBaseException(e == null ? "com.taltatro.web.base.unknowerror" : e.getCode(), errorMsgs);
	}


	/**
	 * Caches the result of getLocalIp; the loopback fallback is cached as well, so a failed lookup
	 * is not retried.
	 */
	private static String localIp = null;

	/**
	 * Only a call that finds the cache null resolves the address, and a null result or an
	 * exception becomes 127.0.0.1.
	 */
	public static String getLocalIp() {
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
	 * 功 能: 获取本机网卡IP地址，这里的内网IP地址，有可能有多个
	 * 实 现: 如果有多个IP地址,按以下优先级顺序获取地址:
	 * 1、site-local地址
	 * 2、其他非回环地址
	 * 3、JDK提供的本机地址
	 *
	 * @return IP地址
	 */
	private static InetAddress getLocalHostLANAddress() {
		// The first site-local address in the enumeration order of interfaces and addresses wins
		// outright; otherwise the first non-loopback address seen, then InetAddress.getLocalHost.
		// An exception is logged and null is returned.
		try {
			InetAddress candidateAddress = null;
			// 遍历所有的网络接口
			for (Enumeration ifaces = NetworkInterface.getNetworkInterfaces(); ifaces.hasMoreElements(); ) {
				NetworkInterface iface = (NetworkInterface) ifaces.nextElement();
				// 在所有的接口下再遍历IP
				for (Enumeration inetAddrs = iface.getInetAddresses(); inetAddrs.hasMoreElements(); ) {
					InetAddress inetAddr = (InetAddress) inetAddrs.nextElement();
					// 排除LoopbackAddress
					if (!inetAddr.isLoopbackAddress()) {
						if (inetAddr.isSiteLocalAddress()) {
							// 如果是site-local地址
							return inetAddr;
						} else if (candidateAddress == null) {
							// site-local类型的地址未被发现，先记录候选地址
							candidateAddress = inetAddr;
						}
					}
				}
			}
			if (candidateAddress != null) {
				return candidateAddress;
			}
			// 如果没有发现 non-loopback地址.只能用最次选的方案
			InetAddress jdkSuppliedAddress = InetAddress.getLocalHost();
			return jdkSuppliedAddress;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("获取本机ip", e);
			}
			return null;
		}
	}

	/**
	 * 切割listId
	 *
	 * @param list
	 * @param <T>
	 * @return
	 */
	public static <T> Collection<Collection<T>> switchCollectionForOracleIn(Collection<T> list) {
		// Uses 500 items per chunk.
		return switchCollectionForOracleIn(list, 500);
	}

	/**
	 * 将集合拆分成指定大小的子集合,用于oracle的in查询
	 *
	 * @param collection
	 * @return
	 */
	public static <T> Collection<Collection<T>> switchCollectionForOracleIn(Collection<T> collection, int preSize) {
		Collection<Collection<T>> listHasList = new ArrayList<>();
		if (collection == null) {
			return listHasList;
		}
		List<T> newList = new ArrayList<>();
		for (Object obj : collection) {
			newList.add((T) obj);
		}
		// Chunk count is ceiling(size / preSize); e.g. 1201 items with preSize 500 give balance
		// 201 and muti 1000/500 + 1 = 3, i.e. ranges [0,500), [500,1000), [1000,1201). Up to
		// preSize items, including none, gives one chunk, so an empty collection yields one empty
		// list; preSize must be positive for larger collections.
		int muti = 1;
		if (newList.size() > preSize) {
			int balance = newList.size() % preSize;
			muti = (newList.size() - balance) / preSize + (balance == 0 ? 0 : 1);
		}
		for (int i = 0; i < muti; i++) {
			int start = i * preSize;
			int end = start + preSize;
			if (i == muti - 1 || end > newList.size()) {
				end = newList.size();
			}
			// Chunks are subList views over the internal copy, not over the caller's collection.
			List subList = newList.subList(start, end);
			listHasList.add(subList);
		}
		return listHasList;
	}

	/**
	 * 将id字符串转化为需要使用的map将有逗号分隔的符串转化为in条件查询  WEB专用
	 *
	 * @param oid
	 * @return
	 */
	public static Map<String, String> getOidQuery(String oid) {
		Map<String, String> conditionMap = new HashMap<>();
		// A comma-separated value becomes one condition whose value is \IN( plus toInSql of the
		// split ids plus ); a single id is trimmed and used as is. oid must be non-null.
		if (oid.contains(",")) {
			conditionMap.put("oid",  "\\IN("+toInSql(VciBaseUtil.str2List(oid).toArray(new String[0]))+")" );
		} else {
			conditionMap.put("oid", oid.trim());
		}
		return conditionMap;
	}

	/**
	 * 将dolist转成Tree
	 * @param doList	dolist
	 * @param wrapperOptions	TreeWrapperOptions
	 * @param f	主要是递归时需要指定获取text的方法。
	 * @return
	 */
	public static <T,R> List<Tree> cboList2Trees(List<? extends BusinessObject> doList, TreeWrapperOptions wrapperOptions,Function<T,R> f){
		// Builds one Tree per bo in list order; nodes are then split into roots and children and
		// handed to Tree.findChild, and the root list is returned.
		if (CollectionUtils.isEmpty(doList)) {
			return new ArrayList<>();
		}
		List<Tree> allTree = new ArrayList<>();
		List<Tree> children = new ArrayList<>();
		for(int i = 0 ; i < doList.size();i ++){
			BusinessObject cbo = doList.get(i);
			Tree tree = new Tree();
			// The oid may combine several comma-listed attributes, whose values are joined with
			// oidValueSep.
			List<String> oidFieldNames = str2List(wrapperOptions.getOidFieldName());
			List<String> oidValues = new LinkedList<>();
			oidFieldNames.stream().forEach(s->{
				oidValues.add(ObjectTool.getBOAttributeValue(cbo,s));
			});
			tree.setOid(oidValues.stream().collect(Collectors.joining(wrapperOptions.getOidValueSep())));
			if (f != null) {
				// f receives the whole bo through an unchecked cast to T, and its result is cast
				// to String, so f must return a String.
				tree.setText((String)f.apply((T)cbo));
			} else {
				List<String> textFieldNames = str2List(wrapperOptions.getTextFieldName());
				List<String> textValues = new LinkedList<>();
				textFieldNames.stream().forEach(s->{
					textValues.add(ObjectTool.getBOAttributeValue(cbo,s));
				});
				tree.setText(textValues.stream().collect(Collectors.joining(wrapperOptions.getTextValueSep())));
			}
			if(StringUtils.isNotBlank(wrapperOptions.getParentFieldName())){
				tree.setParentId(ObjectTool.getBOAttributeValue(cbo,wrapperOptions.getParentFieldName()));
			}
			//获取业务对象所有属性
			if(wrapperOptions.isAllAttributes()){
				try {
					Map<String,String> map = new HashMap<>();
					WebUtil.copyValueToMapFromCbos(cbo,map);
					tree.setAttributes(map);
				} catch (Exception e) {
					if(logger.isErrorEnabled()){
						logger.error("把对象转换为map时出现了错误，但是不影响树的展示，对业务可能有影响");
					}
				}
			}
			//checkBox设置显示
			if(wrapperOptions.isMultipleSelect() || wrapperOptions.isShowCheckBox()){
				tree.setShowCheckbox(true);
			}
			//使用者未指定parentOid时，改为空，以便父节点oid和parentId能够匹配
			if(wrapperOptions.getParentOid() == null){
				// This mutates the caller's options: a null parentOid becomes "" on the first bo
				// and stays that way.
				wrapperOptions.setParentOid("");
			}
			tree.setIndex(String.valueOf(i));
			// A node is a child when its parentId is non-blank and either no parentOid is set or
			// parentOid differs from it ignoring case. With parentOid "" every node with a parent
			// is a child; with parentOid P only nodes without a parent or whose parent is P are
			// roots.
			if((!StringUtils.isBlank(tree.getParentId()) )&& (!StringUtils.isNotBlank(wrapperOptions.getParentOid()) || !wrapperOptions.getParentOid().equalsIgnoreCase(tree.getParentId()))){
				children.add(tree);
			}else{
				allTree.add(tree);
			}
		}
		// When no root was found, e.g. a subtree whose top nodes point outside the list, roots
		// become the children whose parentId is not the oid of another child; duplicate oids keep
		// the first parentId. If every parent lies within the list, no root results.
		if(allTree.size() <=0 && !CollectionUtils.isEmpty(children)){
			Map<String,String> oidParentMap = children.stream().collect(Collectors.toMap(s->s.getOid(),t->t.getParentId() ==null ?  "":t.getParentId() ,(o1,o2)->o1));
			List<String> rootOids = oidParentMap.entrySet().stream().filter(s->!oidParentMap.containsKey(s.getValue())).map(s->s.getKey()).collect(Collectors.toList());
			List<Tree> newChildren = new ArrayList<>();
			allTree = children.stream().filter(s->rootOids.contains(s.getOid())).collect(Collectors.toList());
			newChildren = children.stream().filter(s->!rootOids.contains(s.getOid())).collect(Collectors.toList());
			children = newChildren;
		}
		new Tree().findChild(allTree, children);
		return allTree;
	}

	/**
	 * 根据查询语句和属性值数组转换成BO业务对象
	 * @param sqlStr
	 * @param valueArry
	 * @return
	 */
	public static BusinessObject arryAndSqlToBusinessObject(String sqlStr, String[] valueArry) {
		BusinessObject businessObject = new BusinessObject();
		try {
			//获取属性名
			PlainSelect select = (PlainSelect) CCJSqlParserUtil.parse(sqlStr);
			// The array is sized by valueArry, so extra values leave trailing null slots, while
			// fewer values than select items make valueArry[i] throw and the method return null.
			AttributeValue[] attributeValues = new AttributeValue[valueArry.length];
			for (int i = 0; i < select.getSelectItems().size(); i++) {
				SelectItem selectItem = select.getSelectItem(i);
				AttributeValue attributeValue = new AttributeValue();
				// Each select item needs an alias, since its name becomes the attribute name; an
				// item without one fails and the method returns null.
				attributeValue.attrName = selectItem.getAlias().getName();
				attributeValue.attrVal = valueArry[i];
				attributeValues[i] = attributeValue;
			}
			businessObject.newAttrValList = attributeValues;
			return businessObject;
		} catch (Exception e) {
			logger.error("数据解析错误", e);
		}
		return null;
	}
}

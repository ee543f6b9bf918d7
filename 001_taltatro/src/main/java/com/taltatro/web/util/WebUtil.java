/*
 * Static helpers for the web layer: the current session and a per-thread persistence flag, client
 * and server IP lookup, JSON and map conversions, and reflection that moves values between
 * annotated Java objects and platform business or link objects. getFieldNameMap builds an
 * attribute-name to field-name map from annotations, using getAllFieldForObj and
 * getCboAttrNameFromField. The copy methods walk that map and convert through
 * setValueForFieldFromCbo and getValueFromFieldForCbo. Shared state is the session and persistence
 * ThreadLocals plus the lazily cached localIp. The remaining helpers build trees from business
 * objects, split collections into chunks, and parse simple where strings and select statements
 * into attributes.
 */
package com.taltatro.web.util;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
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
 * Registered as a Spring component, but every member is static. Extending VciBaseUtil lets the
 * code call inherited helpers such as isNull, isNotNull, getInt and getLong without qualification.
 */
@Component
public class WebUtil extends VciBaseUtil{
	/**
	 * 查全部
	 */
	public static final String ALL = "${all}";
	/**
	 * 当前线程是否需要持久化，值为"false"时不持久化
	 */
	private static ThreadLocal<String> needPersistenceInThread = new ThreadLocal<String>();
	private static Logger logger = LoggerFactory.getLogger(WebUtil.class);

	/**
	 * Turns any throwable into display text, choosing by type. VCIError yields null.
	 * VciBaseException and its direct subclasses go through LangBaseUtil. VCIException is resolved
	 * by MessageUtils from its code and argument array. A null throwable yields an empty string.
	 */
	public static String getErrorMsg(Throwable e){
		String errContent="";
		try {
			if(e == null){
				return errContent;
			}
			if(e instanceof VCIError){
				return null;
			}else if(e instanceof VciBaseException || e.getClass().getSuperclass().equals(VciBaseException.class)){
				return LangBaseUtil.getErrorMsg(e);
			}else if(e instanceof VCIException){
				String error_code = ((VCIException) e).getException_code();
				Object[] error_message = ((VCIException) e).getException_objArray();
				return MessageUtils.get(error_code, error_message);
			}else{
				// For other throwables the first non-empty source wins, in this order: the cause's
				// toString, the localized message, the message, then the throwable's own toString.
				// Because the cause is checked first, a wrapped exception reports its cause rather
				// than its own message.
				if(e.getCause() != null && !e.getCause().toString().equals("")){
					errContent = e.getCause().toString();
				}else if(e.getLocalizedMessage() != null && !e.getLocalizedMessage().equals("")){
					errContent = e.getLocalizedMessage();
				}else if(e.getMessage() != null && !e.getMessage().equals("")){
					errContent = e.getMessage();
				}else{
					errContent = e.toString();
				}
				return errContent;
			}
		}catch (Exception e1){
			// If inspecting the throwable fails, the text describes that secondary failure, not
			// the original one.
			return LangBaseUtil.getErrorMsg(e1);
		}
	}
	/**
	 * 获得当前登录用户userId
	 * 
	 * @return 返回当前登录用户userId
	 */
	public static String getCurrentUserId() {
		// Returns an empty string, never null, when no session is bound to the current thread.
		// Callers therefore cannot tell "not logged in" apart from a blank user id.
		SessionInfo s = getCurrentUserSessionInfoNotException();
		if(s!=null){
			return s.getUserId();
		}
		return "";
	}
	/**
	 * 获得当前登录用户oid
	 * 
	 * @return
	 */
	public static String getCurrentUserOid() {
		SessionInfo s = getCurrentUserSessionInfoNotException();
		if(s!=null){
			return s.getUserOid();
		}
		return "";
	}
	
	/*
	 * 根据字符串转成bean。
	 */
	public static <T> T jsonString2JavaBean(String jsonString,Class<T> beanClass){
		return JSONObject.parseObject(jsonString, beanClass);
	}
	
	/**
	 * 从字符串中获取第一个对象。
	 *
	 */
	public static <T> T getFirstObjectFromJson(String jsonString,Class<T> beanClass){
		// A null or blank string gives null. Otherwise the string must be a non-empty JSON array,
		// because only element 0 is read and an empty array makes get(0) throw.
		if(!isNull(jsonString)){
			return JSONObject.parseArray(jsonString, beanClass).get(0);
		}
		else{
			return null;
		}
		
	}
	/**
	 * 获得当前会话信息，当获取不到时，返回null
	 * 
	 * @return 返回当前用户会话
	 */
	public static SessionInfo getSessionInfo() {
		// Same lookup as getCurrentUserSessionInfoNotException, except that any exception raised
		// by the thread-local access is turned into null.
		try {
			return WebUtil.getCurrentUserSessionInfoNotException();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 获得当前会话信息，不存在时（未登录）抛出异常。
	 * 
	 * @return
	 */
	public static SessionInfo getCurrentUserSessionInfo()throws VciBaseException{
		// Throws VciBaseException with code "noLogin" when the current thread has no session.
		// getUserEntityInfo and getUserEntityObject rely on this to refuse anonymous callers.
		SessionInfo si = getCurrentUserSessionInfoNotException();
		if (si == null) {
			throw new VciBaseException("noLogin",new String[]{"没有当前用户信息"});
		}
		return si;
	}
	public static SessionInfo getCurrentUserSessionInfoNotException() {
		// The session lives in WebThreadLocalUtil's per-thread holder, so it is visible only to
		// the thread that called setSessionInfo.
		return (SessionInfo)WebThreadLocalUtil.getCurrentUserSessionInfoInThread().get();
	}
	
	/**
	 * 设置当前会话
	 *
	 */
	public static synchronized void setSessionInfo(SessionInfo sessionInfo){
		// The class-level lock serializes callers, but the value is stored per thread, so each
		// thread still sees only its own session.
		WebThreadLocalUtil.getCurrentUserSessionInfoInThread().set(sessionInfo);
	}
	
	private static volatile boolean isSetContext = false;
	/**
	 *
	 * 获取用户的IP
	 *
	 */
	public static String getClientInfo(HttpServletRequest request) {
		// Proxy headers are tried in a fixed order, and a header that is blank or "unknown" falls
		// through to the next. If every header is unusable, the socket's remote address is used. A
		// comma-separated forwarding chain in X-Forwarded-For is returned whole.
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
		// An IPv6 loopback address is reported as 127.0.0.1. A blank value is also reported that
		// way, so the result is never blank.
		if(StringUtils.isBlank(ip) || ip.indexOf("0:0:0:0:0:0:0:1")>-1) {
			ip = "127.0.0.1";
		}
		return ip;
	}
	
	public static UserEntityInfo getUserEntityInfo(String model){
		// The IP and user id come from the session, and the module name is copied from the
		// argument. Without a logged-in user this throws before the entity is built.
		SessionInfo si = getCurrentUserSessionInfo();
		UserEntityInfo ueo = new UserEntityInfo();
		ueo.ip = si.getIp();
		ueo.modules = model;
		ueo.userName = si.getUserId();
		return ueo;
	}
	public static UserEntityObject getUserEntityObject(String model){
		UserEntityObject entityObject = new UserEntityObject();
		SessionInfo si = getCurrentUserSessionInfo();
		entityObject.setIp(si.getIp());
		entityObject.setModules(model);
		entityObject.setUserName(si.getUserId());
		return entityObject;
	}
	
	public static boolean isPersistence(){
		// Persistence is on by default. It is off only when this thread's flag equals
		// BooleanEnum.FASLE's value, ignoring case, so a thread that never set the flag persists.
		String persistence = needPersistenceInThread.get();
		if(StringUtils.isNotBlank(persistence) && BooleanEnum.FASLE.getValue().equalsIgnoreCase(persistence)){
			return false;
		}
		return true;
	}
	public static void setPersistence(boolean isPersistence){
		// Disabling stores the literal "false"; enabling stores an empty string rather than
		// clearing the slot. The flag stays on the thread until it is set again.
		if(!isPersistence){
			needPersistenceInThread.set("false");
		}else{
			needPersistenceInThread.set("");
		}
	}
	
	/**
	 *
	 * 带日期格式化的方法输出。
	 *
	 */
	public static String getJSONStringWithDateFormat(Object obj){
		return JSONObject.toJSONStringWithDateFormat(obj, "yyyy-MM-dd HH:mm:ss.SSS",SerializerFeature.WriteDateUseDateFormat);
	}
	
	/**
	 *
	 * 把一个对象转换成JSON再转换成Map
	 *
	 */
	public static Map<String, Object> objectToMap(Object o){
		Map<String, Object> map = new HashMap<String, Object>();
		if(o!=null){
			// Round-trips through JSON so that dates become "yyyy-MM-dd HH:mm:ss.SSS" strings and
			// nested objects become fastjson JSONObject or JSONArray values. Null input gives an
			// empty map.
			String jsonString = JSONObject.toJSONStringWithDateFormat(o, "yyyy-MM-dd HH:mm:ss.SSS",SerializerFeature.WriteDateUseDateFormat);
			if(StringUtils.isNotBlank(jsonString)){
				JSONObject jsonObject = JSONObject.parseObject(jsonString);
				if(jsonObject!=null){
					for(String key:jsonObject.keySet()){
						map.put(key, jsonObject.get(key));
					}
				}
			}
		}
		return map;
	}
	
	/**
	 *
	 * 把一个对象转换成JSON再转换成Map
	 *
	 */
	public static Map<String, String> objectToMapString(Object o){
		Map<String, String> map = new HashMap<String, String>();
		if(o!=null){
			String jsonString = JSONObject.toJSONStringWithDateFormat(o, "yyyy-MM-dd HH:mm:ss.SSS",SerializerFeature.WriteDateUseDateFormat);
			if(StringUtils.isNotBlank(jsonString)){
				JSONObject jsonObject = JSONObject.parseObject(jsonString);
				if(jsonObject!=null){
					for(String key:jsonObject.keySet()){
						// getString renders nested objects and arrays as their JSON text, so every
						// value in the result is a string or null.
						map.put(key, jsonObject.getString(key));
					}
				}
			}
		}
		return map;
	}
	
	/**
	 *
	 * 判断属性的值非空，并且属性不能是serialVersionUID和DEFAULT_INITIAL_CAPACITY
	 *
	 */
	public static boolean isNotNullForField(Object obj,Field f){
		// obj is the field's value, not its owner. The check is true only for a non-null value
		// whose toString passes isNullOrNullString, on a field other than the two excluded names,
		// compared ignoring case.
		if(!"serialVersionUID".equalsIgnoreCase(f.getName()) 
				&& !"DEFAULT_INITIAL_CAPACITY".equalsIgnoreCase(f.getName()) 
				&& null!=obj 
				&& !isNullOrNullString(obj.toString())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 函数功能说明 ： 将字符串数组转为','分隔的字符串。
	 *
	 */
	public static String array2String(String[] array){
		if(null == array || array.length==0){
			return "";
		}
		// For example {"a","b"} gives "a,b"; a null element is joined as the text "null".
		return Arrays.stream(array).collect(Collectors.joining(","));
	}
	
	/**
	 *
	 * 获得String值
	 *
	 */
	public static String getString(Object obj){
		if(obj==null){
			return "";
		}
		// Dates are formatted to whole seconds here, whereas getStringValueFromObject keeps
		// milliseconds.
		if(obj instanceof Date){
			return VciDateUtil.date2Str((Date)obj, "yyyy-MM-dd HH:mm:ss");
		}
		return String.valueOf(obj);
	}
	
	/**
	 * 把某些字段的值拷贝到指定map
	 *
	 */
	public static void copyValueForMap(Map source,Map target,String[] copyField){
		// Each field maps to itself, so a key is copied under the same name.
		Map<String,String> copyFieldMap = new HashMap<String,String>();
		for(String field : copyField){
			copyFieldMap.put(field, field);
		}
		copyValueForMap(source, target, copyFieldMap);
	}
	/**
	 * 把某些字段的值从一个map拷贝到另一个map。copyField只是对应字段，字段值通过从sourceMap中取值
	 *
	 * @param sourceMap	    源Map
	 * @param targetMap	    目标Map
	 * @param copyField	    要拷贝的字段
	 */
	public static void copyValueForMap(Map sourceMap,Map targetMap,Map<String,String> copyField){
		try {
			// Each target key is given the source value found under the mapped source key. For
			// example {"name":"title"} puts source.get("title") into target under "name". A
			// missing source key writes null. An exception stops the loop, and the keys already
			// copied stay in the target.
			Iterator<String> it = copyField.keySet().iterator();
			
			while(it.hasNext()){
				String field = it.next();
				targetMap.put(field, sourceMap.get(copyField.get(field)));
			}
		} catch (Exception e) {
			if(logger.isErrorEnabled()){
				logger.error("拷贝值到map", e);
			}
		}
	}
	
	/**
	 *
	 * 将字符串转换成Date类型 
	 *
	 * @param text 字符串值
	 */
	public static Date readText2Date(String text){
		DateConverter dateConverter = new DateConverter();
		dateConverter.setAsText(text);
		return dateConverter.getValue();
	}
	
	/**
	 * 从map中获取值，并且转成double类型
	 *
	 */
	public static Double getDoubleFromMap(String field,Map<String,Object> record){
		// A null or "null" field name, a null map, or an absent key gives null.
		if(!isNullOrNullString(field) 
				&& record!=null 
				&& record.containsKey(field)){
			Object v = record.get(field);
			if(v instanceof BigDecimal){
				return ((BigDecimal)v).doubleValue();
			}else if(v instanceof Double){
				return ((Double)v).doubleValue();
			}else{
				// Any value other than BigDecimal or Double is cast to String before conversion,
				// so an Integer or Long stored in the map throws ClassCastException here.
				return getDouble((String)v);
			}
		}
		return null;
	}
	
	/**
	 * 获取非空的map集合
	 *
	 */
	public static Map getNotNullMap(Map map){
		if(map==null){
			return new HashMap();
		}
		Iterator it = map.keySet().iterator();
		Map unNullMap = new HashMap();
		while (it.hasNext()) {
			Object key=it.next();
			// Keys are lowercased, so two keys differing only in case collapse into one, and the
			// one iterated last wins. Null values are dropped, and String values are kept only if
			// isNotNull accepts them.
			String newKey=key.toString().toLowerCase();
			Object value=map.get(key);
			if(value!=null){
				if(value instanceof String &&isNotNull(value.toString())){
					unNullMap.put(newKey, value);
				}else if(!(value instanceof String)){
					unNullMap.put(newKey, value);
				}
			}
		}
		return unNullMap;
	}
	
	/**
	 * 获取类里面的关联属性名以及字段名
	 *
	 */
	public static Map<String,String> getReferAttrName(Class c){
		Map<String,String> fieldMap = new HashMap<String,String>();
		//all field属性存在Field1和XXX的Field2两个字段一样，大小写不一样，为防止bos里面获取obj的属性值时因为大小写获取不到
		List<Field> allField = getAllFieldForObj(c);
		if(allField!=null && allField.size()>0){
			for(Field field:allField){
				// Only fields marked @Transient with a non-empty referColumn contribute. The key
				// is the lowercased referColumn and the value is the Java field name.
				if(field.isAnnotationPresent(Transient.class)){
					String referColumn = field.getAnnotation(Transient.class).referColumn();
					if(isNotNull(referColumn)){
						fieldMap.put(referColumn.toLowerCase(),field.getName());
					}
				}
			}
		}
		return fieldMap;
	}
	/**
	 * 获取类里面的关联属性名以及字段名
	 *
	 */
	public static List<String> getReferBoAttrName(Class c){
		return getReferBoAttrName(c, false);
	}
	/**
	 * 获取类里面的关联属性名以及字段名
	 *
	 */
	public static List<String> getReferBoAttrName(Class c,boolean isNotHasEnum){
		List<String> fieldMap = new ArrayList<String>();
		//all field属性存在Field1和XXX的Field2两个字段一样，大小写不一样，为防止bos里面获取obj的属性值时因为大小写获取不到
		List<Field> allField = getAllFieldForObj(c);
		if(allField!=null && allField.size()>0){
			for(Field field:allField){
				if(field.isAnnotationPresent(Transient.class)){
					String referColumn = field.getAnnotation(Transient.class).referColumn();
					if(isNotNull(referColumn)){
						// When isNotHasEnum is true, only dotted reference columns are kept. For
						// example "creator.name" is returned and "status" is skipped. When it is
						// false, every non-empty referColumn is returned.
						if(!isNotHasEnum || (isNotHasEnum && referColumn.indexOf(".")>-1)){
							fieldMap.add(referColumn.toLowerCase());
						}
					}
					
				}
			}
		}
		return fieldMap;
	}
	/**
	 * 在object和对象属性名和cbo/bo属性名
	 *
	 * @return
	 */
	public static Map<String,String> getFieldNameMap(Class c){
		// Keys are platform attribute names and values are Java field names. This is the default
		// mapping that copyValueToObjectFromBos, copyValueToObjectFromLos and
		// copyValueToCboFromObj consume.
		Map<String,String> fieldMap = new HashMap<String,String>();
		//all field属性存在Field1和XXX的Field2两个字段一样，大小写不一样，为防止bos里面获取obj的属性值时因为大小写获取不到
		List<Field> allField = getAllFieldForObj(c);
		if(allField!=null && allField.size()>0){
			for(Field field:allField){
				if(!field.getName().equals("serialVersionUID")){
					if(!field.isAnnotationPresent(Transient.class)){
						// A persistent field contributes its resolved attribute name. If two
						// fields resolve to the same attribute, the later field in hierarchy order
						// replaces the earlier one.
						String clientBoAttrName = getCboAttrNameFromField(field,c);
						fieldMap.put(clientBoAttrName,field.getName());
						if(field.isAnnotationPresent(VciUseEnum.class)) {
							//添加枚举字段显示名称的字段
							VciUseEnum vciUseEnum = field.getAnnotation(VciUseEnum.class);
							// An enum-backed field also adds a key formed from the enum value, "_"
							// and the attribute name, pointing at the field that holds the display
							// text. isNormalAttr rejects such keys because of the underscore, so
							// copyValueToCboFromObj never writes them back.
							fieldMap.put(vciUseEnum.value()+"_"+clientBoAttrName,vciUseEnum.showTextField());
						}
					}else{
						// Transient fields map their referColumn, kept in its original case, to
						// the field name, so reference columns arrive in the same map as plain
						// attributes.
						if(field.isAnnotationPresent(Transient.class)){
							String referColumn = field.getAnnotation(Transient.class).referColumn();
							if(isNotNull(referColumn)){
								fieldMap.put(referColumn,field.getName());
							}
						}
					}
				}
			}
		}
		// Entries whose value is null, for example an enum annotation with no showTextField, are
		// dropped so consumers can treat every value as a real field name.
		if(!CollectionUtils.isEmpty(fieldMap)){
			Map<String, String> fieldMapNotNull = new HashMap<String, String>();
			fieldMap.forEach((key,value) -> {if(value!=null) fieldMapNotNull.put(key, value);});
			return fieldMapNotNull;
		}
		return fieldMap;
	}
	
	/**
	 * 获取类的field属性的简单类
	 *
	 * @param field field属性
	 */
	public static Class getCollectionElementClass(Field field) throws VciBaseException {
		Class fieldClass = null;
		if(field==null){
			return null;
		}
		// isAssignableFrom is tested on the declared type, so a field declared as List, Set,
		// Vector or one of their supertypes qualifies; a field declared as a concrete type such as
		// ArrayList does not. A raw or non-collection field gives null.
		if(field.getType().isAssignableFrom(List.class)
				|| field.getType().isAssignableFrom(Set.class)
				|| field.getType().isAssignableFrom(Vector.class)){
			Type fc = field.getGenericType();		// 关键的地方，如果是List类型，得到其Generic的类型
			if(fc instanceof  ParameterizedType) 	// 如果是泛型参数的类型
			{
				ParameterizedType pt = (ParameterizedType) fc;
				// The first type argument must be a plain class. For example List<String> gives
				// String.class, while a nested generic such as List<Map<String,String>> makes this
				// cast throw.
				fieldClass = (Class)pt.getActualTypeArguments()[0];	//	得到泛型里的class类型对象
			}
		}
		//解析失败忽略对象转换
		return fieldClass;
	}
	
	public static String getCboAttrNameFromField(Field field, Class c){
		// The attribute name starts as the lowercased field name. A field @Column with a non-empty
		// name overrides it. Only when the field has no @Column is the getter consulted.
		String clientBoAttrName = field.getName().toLowerCase();
		boolean isFindColumn = false;
		if(field.isAnnotationPresent(Column.class)){
			String name = field.getAnnotation(Column.class).name();
			if(isNotNull(name)){
				clientBoAttrName = name.toLowerCase();
			}
			isFindColumn = true;
		}
		if(!isFindColumn){//从get方法中获取
			Method getMethod = getGetmethod(c, field);
			if(getMethod!=null && !getMethod.isAnnotationPresent(Transient.class)){
				if(getMethod.isAnnotationPresent(Column.class)){
					String name = getMethod.getAnnotation(Column.class).name();
					if(isNotNull(name)){
						clientBoAttrName = name.toLowerCase();
					}
				}
			}else if(getMethod!=null && getMethod.isAnnotationPresent(Transient.class)){//字段换名兼容
				String referColumn = getMethod.getAnnotation(Transient.class).referColumn();
				if(isNotNull(referColumn)){
					clientBoAttrName = referColumn;
				}
			}
		}
		
		// The final name passes through BASE_MODEL_COMPATIBILITY_MAP by its lowercase form, and a
		// name with no entry is returned unchanged.
		return (String) VciQueryWrapperForDO.BASE_MODEL_COMPATIBILITY_MAP.getOrDefault(clientBoAttrName.toLowerCase(Locale.ROOT), clientBoAttrName);
	}
	/**
	 * 获得当前obj的所有field属性，
	 *
	 * @param c
	 * @return
	 */
	public static List<Field> getAllFieldForObj(Class c){
		// Walks from the given class up to, but not including, Object, so subclass fields come
		// before superclass fields. Every name lookup that scans this list therefore finds the
		// subclass declaration first.
		List<Field> allField = new ArrayList<Field>();
		Class<?> classz = c;  
        //查找该类及父类的属性  
        while(classz != Object.class){    
        	Field[] thisClassField = classz.getDeclaredFields();
	        for(Field field:thisClassField){
	        	//存在Field1和XXX的Field2两个字段一样，大小写不一样，为防止bos里面获取obj的属性值时因为大小写获取不到
				if(!field.getName().equals("serialVersionUID") && !allField.contains(field)){
					allField.add(field);
				}
			}
            classz = classz.getSuperclass();  //得到父类,然后赋给自己  
        }
        return allField;
	}
	/**
	 * 获取主键属性，先查找注解，当没有主键注解时，再查找oid字段
	 *
	 * @param c
	 * @return
	 */
	public static Field getPkFieldForObj(Class c){
		// Any @Id field in the hierarchy wins over a field named oid in any case, even one
		// declared in a subclass.
		List<Field> allField = getAllFieldForObj(c);
		if(allField!=null && allField.size()>0){
			for(Field field:allField){
				if(field.isAnnotationPresent(Id.class)){
					return field;
				}
			}
			for(Field field:allField){
				if(field.getName().toLowerCase().equalsIgnoreCase("oid")){
					return field;
				}
			}
		}
		return null;
	}
	
	public static Field getTsField(Class c){
		List<Field> allField = getAllFieldForObj(c);
		if(allField!=null && allField.size()>0){
			for(Field field:allField){
				// Unlike the primary-key lookup, this match is exact and case-sensitive.
				if(field.getName().equals("ts")){
					return field;
				}
			}
		}
		return null;
	}
	
	/**
	 * 从对象中获取field属性
	 *
	 * @param field 字段
	 * @param obj   对象
	 */
	public static Field getFieldForObject(String field,Object obj){
		if(obj==null){
			return null;
		}
		return getFieldForObject(field,obj.getClass());
	}
	
	/**
	 * 从对象中获取field属性，不区分大小写。
	 *
	 * @param fieldName 字段名称
	 * @param c        对象
	 */
	public static Field getFieldForObject(String fieldName,Class c){
		List<Field> allField = getAllFieldForObj(c);
		if(allField!=null && allField.size()>0){
			for(Field field:allField){
				// The match ignores case and returns the first hit in hierarchy order, so a
				// subclass field named "Name" is found for "name" before a superclass field of the
				// same name.
				if(field.getName().toLowerCase().equalsIgnoreCase(fieldName.toLowerCase())){
					return field;
				}
			}
		}
		return null;
	}
	
	
	public static LinkTypeInfoVO getLinkTypeAnnotation(String s){
		// The string is parsed as a LinkTypeInfoVO only if it contains a double quote, a colon and
		// a closing brace; anything else gives null without parsing.
		if(s.indexOf("\"")>-1 && s.indexOf(":")>-1 && s.indexOf("}")>-1){
			return JSONObject.parseObject(s, LinkTypeInfoVO.class);
		}
		return null;
	}
	
	
	/**
	 * 获取属性的set方法
	 *
	 * 返回field的set方法Method
	 */
	public static Method getSetmethod(Class c, Field field){
		return getSetmethod(c,field.getName());
	}

	/**
	 * 获取属性的set方法
	 *
	 * @param c
	 * @param fieldName field属性名
	 * @return
	 */
	public static Method getSetmethod(Class c, String fieldName){
		if(c!=null && isNotNull(fieldName)){
			try {
				// The JavaBeans constructor derives the "is"/"get" and "set" method names from the
				// property name and throws IntrospectionException unless it finds both. A property
				// lacking either accessor therefore gives null here.
				PropertyDescriptor pd = new PropertyDescriptor(fieldName, c);
				Method getMethod = pd.getWriteMethod();//获得set方法
				return getMethod;
			} catch (SecurityException e) {
			} catch (IntrospectionException e) {
			}  
		}
		return null;
	}
	/**
	 * 获取属性的get方法
	 *
	 * @param c
	 * @param fieldName field属性名
	 * @return
	 */
	public static Method getGetmethod(Class c, String fieldName){
		if(c!=null && isNotNull(fieldName)){
			try {
				// The same descriptor rule applies here, so a read-only property without a setter
				// also yields a null getter.
				PropertyDescriptor pd = new PropertyDescriptor(fieldName, c);
				Method getMethod = pd.getReadMethod();//获得get方法
				return getMethod;
			} catch (SecurityException e) {
			} catch (IntrospectionException e) {
			}
		}
		return null;
	}
	
	/**
	 * 获取属性的get方法
	 *
	 * 返回field的get方法Method
	 */
	public static Method getGetmethod(Class c, Field field){
		return getGetmethod(c, field.getName());
	}
	
	/**
	 * 从对象中获取string值。
	 *
	 */
	public static String getStringValueFromObject(Object obj){
		if(obj==null){
			return "";
		}
		// Wrapper numbers print through String.valueOf, and Dates include milliseconds.
		// setValueForFieldFromCbo can parse that date form back with its "yyyy-MM-dd HH:mm:ss.SSS"
		// fallback.
		if(obj instanceof Integer|| obj instanceof Float|| obj instanceof Long|| obj instanceof Double){
			return String.valueOf(obj);
		}
		if(obj instanceof Date){
			return VciDateUtil.date2Str((Date)obj, "yyyy-MM-dd HH:mm:ss.SSS");
		}
		return obj.toString();
	}
	
	/**
	 * obj对象中field属性转成String值
	 *
	 * @param fieldName field属性名
	 * @param obj     对象
	 * @param value     值
	 */
	public static void setValueForFieldFromCbo(String fieldName,Object obj,String value){
		try{
			// Parses a string into the field's declared type and assigns it, through the setter
			// when one exists and otherwise through the field directly. Any failure is logged and
			// swallowed, so a bad value leaves the field unchanged.
			Field field = WebUtil.getFieldForObject(fieldName, obj);
			if(field!=null){
				field.setAccessible(true);
				// The setter is looked up on the class that declares the field, so an inherited
				// field uses that superclass's accessors.
				Method setMethod = WebUtil.getSetmethod(field.getDeclaringClass(), fieldName);
				if(setMethod==null){
					logger.error(obj.getClass().getName()+"中属性"+fieldName+"没有setter方法");
				}
				Class type = field.getType();
				// The numeric branches treat the primitive and its wrapper alike. The parse
				// helpers come from VciBaseUtil and decide what a blank or malformed string
				// becomes.
				if(type.equals(int.class) || type.equals(Integer.class)){
					int valueObj = getInt(value);
					if(setMethod!=null){
						setMethod.invoke(obj, valueObj);
					}else{
						field.set(obj, valueObj);
					}
				}else if(type.equals(float.class) || type.equals(Float.class)){
					float valueObj = getFloat(value);
					if(setMethod!=null){
						setMethod.invoke(obj, valueObj);
					}else{
						field.set(obj, valueObj);
					}
				}else if(type.equals(long.class) || type.equals(Long.class)){
					long valueObj = getLong(value);
					if(setMethod!=null){
						setMethod.invoke(obj, valueObj);
					}else{
						field.set(obj, valueObj);
					}
				}else if(type.equals(Double.class) || type.equals(double.class)){
					double valueObj = getDouble(value);
					if(setMethod!=null){
						setMethod.invoke(obj, valueObj);
					}else{
						field.set(obj, valueObj);
					}
				}else if(type.equals(Short.class) || type.equals(short.class)){
					short valueObject = getShort(value);
					if(setMethod!=null){
						setMethod.invoke(obj, valueObject);
					}else{
						field.set(obj, valueObject);
					}
				}else if(type.equals(Date.class)){
					Date d = null;
					if(StringUtils.isNotBlank(value)){
						try {
							//服务器传过来的时间类型为【2020-4-26 10.32.33.000000000】，需要特殊处理
							if(value.indexOf("-")>-1 && value.indexOf(".")>-1 && value.indexOf(" ")>-1 && value.substring(value.lastIndexOf(".")+1).length()==9){
								String ymd = value.substring(0,value.indexOf(" "));
								//去除年月日
								value = value.substring(value.indexOf(" ")+1);
								if(value.indexOf(".")>-1){
									//最后一个.后面为纳秒
									String hms = value.substring(0,value.lastIndexOf("."));
									String nano = value.substring(value.lastIndexOf(".")+1).trim();
									//替换为【10:32:33】
									hms = hms.replace(".", ":").replace(" ", "");
									//带纳秒的时间必须使用Timestamp，不能使用普通的Date，否则会导致数据错误
									Date tempDate = VciDateUtil.str2Date(ymd+" "+hms, "yyyy-M-d h:m:s");
									if(tempDate!=null){
										Timestamp ts = Timestamp.valueOf(VciDateUtil.date2Str(tempDate, "yyyy-MM-dd HH:mm:ss")+"."+nano);  
										d=ts;
									}
								}
							}else if(value.matches("\\d+\\.?\\d*")){//正则匹配
								d = new Date();
								d.setTime(getLong(value));
							}else if(field.isAnnotationPresent(VciFieldType.class)){
								VciFieldType vciFieldType = field.getAnnotation(VciFieldType.class);
								if(VciFieldTypeEnum.VTDate.equals(vciFieldType.value())){
									d = VciDateUtil.str2Date(value, "yyyy-MM-dd");
								}else if(VciFieldTypeEnum.VTDateTime.equals(vciFieldType.value())){
									d = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss");
								}else{
									if(value.indexOf("-")>-1 && value.length()==10){
										d = VciDateUtil.str2Date(value, "yyyy-MM-dd");
									}else{
										d = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss.SSS");
									}
								}
							}else if(value.indexOf("-")>-1 && value.length()==10){
								d = VciDateUtil.str2Date(value, "yyyy-MM-dd");
							}else{
								d = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss.SSS");
							}
						} catch (Exception e) {
							//没有毫秒数字 的尝试看看行不行
							try {
								d = VciDateUtil.str2Date(value, "yyyy-MM-dd HH:mm:ss.SSS");
							} catch (Exception e1) {
							}
						}
					}
					// A null date is never assigned, so an unparseable or blank value keeps the
					// field's previous contents rather than clearing it.
					try {
						if(d!=null){
							if(setMethod!=null){
								setMethod.invoke(obj, d);
							}else{
								field.set(obj, d);
							}
						}
					} catch (Exception e) {
					}
					
				}else if(type.equals(String.class)){
					if(setMethod!=null){
						setMethod.invoke(obj, value);
					}else{
						field.set(obj, value);
					}
				}else{
					// Types with no branch here, such as Boolean or BigDecimal, are only logged at
					// info level and keep their current value.
					logger.info("WebUtil.setValueForFieldForCbo:不支持的类型"+type.toString());
				}
			}
		} catch (Exception e) {
			if(logger.isErrorEnabled()){
				logger.error("转换字符串出错", e);
			}
		}
	}
	/**
	 * 获得obj对象中field属性值，并且转成String
	 *
	 * @param field field属性
	 * @param obj     对象
	 * @return
	 */
	public static String getValueFromFieldForCbo(Field field,Object obj){
		// The value is read with getValueFromField, then cast according to the field's declared
		// type. A value whose runtime type does not match that declared type throws
		// ClassCastException, which the catch clauses below do not handle.
		Object value= getValueFromField(field.getName(),obj);
		if(value!=null){
			try{
				Class type = field.getType();
				if(type.equals(int.class) || type.equals(Integer.class)){
					return String.valueOf(((Integer)value).intValue());
				}else if(type.equals(long.class) || type.equals(Long.class)){
					return String.valueOf(((Long)value).longValue());
				}else if(type.equals(float.class) || type.equals(Float.class)){
					return String.valueOf(((Float)value).floatValue());
				}else if(type.equals(short.class) || type.equals(Short.class)){
					return String.valueOf(((Short)value).shortValue());
				}else if(type.equals(Double.class) || type.equals(double.class)){
					return String.valueOf(((Double)value).doubleValue());
				}else if(type.equals(Date.class)){
					// A field @VciFieldType VTDate is written as "yyyy-MM-dd"; every other Date
					// field uses the millisecond pattern.
					String dataFormat = "";
					if(field.isAnnotationPresent(VciFieldType.class) && VciFieldTypeEnum.VTDate.equals(field.getAnnotation(VciFieldType.class).value())){
						dataFormat= "yyyy-MM-dd";
					}
					if(StringUtils.isBlank(dataFormat)){
						dataFormat="yyyy-MM-dd HH:mm:ss.SSS";
					}
					return VciDateUtil.date2Str((java.util.Date)value,dataFormat);
				}else if(type.equals(Timestamp.class)){
					return VciDateUtil.date2Str((java.sql.Timestamp)value,"yyyy-MM-dd HH:mm:ss.SSS");
				}else if(type.equals(String.class)){
					return value.toString();
				}else{
					logger.info("WebUtil.setValueForFieldForCbo:不支持的类型"+type.toString());
				} 
			} catch (SecurityException e) {
				if(logger.isErrorEnabled()){
					logger.error("WebUtil.setValueForFieldForCbo", e);
				}
			} catch (IllegalArgumentException e) {
				if(logger.isErrorEnabled()){
					logger.error("WebUtil.setValueForFieldForCbo", e);
				}
			}
			// Unsupported types and the caught reflection errors give null, the same result as a
			// null value, so callers cannot tell the two cases apart.
			return null;
		}else{
			return null;
		}
	}
	
	
	/**
	 * 给对象targetObject的属性field赋值value值
	 *
	 * @param fieldName    属性名
	 * @param targetObject 对象
	 * @param value        值
	 */

	public static void setValueToField(String fieldName, Object targetObject, Object value) {
		if (isNotNull(fieldName)) {
			//首先获取该字段的set方法。通过set方法赋值。没有set方法，直接通过field赋值
			Method setMethod = getSetmethod(targetObject.getClass(),fieldName);
			try {
				if(setMethod!=null){
					setMethod.invoke(targetObject, value);
				}else{
					Field field = getFieldForObject(fieldName, targetObject);
					if(field!=null){
						field.setAccessible(true);
						field.set(targetObject, value);
					}
				}
			} catch (IllegalArgumentException e) {
				if(logger.isErrorEnabled()){
					logger.error("WebUtil.setValueToField", e);
				}
			} catch (IllegalAccessException e) {
				if(logger.isErrorEnabled()){
					logger.error("WebUtil.setValueToField", e);
				}
			} catch (InvocationTargetException e) {
				if(logger.isErrorEnabled()){
					logger.error("WebUtil.setValueToField", e);
				}
			}
		}
	}
	
	/**
	 * 获取对象sourceObject中field的值
	 *
	 * @param fieldName    属性名
	 * @param sourceObject 对象
	 * @return
	 */
	public static Object getValueFromField(String fieldName,Object sourceObject){
		if(isNotNull(fieldName)){
			try {
				// The getter is preferred; without one the field is found case-insensitively and
				// read directly. Reflection failures are logged and give null.
				Method getMethod = getGetmethod(sourceObject.getClass(), fieldName);
				if(getMethod!=null){
					return getMethod.invoke(sourceObject);
				}else{
					Field field = getFieldForObject(fieldName, sourceObject);
					if(field==null){
						return null;
					}
					field.setAccessible(true);
					return field.get(sourceObject);
				}
			} catch (SecurityException e) {
				if(logger.isErrorEnabled()){
					logger.error("WebUtil.getValueFromField", e);
				}
			} catch (IllegalAccessException e) {
				if(logger.isErrorEnabled()){
					logger.error("WebUtil.getValueFromField", e);
				}
			} catch (IllegalArgumentException e) {
				if(logger.isErrorEnabled()){
					logger.error("WebUtil.getValueFromField", e);
				}
			} catch (InvocationTargetException e) {
				if(logger.isErrorEnabled()){
					logger.error("WebUtil.getValueFromField", e);
				}
			}
		}
		return null;
	}
	
	/**
	 * 从Bo中获取值赋值给对象的各个字段
	 *
	 * @param cbo 平台cbo
	 * @param obj 接受属性
	 */
	public static void copyValueToObjectFromCbos(ClientBusinessObject cbo,Object obj){
		if(cbo!=null){
			// A null client object is ignored. Otherwise the copy works on the wrapped
			// BusinessObject with the mapping derived from obj's class.
			copyValueToObjectFromBos(cbo.getBusinessObject(), obj);
		}
	}
	/**
	 * 从Bo中获取值赋值给对象的各个字段。
	 *
	 * @param cbo          平台cbo
	 * @param obj         接受属性
	 * @param fieldAttrMap bo字段名和对象对应关系 没有的话，通过getFieldNameMap(obj.getClass())获取
	 */
	public static void copyValueToObjectFromCbos(ClientBusinessObject cbo,Object obj,Map<String, String> fieldAttrMap){
		if(cbo!=null){
			copyValueToObjectFromBos(cbo.getBusinessObject(), obj, fieldAttrMap);
		}
	}
	
	public static String getBtmTypeByObject(Class c){
		// For example a class named PartDO gives "partdo" and then "part". A non-empty @VciBtmType
		// name replaces that default, lowercased.
		String btmType =c.getSimpleName().toLowerCase();
		if(c.getSimpleName().endsWith("DO")){
			btmType = btmType.substring(0,btmType.length()-2);
		}
		if(c.isAnnotationPresent(VciBtmType.class)){
			VciBtmType tableAnnotation=(VciBtmType)c.getAnnotation(VciBtmType.class);
			String tempBtmType = tableAnnotation.name();
			if(isNotNull(tempBtmType)){
				btmType = tempBtmType.toLowerCase();
			}
		}
		return btmType;
	}
	
	public static String getLinkTypeByObject(Class c){
		// Same derivation as getBtmTypeByObject, but the override comes from @VciLinkType.
		String btmType =c.getSimpleName().toLowerCase();
		if(c.getSimpleName().endsWith("DO")){
			btmType = btmType.substring(0,btmType.length()-2);
		}
		if(c.isAnnotationPresent(VciLinkType.class)){
			VciLinkType tableAnnotation=(VciLinkType)c.getAnnotation(VciLinkType.class);
			String tempBtmType = tableAnnotation.name();
			if(isNotNull(tempBtmType)){
				btmType = tempBtmType.toLowerCase();
			}
		}
		return btmType;
	}
	
	/**
	 * 从Bo中获取值赋值给对象的各个字段。
	 *
	 * @param bo          平台bo
	 * @param obj         接受属性
	 */
	public static void copyValueToObjectFromBos(BusinessObject bo,Object obj){
		copyValueToObjectFromBos(bo, obj,null);
	}
	
	/**
	 * 从Bo中获取值赋值给对象的各个字段。
	 *
	 * @param bo          平台bo
	 * @param obj         接受属性
	 * @param fieldAttrMap bo字段名和对象对应关系 bo字段名小写，对象属性名可大小写、
	 */
	public static void copyValueToObjectFromBos(BusinessObject bo,Object obj,Map<String,String> fieldAttrMap){
		if(bo!=null && obj!=null){
			//关联属性名和字段名
			if(fieldAttrMap==null){
				// When no mapping is supplied it is derived from obj's class annotations, and its
				// keys are the lowercase attribute names that the lookups below expect.
				fieldAttrMap = getFieldNameMap(obj.getClass());
			}
			AttributeValue[] newAList = bo.newAttrValList;
			AttributeValue[] hisAList = bo.hisAttrValList;

			//首先根据字段名设置值，以免oid字段被改变
			List<Field> boFields = getAllFieldForObj(bo.getClass());
			if(boFields!=null){
				for(Field field:boFields){
					if(fieldAttrMap.containsKey(field.getName().toLowerCase())){
						 Object value = getValueFromField(field.getName(),bo);
						 if(value!=null){
							 setValueForFieldFromCbo(fieldAttrMap.get(field.getName().toLowerCase()), obj,getStringValueFromObject(value));
						 }
					}
				}
			}
			// Current attribute values come next. An attribute with no direct mapping is instead
			// applied to every field whose name equals the attribute name, but only through
			// entries whose attribute key contains a dot.
			if(newAList!=null && newAList.length>0){
				for(int i=0;i<newAList.length;i++){
					AttributeValue av = newAList[i];
					String attrName=av.attrName.toLowerCase();
					if(fieldAttrMap.containsKey(attrName)){
						String fieldName=fieldAttrMap.get(attrName);
						setValueForFieldFromCbo(fieldName, obj, av.attrVal);
					} else{
						//判断转换字段中是否包含 . 如果包含再处理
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
			// History values are applied last, so for an attribute present in both lists the
			// history value is the one left on the object.
			if(hisAList!=null && hisAList.length>0){
				for(int i=0;i<hisAList.length;i++){
					AttributeValue av = hisAList[i];
					String attrName=av.attrName.toLowerCase();
					String fieldName=fieldAttrMap.get(attrName);
					if(fieldName!=null){
						setValueForFieldFromCbo(fieldName, obj, av.attrVal);
					}else{
						//判断转换字段中是否包含 . 如果包含再处理
						fieldAttrMap.forEach((cboField, field) -> {
							if (field != null && field.equalsIgnoreCase(attrName)) {
								if (cboField.contains(".")) {
									setValueForFieldFromCbo(field, obj, av.attrVal);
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
	 * 从Bo中获取值赋值给对象的各个字段。
	 *
	 * @param cbo          平台bo
	 * @param map         接受属性
	 */
	public static void copyValueToMapFromCbos(ClientBusinessObject cbo,Map<String, String> map){
		if(cbo!=null){
			copyValueToMapFromBos(cbo.getBusinessObject(), map);
		}
	}
	
	/**
	 * 从Bo中获取值赋值给对象的各个字段。
	 *
	 * @param bo          平台bo
	 * @param map         接受属性
	 */
	public static void copyValueToMapFromBos(BusinessObject bo,Map<String, String> map){
		if(bo!=null){
			AttributeValue[] newAList = bo.newAttrValList;
			AttributeValue[] hisAList = bo.hisAttrValList;
			// History values are written first and current values second, so here the current
			// value wins for duplicate names. This is the reverse of the order
			// copyValueToObjectFromBos produces.
			if(hisAList!=null && hisAList.length>0){
				for(int i=0;i<hisAList.length;i++){
					AttributeValue av = hisAList[i];
					String attrName=av.attrName.toLowerCase();
					map.put(attrName, av.attrVal);
				}
			}
			if(newAList!=null && newAList.length>0){
				for(int i=0;i<newAList.length;i++){
					AttributeValue av = newAList[i];
					String attrName=av.attrName.toLowerCase();
					map.put(attrName,  av.attrVal);
				}
			}
		}
	}
	
	/**
	 * 从Bo中获取值赋值给对象的各个字段。
	 *
	 * @param clo          平台clo
	 * @param map         接受属性
	 */
	public static void copyValueToMapFromClos(ClientLinkObject clo,Map<String, String> map){
		if(clo!=null){
			copyValueToMapFromLos(clo.getLinkObject(), map);
		}
	}
	
	/**
	 * 从Bo中获取值赋值给对象的各个字段。
	 *
	 * @param lo          关联对象
	 * @param map         接受属性
	 */
	public static void copyValueToMapFromLos(LinkObject lo,Map<String, String> map){
		if(lo!=null){
			//复制基本字段值
			WebLoServiceImpl.LO_BASE_FIELD_MAP.forEach((field,attr)->{
				map.put(attr.toLowerCase(), getValueFromFieldForCbo(getFieldForObject(field, lo), lo));
			});
			
			AttributeValue[] newAList = lo.newAttrValList;
			AttributeValue[] hisAList = lo.hisAttrValList;
			if(hisAList!=null && hisAList.length>0){
				for(int i=0;i<hisAList.length;i++){
					AttributeValue av = hisAList[i];
					String attrName=av.attrName.toLowerCase();
					map.put(attrName, av.attrVal);
				}
			}
			// Current values are copied after history values, so they take precedence for the same
			// attribute.
			if(newAList!=null && newAList.length>0){
				for(int i=0;i<newAList.length;i++){
					AttributeValue av = newAList[i];
					String attrName=av.attrName.toLowerCase();
					map.put(attrName, av.attrVal);
				}
			}
			
			
		}
	}
	
	/**
	 * 从Bo中获取值赋值给对象的各个字段。
	 *
	 * @param clo          平台bo
	 * @param obj         接受属性
	 * @param fieldAttrMap bo字段名和对象对应关系 bo字段名小写，对象属性名可大小写、
	 */
	public static void copyValueToObjectFromClos(plm.bs.bom.clientobject.ClientLinkObject clo,Object obj,Map<String,String> fieldAttrMap){
		if(clo!=null){
			copyValueToObjectFromLos(clo.getLinkObject(), obj,fieldAttrMap);
		}
	}
	
	/**
	 * 从Bo中获取值赋值给对象的各个字段。
	 *
	 * @param lo          平台bo
	 * @param obj         接受属性
	 */
	public static void copyValueToObjectFromLos(plm.bs.bom.common.LinkObject lo,Object obj){
		copyValueToObjectFromLos(lo, obj,null);
	}
	
	/**
	 * 从lo中获取值赋值给对象的各个字段。
	 *
	 * @param lo          关联对象lo
	 * @param obj         接受属性
	 * @param fieldAttrMap bo字段名和对象对应关系 bo字段名小写，对象属性名可大小写、
	 */
	public static void copyValueToObjectFromLos(plm.bs.bom.common.LinkObject lo,Object obj,Map<String,String> fieldAttrMap){
		// This mirrors copyValueToObjectFromBos for this package's link object. It does not copy
		// the object's own Java fields, and it has no dotted-key fallback.
		if(lo!=null && obj!=null){
			//关联属性名和字段名
			if(fieldAttrMap==null){
				fieldAttrMap = getFieldNameMap(obj.getClass());
			}
			plm.bs.bom.common.AttributeValue[] newAList = lo.newAttrValList;
			plm.bs.bom.common.AttributeValue[] hisAList = lo.hisAttrValList;
			if(newAList!=null && newAList.length>0){
				for(int i=0;i<newAList.length;i++){
					plm.bs.bom.common.AttributeValue av = newAList[i];
					String attrName=av.attrName.toLowerCase();
					String fieldName=fieldAttrMap.get(attrName);
					setValueForFieldFromCbo(fieldName, obj, av.attrVal);
				}
			}
			// History values are applied after current ones and only when a mapped field exists,
			// so they overwrite current values for mapped attributes.
			if(hisAList!=null && hisAList.length>0){
				for(int i=0;i<hisAList.length;i++){
					plm.bs.bom.common.AttributeValue av = hisAList[i];
					String attrName=av.attrName.toLowerCase();
					String fieldName=fieldAttrMap.get(attrName);
					if(fieldName!=null){
						setValueForFieldFromCbo(fieldName, obj, av.attrVal);
					}
				}
			}
		}
	}
	
	
	/**
	 * 把map中的值复制到cbo
	 *
	 * @param cbo 平台cbo
	 * @param map 属性
	 */
	public static void copyValueToCboFromMap(ClientBusinessObject cbo,Map<String,String> map)throws VciBaseException{
		if(map!=null){
			Iterator<String> it = map.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				String value = map.get(key);
				// A null value is written as an empty string, so a key present in the map always
				// overwrites the attribute.
				if(value==null){
					value="";
				}
				try {
					// Basic, lifecycle and revision keys are also set on the matching Java field
					// of the client object. Every key, default or not, is then stored as a
					// lowercased attribute without validation.
					if(isDefaultField(key)){
						setValueToField(key, cbo, value);
					}
					cbo.setAttributeValueWithNoCheck(key.toLowerCase(), value);
				} catch (VCIError e) {
					throw getVciBaseException(e);
				}
			}
		}
	}
	
	/**
	 * 把map中的值复制到clo
	 *
	 * @param clo 平台clo
	 * @param map 属性
	 */
	public static void copyValueToCloFromMap(plm.bs.bom.clientobject.ClientLinkObject clo,Map<String,String> map)throws VciBaseException{
		if(map!=null){
			Iterator<String> it = map.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				String value = map.get(key);
				if(value==null){
					value="";
				}
				try {
					// For link objects a default field goes only to the Java field. Every other
					// key is set as a validated attribute.
					if(isDefaultField(key)){
						setValueToField(key, clo, value);
					}else{
						clo.setAttributeValue(key.toLowerCase(), value);
					}
				} catch (VCIError e) {
					throw getVciBaseException(e);
				}
			}
		}
	}
	
	public static void copyValueToBoFromObj(plm.bs.bom.common.BusinessObject bo,Object obj)throws VciBaseException{
		// The BusinessObject is wrapped in a fresh client object so that copyValueToCboFromObj can
		// write into it.
		plm.bs.bom.clientobject.ClientBusinessObject cbo=new plm.bs.bom.clientobject.ClientBusinessObject();
		cbo.setBusinessObject(bo);
		copyValueToCboFromObj(cbo, obj);
		bo=cbo.getBusinessObject();
	}
	
	/**
	 * 将obj对象中的字段复制到cbo平台对象中
	 *
	 * @param cbo 对象属性
	 * @param obj obj对象
	 */
	public static void copyValueToCboFromObj(plm.bs.bom.clientobject.ClientBusinessObject cbo,Object obj) throws VciBaseException{
		// The mapping is rebuilt from obj's class on every call. Only keys that isNormalAttr
		// accepts are written, so dotted reference columns and enum display keys are skipped.
		Map<String, String> fieldMap = getFieldNameMap(obj.getClass());
		Iterator<String> it = fieldMap.keySet().iterator();
		while(it.hasNext()){
			String attrName = it.next();
			String fieldName = fieldMap.get(attrName);
			// Each value is rendered by getValueFromFieldForCbo, with null written as an empty
			// string. Default fields are mirrored onto the client object's Java field before the
			// attribute is set.
			if(isNormalAttr(attrName)){
				Field thisField = getFieldForObject(fieldName, obj);
				String value = getValueFromFieldForCbo(thisField, obj);
				if(value==null){
					value = "";
				}
				try {
					if(isDefaultField(fieldName)){
						setValueToField(fieldName, cbo, value);
					}
					cbo.setAttributeValue(attrName.toLowerCase(), value);
				} catch (VCIError e) {
					throw getVciBaseException(e);
				}
			}
		}
	}
	
	public static boolean isDefaultField(String fieldNames){
		// The lookup is an exact, case-sensitive key match against three VciQueryWrapperForDO
		// maps.
		if(VciQueryWrapperForDO.BASIC_FIELD_MAP.containsKey(fieldNames)
				|| VciQueryWrapperForDO.LIFECYCLE_MANAGE_FIELD_MAP.containsKey(fieldNames)
				|| VciQueryWrapperForDO.REVISION_MANAGE_FIELD_MAP.containsKey(fieldNames)){
			return true;
		}
		return false;
	}

	public static boolean isDefaultLinkField(String fieldNames){
		if(VciQueryWrapperForDO.LINK_TYPE_FIELD_MAP.containsKey(fieldNames)){
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是显性的字段属性
	 *
	 * @param attrName    属性
	 */
	public static boolean isNormalAttr(String attrName){
		// For example "name" is normal, while "creator.name", "status_text" and "lcStatusText" are
		// not.
		attrName=attrName.toLowerCase();
		if(attrName.indexOf(".")<0 
				&& attrName.indexOf("_")<0 
				&& !attrName.equalsIgnoreCase("lcstatustext")){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * 把where sql拼接语句转成map
	 * 例如,a dd aa and c b1ddd  and d = 2
	 * 其中字段和值使用空格分开
	 *
	 * @param whereSql sql拼接语句
	 * @return
	 */
	public static Map<String,String> whereSql2Map(String whereSql){
		Map<String,String> map = new HashMap<String,String>();
		if(isNotNull(whereSql)){
			// For example "a dd aa and c b1ddd  and d = 2" splits on "and" into three segments,
			// giving a→"dd aa", c→"b1ddd" and d→"= 2". The split is case-sensitive and also cuts
			// at "and" inside words.
			String[] selects =  whereSql.split("and");
			if(selects!=null && selects.length>0){
				for(String s:selects) {
					s = s.trim();
					// Each trimmed segment must contain a space, because indexOf returns -1
					// otherwise and substring(0, -1) throws.
					map.put(s.substring(0,s.indexOf(" ")).trim(), s.substring(s.indexOf(" ")+1).trim());
				}
			}
		}
		return map;
	}
	
	public static VciBaseException getVciBaseException(VCIError e){
		return null;
	}
	/**
	 * ESB异常转换为VCIBASE标准异常
	 * @param e VCIException异常
	 * @return
	 */
	public static VciBaseException getVciBaseException(VCIException e){
		// A null exception maps to the code com.taltatro.web.base.unknowerror with no arguments;
		// otherwise each argument is converted with toString.
		String[] errorMsgs = {};
		if(e!=null && e.getException_objArray()!=null){
			errorMsgs = new String[e.getException_objArray().length];
			for(int i=0;i<errorMsgs.length;i++){
				errorMsgs[i] = e.getException_objArray()[i].toString();
			}
		}
		return new VciBaseException(e==null?"com.taltatro.web.base.unknowerror":e.getException_code(), errorMsgs);
	}
	/**
	 * 本地ip，在一次服务启动过程中不会改变
	 */
	private static String localIp = null;
	/**
	 * 获取当前服务器或者当前终端的局域网ip地址。
	 *
	 * @return 本地ip
	 */
	public static String getLocalIp(){
		if(localIp == null){
			try {
				InetAddress inetAddress = getLocalHostLANAddress();
				//当获取不到ip时，直接返回127.0.0.1，这里可以不记录
				if(inetAddress==null){
					localIp = "127.0.0.1";
				}else {
					localIp = inetAddress.getHostAddress();
				}
			} catch (Exception e) {
				localIp = "127.0.0.1";
			}
		}
		return localIp;
	}
	
	/**
	 * 获取本地ip地址
	 */
	private static InetAddress getLocalHostLANAddress() {
		try {
			InetAddress candidateAddress = null;
			// Scans every interface's addresses. The first site-local non-loopback address is
			// returned at once; otherwise the first other non-loopback address is remembered as a
			// fallback.
			Enumeration ifaces = NetworkInterface.getNetworkInterfaces(); //获取系统中所有的网络接口设备
			while(ifaces.hasMoreElements()){
				NetworkInterface iface = (NetworkInterface) ifaces.nextElement(); // 得到每一个网络接口绑定的所有ip
				Enumeration inetAddrs = iface.getInetAddresses();
				while (inetAddrs.hasMoreElements()) {
					InetAddress inetAddr = (InetAddress) inetAddrs.nextElement();
					if (!inetAddr.isLoopbackAddress()) { // 非127段的ip地址 找出第一个非localhost地址
						if (inetAddr.isSiteLocalAddress()) {
							return inetAddr; // 优先返回site-local地址
						} else if (candidateAddress == null) {
							candidateAddress = inetAddr;
						}}}}
			if (candidateAddress != null) {
				return candidateAddress;
			}
			// 如果没有发现 non-loopback地址.只能用最次选的方案
			InetAddress jdkSuppliedAddress = InetAddress.getLocalHost();
			return jdkSuppliedAddress;
		}catch (Exception e){
			if(logger.isErrorEnabled()){
				logger.error("获取本机ip", e);
			}
			return null;
		}
	}
	
	/**
	 * 使用默认size值切割集合
	 *
	 * @param list 集合
	 * @param <T>        集合类型
	 * @return 返回切割后的集合的集合
	 */
	public static <T> Collection<Collection<T>> switchCollectionForOracleIn(Collection<T> list) {
		// Uses chunks of 500 elements.
		return switchCollectionForOracleIn(list, 500);
	}
	
	/**
	 * 指定size切割集合
	 *
	 * @param collection 集合
	 * @param preSize    切割的size。
	 * @param <T>        集合类型
	 * @return 返回切割后的集合的集合
	 */
	public static <T> Collection<Collection<T>> switchCollectionForOracleIn(Collection<T> collection, int preSize) {
		Collection<Collection<T>> listHasList = new ArrayList<Collection<T>>();
		if (collection == null) {
			return listHasList;
		}
		// Copies into a list first so that any collection, including a Set, can be sliced by
		// index.
		List<T> newList = new ArrayList<T>();
		for (T obj : collection) {
			newList.add(obj);
		}
		//计算分段数量
		int muti = 1;
		// Number of chunks. For example 1201 items with preSize 500 give remainder 201 and
		// 1000/500 + 1 = 3 chunks; exactly 1000 give 2. Up to preSize items, including none, give
		// one chunk, so empty input returns a single empty chunk.
		if (newList.size() > preSize) {
			int balance = newList.size() % preSize;
			//当余数是0时，不需要再次分组.
			muti = (newList.size() - balance) / preSize + (balance == 0 ? 0 : 1);
		}
		for (int i = 0; i < muti; i++) {
			int start = i * preSize;
			int end = start + preSize;
			// The last chunk always ends at the list size, which catches the remainder. For
			// example 1201 items give [0,500), [500,1000) and [1000,1201).
			if (i == muti - 1 || (end > newList.size())) {
				end = newList.size();
			}
			// Chunks are subList views over the internal copy, not separate lists.
			List<T> subList = newList.subList(start, end);
			listHasList.add(subList);
		}
		return listHasList;
	}
	
	public static Map<String, String> getOidQuery(String oid) {
		Map<String, String> conditionMap = new HashMap<>();
		// A comma in the value switches to an IN condition over every listed oid, built with
		// toInSql. Otherwise the trimmed single oid is matched directly.
		if (oid.contains(",")) {
			conditionMap.put("oid", "\\IN(" + VciBaseUtil.toInSql(str2List(oid).toArray(new String[]{})) + ")");
		} else {
			conditionMap.put("oid", oid.trim());
		}
		return conditionMap;
	}
	
	
	/**
	 * 将cbo转换成Tree对象集合，ele-tree格式
	 * eg：
	 * [{"label":"可审批流程","code":-105,"id":2245193316782080,"children":
	 * [{"label":"BM设计任务测试","code":-1016,"id":2245193316782082,"children":[],"levelLists":["可审批流程",500107949038],"status":"子类","nickId":-1017},
	 * {"label":"业务单","code":-1016,"id":2249412624973824,"children":[],"levelLists":["可审批流程",500213089471],"status":"子类","nickId":-1019}],
	 * "levelLists":[],"status":"类"}, {"label":"可收回","code":-105,"id":2242139999060032,"children":[{"label":"方案评审任务","code":-1010,"id":2242139999060034,"children":[],"levelLists":["可收回",500099861214],"status":"子类","nickId":-1012}],"levelLists":[],"status":"类"}]
	 *
	 * @param doList         要展示的业务对象列表
	 * @param wrapperOptions 集合属性封装
	 * @return
	 */
	public static <T, R> List<Tree> cboList2Trees(List<? extends ClientBusinessObject> doList,
												  TreeWrapperOptions wrapperOptions, Function<T, R> f) {
		// Builds one node per business object, then splits the nodes into roots and children
		// before nesting them. An empty or null list gives an empty tree.
		if (CollectionUtils.isEmpty(doList)) {
			return new ArrayList<Tree>();
		}
		List<Tree> allTree = new ArrayList<Tree>();
		List<Tree> children = new ArrayList<Tree>();
		for (int i = 0; i < doList.size(); i++) {
			ClientBusinessObject cbo = doList.get(i);
			Tree tree = new Tree();
			// The node id joins the values of every configured oid attribute with the configured
			// separator, so composite keys are supported.
			List<String> oidFieldNames = VciBaseUtil.str2List(wrapperOptions.getOidFieldName());
			List<String> oidValues = new LinkedList<>();
			oidFieldNames.stream().forEach(s -> oidValues.add(cbo.getAttributeValue(s)));
			tree.setOid(oidValues.stream().collect(Collectors.joining(wrapperOptions.getOidValueSep())));
			// When a function is supplied, its result, cast to String, becomes the label, and the
			// configured text attributes are ignored.
			if (f != null) {
				tree.setText((String) f.apply((T) cbo));
			} else {
				List<String> textFieldNames = VciBaseUtil.str2List(wrapperOptions.getTextFieldName());
				List<String> textValues = new LinkedList<>();
				textFieldNames.stream().forEach(s -> textValues.add(cbo.getAttributeValue(s)));
				tree.setText(textValues.stream().collect(Collectors.joining(wrapperOptions.getTextValueSep())));
			}
			if (StringUtils.isNotBlank(wrapperOptions.getParentFieldName())) {//父层主键
				tree.setParentId(cbo.getAttributeValue(wrapperOptions.getParentFieldName()));
			}
			// Copying all attributes is optional, and a failure only drops that node's attribute
			// map and logs; the node is still added.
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
			if (wrapperOptions.isMultipleSelect() || wrapperOptions.isShowCheckBox()) {
				tree.setShowCheckbox(true);
			}
			// A null parent oid on the options is replaced with an empty string. This changes the
			// caller's TreeWrapperOptions object.
			if (wrapperOptions.getParentOid() == null) {
				wrapperOptions.setParentOid("");
			}
			tree.setIndex(String.valueOf(i));
			// A node is a root when it has no parent id, or when its parent id equals the
			// requested parent oid ignoring case. Every other node waits in children.
			if (StringUtils.isBlank(tree.getParentId())
					|| (StringUtils.isNotBlank(wrapperOptions.getParentOid()) && wrapperOptions.getParentOid().equalsIgnoreCase(tree.getParentId()))) {
				//当父类oid为空时，返回一级结点。
				allTree.add(tree);
			} else {
				children.add(tree);
			}
		}
		//当一级节点为空时，找出没有上级关系的树放到一级节点。
		if (allTree.size() <= 0 && !CollectionUtils.isEmpty(children)) {
			// With no roots found, roots become the children whose parent id is not itself a
			// child's oid. For example A(parent X) and B(parent A) give {A:X, B:A}; X is not a
			// key, so A is promoted and B stays a child. With duplicate oids the first parent is
			// kept.
			Map<String, String> oidParentMap = children.stream().collect(
					Collectors.toMap(s -> s.getOid(), t -> t.getParentId() == null ? "" : t.getParentId(), (o1, o2) -> o1));
			List<String> rootOids = oidParentMap.entrySet().stream()
					.filter(s -> !oidParentMap.containsKey(s.getValue())).map(s -> s.getKey()).collect(Collectors.toList());
			List<Tree> newChildren = new ArrayList<>();
			allTree = children.stream().filter(s -> rootOids.contains(s.getOid())).collect(Collectors.toList());
			newChildren = children.stream().filter(s -> !rootOids.contains(s.getOid())).collect(Collectors.toList());
			children = newChildren;
		}
		// Both lists are handed to Tree.findChild, which receives the roots and the remaining
		// children.
		new Tree().findChild(allTree, children);
		return allTree;
	}

	/**
	 * Parses sqlStr as a plain select and pairs each select item's alias with the value at the
	 * same index. Every item needs an alias, and valueArry needs at least as many entries as there
	 * are items. Any exception is logged and gives null.
	 */
	public static ClientBusinessObject arryAndSqlToClientBusinessObject(String sqlStr, String[] valueArry){
		ClientBusinessObject clientBusinessObject = new ClientBusinessObject();
		try {
			PlainSelect select = (PlainSelect) CCJSqlParserUtil.parse(sqlStr);
			// The array is sized by the value count, so extra values leave trailing null slots.
			AttributeValue[] attributeValues = new AttributeValue[valueArry.length];
			for(int i=0; i<select.getSelectItems().size(); i++){
				SelectItem selectItem = select.getSelectItem(i);
				AttributeValue attributeValue = new AttributeValue();
				// The alias, not the column expression, becomes the attribute name.
				attributeValue.attrName = selectItem.getAlias().getName();
				attributeValue.attrVal = valueArry[i];
				attributeValues[i] = attributeValue;
			}
			clientBusinessObject.getBusinessObject().newAttrValList = attributeValues;
		} catch (Exception e) {
			logger.error("数据解析错误", e);
			return null;
		}
		return clientBusinessObject;
	}

}

/*
 * Records which values callers pass into selection-type inputs, by saving a row after each advised
 * method returns normally. The pointcut picks public methods under com.taltatro whose target class
 * carries @BdSelectInput. saveChar then reads the annotation from the executed method itself, so
 * methods without it save nothing. getValueFromParam follows the rule "param.field.field" through
 * the call's arguments and joins multi-valued results with SEP. The joined text becomes the row
 * id, filed under the annotation's namespace and flag.
 */
package com.taltatro.web.other;

import com.taltatro.web.annotation.BdSelectInput;
import com.taltatro.web.dao.BdSelectInputCharDaoI;
import com.taltatro.web.model.BdSelectInputCharDO;
import com.taltatro.web.util.WebUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class BdSelectInputCharAspect {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private BdSelectInputCharDaoI selectInputCharDao;

    /**
     * 一列里面有多个值，用这个符号做分割符
     */
    public static final String SEP = "${SEP}";

    /** 
     * 定义通知点
     */
    @Pointcut("execution(public * com.taltatro..*.*(..)) && @target(com.taltatro.web.annotation.BdSelectInput) ")
    public void selectInputChar() {

    }

    /** 
     * @Title: saveChar 
     * @Description: 根据注解内容，动态收集下拉框的填写内容
     * @param joinPoint
     * @param returnVal 
     */
    @AfterReturning(pointcut = "selectInputChar()", returning = "returnVal")
    public void saveChar(JoinPoint joinPoint, Object returnVal) {
        // The advice runs after the advised method has returned. Every Throwable is logged and
        // swallowed, so a failed lookup or insert never changes the caller's result.
        try {
            // The signature cast is valid because the execution() pointcut only matches method
            // join points.
            Method method = this.getMethod(joinPoint);

            BdSelectInput selectInput = method.getAnnotation(BdSelectInput.class);
            if (selectInput == null) {
                selectInput = method.getDeclaredAnnotation(BdSelectInput.class);
            }

            if (selectInput != null) {
                String fieldString = selectInput.value();

                ParameterNameDiscoverer pnd = new DefaultParameterNameDiscoverer();
                // Parameter names line up with getArgs() by index, which lets the first segment of
                // the rule be resolved to an argument value.
                String[] parameterNames = pnd.getParameterNames(method);
                Object[] args = joinPoint.getArgs();

                String value = getValueFromParam(fieldString, parameterNames, args);
                String flag = selectInput.flag();
                String namespace = selectInput.namespace();
                //如果注解里面没有填对应的参数，那就默认都给一个，后续在取字符的时候，也用默认值，这样就能用上
                if (flag == null) {
                    flag = "default";
                }
                if (namespace == null) {
                    namespace = "default";
                }
                //只要有值，就给保存
                if (StringUtils.isNotBlank(value)) {
                    // The row stores the annotation's namespace and flag. The id field holds the
                    // extracted value, so for a list it holds the whole SEP-joined string.
                    BdSelectInputCharDO sic = new BdSelectInputCharDO();
                    sic.setSourceNameSpace(namespace);
                    sic.setSourceInputFlag(flag);
                    sic.setId(value);
                    if (logger.isInfoEnabled()) {
                        logger.info("本次保存的字符内容,{}",sic.toString());
                    }
                    selectInputCharDao.insert(sic);
                }

            }

        } catch (Throwable e) {
            logger.error("切面记录可选字符的时候出错", e);
        }
    }

    /** 
     * @Title: getValueFromParam 
     * @Description: 根据配置规则（参数名.字段.字段），获取参数对应的值
     * @param fieldString
     *            配置的取值规则
     * @param parameterNames
     *            参数名称
     * @param args
     *            参数值
     * @return 返回根据字段拼接好的内容 
     */
    private String getValueFromParam(String fieldString, String[] parameterNames, Object[] args) {
        // Stays "" when no parameter matches the first segment. A blank value is then not saved by
        // saveChar.
        String value = "";
        String[] split = fieldString.split("\\.");
        //看一下有没有多级内容，有多级，表示需要根据字段
        if (split.length > 0) {
            String paramName = split[0];

            //找到入参里面的同名参数
            for (int i = 0; i < parameterNames.length; i++) {
                // Names match case-insensitively, and the break keeps only the first match. For
                // example, rule "Form.items" matches a parameter named form.
                if (paramName.equalsIgnoreCase(parameterNames[i])) {
                    Object param = args[i];
                    // A one-segment rule uses the argument's toString(). A null argument leaves
                    // value as "".
                    if (split.length == 1) {
                        //入参就一个属性，直接获取就完了
                        if (param != null) {
                            value = param.toString();
                        }

                    } else {

                        //有多级配置，根据上一级的类型，不同处理
                        Object fieldValue = WebUtil.getValueFromField(split[1], param);
                        //如果第一级上的值是集合或者map,那就只处理3级的属性拿值，其余的拿不到，就置空
                        if (fieldValue instanceof Collection) {
                            // For the rule "form.items.name", with items holding elements whose
                            // names are A and B, the result is "A${SEP}B". With only two segments,
                            // each element itself is converted to text.
                            List<String> values = new ArrayList<String>();
                            ((Collection) fieldValue).stream().forEach(fv -> {

                                if (split.length > 2) {
                                    Object fromField = WebUtil.getValueFromField(split[2], fv);
                                    values.add(WebUtil.getStringValueFromObject(fromField));
                                } else {
                                    values.add(WebUtil.getStringValueFromObject(fv));
                                }
                            });

                            value = values.stream().collect(Collectors.joining(SEP));
                        } else if (fieldValue instanceof Map) {
                            // Only the map's values are walked and its keys are ignored. The
                            // values are handled like collection elements, and the iteration order
                            // is the map's own.
                            List<String> values = new ArrayList<String>();
                            ((Map) fieldValue).values().stream().forEach(fv -> {

                                if (split.length > 2) {
                                    Object fromField = WebUtil.getValueFromField(split[2], fv);
                                    values.add(WebUtil.getStringValueFromObject(fromField));
                                } else {
                                    values.add(WebUtil.getStringValueFromObject(fv));
                                }
                            });

                            value = values.stream().collect(Collectors.joining(SEP));
                        } else {
                            // A plain object as the second-level value takes the third segment
                            // from that object. In every branch, segments after the third are
                            // ignored.
                            if (split.length > 2) {
                                fieldValue = WebUtil.getValueFromField(split[2], fieldValue);
                                value = WebUtil.getStringValueFromObject(fieldValue);
                            } else {
                                value = WebUtil.getStringValueFromObject(fieldValue);
                            }
                        }

                    }
                    //找到了就提前结束循环，没找到就没值就行了
                    break;
                }

            }

        }

        return value;
    }

    public Method getMethod(JoinPoint joinPoint) {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        return method;
    }

}

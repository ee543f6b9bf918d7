/*
 * Runs once after the Spring context starts, as an ApplicationRunner. It loads default attribute
 * definitions from DefaultAttribute.json inside the jar and hands them to the attribute service in
 * two forms. The first is a list sorted by id, the second a map keyed by the id in lower case. Any
 * failure is only logged, so startup goes on without defaults.
 */
package com.taltatro.web.initTask;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.web.service.OsAttributeServiceI;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 功能描述：初始化的项目启动就运行的任务
 */
@Component
public class OsInitTaskComponet implements ApplicationRunner {
  private Logger logger = LoggerFactory.getLogger(this.getClass());

  @Autowired private OsAttributeServiceI attributeService;
  /**
   * Callback used to run the bean.
   *
   * @param args incoming application arguments
   * @throws Exception on error
   */
  @Override
  public void run(ApplicationArguments args) throws Exception {
    this.initDefaultAttribute();
  }

  private void initDefaultAttribute() {
    try {
      // Blank content, such as a missing or empty file, is logged and skips the whole load.
      String attrJson = LocalFileUtil.readContentForFileInJar("DefaultAttribute.json");
      if (StringUtils.isBlank(attrJson)) {
        logger.info("没有读取到classpath*:DefaultAttribute.json文件的内容");
        return;
      }
      List<OsAttributeVO> attributeVOS =
          JSONObject.parseArray(attrJson, OsAttributeVO.class);
      if (!CollectionUtils.isEmpty(attributeVOS)) {
        // The sorted list is stored before the map is built. If building the map throws, the list
        // stays set and the map does not.
        this.attributeService.setDefaultAttributeVOs(
            attributeVOS.stream()
                .sorted((o1, o2) -> o1.getId().compareTo(o2.getId()))
                .collect(Collectors.toList()));
        // Keys use Locale.ROOT lower case. Two ids that differ only by case make toMap throw, and
        // that error reaches the catch below.
        this.attributeService.setDefaultAttributeVOMap(
            attributeVOS.stream().collect(Collectors.toMap(s -> s.getId().toLowerCase(Locale.ROOT), t -> t)));
      }

      logger.info("读取默认属性完成");
    } catch (Throwable e) {
      logger.error("读取classpath*:DefaultAttribute.json的内容并转换的时候出错了", e);
    }
  }
}

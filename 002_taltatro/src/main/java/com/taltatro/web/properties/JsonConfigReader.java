/*
 * Loads the menu configuration once from the classpath file menuConfig.json, parses it with
 * fastjson into a sysModuleConf holding four MenuVO nodes, and serves it from a static getter. A
 * read failure is only printed, which leaves the configuration null.
 */
package com.taltatro.web.properties;

import com.alibaba.fastjson.JSON;
import com.taltatro.frameworkcore.pagemodel.MenuVO;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.core.io.ClassPathResource;

/**
 * 加载系统管理配置文件
 *
 */
public class JsonConfigReader {
	private static sysModuleConf sysModuleConf;

	static {
		try {
			// Runs once, when the class is first used. Read as a stream, so it works inside the jar
			// too; a missing resource throws FileNotFoundException, which is caught below.
			String json;
			try (InputStream in = new ClassPathResource("menuConfig.json").getInputStream()) {
				// Decodes the bytes as UTF-8 regardless of the platform's default charset.
				json = IOUtils.toString(in, StandardCharsets.UTF_8);
			}
			// fastjson fills the nested class through its setters, so each JSON key must match one
			// of the four property names.
			sysModuleConf = JSON.parseObject(json, sysModuleConf.class);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the same shared object on every call, or null if reading the file failed.
	 */
	public static sysModuleConf getSysModuleConf() {
		return sysModuleConf;
	}

	/**
	 * 页面菜单配置对象
	 */
	public static class sysModuleConf {
		/**
		 * 系统管理页面对象
		 */
		private MenuVO sysModuleNode;
		/**
		 * 本地模型管理页面对象
		 */
		private MenuVO systemManagmentNode;
		/**
		 * 管理发布下的子节点页面对象
		 */
		private MenuVO modelManagmentNode;
		/**
		 * 业务字典-管理发布-选项页面对象
		 */
		private MenuVO operateNode;

		public void setSysModuleNode(MenuVO sysModuleNode) {
			this.sysModuleNode = sysModuleNode;
		}

		public void setSystemManagmentNode(MenuVO systemManagmentNode) {
			this.systemManagmentNode = systemManagmentNode;
		}

		public void setModelManagmentNode(MenuVO modelManagmentNode) {
			this.modelManagmentNode = modelManagmentNode;
		}

		public MenuVO getSysModuleNode() {
			return sysModuleNode;
		}

		public MenuVO getSystemManagmentNode() {
			return systemManagmentNode;
		}

		public MenuVO getModelManagmentNode() {
			return modelManagmentNode;
		}

		public void setOperateNode(MenuVO operateNode) {
			this.operateNode = operateNode;
		}

		public MenuVO getOperateNode() {
			return operateNode;
		}
	}
}

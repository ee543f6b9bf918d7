/*
 * Coordinates the server's metadata caches. checkMainServerUnCache polls the plcachetemp table
 * until it is empty or the retries run out. clearAllCache tells every OsBaseServiceI bean in the
 * Spring context to clear its cache. initServerCache reloads the caches one service at a time in a
 * fixed order: status, life cycle, enum, revision rule, attribute, business type, link type, UI,
 * then function menu. Each step prints the milliseconds it took to standard output.
 */
package com.taltatro.web.service.impl;

import com.taltatro.web.service.ISmFunctionQueryService;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.properties.VciSessionProperties;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBaseServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.OsEnumServiceI;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.OsLinkTypeServiceI;
import com.taltatro.web.service.OsRevisionRuleServiceI;
import com.taltatro.web.service.OsStatusServiceI;
import com.taltatro.web.service.UIEngineServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebSecretServiceI;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 初始化缓存
 */
@Component
public class WebInitServiceImpl {

	@Autowired
	private OsBtmServiceI btmService;
	@Autowired
	private OsLinkTypeServiceI linkTypeService;

	@Autowired
	private UIEngineServiceI uiEngineService;

	@Autowired
	private ISmFunctionQueryService functionQueryService;

	@Autowired
	private WebSecretServiceI webSecretService;

	@Autowired
	private OsStatusServiceI statusService;
	@Autowired
	private OsLifeCycleServiceI lifeCycleService;
	@Autowired
	private OsEnumServiceI enumService;
	@Autowired
	private OsRevisionRuleServiceI revisionRuleService;
	@Autowired
	private OsAttributeServiceI attributeService;
	@Autowired(required = false)
	private VciSessionProperties sessionProperties;
	@Autowired
	private WebProperties webProperties;

	@Autowired
	private WebBoServiceI boService;

	/**
	 * 等待主服务缓存完成
	 * @return
	 */
	public boolean checkMainServerUnCache() {
		// 检查主服务是否缓存好了
		boolean finishInitCache = false;
		// The table is checked up to 10 times, one second apart, so a caller waits about ten
		// seconds at most before the exception below. A row count of zero is taken to mean the
		// main service has finished caching.
		for (int i = 0; i < 10; i++) {
			int count = boService.queryCountBySql("select count(*) from plcachetemp", new HashMap<>());
			if (count == 0) {
				finishInitCache = true;
				break;
			} else {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (!finishInitCache) {
			// The method throws instead of returning false, so any normal return is true.
			throw new VciBaseException("暂时不能刷新，因为主服务还正在执行初始化缓存");
		}
		return finishInitCache;
	}

	/**
	 * 清除系统所有的缓存
	 */
	public void clearAllCache() {
		// getBeansOfType collects every bean implementing OsBaseServiceI, so a new service that
		// implements it is cleared here without any change to this method.
		Map<String, OsBaseServiceI> beans = ApplicationContextProvider.getApplicationContext().getBeansOfType(OsBaseServiceI.class);
		if (!CollectionUtils.isEmpty(beans)) {
			beans.forEach((name, bean) -> {
				bean.clearCache();
			});
		}
	}

	/**
	 * 初始化缓存
	 */
	public void initServerCache() {
		// currentTime is reset after each step, so each printed duration covers only that step.
		long currentTime = System.currentTimeMillis();
		// 初始化状态池的缓存
		System.out.println("开始启动状态池的缓存，时间有点长，请耐心等待");
		// The returned map is discarded, and the call is made only for the cache loading that the
		// comment above describes.
		statusService.selectAllStatusMap();
		System.out.println("状态池的刷新完成,耗时" + (System.currentTimeMillis() - currentTime) + ",开始刷新生命周期");
		currentTime = System.currentTimeMillis();

		// 刷新生命周期的缓存
		lifeCycleService.selectAllLifeCycleMap();
		System.out.println("生命周期刷新完成,耗时" + (System.currentTimeMillis() - currentTime) + ",开始刷新枚举");
		currentTime = System.currentTimeMillis();

		// 刷新枚举的缓存
		enumService.selectAllEnumMap();
		System.out.println(DataSecretEnum.NONE.getValue());
		System.out.println("枚举刷新完成,耗时" + (System.currentTimeMillis() - currentTime) + ",开始刷新版本规则");
		currentTime = System.currentTimeMillis();

		// 刷新版本规则的缓存
		revisionRuleService.selectAllRevisionMap();
		System.out.println("版本规则刷新完成,耗时" + (System.currentTimeMillis() - currentTime) + ",开始刷新属性");
		currentTime = System.currentTimeMillis();

		// 刷新属性的缓存
		attributeService.selectAllAttributeMap();
		System.out.println("属性刷新完成,耗时" + (System.currentTimeMillis() - currentTime) + ",开始刷新业务类型");
		currentTime = System.currentTimeMillis();

		// 开始刷新业务类型
		btmService.selectAllBtmMap();
		System.out.println("业务类型刷新完成,耗时" + (System.currentTimeMillis() - currentTime) + ",开始刷新链接类型");
		currentTime = System.currentTimeMillis();

		// 初始化链接类型
		linkTypeService.selectAllLinkMap();
		System.out.println("链接类型刷新完成,耗时" + (System.currentTimeMillis() - currentTime) + ",开始刷新UI上下文");
		currentTime = System.currentTimeMillis();

		// 初始化UI
		if (webProperties.isCacheUIOnInit()) {
			uiEngineService.selectAllFormMap();
		}
		uiEngineService.selectAllActionMap();
		System.out.println("UI上下文刷新完成,耗时" + (System.currentTimeMillis() - currentTime));
		currentTime = System.currentTimeMillis();

		// 加载功能菜单
		functionQueryService.selectAllFunctionMap();
		System.out.println("菜单刷新,耗时" + (System.currentTimeMillis() - currentTime));

	}
}

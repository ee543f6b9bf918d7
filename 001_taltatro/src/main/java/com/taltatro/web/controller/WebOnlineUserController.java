/*
 * Lists the users currently logged in by reading every cached session object from Redis, sorting
 * them and paging the list in memory.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.redis.RedisService;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/webOnlineUserController") 
public class WebOnlineUserController {

	@Resource
	private RedisService redisService;

	/**
	 * The sessions of the users logged in now (kept in Redis under "jwt-token:" by the login), by user id, one
	 * page of them; their tokens are not handed out.
	 */
	@RequestMapping("/dataGrid")
	@ResponseBody
	public DataGrid dataGrid(BaseQueryObject baseQueryObject){
		// Keys whose cached value is null are dropped, and sessions are ordered by user id, with
		// sessions that have no user id placed last.
		List<SessionInfo> sessions = redisService.keys("jwt-token:*").stream().map(key -> (SessionInfo) redisService.getCacheObject(key))
				.filter(Objects::nonNull).peek(si -> si.setToken(null)).sorted(Comparator.comparing(SessionInfo::getUserId, Comparator.nullsLast(String::compareTo))).collect(Collectors.toList());
		PageHelper pageHelper = baseQueryObject.getPageHelper();
		DataGrid<SessionInfo> dataGrid = new DataGrid<>();
		// Pages are 1-based: with page 3 and limit 10, the first 20 sessions are skipped and up to
		// 10 are returned. A limit of 0 or less returns every session. The total always counts all
		// sessions, not only those on the page.
		dataGrid.setData(pageHelper.getLimit() > 0 ? sessions.stream().skip((long) (pageHelper.getPage() - 1) * pageHelper.getLimit()).limit(pageHelper.getLimit()).collect(Collectors.toList()) : sessions);
		dataGrid.setTotal(sessions.size());
		dataGrid.setPage(pageHelper.getPage());
		dataGrid.setLimit(pageHelper.getLimit());
		return dataGrid;
	}
	
	

}

/*
 * Reads every state pool from the platform's state pool service and turns each into an OsStatusVO
 * view object, returned as a list or as a map keyed by id. selectAllStatus fetches the pools and
 * passes them to statusDO2VOs, which converts each one through statusDO2VO; selectAllStatusMap
 * builds its map from selectAllStatus. A platform PLException is rethrown as the web layer's
 * exception.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.web.pageModel.OsStatusVO;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.service.WebStatusServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class WebStatusServiceImpl implements WebStatusServiceI {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private PlatformClientUtil platformClientUtil;

    /**
     * 查询所有状态
     */
    @Override
    @VciUnLog
    public List<OsStatusVO> selectAllStatus() {
        try {
            // Copies the returned array into a list for the collection-based converter.
            return statusDO2VOs(Arrays.stream(platformClientUtil.getStatePoolService().getStatePools())
                    .collect(Collectors.toList()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * 查询所有状态映射
     */
    @Override
    @VciUnLog
    public Map<String, OsStatusVO> selectAllStatusMap() {
        // Keys are the state's name (mapped to id); on duplicate ids the first entry is kept, and
        // a null list yields an empty map.
        return Optional.ofNullable(selectAllStatus()).orElseGet(() -> new ArrayList<>()).stream()
                .collect(Collectors.toMap(s -> s.getId(), t -> t, (o1, o2) -> o1));
    }

    /**
     * 状态DO转VO
     */
    @Override
    public OsStatusVO statusDO2VO(StatePool statePool) {
        OsStatusVO statusVO = new OsStatusVO();
        // A null pool yields an empty VO instead of null, so the output list stays the same length
        // as the input.
        if (null != statePool) {
            statusVO.setOid(statePool.oid);
            statusVO.setCreator(statePool.creator);
            statusVO.setImagePath(statePool.imagePath);
            statusVO.setLastModifier(statePool.modifier);
            try {
                // createTime and modifyTime are treated as epoch milliseconds.
                statusVO.setCreateTime(new Date(statePool.createTime));
                statusVO.setLastModifyTime(new Date(statePool.modifyTime));
                // If ts fails to parse, the error is only printed; fields already set stay, and
                // description, id and name are still filled.
                statusVO.setTs(VciDateUtil.str2Date(statePool.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            statusVO.setDescription(statePool.description);
            // The VO's id takes the pool's name and its name takes the pool's label.
            statusVO.setId(statePool.name);
            statusVO.setName(statePool.label);
        }
        return statusVO;
    }

    /**
     * 状态DO列表转VO
     */
    @Override
    public List<OsStatusVO> statusDO2VOs(Collection<StatePool> statePools) {
        List<OsStatusVO> statusVOS = new ArrayList<>();
        // A null or empty input returns an empty list, never null.
        if (!CollectionUtils.isEmpty(statePools)) {
            statePools.stream().forEach(statePool -> {
                OsStatusVO statusVO = statusDO2VO(statePool);
                statusVOS.add(statusVO);
            });
        }
        return statusVOS;
    }
}

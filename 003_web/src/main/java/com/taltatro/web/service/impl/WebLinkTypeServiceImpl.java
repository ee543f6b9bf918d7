/*
 * Converts the platform's link-type definitions into view objects for the web layer. selectAllLink
 * fetches every link type from the platform link-type service and hands them to linkTypeDO2VOs,
 * which maps each one through linkTypeDO2VO. linkTypeDO2VO copies the plain fields, then calls the
 * business-type service to resolve the from-side and to-side business types, the attribute service
 * for the attribute definitions, and the enum service for each enum attribute's items.
 * selectAllLinkMap builds on selectAllLink to index the results by lower-cased id.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsLinkTypeAttributeVO;
import com.taltatro.web.pageModel.OsLinkTypeVO;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.service.WebAttributeServiceI;
import com.taltatro.web.service.WebBtmServiceI;
import com.taltatro.web.service.WebEnumServiceI;
import com.taltatro.web.service.WebLinkTypeServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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
public class WebLinkTypeServiceImpl implements WebLinkTypeServiceI {

    private Logger logger=LoggerFactory.getLogger(getClass());
    @Resource
    private PlatformClientUtil platformClientUtil;
    @Resource
    private WebBtmServiceI btmService;
    @Resource
    private WebEnumServiceI enumService;

    @Resource
    private WebAttributeServiceI attributeService;



    @Override
    @VciUnLog
    public List<OsLinkTypeVO> selectAllLink() {
        try {
            // A PLException from the platform call is turned into the web layer's own exception
            // through WebUtil, so callers never see the platform exception type.
            return linkTypeDO2VOs(Arrays.stream(platformClientUtil.getLinkTypeService().getLinkTypes()).collect(Collectors.toList()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    @VciUnLog
    public Map<String,OsLinkTypeVO> selectAllLinkMap(){
        // Keys are lower-cased ids, so lookups ignore case. When two ids differ only in case, for
        // example "Part" and "PART", both map to "part" and the merge function keeps the first one
        // met.
        return Optional.ofNullable(selectAllLink()).orElseGet(()->new ArrayList<>()).stream().collect(Collectors.toMap(s->s.getId().toLowerCase(), t->t, (o1, o2)->o1));
    }

    @Override
    public List<OsLinkTypeVO> linkTypeDO2VOs(Collection<LinkType> linkTypes){
        List<OsLinkTypeVO>VOS=new ArrayList<>();
        // A null collection is treated as empty, so the result is an empty list rather than null.
        Optional.ofNullable(linkTypes).orElseGet(()->new ArrayList<>()).stream().forEach(linkType -> {
            OsLinkTypeVO vo=linkTypeDO2VO(linkType);
            VOS.add(vo);
        });
        return VOS;
    }

    @Override
    public OsLinkTypeVO linkTypeDO2VO(LinkType linkType) {
        OsLinkTypeVO vo=new OsLinkTypeVO();
        // A null link type still yields a new, empty VO instead of null.
        if(linkType!=null){
            vo.setOid(linkType.oid);
            vo.setCreator(linkType.creator);
            vo.setLastModifier(linkType.modifier);
            try{
                // If a timestamp fails to convert, the stack trace is printed and any later time
                // fields stay unset. The fields set after this block are still filled.
                vo.setCreateTime(VciDateUtil.long2Date(linkType.createTime));
                vo.setLastModifyTime(VciDateUtil.long2Date(linkType.modifyTime));
                vo.setTs(VciDateUtil.long2Date(linkType.ts));
            }catch (Exception e){
                e.printStackTrace();
            }
            vo.setDescription(linkType.description);
            vo.setId(linkType.name);
            vo.setName(linkType.label);
            // The ids are placed in a set before lookup, so duplicate ids are resolved only once.
            vo.setFromBtmTypeVOS(btmService.listBtmByIds(Arrays.stream(linkType.btmItemsFrom).collect(Collectors.toSet())));
            if(!CollectionUtils.isEmpty(vo.getFromBtmTypeVOS())){
                // The id string is built only when at least one business type was found. It joins
                // the raw ids from the link type, for example ["a","b"] gives "a,b", even if only
                // some of those ids were resolved; the names come from the VOs that were found.
                vo.setFromBtmType(Arrays.stream(linkType.btmItemsFrom).collect(Collectors.joining(",")));
                vo.setFromBtmTypeName(vo.getFromBtmTypeVOS().stream().map(OsBtmTypeVO::getName).collect(Collectors.joining(",")));
            }
            vo.setToBtmTypeVOS(btmService.listBtmByIds(Arrays.stream(linkType.btmItemsTo).collect(Collectors.toSet())));
            if(!CollectionUtils.isEmpty(vo.getToBtmTypeVOS())){
                vo.setToBtmType(Arrays.stream(linkType.btmItemsTo).collect(Collectors.joining(",")));
                vo.setToBtmTypeName(vo.getToBtmTypeVOS().stream().map(OsBtmTypeVO::getName).collect(Collectors.joining(",")));
            }
            vo.setImplClass(linkType.implClass);
            vo.setShape(linkType.shape);

            // Attribute definitions are looked up by the ids stored on the link type, and each one
            // is copied into a link-type attribute VO below.
            List<OsAttributeVO> attributeVOS=attributeService.listAttrByIds(Arrays.stream(linkType.attributes).collect(Collectors.toList()));

            List<OsLinkTypeAttributeVO> linkTypeAttributeVOS=new ArrayList<>();
            Optional.ofNullable(attributeVOS).orElseGet(()->new ArrayList<>()).stream().forEach(attributeVO->{
                OsLinkTypeAttributeVO linkTypeAttributeVO=new OsLinkTypeAttributeVO();
                BeanUtilForVCI.convert(attributeVO,linkTypeAttributeVO);
                // This ties each attribute to the owning link type through the oid set earlier on
                // the VO.
                linkTypeAttributeVO.setPkLinkType(vo.getOid());
                // A non-blank business-type id on the attribute marks it as a reference to that
                // business type.
                if(org.apache.commons.lang3.StringUtils.isNotBlank(attributeVO.getBtmTypeId())){
                    linkTypeAttributeVO.setReferFlag(true);
                    linkTypeAttributeVO.setReferBtmTypeId(attributeVO.getBtmTypeId());
                }
                if(org.apache.commons.lang3.StringUtils.isNotBlank(attributeVO.getEnumId())){
                    linkTypeAttributeVO.setEnumFlag(true);
                    // This reads the enum id from the converted VO, so it depends on
                    // BeanUtilForVCI.convert having copied enumId. The enum service is called once
                    // for each enum attribute.
                    linkTypeAttributeVO.setEnumItemMap(enumService.getEnumValueMap(linkTypeAttributeVO.getEnumId()));
                }
                linkTypeAttributeVOS.add(linkTypeAttributeVO);
            });

            vo.setAttributes(linkTypeAttributeVOS);
        }
        return vo;
    }

}

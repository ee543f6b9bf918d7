/*
 * Bundles seven separate collections of definition DTOs (statuses, revision rules, enums,
 * lifecycles, attributes, types and link types) into one serializable object so that they can be
 * passed around together. Each collection is set and read through its own accessor pair. Nothing
 * here checks that entries in one collection refer to entries in another.
 */
package com.taltatro.web.dto;

import java.io.Serializable;
import java.util.Collection;

public class OsBtmTypeExportDTO implements Serializable {
    /**
     * Fixed stream version; changing it stops exports serialized earlier from deserializing.
     */
    private static final long serialVersionUID = -5279288274756092398L;

    /**
     * Typed as Collection, so any implementation can be assigned. Serializing this object succeeds
     * only if each assigned collection and its elements are serializable, and each field stays
     * null until it is set.
     */
    private Collection<OsStatusDTO> statusDTOList;
    private Collection<OsRevisionRuleDTO> revisionRuleDTOList;
    private Collection<OsEnumDTO> enumDTOList;
    private Collection<OsLifeCycleDTO> lifeCycleDTOList;
    private Collection<OsAttributeDTO> attributeDTOList;
    private Collection<OsBtmTypeDTO> btmTypeDTOList;
    private Collection<OsLinkTypeDTO> linkTypeDTOList;

    /**
     * Returns the stored reference rather than a copy, as do the other six getters.
     */
    public Collection<OsStatusDTO> getStatusDTOList() {
        return statusDTOList;
    }

    public void setStatusDTOList(Collection<OsStatusDTO> statusDTOList) {
        this.statusDTOList = statusDTOList;
    }

    public Collection<OsRevisionRuleDTO> getRevisionRuleDTOList() {
        return revisionRuleDTOList;
    }

    public void setRevisionRuleDTOList(Collection<OsRevisionRuleDTO> revisionRuleDTOList) {
        this.revisionRuleDTOList = revisionRuleDTOList;
    }

    public Collection<OsEnumDTO> getEnumDTOList() {
        return enumDTOList;
    }

    public void setEnumDTOList(Collection<OsEnumDTO> enumDTOList) {
        this.enumDTOList = enumDTOList;
    }

    public Collection<OsLifeCycleDTO> getLifeCycleDTOList() {
        return lifeCycleDTOList;
    }

    public void setLifeCycleDTOList(Collection<OsLifeCycleDTO> lifeCycleDTOList) {
        this.lifeCycleDTOList = lifeCycleDTOList;
    }

    public Collection<OsAttributeDTO> getAttributeDTOList() {
        return attributeDTOList;
    }

    public void setAttributeDTOList(Collection<OsAttributeDTO> attributeDTOList) {
        this.attributeDTOList = attributeDTOList;
    }

    public Collection<OsBtmTypeDTO> getBtmTypeDTOList() {
        return btmTypeDTOList;
    }

    public void setBtmTypeDTOList(Collection<OsBtmTypeDTO> btmTypeDTOList) {
        this.btmTypeDTOList = btmTypeDTOList;
    }

    public Collection<OsLinkTypeDTO> getLinkTypeDTOList() {
        return linkTypeDTOList;
    }

    public void setLinkTypeDTOList(Collection<OsLinkTypeDTO> linkTypeDTOList) {
        this.linkTypeDTOList = linkTypeDTOList;
    }

    @Override
    public String toString() {
        // Each collection is rendered by its own toString, which in turn calls every element's
        // toString, so a full export can produce a very long string.
        return "OsBtmTypeExportDTO{" +
                "statusDTOList=" + statusDTOList +
                ", revisionRuleDTOList=" + revisionRuleDTOList +
                ", enumDTOList=" + enumDTOList +
                ", lifeCycleDTOList=" + lifeCycleDTOList +
                ", attributeDTOList=" + attributeDTOList +
                ", btmTypeDTOList=" + btmTypeDTOList +
                ", linkTypeDTOList=" + linkTypeDTOList +
                '}';
    }
}

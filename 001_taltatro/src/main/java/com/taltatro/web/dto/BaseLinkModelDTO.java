/*
 * Request object for one relation record. It adds to BaseLinkModel the submitted form values, link
 * type and direction, before and after event names, file oids to release, a version to copy from,
 * two version-up flags and two option lists. The eight from-end and to-end fields are declared
 * again here, and their overridden accessors read and write only these copies, with @Column and
 * @JSONField naming them f_* and t_*. Collections start as an empty map or empty lists, so their
 * getters return non-null values on a fresh object until a setter stores null.
 */
package com.taltatro.web.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.taltatro.starter.web.annotation.Column;
import com.taltatro.web.model.BaseLinkModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******
 *
 * 基本的关系业务对象
 *
 */
public class BaseLinkModelDTO extends BaseLinkModel
{

    // 表单数据
    private Map<String, String> data = new HashMap<>();

    // 关系类型
    private String linkType;

    // 关系链接方向
    private boolean direction;

    // 前置事件类型
    private String preEvent;

    // 后置事件类型
    private String postEvent;

    // 需要发布云附件的文件oid集合
    private List<String> releaseFileOids = new ArrayList<>();

    // 拷贝的时候指定需要拷贝的业务对象版本信息
    private String toCopyFromVersion;

    // 指向ToData的构件是否要执行升版动作
    private boolean toUpVersion = false;

    /**
     * Defaults to false like toUpVersion; this class only stores it and prints it in toString, so
     * what it triggers is decided by the code that reads the object.
     */
    private boolean toUpRevision = false;

    /**
     * Both option lists start empty, so getSourceData and getSelectData return an empty list
     * rather than null until a setter replaces it.
     */
    private List<Map<String,String>> sourceData = new ArrayList<>(); // 右边一致可选数据

    private List<Map<String,String>> selectData = new ArrayList<>(); // 右边一致已选数据

    /**
     * The JSON key and column name are f_btwname, not the field name fbtmname, so incoming JSON
     * must use that spelling to fill this field; this column and t_btwname are limited to 30
     * characters.
     */
    @Column(name = "f_btwname",length = 30)
    @JSONField(name = "f_btwname")
    private String fbtmname;

    @Column(name = "t_btwname",length = 30)
    @JSONField(name = "t_btwname")
    private String tbtmname;

    /**
     * The three from-end oid columns, f_oid, f_revisionoid and f_nameoid, share a 50-character
     * limit, and each JSON key is the column name rather than the field name.
     */
    @Column(name = "f_oid",length = 50)
    @JSONField(name = "f_oid")
    private String foid;

    @Column(name = "f_revisionoid",length = 50)
    @JSONField(name = "f_revisionoid")
    private String frevisionoid;

    @Column(name = "f_nameoid",length = 50)
    @JSONField(name = "f_nameoid")
    private String fnameoid;

    /**
     * To-end counterparts of the three from-end oid fields, mapped the same way under the t_
     * prefix with the same 50-character limit.
     */
    @Column(name = "t_oid",length = 50)
    @JSONField(name = "t_oid")
    private String toid;

    @Column(name = "t_revisionoid",length = 50)
    @JSONField(name = "t_revisionoid")
    private String trevisionoid;

    @Column(name = "t_nameoid",length = 50)
    @JSONField(name = "t_nameoid")
    private String tnameoid;

    public List<Map<String, String>> getSourceData()
    {
        return sourceData;
    }

    public void setSourceData(List<Map<String, String>> sourceData)
    {
        this.sourceData = sourceData;
    }

    public List<Map<String, String>> getSelectData()
    {
        return selectData;
    }

    public void setSelectData(List<Map<String, String>> selectData)
    {
        this.selectData = selectData;
    }

    public Map<String, String> getData()
    {
        return data;
    }

    public void setData(Map<String, String> data)
    {
        this.data = data;
    }

    public String getLinkType()
    {
        return linkType;
    }

    public void setLinkType(String linkType)
    {
        this.linkType = linkType;
    }

    /**
     * A primitive boolean, so it reads false whenever the incoming data leaves it out.
     */
    public boolean isDirection()
    {
        return direction;
    }

    public void setDirection(boolean direction)
    {
        this.direction = direction;
    }

    public String getPreEvent()
    {
        return preEvent;
    }

    public void setPreEvent(String preEvent)
    {
        this.preEvent = preEvent;
    }

    public String getPostEvent()
    {
        return postEvent;
    }

    public void setPostEvent(String postEvent)
    {
        this.postEvent = postEvent;
    }

    public List<String> getReleaseFileOids()
    {
        return releaseFileOids;
    }

    public void setReleaseFileOids(List<String> releaseFileOids)
    {
        this.releaseFileOids = releaseFileOids;
    }

    public boolean isToUpVersion()
    {
        return toUpVersion;
    }

    public void setToUpVersion(boolean toUpVersion)
    {
        this.toUpVersion = toUpVersion;
    }

    public boolean isToUpRevision()
    {
        return toUpRevision;
    }

    public void setToUpRevision(boolean toUpRevision)
    {
        this.toUpRevision = toUpRevision;
    }

    public String getToCopyFromVersion()
    {
        return toCopyFromVersion;
    }

    public void setToCopyFromVersion(String toCopyFromVersion)
    {
        this.toCopyFromVersion = toCopyFromVersion;
    }

    /**
     * This override and the ones below send every get and set of the end fields through this
     * class's annotated copies, so callers and serializers that use the accessors see the mapped
     * keys declared above.
     */
    @Override
    public String getFbtmname()
    {
        return fbtmname;
    }

    @Override
    public void setFbtmname(String fbtmname)
    {
        this.fbtmname = fbtmname;
    }

    @Override
    public String getTbtmname()
    {
        return tbtmname;
    }

    @Override
    public void setTbtmname(String tbtmname)
    {
        this.tbtmname = tbtmname;
    }

    @Override
    public String getFoid()
    {
        return foid;
    }

    @Override
    public void setFoid(String foid)
    {
        this.foid = foid;
    }

    @Override
    public String getFrevisionoid()
    {
        return frevisionoid;
    }

    @Override
    public void setFrevisionoid(String frevisionoid)
    {
        this.frevisionoid = frevisionoid;
    }

    @Override
    public String getFnameoid()
    {
        return fnameoid;
    }

    @Override
    public void setFnameoid(String fnameoid)
    {
        this.fnameoid = fnameoid;
    }

    @Override
    public String getToid()
    {
        return toid;
    }

    @Override
    public void setToid(String toid)
    {
        this.toid = toid;
    }

    @Override
    public String getTrevisionoid()
    {
        return trevisionoid;
    }

    @Override
    public void setTrevisionoid(String trevisionoid)
    {
        this.trevisionoid = trevisionoid;
    }

    @Override
    public String getTnameoid()
    {
        return tnameoid;
    }

    @Override
    public void setTnameoid(String tnameoid)
    {
        this.tnameoid = tnameoid;
    }

    /**
     * Lists this class's fields, the whole form map and both option lists included, then appends
     * the parent's toString after "} ".
     */
    @Override
    public String toString()
    {
        return "BaseLinkModelDTO{" +
                "data=" + data +
                ", linkType='" + linkType + '\'' +
                ", direction=" + direction +
                ", preEvent='" + preEvent + '\'' +
                ", postEvent='" + postEvent + '\'' +
                ", releaseFileOids=" + releaseFileOids +
                ", toCopyFromVersion='" + toCopyFromVersion + '\'' +
                ", toUpVersion=" + toUpVersion +
                ", toUpRevision=" + toUpRevision +
                ", sourceData=" + sourceData +
                ", selectData=" + selectData +
                ", fbtmname='" + fbtmname + '\'' +
                ", tbtmname='" + tbtmname + '\'' +
                ", foid='" + foid + '\'' +
                ", frevisionoid='" + frevisionoid + '\'' +
                ", fnameoid='" + fnameoid + '\'' +
                ", toid='" + toid + '\'' +
                ", trevisionoid='" + trevisionoid + '\'' +
                ", tnameoid='" + tnameoid + '\'' +
                "} " + super.toString();
    }
}

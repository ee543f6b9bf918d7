/*
 * Gathers business objects and link objects to create, update and delete, each kind in its own
 * HashSet, so an object added twice is kept once. A batch can absorb another batch's sets. The
 * array getters turn the sets into arrays for batch calls. Create and update arrays are sorted by
 * createTime, ascending. Delete arrays keep the set's iteration order. The batch also carries
 * loosely typed source objects alongside.
 */
package com.taltatro.web.pageModel;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * 批量创建更新删除 对象 类
 */
public class BatchCBO {
    /**
     * 转换BO数组时使用的空数组
     */
    private BusinessObject[] nullCboArray = new BusinessObject[0];
    /**
     * 转换LO数组时使用的空数组
     */
    private LinkObject[] nullCloArray = new LinkObject[0];

    /**
     * 创建的BO
     */
    private Set<BusinessObject> createCbos = new HashSet<>();
    /**
     * 创建的LO
     */
    private Set<LinkObject> createClos = new HashSet<>();
    /**
     * 修改的BO
     */
    private Set<BusinessObject> updateCbos = new HashSet<>();
    /**
     * 修改的LO
     */
    private Set<LinkObject> updateClos = new HashSet<>();
    /**
     * 删除的BO
     */
    private Set<BusinessObject> deleteCbos = new HashSet<>();
    /**
     * 删除的LO
     */
    private Set<LinkObject> deleteClos = new HashSet<>();

    /**
     * A set of arbitrary source objects; no method here reads it.
     */
    private Set<Object> sourceObjectList = new HashSet<>();

    /**
     * Defaults to an empty HashSet, so getSourceObject returns that until a value is set.
     */
    private Object sourceObject = new HashSet<>();

    /**
     * 选择性的涌入数据
     * @param otherCBO
     */
    public void copyFromOther(BatchCBO otherCBO) {
        // A null batch is ignored and empty sets are skipped. Objects are added by reference into
        // this batch's sets, so ones already present collapse by equals and hashCode.
        if(otherCBO != null){
            if(!CollectionUtils.isEmpty(otherCBO.getCreateCbos())){
                getCreateCbos().addAll(otherCBO.getCreateCbos());
            }
            if(!CollectionUtils.isEmpty(otherCBO.getUpdateCbos())){
                getUpdateCbos().addAll(otherCBO.getUpdateCbos());
            }
            if(!CollectionUtils.isEmpty(otherCBO.getDeleteCbos())){
                getDeleteCbos().addAll(otherCBO.getDeleteCbos());
            }

            if(!CollectionUtils.isEmpty(otherCBO.getCreateClos())){
                getCreateClos().addAll(otherCBO.getCreateClos());
            }
            if(!CollectionUtils.isEmpty(otherCBO.getUpdateClos())){
                getUpdateClos().addAll(otherCBO.getUpdateClos());
            }
            if(!CollectionUtils.isEmpty(otherCBO.getDeleteClos())){
                getDeleteClos().addAll(otherCBO.getDeleteClos());
            }
        }
    }

    /**
     * 添加要创建的BO
     *
     * @param cbo BO
     */
    public void addCreateCbo(BusinessObject cbo) {
        // The add methods insert into the live sets. A duplicate, judged by the element's equals,
        // is not stored twice.
        createCbos.add(cbo);
    }

    /**
     * 添加要创建的LO
     *
     * @param clo LO
     */
    public void addCreateClo(LinkObject clo) {
        createClos.add(clo);
    }

    /**
     * 添加要修改的BO
     *
     * @param cbo BO
     */
    public void addUpdateCbo(BusinessObject cbo) {
        updateCbos.add(cbo);
    }

    /**
     * 添加要修改的LO
     *
     * @param clo LO
     */
    public void addUpdateClo(LinkObject clo) {
        updateClos.add(clo);
    }

    /**
     * 设置要删除的BO
     *
     * @param cbo BO
     */
    public void addDeleteCbo(BusinessObject cbo) {
        deleteCbos.add(cbo);
    }

    /**
     * 设置要删除的LO
     *
     * @param clo LO
     */
    public void addDeleteClo(LinkObject clo) {
        deleteClos.add(clo);
    }

    /**
     * A set set to null is replaced by an empty one, so the method returns an empty array rather
     * than failing. Sorting uses Long.compare on createTime: times 5, 2, 9 come out as 2, 5, 9.
     * Equal times keep the set's order.
     */
    public BusinessObject[] getCreateCboArray() {
        if (createCbos == null) {
            createCbos = new HashSet<>();
        }
        // 转换成 BusinessObject[]，按照创建时间升序
        return createCbos.stream().sorted((o1, o2) -> Long.compare(o1.createTime, o2.createTime))
                .collect(Collectors.toList())
                .toArray(nullCboArray);
    }

    public LinkObject[] getCreateCloArray() {
        if (createClos == null) {
            createClos = new HashSet<>();
        }
        // Link objects to create are ordered by createTime in the same way.
        return createClos.stream().sorted((o1, o2) -> Long.compare(o1.createTime, o2.createTime))
                .collect(Collectors.toList())
                .toArray(nullCloArray);
    }

    public BusinessObject[] getUpdateCboArray() {
        if (updateCbos == null) {
            updateCbos = new HashSet<>();
        }
        // Updates are ordered by createTime as well, not by any modification time.
        return updateCbos.stream().sorted((o1, o2) -> Long.compare(o1.createTime, o2.createTime))
                .collect(Collectors.toList())
                .toArray(nullCboArray);
    }

    public LinkObject[] getUpdateCloArray() {
        if (updateClos == null) {
            updateClos = new HashSet<>();
        }
        return updateClos.stream().sorted((o1, o2) -> Long.compare(o1.createTime, o2.createTime))
                .collect(Collectors.toList())
                .toArray(nullCloArray);
    }

    public BusinessObject[] getDeleteCboArray() {
        if (deleteCbos == null) {
            deleteCbos = new HashSet<>();
        }
        // Delete arrays are not sorted; their order is whatever the HashSet yields.
        return deleteCbos.toArray(nullCboArray);
    }

    public LinkObject[] getDeleteCloArray() {
        if (deleteClos == null) {
            deleteClos = new HashSet<>();
        }
        return deleteClos.toArray(nullCloArray);
    }

    /**
     * Returns the live set, so changes made through it alter this batch; copyFromOther depends on
     * that.
     */
    public Set<BusinessObject> getCreateCbos() {
        return createCbos;
    }

    /**
     * The setters replace a set by reference. A null set is turned back into an empty one only
     * inside the array getters.
     */
    public void setCreateCbos(Set<BusinessObject> createCbos) {
        this.createCbos = createCbos;
    }

    public Set<LinkObject> getCreateClos() {
        return createClos;
    }

    public void setCreateClos(Set<LinkObject> createClos) {
        this.createClos = createClos;
    }

    public Set<BusinessObject> getUpdateCbos() {
        return updateCbos;
    }

    public void setUpdateCbos(Set<BusinessObject> updateCbos) {
        this.updateCbos = updateCbos;
    }

    public Set<LinkObject> getUpdateClos() {
        return updateClos;
    }

    public void setUpdateClos(Set<LinkObject> updateClos) {
        this.updateClos = updateClos;
    }

    public Set<BusinessObject> getDeleteCbos() {
        return deleteCbos;
    }

    public void setDeleteCbos(Set<BusinessObject> deleteCbos) {
        this.deleteCbos = deleteCbos;
    }

    public Set<LinkObject> getDeleteClos() {
        return deleteClos;
    }

    public void setDeleteClos(Set<LinkObject> deleteClos) {
        this.deleteClos = deleteClos;
    }

    public Set<Object> getSourceObjectList() {
        return sourceObjectList;
    }

    public void setSourceObjectList(Set<Object> sourceObjectList) {
        this.sourceObjectList = sourceObjectList;
    }

    public Object getSourceObject() {
        return sourceObject;
    }

    public void setSourceObject(Object sourceObject) {
        this.sourceObject = sourceObject;
    }
}

/*
 * Collects business objects and link objects into six sets, one per pending create, update or
 * delete. Add methods fill the sets, and copyFromOther merges the six sets of another batch into
 * this one. Because they are sets, an object added twice appears once, judged by its equals and
 * hashCode. The array getters give the create and update groups in ascending createTime order and
 * the delete groups in set order. Two further source-object fields are only stored and returned.
 */
package com.taltatro.web.pageModel;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/** 
* @ClassName: BatchCBO 
* @Description: 批量CBO处理对象，按创建、更新、删除分类处理
*/
public class BatchCBO {

    /**
     * A zero-length template for toArray, which makes each call allocate a new array of the right
     * size and type.
     */
    private ClientBusinessObject[] nullCboArray = new ClientBusinessObject[0];

    private ClientLinkObject[] nullCloArray = new ClientLinkObject[0];

    /**
     * 需要创建的CBO集合
     */
    private Set<ClientBusinessObject> createCbos = new HashSet<>();

    /**
     * 需要创建的Clo集合
     */
    private Set<ClientLinkObject> createClos = new HashSet<>();

    /**
     * 需要更新的CBO集合
     */
    private Set<ClientBusinessObject> updateCbos = new HashSet<>();

    /**
     * 需要更新的Clo集合
     */
    private Set<ClientLinkObject> updateClos = new HashSet<>();

    /**
     * 需要删除的CBO集合
     */
    private Set<ClientBusinessObject> deleteCbos = new HashSet<>();

    /**
     * 需要删除的Clo集合
     */
    private Set<ClientLinkObject> deleteClos = new HashSet<>();

    /**
     * 记录生成关系时需要用到的源对象
     */
    private Set<Object> sourceObjectList = new HashSet<>();

    /**
     * 判断属性所在的对象
     */
    private Object sourceObject = new HashSet<>();

    //合并其他的CBO对象
    public void copyFromOther(BatchCBO otherCBO) {
        // A null argument is ignored. Only the six operation sets are merged, and sourceObjectList
        // and sourceObject of the other batch are not copied.
        if (otherCBO != null) {
            if (!CollectionUtils.isEmpty(otherCBO.getCreateCbos())) {
                this.getCreateCbos().addAll(otherCBO.getCreateCbos());
            }
            if (!CollectionUtils.isEmpty(otherCBO.getUpdateCbos())) {
                this.getUpdateCbos().addAll(otherCBO.getUpdateCbos());
            }
            if (!CollectionUtils.isEmpty(otherCBO.getDeleteCbos())) {
                this.getDeleteCbos().addAll(otherCBO.getDeleteCbos());
            }
            if (!CollectionUtils.isEmpty(otherCBO.getCreateClos())) {
                this.getCreateClos().addAll(otherCBO.getCreateClos());
            }
            if (!CollectionUtils.isEmpty(otherCBO.getUpdateClos())) {
                this.getUpdateClos().addAll(otherCBO.getUpdateClos());
            }
            if (!CollectionUtils.isEmpty(otherCBO.getDeleteClos())) {
                this.getDeleteClos().addAll(otherCBO.getDeleteClos());
            }
        }

    }

    /**
     * Adds to the live set, so the set must not have been replaced with null through a setter.
     */
    public void addCreateCbo(ClientBusinessObject cbo) {
        this.createCbos.add(cbo);
    }

    public void addCreateClo(ClientLinkObject clo) {
        this.createClos.add(clo);
    }

    public void addUpdateCbo(ClientBusinessObject cbo) {
        this.updateCbos.add(cbo);
    }

    public void addUpdateClo(ClientLinkObject clo) {
        this.updateClos.add(clo);
    }

    public void addDeleteCbo(ClientBusinessObject cbo) {
        this.deleteCbos.add(cbo);
    }

    public void addDeleteClo(ClientLinkObject clo) {
        this.deleteClos.add(clo);
    }

    /**
     * A null set is first replaced by an empty one, so the result is an empty array. Objects are
     * ordered by createTime, so times 300, 100 and 200 come out as 100, 200, 300; equal times have
     * no fixed order.
     */
    public ClientBusinessObject[] getCreateCboArray() {
        if (createCbos == null) {
            createCbos = new HashSet<>();
        }
        return createCbos.stream().sorted((o1, o2) -> {
            return Long.compare(o1.getCreateTime(), o2.getCreateTime());
        }).collect(Collectors.toList()).toArray(nullCboArray);
    }

    public ClientLinkObject[] getCreateCloArray() {
        if (createClos == null) {
            createClos = new HashSet<>();
        }
        return createClos.stream().sorted((o1, o2) -> {
            return Long.compare(o1.getCreateTime(), o2.getCreateTime());
        }).collect(Collectors.toList()).toArray(nullCloArray);
    }

    /**
     * Updates use the same createTime ascending order as creates.
     */
    public ClientBusinessObject[] getUpdateCboArray() {
        if (updateCbos == null) {
            updateCbos = new HashSet<>();
        }
        return updateCbos.stream().sorted((o1, o2) -> {
            return Long.compare(o1.getCreateTime(), o2.getCreateTime());
        }).collect(Collectors.toList()).toArray(nullCboArray);
    }

    public ClientLinkObject[] getUpdateCloArray() {
        if (updateClos == null) {
            updateClos = new HashSet<>();
        }
        return updateClos.stream().sorted((o1, o2) -> {
            return Long.compare(o1.getCreateTime(), o2.getCreateTime());
        }).collect(Collectors.toList()).toArray(nullCloArray);
    }

    /**
     * Deletes are not sorted and keep the set's iteration order.
     */
    public ClientBusinessObject[] getDeleteCboArray() {
        if (deleteCbos == null) {
            deleteCbos = new HashSet<>();
        }
        return deleteCbos.toArray(nullCboArray);
    }

    public ClientLinkObject[] getDeleteCloArray() {
        if (deleteClos == null) {
            deleteClos = new HashSet<>();
        }
        return deleteClos.toArray(nullCloArray);
    }

    /**
     * Returns the live set, so changes made by the caller change this batch.
     */
    public Set<ClientBusinessObject> getCreateCbos() {
        return createCbos;
    }

    /**
     * Replaces the set outright. Only the array getters turn a null set back into an empty one.
     */
    public void setCreateCbos(Set<ClientBusinessObject> createCbos) {
        this.createCbos = createCbos;
    }

    public Set<ClientLinkObject> getCreateClos() {
        return createClos;
    }

    public void setCreateClos(Set<ClientLinkObject> createClos) {
        this.createClos = createClos;
    }

    public Set<ClientBusinessObject> getUpdateCbos() {
        return updateCbos;
    }

    public void setUpdateCbos(Set<ClientBusinessObject> updateCbos) {
        this.updateCbos = updateCbos;
    }

    public Set<ClientLinkObject> getUpdateClos() {
        return updateClos;
    }

    public void setUpdateClos(Set<ClientLinkObject> updateClos) {
        this.updateClos = updateClos;
    }

    public Set<ClientBusinessObject> getDeleteCbos() {
        return deleteCbos;
    }

    public void setDeleteCbos(Set<ClientBusinessObject> deleteCbos) {
        this.deleteCbos = deleteCbos;
    }

    public Set<ClientLinkObject> getDeleteClos() {
        return deleteClos;
    }

    public void setDeleteClos(Set<ClientLinkObject> deleteClos) {
        this.deleteClos = deleteClos;
    }

    /**
     * This class never reads it; it is held only for callers building relations.
     */
    public Set<Object> getSourceObjectList() {
        return sourceObjectList;
    }

    public void setSourceObjectList(Set<Object> sourceObjectList) {
        this.sourceObjectList = sourceObjectList;
    }

    /**
     * Starts as an empty HashSet and is otherwise only stored and returned.
     */
    public Object getSourceObject() {
        return sourceObject;
    }

    public void setSourceObject(Object sourceObject) {
        this.sourceObject = sourceObject;
    }

}

package com.taltatro.starter.revision.service;

import com.taltatro.starter.revision.bo.TreeWrapperOptions;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.util.VciBaseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's framework class of this name (not available); written from its callers here.
 * Fills the managed fields of data objects (key, creator, times, time stamp, revision flags) when they are added
 * or edited, copies edited values from a DTO, checks time stamps, and turns object lists into trees.
 */
@Component
public class RevisionModelUtil {

    /** Managed fields (lower case) that copyFromDTO leaves as stored. */
    private static final Set<String> MANAGED_FIELDS = new HashSet<String>(Arrays.asList(
            "oid", "btmname", "nameoid", "revisionoid", "lastr", "firstr", "lastv", "firstv", "creator", "createtime",
            "lastmodifier", "lastmodifytime", "revisionrule", "versionrule", "revisionseq", "revisionvalue",
            "versionseq", "versionvalue", "ts", "copyfromversion", "owner"));

    /**
     * Fills an object about to be added: a new key (when it has none), the object and revision keys, the
     * current user as creator, owner and last modifier, the current time as creation, modification and time
     * stamp, the first/last revision and version flags and sequence numbers, and the business-type name.
     */
    public void wrapperForAdd(Object obj) {
        if (obj == null) {
            return;
        }
        BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(obj);
        Date now = new Date();
        String user = VciBaseUtil.getCurrentUserId();
        String oid = getText(bw, "oid");
        if (oid == null || oid.trim().isEmpty()) {
            oid = VciBaseUtil.getPk();
            set(bw, "oid", oid);
        }
        setIfBlank(bw, "nameOid", VciBaseUtil.getPk());
        setIfBlank(bw, "revisionOid", VciBaseUtil.getPk());
        set(bw, "creator", user);
        setIfBlank(bw, "owner", user);
        set(bw, "createTime", now);
        set(bw, "lastModifier", user);
        set(bw, "lastModifyTime", now);
        set(bw, "ts", now);
        for (String flag : new String[]{"firstR", "lastR", "firstV", "lastV"}) {
            set(bw, flag, "1");
        }
        set(bw, "revisionSeq", 1);
        set(bw, "versionSeq", 1);
        String btmName = obj.getClass().getSimpleName();
        if (btmName.endsWith("DO")) {
            btmName = btmName.substring(0, btmName.length() - 2);
        }
        setIfBlank(bw, "btmname", btmName.toLowerCase(Locale.ROOT));
    }

    /** {@link #wrapperForAdd(Object)} for each object. */
    public void wrapperForBatchAdd(Collection<?> objs) {
        if (objs != null) {
            for (Object obj : objs) {
                wrapperForAdd(obj);
            }
        }
    }

    /** Fills an edited object: the current user as last modifier, the current time as modification time and stamp. */
    public void wrapperForEdit(Object obj) {
        if (obj == null) {
            return;
        }
        BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(obj);
        Date now = new Date();
        set(bw, "lastModifier", VciBaseUtil.getCurrentUserId());
        set(bw, "lastModifyTime", now);
        set(bw, "ts", now);
    }

    /** Copies the DTO's non-null values to the object's properties of the same name, managed fields excepted. */
    public void copyFromDTO(Object dto, Object obj) {
        copy(dto, obj, false);
    }

    /** Like {@link #copyFromDTO}, matching property names without regard to case. */
    public void copyFromDTOIgnore(Object dto, Object obj) {
        copy(dto, obj, true);
    }

    /**
     * Checks that the time stamp sent with an edit or delete is the stored one (to the second), i.e. nobody
     * changed the data in between. A missing sent stamp is not checked.
     * @throws VciBaseException when they differ
     */
    public void checkTs(Date sentTs, Date storedTs) throws VciBaseException {
        if (sentTs == null) {
            return;
        }
        if (storedTs == null || sentTs.getTime() / 1000 != storedTs.getTime() / 1000) {
            throw new VciBaseException("数据已经被修改，请刷新后重试");
        }
    }

    /**
     * Turns the objects into a tree: node key, text and parent from the options' fields (the text from the
     * function when one is given); nodes whose parent is blank or the options' parentOid are roots; when there is
     * none, nodes whose parent is not in the list are.
     */
    public <T> List<Tree> doList2Trees(List<T> list, TreeWrapperOptions options, Function<T, String> textFunction) {
        List<Tree> roots = new ArrayList<Tree>();
        if (list == null || list.isEmpty()) {
            return roots;
        }
        TreeWrapperOptions opt = options == null ? new TreeWrapperOptions() : options;
        List<Tree> children = new ArrayList<Tree>();
        for (int i = 0; i < list.size(); i++) {
            T obj = list.get(i);
            Tree tree = new Tree();
            tree.setOid(joinValues(obj, opt.getOidFieldName(), opt.getOidValueSep()));
            if (textFunction != null) {
                tree.setText(textFunction.apply(obj));
            } else {
                tree.setText(joinValues(obj, opt.getTextFieldName(), opt.getTextValueSep()));
            }
            if (opt.getParentFieldName() != null && !opt.getParentFieldName().trim().isEmpty()) {
                tree.setParentId(VciBaseUtil.getStringValueFromObject(VciBaseUtil.getValueFromField(opt.getParentFieldName(), obj)));
            }
            if (opt.isAllAttributes()) {
                Map<String, String> attributes = new LinkedHashMap<String, String>();
                for (Map.Entry<String, Object> e : VciBaseUtil.objectToMap(obj).entrySet()) {
                    attributes.put(e.getKey(), e.getValue() == null ? null : VciBaseUtil.getStringValueFromObject(e.getValue()));
                }
                tree.setAttributes(attributes);
            }
            tree.setShowCheckbox(opt.isMultipleSelect() || opt.isShowCheckBox());
            tree.setIndex(String.valueOf(i));
            String parentOid = opt.getParentOid();
            if (tree.getParentId() == null || tree.getParentId().trim().isEmpty()
                    || (parentOid != null && !parentOid.trim().isEmpty() && parentOid.equalsIgnoreCase(tree.getParentId()))) {
                roots.add(tree);
            } else {
                children.add(tree);
            }
        }
        if (roots.isEmpty() && !children.isEmpty()) {
            Set<String> oids = new HashSet<String>();
            for (Tree t : children) {
                oids.add(t.getOid());
            }
            List<Tree> rest = new ArrayList<Tree>();
            for (Tree t : children) {
                if (oids.contains(t.getParentId())) {
                    rest.add(t);
                } else {
                    roots.add(t);
                }
            }
            children = rest;
        }
        new Tree().findChild(roots, children);
        return roots;
    }

    // ---------------------------------------------------------------- helpers

    private static String joinValues(Object obj, String fieldNames, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String field : VciBaseUtil.str2List(fieldNames)) {
            if (sb.length() > 0) {
                sb.append(sep == null ? "" : sep);
            }
            sb.append(VciBaseUtil.getStringValueFromObject(VciBaseUtil.getValueFromField(field, obj)));
        }
        return sb.toString();
    }

    private static void copy(Object dto, Object obj, boolean ignoreCase) {
        if (dto == null || obj == null) {
            return;
        }
        BeanWrapper source = new BeanWrapperImpl(dto);
        BeanWrapper target = PropertyAccessorFactory.forBeanPropertyAccess(obj);
        Map<String, String> targetNames = new HashMap<String, String>();
        for (java.beans.PropertyDescriptor pd : target.getPropertyDescriptors()) {
            if (pd.getWriteMethod() != null) {
                targetNames.put(ignoreCase ? pd.getName().toLowerCase(Locale.ROOT) : pd.getName(), pd.getName());
            }
        }
        for (java.beans.PropertyDescriptor pd : source.getPropertyDescriptors()) {
            if (pd.getReadMethod() == null || "class".equals(pd.getName())
                    || MANAGED_FIELDS.contains(pd.getName().toLowerCase(Locale.ROOT))) {
                continue;
            }
            String targetName = targetNames.get(ignoreCase ? pd.getName().toLowerCase(Locale.ROOT) : pd.getName());
            if (targetName == null) {
                continue;
            }
            Object value = source.getPropertyValue(pd.getName());
            if (value == null) {
                continue;
            }
            try {
                target.setPropertyValue(targetName, value);
            } catch (org.springframework.beans.BeansException e) {
                // a value of another type that cannot be converted is left out
            }
        }
    }

    private static String getText(BeanWrapper bw, String property) {
        if (!bw.isReadableProperty(property)) {
            return null;
        }
        Object value = bw.getPropertyValue(property);
        return value == null ? null : value.toString();
    }

    private static void set(BeanWrapper bw, String property, Object value) {
        if (bw.isWritableProperty(property)) {
            try {
                bw.setPropertyValue(property, value);
            } catch (org.springframework.beans.BeansException e) {
                // the property has a type the value cannot be converted to: left as it is
            }
        }
    }

    private static void setIfBlank(BeanWrapper bw, String property, Object value) {
        String current = getText(bw, property);
        if (current == null || current.trim().isEmpty()) {
            set(bw, property, value);
        }
    }
}

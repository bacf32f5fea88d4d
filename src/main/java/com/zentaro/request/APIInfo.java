/*
 * Describes one HTTP endpoint: the owning app, the path pattern, the request method, version
 * markers, the response types, the arguments keyed by name, and the field lists of response
 * classes keyed by class name. It also decides whether a freshly built description differs from a
 * stored one. Lombok generates the getters, setters, equals, builder and both constructors.
 */
package com.zentaro.request;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.RequestMethod;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class APIInfo {
    /**
     * 所属应用
     */
    private String app;

    /**
     * 请求地址
     */
    private String pattern;

    /**
     * 请求方式
     */
    private RequestMethod method;

    /**
     * 添加的服务版本
     */
    private String since;

    private String controllerClass;
    /**
     * 所属模块
     */
    private String module;

    private String responseType;

    private String rawResponseType;

    private Map<String, APIArgumentInfo> arguments;

    private Map<String, List<APIFieldInfo>> fieldsDict;

    private String description;
    /**
     * 上次更新的服务版本
     */
    private String lastUpdate;


    private Boolean readonly;

    private Boolean skipCheck;

    private Boolean skipAuthorityCheck;

    private List<String> permissions;

    /**
     * Returns true at the first difference it finds, otherwise false. The four text fields count
     * only when this record's value is non-blank, so a blank new description never counts as a
     * change. The maps are checked by size, then by key sets in both directions, then per key. The
     * fields since, lastUpdate, controllerClass, readonly, the skip flags and permissions are
     * never compared.
     */
    public boolean updated(APIInfo oldInfo) {
        if (!StringUtils.isBlank(description) && !description.equals(oldInfo.getDescription())) {
            return true;
        }
        if (!StringUtils.isBlank(responseType) && !responseType.equals(oldInfo.getResponseType())) {
            return true;
        }
        if (!StringUtils.isBlank(rawResponseType) && !rawResponseType.equals(oldInfo.getRawResponseType())) {
            return true;
        }
        if (!StringUtils.isBlank(module) && !module.equals(oldInfo.getModule())) {
            return true;
        }

        // A stored record with no arguments map always counts as changed.
        if (oldInfo.getArguments() == null)
            return true;
        if (this.arguments.size() != oldInfo.getArguments().size()) {
            return true;
        }
        if (!this.arguments.keySet().containsAll(oldInfo.getArguments().keySet())) {
            return true;
        }
        if (!oldInfo.getArguments().keySet().containsAll(this.arguments.keySet())) {
            return true;
        }
        for (String argName : this.arguments.keySet()) {
            APIArgumentInfo arg = this.arguments.get(argName);
            APIArgumentInfo oldArg = oldInfo.getArguments().get(argName);
            if (!arg.equals(oldArg)) {
                return true;
            }
        }

        // In the same way, a stored record with no field dictionary always counts as changed.
        if (oldInfo.getFieldsDict() == null)
            return true;
        if (this.fieldsDict.size() != oldInfo.getFieldsDict().size()) {
            return true;
        }
        if (!this.fieldsDict.keySet().containsAll(oldInfo.getFieldsDict().keySet())) {
            return true;
        }
        if (!oldInfo.getFieldsDict().keySet().containsAll(this.fieldsDict.keySet())) {
            return true;
        }
        for (String fieldClass : this.fieldsDict.keySet()) {
            // Each list becomes a set, so order and repeats are ignored: [a, b] and [b, a, a]
            // match, as judged by APIFieldInfo's equals.
            Set<APIFieldInfo> fieldSet = this.fieldsDict.get(fieldClass).stream().collect(Collectors.toSet());
            Set<APIFieldInfo> oldFieldSet = oldInfo.getFieldsDict().get(fieldClass).stream().collect(Collectors.toSet());
            if (!fieldSet.equals(oldFieldSet)) {
                return true;
            }
        }

        return false;
    }
}

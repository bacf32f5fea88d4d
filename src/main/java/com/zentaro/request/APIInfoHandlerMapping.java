/*
 * Extends Spring MVC's request mapping so that each handler method declared in the configured
 * package is described as an APIInfo and reconciled with an APIInfoStore while it is registered.
 * For each such method the normal mapping is built first. A fresh record is then built from
 * reflection and Swagger annotations and compared with the stored one through updated. New records
 * are added and changed ones replace the stored record. The chosen record is then attached to the
 * Method in APIInfoHolder. The bean exists only when a store bean is present and api.store.enabled
 * is set.
 */
package com.zentaro.request;

import com.google.common.collect.Maps;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ValueConstants;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * 自定义RequestMapping类
 */
@Slf4j
@Component
@ConditionalOnBean(APIInfoStore.class)
@ConditionalOnProperty(prefix = "api.store", name = "enabled")
public class APIInfoHandlerMapping extends RequestMappingHandlerMapping {
    /**
     * Stamped as the app of every record and used, with pattern and method, as the store lookup
     * key.
     */
    @Value("${spring.application.name}")
    private String appName;

    /**
     * Becomes both since and lastUpdate of every freshly built record.
     */
    @Value("${server.version}")
    private String serverVersion;

    /**
     * Matched as a plain string prefix of the declaring class's package: "com.zentaro.api" matches
     * "com.zentaro.api.user" and also "com.zentaro.apix".
     */
    @Value("${api.filter.package}")
    private String apiPackage;

    @Resource
    private APIInfoStore apiInfoStore;

    /**
     * The superclass returns null for methods that are not handlers. Those methods, and methods
     * outside apiPackage, pass through with no record made.
     */
    @Override
    protected RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
        RequestMappingInfo mappingInfo = super.getMappingForMethod(method, handlerType);
        if (method.getDeclaringClass().getPackage().getName().startsWith(apiPackage) && mappingInfo != null) {
            // The store is reset only while APIInfoHolder reports no entries; each matching method
            // adds an entry at the end of this block.
            if (APIInfoHolder.isEmpty()) {
                apiInfoStore.reset();
            }

            // Only the first path pattern is recorded. A mapping with no method condition, which
            // accepts any method, is recorded as POST.
            String pattern = mappingInfo.getPatternsCondition().getPatterns().stream().findFirst().get();
            RequestMethod requestMethod = mappingInfo.getMethodsCondition().getMethods().stream().findFirst().orElse(RequestMethod.POST);
            APIInfo apiInfo = apiInfoStore.getAPIInfo(appName, pattern, requestMethod);
            APIInfo newInfo = initAPIInfo(pattern, requestMethod, method, handlerType);

            if (apiInfo == null) {
                apiInfoStore.addAPIInfo(newInfo);
                log.info("New API [{} {}] detected, version: [{}]", requestMethod, pattern, serverVersion);
                apiInfo = newInfo;
            } else if (newInfo.updated(apiInfo)) {
                newInfo.setSince(apiInfo.getSince());
                apiInfoStore.updateAPIInfo(newInfo);
                log.info("API [{} {}] updated, version: [{}]", requestMethod, pattern, serverVersion);
                apiInfo = newInfo;
            }
            APIInfoHolder.addAPIInfo(method, apiInfo);
        }
        return mappingInfo;
    }

    /**
     * Walks a type and puts the directly declared fields of each reachable class into dict under
     * the class name. Parameterized types recurse into the raw type, except List, Set and Map, and
     * into each type argument. Type variables and wildcards add nothing, and field types are not
     * followed further. For example, Page<UserDto> yields entries for Page and UserDto, while
     * List<UserDto> yields only UserDto.
     */
    private static void processFieldInfoMap(Type type, Map<String, List<APIFieldInfo>> dict) {
        if (type instanceof ParameterizedTypeImpl) {
            ParameterizedTypeImpl pType = (ParameterizedTypeImpl) type;
            if (pType.getRawType() != List.class && pType.getRawType() != Set.class && pType.getRawType() != Map.class) {
                processFieldInfoMap(pType.getRawType(), dict);
            }
            for (Type innerType : pType.getActualTypeArguments()) {
                processFieldInfoMap(innerType, dict);
            }
        } else if (type instanceof Class) {
            Class<?> cType = (Class<?>) type;
            // The array class itself then also passes the check below, so it gets an entry such as
            // "[Lcom.x.UserDto;" with an empty list, because arrays declare no fields.
            if (cType.isArray()) {
                processFieldInfoMap(cType.getComponentType(), dict);
            }
            if (!cType.isPrimitive() &&
                    !Map.class.isAssignableFrom(cType) &&
                    !Iterable.class.isAssignableFrom(cType) &&
                    cType != Object.class) {
                // Inherited fields are not included. The type keeps generics, for example
                // "java.util.List<java.lang.String>", and the description comes from
                // ApiModelProperty notes, or "" without it.
                dict.put(cType.getName(), Arrays.stream(cType.getDeclaredFields()).map(field -> {
                    Type fType = field.getGenericType();
                    ApiModelProperty fieldProperty = field.getDeclaredAnnotation(ApiModelProperty.class);
                    return APIFieldInfo.builder().name(field.getName())
                            .type(fType.getTypeName())
                            .description(fieldProperty != null ? fieldProperty.notes() : "")
                            .build();
                }).collect(Collectors.toList()));
            }
        }
    }

    private APIInfo initAPIInfo(String pattern, RequestMethod requestMethod, Method method, Class<?> handlerType) {

        ApiOperation operation = AnnotationUtils.getAnnotation(method, ApiOperation.class);
        String description = operation == null ? "" : operation.value();

        ApiImplicitParams apiParams = AnnotationUtils.getAnnotation(method, ApiImplicitParams.class);
        // Two ApiImplicitParam entries with the same name make Collectors.toMap throw
        // IllegalStateException.
        Map<String, ApiImplicitParam> apiParamMap = apiParams != null ?
                Arrays.stream(apiParams.value()).collect(Collectors.toMap(x -> x.name(), Function.identity())) :
                Maps.newHashMap();

        APIInfo apiInfo = APIInfo.builder()
                .app(appName)
                .pattern(pattern)
                .method(requestMethod)
                .since(serverVersion)
                .lastUpdate(serverVersion)
                .build();

        if (description != null)
            apiInfo.setDescription(description);

        Map<String, List<APIFieldInfo>> fieldInfoMap = Maps.newHashMap();
        // rawResponseType keeps the full generic name. responseType, and the collected fields, use
        // the payload type when the raw class's simple name is ResultMsg: ResultMsg<UserDto> gives
        // a raw name of "...ResultMsg<...UserDto>" and a response of "...UserDto", and the fields
        // of ResultMsg itself are not recorded.
        Type respType = method.getGenericReturnType();
        if (respType != null) {
            apiInfo.setRawResponseType(respType.getTypeName());
            if (respType instanceof ParameterizedTypeImpl) {
                ParameterizedTypeImpl parameterizedType = (ParameterizedTypeImpl) respType;
                // unwrap the ResultMsg wrapper to its payload type
                if (parameterizedType.getRawType().getSimpleName().equals("ResultMsg")) {
                    respType = parameterizedType.getActualTypeArguments()[0];
                }
            }
            apiInfo.setResponseType(respType.getTypeName());
            processFieldInfoMap(respType, fieldInfoMap);
        }
        apiInfo.setArguments(Arrays.stream(method.getParameters()).map(p -> {
            // The reflected name is "arg0"-style unless parameter names are kept at compile time.
            // RequestParam name, then value, overrides it.
            String name = p.getName();
            boolean required = true;
            String defaultValue = null;

            RequestParam anno = p.getAnnotation(RequestParam.class);
            if (anno != null) {
                if (StringUtils.isNotBlank(anno.name())) {
                    name = anno.name();
                } else if (StringUtils.isNotBlank(anno.value())) {
                    name = anno.value();
                }
                // Parameters without RequestParam, such as request bodies, stay recorded as
                // required with no default.
                required = anno.required();
                // DEFAULT_NONE is Spring's marker for "no default", so only an explicit default is
                // stored.
                if (!anno.defaultValue().equals(ValueConstants.DEFAULT_NONE)
                        && anno.defaultValue() != null) {
                    defaultValue = anno.defaultValue();
                }
            }
            String argDesp = "";
            // The description is looked up by the final name, so an ApiImplicitParam must use the
            // RequestParam name, not the Java parameter name.
            if (apiParamMap.containsKey(name)) {
                ApiImplicitParam param = apiParamMap.get(name);
                argDesp = param.value();
            }

            return APIArgumentInfo.builder()
                    .name(name)
                    .description(argDesp)
                    .type(p.getParameterizedType().getTypeName())
                    .required(required)
                    .defaultValue(defaultValue)
                    .build();
        }).collect(Collectors.toMap(APIArgumentInfo::getName, Function.identity())));

        apiInfo.setControllerClass(handlerType.getTypeName());
        apiInfo.setFieldsDict(fieldInfoMap);
        // Read only from the controller class itself, so an APIModule on a superclass is not seen;
        // without it the module is "".
        APIModule module = handlerType.getDeclaredAnnotation(APIModule.class);
        apiInfo.setModule(module != null ? module.value() : "");
        return apiInfo;
    }

}

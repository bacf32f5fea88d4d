/*
 * Endpoints the application tests describe and call. Their annotations exercise each input the API
 * description reads: the module name, operation text, implicit-parameter notes, model-property
 * notes, defaults and a wildcard generic response. ping returns plain text for the logging and
 * skip-flag tests.
 */
package com.zentaro.test;

import com.zentaro.request.APIModule;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@APIModule("test")
@RestController
public class TestController {

    /**
     * Only id has notes, so name's description in the store is empty.
     */
    public record Item(@ApiModelProperty(notes = "编号") long id, String name) {}

    public record ResultMsg<T>(T data) {}

    /**
     * Only size is annotated, which leaves name with an empty description.
     */
    @ApiOperation("查询")
    @ApiImplicitParams(@ApiImplicitParam(name = "size", value = "条数"))
    @GetMapping("/test/items/{id}")
    public ResultMsg<Item> item(@PathVariable long id, @RequestParam String name, @RequestParam(defaultValue = "10") int size) {
        return new ResultMsg<>(new Item(id, name));
    }

    @GetMapping("/test/items")
    public ResultMsg<List<? extends Item>> items() {
        return new ResultMsg<>(List.of());
    }

    @GetMapping("/test/ping")
    public String ping() {
        return "pong";
    }
}

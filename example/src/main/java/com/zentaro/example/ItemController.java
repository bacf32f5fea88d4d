/*
 * Serves a small demo item API in which nothing is stored. get builds an item from the path id,
 * list returns one item, and add always returns id 1. The annotations carry the module name,
 * operation text and parameter notes that the tests show being read into API store entries for
 * TestController.
 */
package com.zentaro.example;

import com.zentaro.request.APIModule;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@APIModule("items")
@RestController
public class ItemController {

    /**
     * The id field's notes become that field's description; the tests show this for the matching
     * record in TestController.
     */
    public record Item(@ApiModelProperty(notes = "编号") long id, @ApiModelProperty(notes = "名称") String name) {}

    public record ResultMsg<T>(int code, T data) {}

    @ApiOperation("查询商品")
    @GetMapping("/items/{id}")
    public ResultMsg<Item> get(@PathVariable long id) {
        // Always returns code 0, with a name derived from the id; for example, /items/5 gives name
        // "item-5".
        return new ResultMsg<>(0, new Item(id, "item-" + id));
    }

    @ApiOperation("商品列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "name", value = "名称前缀"), @ApiImplicitParam(name = "size", value = "条数")})
    @GetMapping("/items")
    public List<Item> list(@RequestParam String name, @RequestParam(defaultValue = "10") int size) {
        // Puts size into the id slot, so /items?name=a returns [{id:10,name:"a"}] through the
        // default.
        return List.of(new Item(size, name));
    }

    @ApiOperation("新增商品")
    @PostMapping("/items")
    public ResultMsg<Item> add(@RequestParam("name") String name) {
        return new ResultMsg<>(0, new Item(1, name));
    }
}

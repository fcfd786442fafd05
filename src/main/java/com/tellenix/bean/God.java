/*
 * Base for the data beans: Serializable, with toJson through Gson and a toString that returns that
 * JSON.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 所有数据对象的基类：可序列化，可转成 JSON.
 */
public class God implements Serializable {

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}

/*
 * Base type for reply entities; being Serializable lets subclasses be written out as whole Java
 * objects.
 */
package com.prirebex.imoney.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 所有实体的基类。fromJson 收到整个回复（含 "data"），返回一个新的实例。
 */
public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract BaseEntity fromJson(JSONObject jObject);
}

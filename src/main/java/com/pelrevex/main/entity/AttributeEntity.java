package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 *
 * 商品属性列表
 */
public class AttributeEntity implements Serializable {

}

package com.pelrevex.main.utils;

import java.io.Serializable;

/**
 * 数据bean的基类
 */
public class BaseBean implements Serializable {
}

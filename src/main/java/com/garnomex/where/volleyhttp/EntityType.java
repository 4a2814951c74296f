package com.garnomex.where.volleyhttp;

/**
 * volley请求响应数据的实体基类
 */
public interface EntityType  {
}

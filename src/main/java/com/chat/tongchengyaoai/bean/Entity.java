package com.chat.tongchengyaoai.bean;

/**
 * 列表数据的基类
 */
public class Entity {
}

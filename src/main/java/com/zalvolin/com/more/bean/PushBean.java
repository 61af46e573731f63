package com.zalvolin.com.more.bean;

/**
 * 推送设置数据（mact=set_jpush 的 data），由推送设置页面使用
 */
public class PushBean {
}

package cn.tortatix.core.enumeration;

/**
 * Constant order is the ordinal used by any ordinal or compareTo.
 */
public enum ApiLevel {
    NORMAL, // 订阅号
    SERVICE,// 服务号
    CERTIFIED; // 认证的公众号
}

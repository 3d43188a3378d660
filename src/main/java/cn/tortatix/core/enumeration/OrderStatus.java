/*
 * Declares an order-status type that has no constants, so it has no values.
 */
package cn.tortatix.core.enumeration;

public enum OrderStatus {
}

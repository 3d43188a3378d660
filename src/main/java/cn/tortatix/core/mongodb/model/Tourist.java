/*
 * Empty class with no fields or methods, so it carries no data or behavior.
 */
package cn.tortatix.core.mongodb.model;

public class Tourist {
}

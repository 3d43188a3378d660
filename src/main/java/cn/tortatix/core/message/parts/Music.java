/*
 * Empty class with no fields or methods.
 */
package cn.tortatix.core.message.parts;

public class Music {
}

/*
 * Two scope constants whose lowercase names are also their string forms through name().
 */
package cn.tortatix.core.enumeration;

public enum SCOPE {
    snsapi_base, snsapi_userinfo;
}

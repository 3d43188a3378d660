/*
 * Maps each template kind to a lowercase string id, such as "index", returned by getId.
 */
package cn.tortatix.core.enumeration;

public enum TemplateType {
    INDEX("index"), LIST("list"), NEWS("news");
    private final String id;

    private TemplateType(String text) {
        this.id = text;
    }

    public String getId() {
        return this.id;
    }
}

/*
 * Maps share kinds to integer ids: USER and user both give 1, STORE and store both give 2, and
 * DEFAULT gives 0.
 */
package cn.tortatix.core.enumeration;

public enum SharedType {
    DEFAULT(0), USER(1), user(1), STORE(2), store(2);
    private final Integer id;

    private SharedType(Integer text) {
        this.id = text;
    }

    public Integer getId() {
        return this.id;
    }
}

/*
 * Accessor contract for levelId and verbsIds, used on managed and unmanaged objects alike.
 */
package io.realm;

public interface DictionariesActualRealmProxyInterface {
    public int realmGet$levelId();
    public void realmSet$levelId(int value);
    public String realmGet$verbsIds();
    public void realmSet$verbsIds(String value);
}

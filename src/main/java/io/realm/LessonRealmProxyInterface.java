/*
 * Declares get and set accessors for eight fields: int id, levelId and sort, and string name,
 * verbsIds, sentencesIds, lessonType and status. Each field has a matching pair, so an object cast
 * to this interface can be read and written field by field.
 */
package io.realm;

public interface LessonRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$levelId();
    public void realmSet$levelId(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$verbsIds();
    public void realmSet$verbsIds(String value);
    public String realmGet$sentencesIds();
    public void realmSet$sentencesIds(String value);
    public String realmGet$lessonType();
    public void realmSet$lessonType(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public int realmGet$sort();
    public void realmSet$sort(int value);
}

/*
 * Declares get and set accessors for six fields: long id and lessonId, string verbsIds,
 * sentencesIds and lessonPartType, and int sort. Code that casts an object to this interface reads
 * and writes those fields through it.
 */
package io.realm;

public interface LessonPartRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$lessonId();
    public void realmSet$lessonId(long value);
    public String realmGet$verbsIds();
    public void realmSet$verbsIds(String value);
    public String realmGet$sentencesIds();
    public void realmSet$sentencesIds(String value);
    public String realmGet$lessonPartType();
    public void realmSet$lessonPartType(String value);
    public int realmGet$sort();
    public void realmSet$sort(int value);
}

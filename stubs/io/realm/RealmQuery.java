// Stands in for Realm's Java API (io.realm 4.x), which cannot run on the JVM here: an in-memory
// store persisted to a file. See io.realm.Realm.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

/**
 * Conditions on the stored objects of one class, matched by the Java field name. Consecutive
 * conditions are joined by AND, or() starts an alternative, and AND binds tighter than OR, so
 * "a, b, or(), c" means (a AND b) OR c; beginGroup/endGroup bracket a part. Numbers compare by
 * value whatever their Java type.
 */
public class RealmQuery<E extends RealmObject> {

    /** One condition on an object. */
    private interface Condition {
        boolean test(Object object);
    }

    private final RealmStore store;
    private final Class<E> type;
    /** Open groups, innermost first; a group is a list of alternatives, each a list of conditions. */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();

    RealmQuery(RealmStore store, Class<E> type) {
        this.store = store;
        this.type = type;
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalToValue(fieldName, value);
    }

    /** Matches when the field equals any of the values. */
    public RealmQuery<E> in(String fieldName, Integer[] values) {
        Field field = field(fieldName);
        return add(object -> {
            Object fieldValue = get(field, object);
            for (Integer value : values) {
                if (same(fieldValue, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Case-sensitive prefix match on a String field. */
    public RealmQuery<E> beginsWith(String fieldName, String prefix) {
        Field field = field(fieldName);
        return add(object -> {
            Object fieldValue = get(field, object);
            return fieldValue instanceof String && ((String) fieldValue).startsWith(prefix);
        });
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Condition>> group = groups.pop();
        return add(object -> matches(group, object));
    }

    public RealmResults<E> findAll() {
        List<E> result = new ArrayList<>();
        for (E object : store.all(type)) {
            if (matches(groups.peekLast(), object)) {
                result.add(object);
            }
        }
        return new RealmResults<>(store, result);
    }

    /** The first match in insertion order, or null. */
    public E findFirst() {
        RealmResults<E> result = findAll();
        return result.isEmpty() ? null : result.get(0);
    }

    /** All matches in ascending order of the field. */
    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    /** All matches ordered by the field (nulls first when ascending); ties keep insertion order. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Field field = field(fieldName);
        RealmResults<E> result = findAll();
        Comparator<E> comparator = (a, b) -> {
            Comparable<Object> x = (Comparable<Object>) get(field, a);
            Object y = get(field, b);
            return x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
        };
        Collections.sort(result, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        return result;
    }

    public long count() {
        return findAll().size();
    }

    /** The largest value of a number field among the matches, or null when nothing matches. */
    public Number max(String fieldName) {
        Field field = field(fieldName);
        Number max = null;
        for (E object : findAll()) {
            Number value = (Number) get(field, object);
            if (value != null && (max == null || compare(value, max) > 0)) {
                max = value;
            }
        }
        return max;
    }

    private RealmQuery<E> equalToValue(String fieldName, Object value) {
        Field field = field(fieldName);
        return add(object -> same(get(field, object), value));
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static List<List<Condition>> newGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static boolean matches(List<List<Condition>> group, Object object) {
        for (List<Condition> alternative : group) {
            boolean all = true;
            for (Condition condition : alternative) {
                if (!condition.test(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private Field field(String fieldName) {
        for (Field field : RealmStore.fields(type)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + type.getSimpleName());
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare((Number) a, (Number) b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    private static int compare(Number a, Number b) {
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return Double.compare(a.doubleValue(), b.doubleValue());
        }
        return Long.compare(a.longValue(), b.longValue());
    }
}

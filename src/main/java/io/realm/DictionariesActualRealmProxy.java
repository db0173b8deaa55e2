/*
 * Backs the DictionariesActual model with Realm storage. Each proxy reads and writes one table
 * row, with levelId as an integer primary key and verbsIds as a nullable string. Column indexes
 * are resolved once into DictionariesActualColumnInfo and shared through columnInfo. proxyState
 * holds the Realm and row, taken from the thread-local BaseRealm.objectContext, which callers here
 * set just before constructing a proxy and clear in a finally block. Static helpers turn JSON,
 * unmanaged objects or iterators into rows, and createDetachedCopy reads a row back into a plain
 * object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.veltelor.phrasalverbs.model.content.DictionariesActual;

@SuppressWarnings("all")
public class DictionariesActualRealmProxy extends DictionariesActual
    implements RealmObjectProxy, DictionariesActualRealmProxyInterface {

    /**
     * Holds the column index of each field for one schema. The indexes are looked up by name
     * rather than assumed, so accessors work whatever order the columns have in the table.
     */
    static final class DictionariesActualColumnInfo extends ColumnInfo {
        long levelIdIndex;
        long verbsIdsIndex;

        DictionariesActualColumnInfo(OsSchemaInfo schemaInfo) {
            // 2 is the number of columns this info tracks, matching the two addColumnDetails calls
            // below.
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("DictionariesActual");
            this.levelIdIndex = addColumnDetails("levelId", objectSchemaInfo);
            this.verbsIdsIndex = addColumnDetails("verbsIds", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean): the mutable flag goes to the base class, then copy(src, this)
         * carries over both indexes.
         */
        DictionariesActualColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new DictionariesActualColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be DictionariesActualColumnInfo, or these casts throw
            // ClassCastException.
            final DictionariesActualColumnInfo src = (DictionariesActualColumnInfo) rawSrc;
            final DictionariesActualColumnInfo dst = (DictionariesActualColumnInfo) rawDst;
            dst.levelIdIndex = src.levelIdIndex;
            dst.verbsIdsIndex = src.verbsIdsIndex;
        }
    }

    /**
     * Built once when the class loads; it describes the table layout this proxy expects.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set together with proxyState in realm$injectObjectContext; both stay null until then, and
     * every accessor dereferences them.
     */
    private DictionariesActualColumnInfo columnInfo;
    private ProxyState<DictionariesActual> proxyState;

    /**
     * Persisted field names in declaration order, wrapped unmodifiable so callers of getFieldNames
     * cannot alter the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("levelId");
        fieldNames.add("verbsIds");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Marks construction done, so later setter calls write to the row instead of being treated as
     * model defaults. proxyState must already be set here, which is why callers fill
     * BaseRealm.objectContext before using new.
     */
    DictionariesActualRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Runs at most once per instance: a second call returns early, so the row bound first is
        // kept.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local and filled by the creating code only between its set and
        // clear calls. Copying its values here is what binds this proxy to its Realm and row.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (DictionariesActualColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$levelId() {
        // Throws if the Realm is closed or used from another thread, before the row is read.
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long; the cast keeps the low 32 bits, so a stored 7 reads as 7.
        return (int) proxyState.getRow$realm().getLong(columnInfo.levelIdIndex);
    }

    @Override
    public void realmSet$levelId(int value) {
        // The primary key was already given when the row was created, so a default arriving during
        // construction is dropped; after construction any change is refused.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'levelId' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$verbsIds() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.verbsIdsIndex);
    }

    @Override
    public void realmSet$verbsIds(String value) {
        // During construction this setter receives a model default. It is written only if the
        // creating call asked for defaults, and with the default flag true.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.verbsIdsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.verbsIdsIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Outside construction the value goes straight to the row; null clears the column, which
        // the schema allows because verbsIds is not required.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.verbsIdsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.verbsIdsIndex, value);
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Two persisted properties and no computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DictionariesActual", 2, 0);
        // The flags mark levelId as primary key, indexed and required; verbsIds has none of them,
        // so it is optional and may hold null.
        builder.addPersistedProperty("levelId", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("verbsIds", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static DictionariesActualColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DictionariesActualColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "DictionariesActual";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, looks up an existing row by levelId and binds a proxy to it; otherwise, or
     * if no row matches, creates a new row keyed by levelId. A missing levelId throws. verbsIds is
     * written only if its key is present, so {"levelId":3} applied to an existing row 3 leaves
     * that row's verbsIds unchanged.
     */
    public static DictionariesActual createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        DictionariesActual obj = null;
        if (update) {
            Table table = realm.getTable(DictionariesActual.class);
            long pkColumnIndex = ((DictionariesActualColumnInfo) realm.getSchema().getColumnInfo(DictionariesActual.class)).levelIdIndex;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is true for both a missing key and a JSON null, so either case
            // skips the lookup and leaves rowIndex at NO_MATCH.
            if (!json.isNull("levelId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("levelId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false, so model defaults do not overwrite the existing
                    // row while the proxy is built.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(DictionariesActual.class), false, Collections.<String> emptyList());
                    obj = new io.realm.DictionariesActualRealmProxy();
                } finally {
                    // Cleared in finally so a failed construction does not leave this thread's
                    // context pointing at the row.
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            if (!json.has("levelId")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'levelId'.");
            }
            if (json.isNull("levelId")) {
                // acceptDefaultValue is true here, so model defaults are written into the fresh
                // row before verbsIds is applied below.
                obj = (io.realm.DictionariesActualRealmProxy) realm.createObjectInternal(DictionariesActual.class, null, true, excludeFields);
            } else {
                obj = (io.realm.DictionariesActualRealmProxy) realm.createObjectInternal(DictionariesActual.class, json.getInt("levelId"), true, excludeFields);
            }
        }
        final DictionariesActualRealmProxyInterface objProxy = (DictionariesActualRealmProxyInterface) obj;
        if (json.has("verbsIds")) {
            if (json.isNull("verbsIds")) {
                objProxy.realmSet$verbsIds(null);
            } else {
                objProxy.realmSet$verbsIds((String) json.getString("verbsIds"));
            }
        }
        return obj;
    }

    /**
     * Parses the stream into an unmanaged object and copies it into the Realm only after the whole
     * JSON object has been read, so a rejected value throws before copyToRealm runs.
     */
    public static DictionariesActual createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        DictionariesActual obj = new DictionariesActual();
        final DictionariesActualRealmProxyInterface objProxy = (DictionariesActualRealmProxyInterface) obj;
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("levelId")) {
                // levelId is a non-null int, so a JSON null is consumed and then rejected.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'levelId' to null.");
                } else {
                    // The target is a plain DictionariesActual, not a proxy, so setting the key
                    // here does not hit the proxy's refusal to change it.
                    objProxy.realmSet$levelId((int) reader.nextInt());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("verbsIds")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$verbsIds(null);
                } else {
                    objProxy.realmSet$verbsIds((String) reader.nextString());
                }
            } else {
                // Unknown names are skipped, so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the object is closed, because the key may come after other fields, as
        // in {"verbsIds":"x","levelId":4}.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'levelId'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Returns object unchanged if it already belongs to a Realm at the same path, and throws if it
     * belongs to a Realm on another thread. Otherwise it copies the object, or, with update true,
     * overwrites the row that already has its levelId.
     */
    public static DictionariesActual copyOrUpdate(Realm realm, DictionariesActual object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Objects already managed by this Realm are returned as they are.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies for one call, so a source met
        // twice yields the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (DictionariesActual) cachedRealmObject;
        }

        DictionariesActualRealmProxy realmObjectCopy = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(DictionariesActual.class);
            long pkColumnIndex = ((DictionariesActualColumnInfo) realm.getSchema().getColumnInfo(DictionariesActual.class)).levelIdIndex;
            // Lookup by primary key; NO_MATCH makes the code fall back to creating a new row
            // through copy.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((DictionariesActualRealmProxyInterface) object).realmGet$levelId());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(DictionariesActual.class), false, Collections.<String> emptyList());
                    realmObjectCopy = new io.realm.DictionariesActualRealmProxy();
                    // Cached before update runs, so later references to the same source reuse this
                    // proxy.
                    cache.put(object, (RealmObjectProxy) realmObjectCopy);
                } finally {
                    objectContext.clear();
                }
            }
        }

        if (canUpdate) {
            return update(realm, realmObjectCopy, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's levelId, records it in the cache before copying
     * fields, then copies verbsIds across.
     */
    public static DictionariesActual copy(Realm realm, DictionariesActual newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (DictionariesActual) cachedRealmObject;
        }

        // acceptDefaultValue is false because verbsIds is copied from the source right after.
        DictionariesActual realmObject = realm.createObjectInternal(DictionariesActual.class, ((DictionariesActualRealmProxyInterface) newObject).realmGet$levelId(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        DictionariesActualRealmProxyInterface realmObjectSource = (DictionariesActualRealmProxyInterface) newObject;
        DictionariesActualRealmProxyInterface realmObjectCopy = (DictionariesActualRealmProxyInterface) realmObject;
        realmObjectCopy.realmSet$verbsIds(realmObjectSource.realmGet$verbsIds());
        return realmObject;
    }

    /**
     * Writes fields straight into the table without building proxies and returns the row index. An
     * object already managed by a Realm at this path is not written again; its row index is
     * returned.
     */
    public static long insert(Realm realm, DictionariesActual object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(DictionariesActual.class);
        long tableNativePtr = table.getNativePtr();
        DictionariesActualColumnInfo columnInfo = (DictionariesActualColumnInfo) realm.getSchema().getColumnInfo(DictionariesActual.class);
        long pkColumnIndex = columnInfo.levelIdIndex;
        long rowIndex = Table.NO_MATCH;
        Integer primaryKeyValue = ((DictionariesActualRealmProxyInterface) object).realmGet$levelId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((DictionariesActualRealmProxyInterface) object).realmGet$levelId());
        }
        // A row already holding this levelId makes the call throw instead of being overwritten,
        // unlike insertOrUpdate.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((DictionariesActualRealmProxyInterface) object).realmGet$levelId());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded so callers sharing the cache can find the row written for this object.
        cache.put(object, rowIndex);
        String realmGet$verbsIds = ((DictionariesActualRealmProxyInterface) object).realmGet$verbsIds();
        // A null verbsIds is not written, so the new row keeps the column's initial value.
        if (realmGet$verbsIds != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.verbsIdsIndex, rowIndex, realmGet$verbsIds, false);
        }
        return rowIndex;
    }

    /**
     * Looks up the table, column info and key column once, then handles each object as the
     * single-object insert does. Objects already in the cache are skipped, so [a, b, a] with
     * distinct keys writes two rows.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(DictionariesActual.class);
        long tableNativePtr = table.getNativePtr();
        DictionariesActualColumnInfo columnInfo = (DictionariesActualColumnInfo) realm.getSchema().getColumnInfo(DictionariesActual.class);
        long pkColumnIndex = columnInfo.levelIdIndex;
        DictionariesActual object = null;
        while (objects.hasNext()) {
            object = (DictionariesActual) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object of this Realm is only recorded with its existing row
                        // index, not written.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Integer primaryKeyValue = ((DictionariesActualRealmProxyInterface) object).realmGet$levelId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((DictionariesActualRealmProxyInterface) object).realmGet$levelId());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((DictionariesActualRealmProxyInterface) object).realmGet$levelId());
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$verbsIds = ((DictionariesActualRealmProxyInterface) object).realmGet$verbsIds();
                if (realmGet$verbsIds != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.verbsIdsIndex, rowIndex, realmGet$verbsIds, false);
                }
            }
        }
    }

    /**
     * Like insert, except that a row with a matching levelId is reused and overwritten instead of
     * causing an exception.
     */
    public static long insertOrUpdate(Realm realm, DictionariesActual object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(DictionariesActual.class);
        long tableNativePtr = table.getNativePtr();
        DictionariesActualColumnInfo columnInfo = (DictionariesActualColumnInfo) realm.getSchema().getColumnInfo(DictionariesActual.class);
        long pkColumnIndex = columnInfo.levelIdIndex;
        long rowIndex = Table.NO_MATCH;
        Integer primaryKeyValue = ((DictionariesActualRealmProxyInterface) object).realmGet$levelId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((DictionariesActualRealmProxyInterface) object).realmGet$levelId());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((DictionariesActualRealmProxyInterface) object).realmGet$levelId());
        }
        cache.put(object, rowIndex);
        String realmGet$verbsIds = ((DictionariesActualRealmProxyInterface) object).realmGet$verbsIds();
        if (realmGet$verbsIds != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.verbsIdsIndex, rowIndex, realmGet$verbsIds, false);
        } else {
            // Null is written explicitly so an overwritten row loses any earlier verbsIds value.
            Table.nativeSetNull(tableNativePtr, columnInfo.verbsIdsIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same per-object rules and the same cache-based
     * skipping as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(DictionariesActual.class);
        long tableNativePtr = table.getNativePtr();
        DictionariesActualColumnInfo columnInfo = (DictionariesActualColumnInfo) realm.getSchema().getColumnInfo(DictionariesActual.class);
        long pkColumnIndex = columnInfo.levelIdIndex;
        DictionariesActual object = null;
        while (objects.hasNext()) {
            object = (DictionariesActual) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Integer primaryKeyValue = ((DictionariesActualRealmProxyInterface) object).realmGet$levelId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((DictionariesActualRealmProxyInterface) object).realmGet$levelId());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((DictionariesActualRealmProxyInterface) object).realmGet$levelId());
                }
                cache.put(object, rowIndex);
                String realmGet$verbsIds = ((DictionariesActualRealmProxyInterface) object).realmGet$verbsIds();
                if (realmGet$verbsIds != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.verbsIdsIndex, rowIndex, realmGet$verbsIds, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.verbsIdsIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object; a depth above maxDepth or a null input returns
     * null. For each source the cache keeps the copy and the smallest depth it was reached at.
     * Reached again at the same or a greater depth, the copy is reused as is; reached first at 2
     * and then at 1, the same copy is refilled and minDepth becomes 1.
     */
    public static DictionariesActual createDetachedCopy(DictionariesActual realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        DictionariesActual unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new DictionariesActual();
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.minDepth) {
                return (DictionariesActual) cachedObject.object;
            }
            unmanagedObject = (DictionariesActual) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        final DictionariesActualRealmProxyInterface unmanagedCopy = (DictionariesActualRealmProxyInterface) unmanagedObject;
        final DictionariesActualRealmProxyInterface realmSource = (DictionariesActualRealmProxyInterface) realmObject;
        // The key is copied too; the target is unmanaged, so setting levelId is allowed here,
        // unlike on a managed proxy.
        unmanagedCopy.realmSet$levelId(realmSource.realmGet$levelId());
        unmanagedCopy.realmSet$verbsIds(realmSource.realmGet$verbsIds());
        return unmanagedObject;
    }

    /**
     * Only verbsIds is overwritten: levelId is what located the target row, so it already matches,
     * and the proxy refuses to change it.
     */
    static DictionariesActual update(Realm realm, DictionariesActual realmObject, DictionariesActual newObject, Map<RealmModel, RealmObjectProxy> cache) {
        final DictionariesActualRealmProxyInterface realmObjectTarget = (DictionariesActualRealmProxyInterface) realmObject;
        final DictionariesActualRealmProxyInterface realmObjectSource = (DictionariesActualRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$verbsIds(realmObjectSource.realmGet$verbsIds());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines Realm path, table name and row index with the usual 31 multiplier, using the
        // same three values that equals compares.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits; for index 5 the high half is zero, so the term is
        // just 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @SuppressWarnings("ArrayToString")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another proxy of exactly this class can be equal; a plain DictionariesActual never
        // is.
        if (o == null || getClass() != o.getClass()) return false;

        DictionariesActualRealmProxy aDictionariesActual = (DictionariesActualRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aDictionariesActual.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aDictionariesActual.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same Realm path, table and row index means the same stored row, even for two separate
        // proxy instances.
        return proxyState.getRow$realm().getIndex() == aDictionariesActual.proxyState.getRow$realm().getIndex();
    }

}

/*
 * Binds the PostCategoryRealm model to the table class_PostCategoryRealm, which has two String
 * columns, category_id and name. A proxy instance acts as a managed object. Its
 * realmGet$/realmSet$ accessors read and write the Row that proxyState.f() returns, using column
 * indexes held in a ColumnInfo2 that realm$injectObjectContext takes from the thread's BaseRealm
 * context. Static helpers describe the expected schema and check an existing table against it.
 * Others build objects from JSON, copy or insert unmanaged objects into a Realm, and make detached
 * copies back out. The copy, insert and detach paths each keep a caller-supplied identity cache,
 * so an object met twice maps to one row or one copy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ralvotor.whitelabel.mvp.PostCategoryRealm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCategoryRealmRealmProxy extends PostCategoryRealm
        implements RealmObjectProxy, PostCategoryRealmRealmProxyInterface {

    /**
     * Holds the table column index of each of the two fields. The first constructor looks each
     * index up by column name and expected type. The second constructor copies the indexes of
     * another instance through c.
     */
    static final class ColumnInfo2 extends ColumnInfo {
        long categoryIdIndex;
        long nameIndex;

        ColumnInfo2(SharedRealm sharedRealm, Table table) {
            super(2);
            categoryIdIndex = a(table, "category_id", RealmFieldType.STRING);
            nameIndex = a(table, "name", RealmFieldType.STRING);
        }

        ColumnInfo2(ColumnInfo columnInfo, boolean mutable) {
            super(columnInfo, mutable);
            // Copies both indexes from columnInfo into this new instance, so the copy points at
            // the same columns.
            c(columnInfo, this);
        }

        @Override
        protected final ColumnInfo b(boolean mutable) {
            // Returns a copy of this instance with the given mutability flag; the column indexes
            // come across through c.
            return new ColumnInfo2(this, mutable);
        }

        @Override
        protected final void c(ColumnInfo src, ColumnInfo dst) {
            // Both casts assume src and dst are ColumnInfo2; any other ColumnInfo subclass throws
            // ClassCastException here.
            final ColumnInfo2 srcInfo = (ColumnInfo2) src;
            final ColumnInfo2 dstInfo = (ColumnInfo2) dst;
            dstInfo.categoryIdIndex = srcInfo.categoryIdIndex;
            dstInfo.nameIndex = srcInfo.nameIndex;
        }
    }

    /**
     * Built once when the class loads and then shared; getExpectedObjectSchemaInfo hands out this
     * same instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // Lists the fields in the same order the schema builder declares them, and is wrapped as
        // unmodifiable so callers cannot change it.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("category_id");
        fieldNames.add("name");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Both fields stay null until realm$injectObjectContext runs, so the accessors below depend on
     * that call having happened first.
     */
    private ColumnInfo2 columnInfo;
    private ProxyState<PostCategoryRealm> proxyState;

    PostCategoryRealmRealmProxy() {
        proxyState.o();
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        columnInfo = (ColumnInfo2) context.c();
        proxyState = new ProxyState<PostCategoryRealm>(this);
        proxyState.q(context.e());
        proxyState.r(context.f());
        proxyState.n(context.b());
        proxyState.p(context.d());
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$category_id() {
        // The owning realm's d() is called before the column is read from the proxy's Row at
        // categoryIdIndex.
        proxyState.e().d();
        return proxyState.f().getString(columnInfo.categoryIdIndex);
    }

    @Override
    public void realmSet$category_id(String value) {
        // There are two write paths. When proxyState.h() is true, the value goes through the row's
        // Table with the last flag set to true, and the write is dropped entirely if
        // proxyState.c() is false. Otherwise the realm's d() is called first and the Row is
        // written directly. In both paths, a null value and a non-null value take separate calls.
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                row.getTable().N(columnInfo.categoryIdIndex, row.getIndex(), true);
            } else {
                row.getTable().O(columnInfo.categoryIdIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.e().d();
            if (value == null) {
                proxyState.f().setNull(columnInfo.categoryIdIndex);
            } else {
                proxyState.f().setString(columnInfo.categoryIdIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$name() {
        // Same order as the category_id getter: d() on the realm first, then the read at
        // nameIndex.
        proxyState.e().d();
        return proxyState.f().getString(columnInfo.nameIndex);
    }

    @Override
    public void realmSet$name(String value) {
        // Follows the same two paths as realmSet$category_id, but writes to nameIndex.
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = proxyState.f();
            if (value == null) {
                row.getTable().N(columnInfo.nameIndex, row.getIndex(), true);
            } else {
                row.getTable().O(columnInfo.nameIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.e().d();
            if (value == null) {
                proxyState.f().setNull(columnInfo.nameIndex);
            } else {
                proxyState.f().setString(columnInfo.nameIndex, value);
            }
        }
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares both properties as STRING with three false flags each. The builder's result
        // becomes the schema that getExpectedObjectSchemaInfo reports.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("PostCategoryRealm");
        builder.b("category_id", RealmFieldType.STRING, false, false, false);
        builder.b("name", RealmFieldType.STRING, false, false, false);
        return builder.c();
    }

    public static ColumnInfo2 validateTable(SharedRealm sharedRealm, boolean current) {
        // The checks run in this order. First, the table must exist and have at least two columns;
        // extra columns are only logged when current is true and rejected otherwise. Next,
        // table.z() must be false. Last, category_id and then name must each be present, typed
        // STRING, and pass table.C. Each failed check throws RealmMigrationNeededException
        // carrying the Realm path. For example, three columns with current false throw, while
        // three columns with current true are logged and checking continues.
        if (!sharedRealm.s("class_PostCategoryRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'PostCategoryRealm' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.p("class_PostCategoryRealm");
        final long columnCount = table.n();
        if (columnCount != 2) {
            if (columnCount < 2) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 2 but was " + columnCount);
            }
            if (!current) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 2 but was " + columnCount);
            }
            RealmLog.a("Field count is more than expected - expected 2 but was %1$d", columnCount);
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps every column name to its type, so the field checks below find columns by name
        // whatever their position.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.p(i), table.q(i));
        }

        // The indexes are resolved by name before the field checks, so the table.C checks below
        // use the resolved positions.
        final ColumnInfo2 columnInfo = new ColumnInfo2(sharedRealm, table);

        if (table.z()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.p(table.t()) + " was removed.");
        }
        if (!columnTypes.containsKey("category_id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'category_id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("category_id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'category_id' in existing Realm file.");
        }
        if (!table.C(columnInfo.categoryIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'category_id' is required. Either set @Required to field 'category_id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (!table.C(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_PostCategoryRealm";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static PostCategoryRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        PostCategoryRealm obj = realm.U(PostCategoryRealm.class, true, excludeFields);
        if (json.has("category_id")) {
            if (json.isNull("category_id")) {
                obj.realmSet$category_id(null);
            } else {
                obj.realmSet$category_id(json.getString("category_id"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.realmSet$name(null);
            } else {
                obj.realmSet$name(json.getString("name"));
            }
        }
        return obj;
    }

    @TargetApi(11)
    public static PostCategoryRealm createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        final PostCategoryRealm obj = new PostCategoryRealm();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("category_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$category_id(null);
                } else {
                    obj.realmSet$category_id(reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$name(null);
                } else {
                    obj.realmSet$name(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.O(obj);
    }

    /**
     * Throws when a managed object belongs to a realm whose a_3 differs from this realm's. Returns
     * the object unchanged when its realm has the same path as this one. Otherwise returns the
     * copy already in cache, or creates one with copy.
     */
    public static PostCategoryRealm copyOrUpdate(Realm realm, PostCategoryRealm object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
            if (cachedProxy.realmGet$proxyState().e() != null) {
                final BaseRealm otherRealm = cachedProxy.realmGet$proxyState().e();
                if (otherRealm.a_3 != realm.a_3) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
            }
        }
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
            if (cachedProxy.realmGet$proxyState().e() != null) {
                final BaseRealm otherRealm = cachedProxy.realmGet$proxyState().e();
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.g.get();
        Object cachedRealmObject = cache.get(object);
        PostCategoryRealm realmObject;
        if (cachedRealmObject != null) {
            realmObject = (PostCategoryRealm) cachedRealmObject;
        } else {
            realmObject = copy(realm, object, update, cache);
        }
        return realmObject;
    }

    public static PostCategoryRealm copy(Realm realm, PostCategoryRealm newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A source object that is already in cache returns its existing managed copy, so no second
        // row is created.
        Object cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PostCategoryRealm) cachedRealmObject;
        }

        PostCategoryRealm realmObject = realm.U(PostCategoryRealm.class, false, Collections.<String>emptyList());
        // The new object goes into cache before its fields are copied, so a later lookup of the
        // same source object returns this copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        realmObject.realmSet$category_id(newObject.realmGet$category_id());
        realmObject.realmSet$name(newObject.realmGet$name());
        return realmObject;
    }

    public static long insert(Realm realm, PostCategoryRealm object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm with this path returns its existing row index and
        // adds nothing. Otherwise a row is added with OsObject.c and its key is recorded in cache.
        // Only non-null strings are written, so null fields are left untouched on the new row.
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
            if (cachedProxy.realmGet$proxyState().e() != null && cachedProxy.realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                return cachedProxy.realmGet$proxyState().f().getIndex();
            }
        }
        Table table = realm.Z(PostCategoryRealm.class);
        final long tableNativePtr = table.getNativePtr();
        final ColumnInfo2 columnInfo = (ColumnInfo2) realm.e.c(PostCategoryRealm.class);
        long objKey = OsObject.c(table);
        cache.put(object, objKey);
        String realmGet$category_id = object.realmGet$category_id();
        if (realmGet$category_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.categoryIdIndex, objKey, realmGet$category_id, false);
        }
        String realmGet$name = object.realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, objKey, realmGet$name, false);
        }
        return objKey;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Follows the same steps as the single-object insert, but fetches the table, native
        // pointer and column info once for the whole iterator. Objects already in cache are
        // skipped, so an object repeated in the iterator is handled once. Every element must be a
        // PostCategoryRealm, or the cast throws ClassCastException.
        Table table = realm.Z(PostCategoryRealm.class);
        final long tableNativePtr = table.getNativePtr();
        final ColumnInfo2 columnInfo = (ColumnInfo2) realm.e.c(PostCategoryRealm.class);
        PostCategoryRealm object = null;
        while (objects.hasNext()) {
            object = (PostCategoryRealm) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    final RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
                    if (cachedProxy.realmGet$proxyState().e() != null && cachedProxy.realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                        cache.put(object, cachedProxy.realmGet$proxyState().f().getIndex());
                        continue;
                    }
                }
                long objKey = OsObject.c(table);
                cache.put(object, objKey);
                String realmGet$category_id = object.realmGet$category_id();
                if (realmGet$category_id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.categoryIdIndex, objKey, realmGet$category_id, false);
                }
                String realmGet$name = object.realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, objKey, realmGet$name, false);
                }
            }
        }
    }

    public static long insertOrUpdate(Realm realm, PostCategoryRealm object, Map<RealmModel, Long> cache) {
        // Works like the single-object insert, except that a null field is written explicitly with
        // nativeSetNull instead of being skipped.
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
            if (cachedProxy.realmGet$proxyState().e() != null && cachedProxy.realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                return cachedProxy.realmGet$proxyState().f().getIndex();
            }
        }
        Table table = realm.Z(PostCategoryRealm.class);
        final long tableNativePtr = table.getNativePtr();
        final ColumnInfo2 columnInfo = (ColumnInfo2) realm.e.c(PostCategoryRealm.class);
        long objKey = OsObject.c(table);
        cache.put(object, objKey);
        String realmGet$category_id = object.realmGet$category_id();
        if (realmGet$category_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.categoryIdIndex, objKey, realmGet$category_id, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.categoryIdIndex, objKey, false);
        }
        String realmGet$name = object.realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, objKey, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, objKey, false);
        }
        return objKey;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Batch form of insertOrUpdate. It skips cached objects and same-path managed objects just
        // as the batch insert does, and writes nulls explicitly.
        Table table = realm.Z(PostCategoryRealm.class);
        final long tableNativePtr = table.getNativePtr();
        final ColumnInfo2 columnInfo = (ColumnInfo2) realm.e.c(PostCategoryRealm.class);
        PostCategoryRealm object = null;
        while (objects.hasNext()) {
            object = (PostCategoryRealm) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    final RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
                    if (cachedProxy.realmGet$proxyState().e() != null && cachedProxy.realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                        cache.put(object, cachedProxy.realmGet$proxyState().f().getIndex());
                        continue;
                    }
                }
                long objKey = OsObject.c(table);
                cache.put(object, objKey);
                String realmGet$category_id = object.realmGet$category_id();
                if (realmGet$category_id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.categoryIdIndex, objKey, realmGet$category_id, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.categoryIdIndex, objKey, false);
                }
                String realmGet$name = object.realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, objKey, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, objKey, false);
                }
            }
        }
    }

    public static PostCategoryRealm createDetachedCopy(PostCategoryRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null once currentDepth exceeds maxDepth or when there is no object. The cache
        // stores each copy with the shallowest depth it was reached at. A repeat visit at the same
        // or a greater depth returns the cached copy as is. A shallower visit refills that same
        // copy and lowers the stored depth. For example, an object first seen at depth 2 and then
        // at depth 1 is refilled on the second visit, and 1 is recorded.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PostCategoryRealm unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new PostCategoryRealm();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (PostCategoryRealm) cachedObject.b;
            }
            unmanagedObject = (PostCategoryRealm) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        unmanagedObject.realmSet$category_id(realmObject.realmGet$category_id());
        unmanagedObject.realmSet$name(realmObject.realmGet$name());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid object prints fixed text without reading any field. Otherwise null fields
        // print as the word null, giving for example PostCategoryRealm =
        // proxy[{category_id:7},{name:null}].
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PostCategoryRealm = proxy[");
        stringBuilder.append("{category_id:");
        stringBuilder.append(realmGet$category_id() != null ? realmGet$category_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines the realm path, table name and row index with the 17/31 scheme, which keeps it
        // consistent with equals. The long row index is folded to an int by XOR-ing its high and
        // low 32 bits.
        String realmName = proxyState.e().getPath();
        String tableName = proxyState.f().getTable().s();
        long rowIndex = proxyState.f().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal when they are of the same class and share the realm path, table
        // name and row index. Field values are not compared.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PostCategoryRealmRealmProxy aPostCategoryRealm = (PostCategoryRealmRealmProxy)o;

        String path = proxyState.e().getPath();
        String otherPath = aPostCategoryRealm.proxyState.e().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.f().getTable().s();
        String otherTableName = aPostCategoryRealm.proxyState.f().getTable().s();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.f().getIndex() != aPostCategoryRealm.proxyState.f().getIndex()) return false;

        return true;
    }

}

/*
 * Maps the two string fields image_url and caption of a GalleryRealm model onto the columns of the
 * stored table "class_GalleryRealm". The nested column-info class holds the two column indexes;
 * each proxy gets its own copy when realm$injectObjectContext runs. The getters and setters
 * dereference proxyState and columnInfo, so that method must run before any of them. The static
 * helpers check a stored table against the expected two-column layout, copy or insert plain
 * objects, build objects from JSON, and make detached copies. Per-call caches keyed by source
 * object stop one object from being written twice.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ralvotor.whitelabel.mvp.GalleryRealm;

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

public class GalleryRealmRealmProxy extends GalleryRealm
    implements RealmObjectProxy, GalleryRealmRealmProxyInterface {

    /**
     * Holds one column index per field. The copy constructor and c must both copy every index, so
     * a new column needs a field here, an assignment in the table constructor and a line in c.
     */
    static final class GalleryRealmColumnInfo extends ColumnInfo {
        long image_urlIndex;
        long captionIndex;

        GalleryRealmColumnInfo(SharedRealm sharedRealm, Table table)
    {
            // The 2 passed to super equals the number of index fields assigned below.
            super(2);
            // Each index comes from a(...) called with the column name and STRING type, in the
            // same order as FIELD_NAMES.
            this.image_urlIndex = a(table, "image_url", RealmFieldType.STRING);
            this.captionIndex = a(table, "caption", RealmFieldType.STRING);
        }

        GalleryRealmColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // Copies the subclass's own indexes after the base constructor has run, so the copy
            // carries both column positions.
            c(src, this);
        }

@Override
protected final ColumnInfo b(boolean mutable) {
            return new GalleryRealmColumnInfo(this, mutable);
        }

@Override
        protected final void c(ColumnInfo src, ColumnInfo dst) {
    // Both arguments are cast to this subclass, so passing any other ColumnInfo type throws
    // ClassCastException.
    final GalleryRealmColumnInfo srcInfo = (GalleryRealmColumnInfo) src;
            final GalleryRealmColumnInfo dstInfo = (GalleryRealmColumnInfo) dst;
            dstInfo.image_urlIndex = srcInfo.image_urlIndex;
            dstInfo.captionIndex = srcInfo.captionIndex;
        }
    }

    /**
     * Built once when the class loads. The builder does not read FIELD_NAMES, so this initializer
     * may run before the static block below.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Null until realm$injectObjectContext assigns it from the context; each getter and setter
     * reads an index from it.
     */
    private GalleryRealmColumnInfo columnInfo;
    private ProxyState<GalleryRealm> proxyState;
    /**
     * Unmodifiable and in the order image_url, caption, the same order used by the schema builder
     * and the column-info constructor.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("image_url");
        fieldNames.add("caption");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    GalleryRealmRealmProxy() {
        proxyState.o();
    }

@Override
public void realm$injectObjectContext() {
        // A second call returns here, so the first context's values are kept and later contexts
        // are ignored.
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        this.columnInfo = (GalleryRealmColumnInfo) context.c();
        this.proxyState = new ProxyState<GalleryRealm>(this);
        // Four values from the context are copied into the new ProxyState; accessors use them
        // through proxyState.e() and proxyState.f().
        proxyState.q(context.e());
        proxyState.r(context.f());
        proxyState.n(context.b());
        proxyState.p(context.d());
    }

@Override
    public String realmGet$caption() {
        // proxyState.e().d() is called before the column is read from the row that proxyState.f()
        // returns.
        this.proxyState.e().d();
        return this.proxyState.f().getString(this.columnInfo.captionIndex);
    }

@Override
    public void realmSet$caption(String value) {
        // Has two write paths. While proxyState.h() is true, writes go through the row's table
        // with the row index and a trailing true flag, and are skipped entirely when
        // proxyState.c() is false. Otherwise the row is written directly after proxyState.e().d().
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.f();
            // Null takes its own call because the table writes a null through N and a string
            // through O.
            if (value == null) {
                row.getTable().N(columnInfo.captionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().O(this.columnInfo.captionIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.e().d();
        // A null value becomes setNull rather than setString with a null argument.
        if (value == null) {
            this.proxyState.f().setNull(this.columnInfo.captionIndex);
            return;
        }
        this.proxyState.f().setString(this.columnInfo.captionIndex, value);
    }

@Override
    public String realmGet$image_url() {
        // Same read sequence as realmGet$caption, on the image_url column.
        this.proxyState.e().d();
        return this.proxyState.f().getString(this.columnInfo.image_urlIndex);
    }

@Override
    public void realmSet$image_url(String value) {
        // Same two write paths as realmSet$caption, applied to the image_url column index.
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.f();
            if (value == null) {
                row.getTable().N(columnInfo.image_urlIndex, row.getIndex(), true);
                return;
            }
            row.getTable().O(this.columnInfo.image_urlIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.e().d();
        if (value == null) {
            this.proxyState.f().setNull(this.columnInfo.image_urlIndex);
            return;
        }
        this.proxyState.f().setString(this.columnInfo.image_urlIndex, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The class name "GalleryRealm" is paired with the "class_" prefixed table name used by
        // validateTable and getTableName.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("GalleryRealm");
        builder.b("image_url", RealmFieldType.STRING, false, false, false);
        builder.b("caption", RealmFieldType.STRING, false, false, false);
        return builder.c();
    }

    // Verifies that the table stored in the Realm file matches this model.
    public static GalleryRealmColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Checks run in a fixed order: the table exists, the column count, a name-to-type map,
        // column indexes, primary key, then presence, type and the C check for each field. The
        // first failure throws RealmMigrationNeededException carrying the Realm path.
        if (!sharedRealm.s("class_GalleryRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'GalleryRealm' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.p("class_GalleryRealm");
        final long columnCount = table.n();
        // Examples: with 1 column it always throws; with 3 columns it throws when
        // allowExtraColumns is false and only logs when it is true.
        if (columnCount != 2) {
            if (columnCount < 2) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 2 but was " + columnCount);
            }
            if (!allowExtraColumns) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 2 but was " + columnCount);
            }
            RealmLog.a("Field count is more than expected - expected 2 but was %1$d", columnCount);
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column goes into the map, extras included, so the field checks below look names up
        // regardless of column position.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.p(i), table.q(i));
        }

        // Column indexes are resolved before the per-field checks, which pass them to table.C.
        final GalleryRealmColumnInfo columnInfo = new GalleryRealmColumnInfo(sharedRealm, table);

        // When table.z() is true this throws, naming the column that table.p(table.t()) returns.
        if (table.z()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.p(table.t()) + " was removed.");
        }

        if (!columnTypes.containsKey("image_url")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'image_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("image_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'image_url' in existing Realm file.");
        }
        // Throws unless table.C returns true for the image_url column index.
        if (!table.C(columnInfo.image_urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'image_url' is required. Either set @Required to field 'image_url' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("caption")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'caption' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("caption") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'caption' in existing Realm file.");
        }
        // The same C check as for image_url, on the caption column index.
        if (!table.C(columnInfo.captionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'caption' is required. Either set @Required to field 'caption' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

@SuppressWarnings("cast")
    public static String getTableName() {
        // Must match the name that validateTable looks up.
        return "class_GalleryRealm";
    }

@SuppressWarnings("cast")
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

@SuppressWarnings("cast")
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

@SuppressWarnings("cast")
    public static GalleryRealm copyOrUpdate(Realm realm, GalleryRealm object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Throws when the object's proxyState.e() is non-null and its a_3 differs from this
        // realm's a_3.
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().e() != null && proxy.realmGet$proxyState().e().a_3 != realm.a_3) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }
        if (object instanceof RealmObjectProxy) {
            final RealmObjectProxy proxy = (RealmObjectProxy) object;
            // An object whose proxyState.e() path equals this realm's path is returned as is,
            // without copying.
            if (proxy.realmGet$proxyState().e() != null && proxy.realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        RealmObjectProxy obj = cache.get(object);
        // A cache hit returns the earlier copy of the same source. A miss falls through to copy,
        // which receives update but does not read it.
        if (obj != null) {
            return (GalleryRealm) obj;
        } else {
            return copy(realm, object, update, cache);
        }
    }

@SuppressWarnings("cast")
    public static GalleryRealm copy(Realm realm, GalleryRealm newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Repeats the cache lookup, so copy is also safe to call directly.
        GalleryRealm realmObject = (GalleryRealm) cache.get(newObject);
        if (realmObject != null) {
            return (GalleryRealm) realmObject;
        }
        realmObject = (GalleryRealm) realm.U(GalleryRealm.class, false, Collections.emptyList());
        // The cache entry is written before the fields are copied, so a later lookup of the same
        // source in the same call chain returns this object.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((GalleryRealm) realmObject).realmSet$image_url(((GalleryRealm) newObject).realmGet$image_url());
        ((GalleryRealm) realmObject).realmSet$caption(((GalleryRealm) newObject).realmGet$caption());
        return realmObject;
    }

@SuppressWarnings("cast")
    public static long insert(Realm realm, GalleryRealm object, Map<RealmModel, Long> cache) {
        // If the object already has a row in this realm, per proxyState.e().getPath(), that row's
        // index is returned and nothing is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().e() != null && ((RealmObjectProxy) object).realmGet$proxyState().e().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().f().getIndex();
        }
        Table table = realm.Z(GalleryRealm.class);
        long tableNativePtr = table.getNativePtr();
        GalleryRealmColumnInfo columnInfo = (GalleryRealmColumnInfo) realm.e.c(GalleryRealm.class);
        // The result of OsObject.c(table) is used as the row index for both column writes and as
        // the cached value.
        long rowIndex = OsObject.c(table);
        cache.put(object, Long.valueOf(rowIndex));
        String realmGet$image_url = ((GalleryRealm) object).realmGet$image_url();
        // Null fields get no write at all, so the column keeps whatever the new row started with.
        if (realmGet$image_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.image_urlIndex, rowIndex, realmGet$image_url, false);
        }
        String realmGet$caption = ((GalleryRealm) object).realmGet$caption();
        if (realmGet$caption != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.captionIndex, rowIndex, realmGet$caption, false);
        }
        return rowIndex;
    }

@SuppressWarnings("cast")
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // The table, its native pointer and the column info are fetched once before the loop and
        // reused for every element.
        Table table = realm.Z(GalleryRealm.class);
        long tableNativePtr = table.getNativePtr();
        GalleryRealmColumnInfo columnInfo = (GalleryRealmColumnInfo) realm.e.c(GalleryRealm.class);
        while (objects.hasNext()) {
            GalleryRealm object = (GalleryRealm) objects.next();
            // Objects already in the cache are skipped. For an iterator [a, b, a], only two rows
            // are written and the second a is ignored.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().e() != null && ((RealmObjectProxy) object).realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                    // An object already stored in this realm is cached with its existing row index
                    // instead of getting a new row.
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().f().getIndex()));
                } else {
                    long rowIndex = OsObject.c(table);
                    cache.put(object, Long.valueOf(rowIndex));
                    String realmGet$image_url = ((GalleryRealmRealmProxyInterface) object).realmGet$image_url();
                    if (realmGet$image_url != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.image_urlIndex, rowIndex, realmGet$image_url, false);
                    }
                    String realmGet$caption = ((GalleryRealmRealmProxyInterface) object).realmGet$caption();
                    if (realmGet$caption != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.captionIndex, rowIndex, realmGet$caption, false);
                    }
                }
            } else {
                continue;
            }
        }
    }

@SuppressWarnings("cast")
    public static long insertOrUpdate(Realm realm, GalleryRealm object, Map<RealmModel, Long> cache) {
        // Same flow as the single-object insert, except that null fields are written explicitly
        // with nativeSetNull instead of being skipped.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().e() != null && ((RealmObjectProxy) object).realmGet$proxyState().e().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().f().getIndex();
        }
        Table table = realm.Z(GalleryRealm.class);
        long tableNativePtr = table.getNativePtr();
        GalleryRealmColumnInfo columnInfo = (GalleryRealmColumnInfo) realm.e.c(GalleryRealm.class);
        long rowIndex = OsObject.c(table);
        cache.put(object, Long.valueOf(rowIndex));
        String realmGet$image_url = ((GalleryRealm) object).realmGet$image_url();
        if (realmGet$image_url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.image_urlIndex, rowIndex, realmGet$image_url, false);
        } else {
            // With a null image_url, this branch stores an explicit null in the column.
            Table.nativeSetNull(tableNativePtr, columnInfo.image_urlIndex, rowIndex, false);
        }
        String realmGet$caption = ((GalleryRealm) object).realmGet$caption();
        if (realmGet$caption != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.captionIndex, rowIndex, realmGet$caption, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.captionIndex, rowIndex, false);
        }
        return rowIndex;
    }

@SuppressWarnings("cast")
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Same loop and cache rules as the iterator insert, with the explicit-null writes of
        // insertOrUpdate.
        Table table = realm.Z(GalleryRealm.class);
        long tableNativePtr = table.getNativePtr();
        GalleryRealmColumnInfo columnInfo = (GalleryRealmColumnInfo) realm.e.c(GalleryRealm.class);
        while (objects.hasNext()) {
            GalleryRealm object = (GalleryRealm) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().e() != null && ((RealmObjectProxy) object).realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().f().getIndex()));
                } else {
                    long rowIndex = OsObject.c(table);
                    cache.put(object, Long.valueOf(rowIndex));
                    String realmGet$image_url = ((GalleryRealmRealmProxyInterface) object).realmGet$image_url();
                    if (realmGet$image_url != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.image_urlIndex, rowIndex, realmGet$image_url, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.image_urlIndex, rowIndex, false);
                    }
                    String realmGet$caption = ((GalleryRealmRealmProxyInterface) object).realmGet$caption();
                    if (realmGet$caption != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.captionIndex, rowIndex, realmGet$caption, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.captionIndex, rowIndex, false);
                    }
                }
            } else {
                continue;
            }
        }
    }

@SuppressWarnings("cast")
    public static GalleryRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        // Gets the object from realm.U with true and an empty exclude list, then fills it from the
        // JSON. The update argument is not read here.
        final GalleryRealm obj = (GalleryRealm) realm.U(GalleryRealm.class, true, excludeFields);
        // Only keys present in the JSON are applied. A missing key leaves the field untouched; an
        // explicit JSON null sets the field to null.
        if (json.has("image_url")) {
            if (json.isNull("image_url")) {
                ((GalleryRealmRealmProxyInterface) obj).realmSet$image_url(null);
            } else {
                ((GalleryRealmRealmProxyInterface) obj).realmSet$image_url((String) json.getString("image_url"));
            }
        }
        // Same present, null or string handling as image_url, on the caption key.
        if (json.has("caption")) {
            if (json.isNull("caption")) {
                ((GalleryRealmRealmProxyInterface) obj).realmSet$caption(null);
            } else {
                ((GalleryRealmRealmProxyInterface) obj).realmSet$caption((String) json.getString("caption"));
            }
        }
        return obj;
    }

@TargetApi(11)
    @SuppressWarnings("cast")
    public static GalleryRealm createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // Builds a plain GalleryRealm first and hands it to realm.O only after the whole JSON
        // object has been read.
        final GalleryRealm obj = new GalleryRealm();
        // beginObject throws if the next token is not the start of an object, so the reader must
        // be positioned there.
        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if (name.equals("image_url")) {
                // A null token still has to be consumed with skipValue, or the next nextName call
                // would find a value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GalleryRealmRealmProxyInterface) obj).realmSet$image_url(null);
                } else {
                    ((GalleryRealmRealmProxyInterface) obj).realmSet$image_url((String) reader.nextString());
                }
            } else if (name.equals("caption")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GalleryRealmRealmProxyInterface) obj).realmSet$caption(null);
                } else {
                    ((GalleryRealmRealmProxyInterface) obj).realmSet$caption((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped so the reader stays aligned. For example,
                // {"caption":null,"extra":5} sets caption to null, leaves image_url unset and
                // discards extra.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The value returned is realm.O's result, not the local obj.
        return (GalleryRealm) realm.O(obj);
    }

@SuppressWarnings("cast")
    public static GalleryRealm createDetachedCopy(GalleryRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null past the depth limit. With maxDepth 0 and currentDepth 1 the result is
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final GalleryRealm unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new GalleryRealm();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A cached copy made at the same or a shallower depth is returned unchanged. If it was
            // cached at depth 2 and is reached at depth 1, it is reused, its minDepth is lowered
            // to 1 and its fields are filled again.
            if (currentDepth >= cachedObject.minDepth) {
                return (GalleryRealm) cachedObject.object;
            }
            unmanagedObject = (GalleryRealm) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // Both fields are read from the source and written to the plain copy on every fill,
        // including refills of a cached object.
        unmanagedObject.realmSet$image_url(((GalleryRealmRealmProxyInterface) realmObject).realmGet$image_url());
        unmanagedObject.realmSet$caption(((GalleryRealmRealmProxyInterface) realmObject).realmGet$caption());
        return unmanagedObject;
    }

@Override
    public String toString() {
        // Returns "Invalid object" without reading any field when RealmObject.isValid is false.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("GalleryRealm = proxy[");
        stringBuilder.append("{image_url:");
        // The output has the form GalleryRealm = proxy[{image_url:x},{caption:null}], where null
        // fields print as the literal text null.
        stringBuilder.append(realmGet$image_url() != null ? realmGet$image_url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{caption:");
        stringBuilder.append(realmGet$caption() != null ? realmGet$caption() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

@Override
    public ProxyState<?> realmGet$proxyState() {
        // Returns null until realm$injectObjectContext has run on this instance.
        return proxyState;
    }

@SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test makes a plain GalleryRealm never equal to a proxy, even with
        // matching fields.
        if (o == null || GalleryRealmRealmProxy.class != o.getClass()) return false;

GalleryRealmRealmProxy aGalleryRealm = (GalleryRealmRealmProxy)o;

String path = proxyState.e().getPath();
        String otherPath = aGalleryRealm.proxyState.e().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

String tableName = proxyState.f().getTable().s();
        String otherTableName = aGalleryRealm.proxyState.f().getTable().s();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

if (proxyState.f().getIndex() != aGalleryRealm.proxyState.f().getIndex()) return false;

return true;
    }

@Override
    public int hashCode() {
        // Hashes the same three components that equals compares, so equal proxies get equal hash
        // codes.
        String realmName = proxyState.e().getPath();
        String tableName = proxyState.f().getTable().s();
        long rowIndex = proxyState.f().getIndex();

int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long index into an int by XOR of its high and low halves. Index 5 gives 5;
        // index 4294967297 (2^32 + 1) gives 4294967296 after the XOR, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }
}

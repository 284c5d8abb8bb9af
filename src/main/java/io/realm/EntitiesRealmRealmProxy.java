/*
 * Backs the EntitiesRealm model with four stored fields: original_name, salience (a double), type
 * and name. Instance getters and setters go through a ProxyState and a ColumnInfo2 holding each
 * field's column index, and both are set only by realm$injectObjectContext. So that call must come
 * before any accessor, toString, hashCode or equals. The static methods move data in and out: JSON
 * objects and streams, copy and copyOrUpdate, native row writes in insert and insertOrUpdate, and
 * detached copies; each handles the four fields in the same order. validateTable checks an
 * existing table against those fields and returns a ColumnInfo2 built from it.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ralvotor.whitelabel.mvp.EntitiesRealm;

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

public class EntitiesRealmRealmProxy extends EntitiesRealm
        implements RealmObjectProxy, EntitiesRealmRealmProxyInterface {

    /**
     * Keeps the column index of each of the four fields so accessors pass a stored number instead
     * of a field name on every call; the constructor passes the field count, 4, to the base class.
     */
    static final class ColumnInfo2 extends ColumnInfo {

        /**
         * Filled in by the table constructor or copied across by c; every getter and setter passes
         * one of these to the row or table.
         */
        long originalNameColumn;
        long salienceColumn;
        long typeColumn;
        long nameColumn;

        /**
         * Calls a with the table, each field's stored name and its expected type, and keeps the
         * four results as the column indexes; the names must match those in FIELD_NAMES and
         * createExpectedObjectSchemaInfo.
         */
        ColumnInfo2(SharedRealm sharedRealm, Table table) {
            super(4);
            this.originalNameColumn = a(table, "original_name", RealmFieldType.STRING);
            this.salienceColumn = a(table, "salience", RealmFieldType.DOUBLE);
            this.typeColumn = a(table, "type", RealmFieldType.STRING);
            this.nameColumn = a(table, "name", RealmFieldType.STRING);
        }

        /**
         * Builds a copy of src with the given mutable flag, then copies its four indexes through
         * c; src must really be a ColumnInfo2, or the cast inside c throws ClassCastException.
         */
        ColumnInfo2(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            c(src, this);
        }

        /**
         * Returns a new ColumnInfo2 copied from this one, with the given mutable flag.
         */
        @Override
        protected final ColumnInfo b(boolean mutable) {
            return new ColumnInfo2(this, mutable);
        }

        /**
         * Copies all four indexes from src to dst field by field. Both arguments are cast to
         * ColumnInfo2, so any other ColumnInfo subclass fails with ClassCastException. A field
         * added to this class needs a line here too, or copies keep the default of 0 for it.
         */
        @Override
        protected final void c(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ColumnInfo2 src = (ColumnInfo2) rawSrc;
            final ColumnInfo2 dst = (ColumnInfo2) rawDst;
            dst.originalNameColumn = src.originalNameColumn;
            dst.salienceColumn = src.salienceColumn;
            dst.typeColumn = src.typeColumn;
            dst.nameColumn = src.nameColumn;
        }
    }

    /**
     * Both stay null until realm$injectObjectContext sets them, and every instance accessor
     * dereferences them.
     */
    private ColumnInfo2 columnInfo;
    private ProxyState<EntitiesRealm> proxyState;
    /**
     * Built once at class load and returned as the same instance by every call to
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // Field names in declaration order, wrapped unmodifiable so callers of getFieldNames
        // cannot change the shared list.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("original_name");
        fieldNames.add("salience");
        fieldNames.add("type");
        fieldNames.add("name");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so instances can be created only from inside io.realm.
     */
    EntitiesRealmRealmProxy() {
        proxyState.o();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns at once if proxyState already exists, so a second call keeps the context set by
        // the first.
        if (this.proxyState != null) {
            return;
        }

        // Takes the RealmObjectContext from BaseRealm.g and copies its column info and four more
        // values into a new ProxyState; the cast requires that context's column info to be a
        // ColumnInfo2.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        this.columnInfo = (ColumnInfo2) context.c();
        this.proxyState = new ProxyState<EntitiesRealm>(this);
        proxyState.q(context.e());
        proxyState.r(context.f());
        proxyState.n(context.b());
        proxyState.p(context.d());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$original_name() {
        // The call on proxyState.e() comes before each read and direct write in this class; the
        // value returned may be null.
        proxyState.e().d();
        return (java.lang.String) proxyState.f().getString(columnInfo.originalNameColumn);
    }

    /**
     * Two write paths. When proxyState.h() is true, the write goes through the row's table with
     * the row index and a final true flag, and it is dropped entirely if proxyState.c() is false.
     * Otherwise, the call on proxyState.e() runs first and the value is set on the row itself. In
     * both paths a null value clears the column through N or setNull instead of storing a string.
     */
    @Override
    public void realmSet$original_name(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = this.proxyState.f();
            if (value == null) {
                row.getTable().N(columnInfo.originalNameColumn, row.getIndex(), true);
            } else {
                row.getTable().O(columnInfo.originalNameColumn, row.getIndex(), value, true);
            }
        } else {
            proxyState.e().d();
            if (value == null) {
                proxyState.f().setNull(columnInfo.originalNameColumn);
            } else {
                proxyState.f().setString(columnInfo.originalNameColumn, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public Double realmGet$salience() {
        proxyState.e().d();
        // The isNull check is needed because getDouble yields a primitive; a null column becomes a
        // null Double, and anything else is boxed.
        if (proxyState.f().isNull(columnInfo.salienceColumn)) {
            return null;
        }
        return (double) proxyState.f().getDouble(columnInfo.salienceColumn);
    }

    /**
     * Same two paths as realmSet$original_name, with K on the table path and setDouble on the
     * direct path; unboxing of value happens only in the non-null branches, so a null never
     * reaches it.
     */
    @Override
    public void realmSet$salience(Double value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = this.proxyState.f();
            if (value == null) {
                row.getTable().N(columnInfo.salienceColumn, row.getIndex(), true);
            } else {
                row.getTable().K(columnInfo.salienceColumn, row.getIndex(), value, true);
            }
        } else {
            proxyState.e().d();
            if (value == null) {
                proxyState.f().setNull(columnInfo.salienceColumn);
            } else {
                proxyState.f().setDouble(columnInfo.salienceColumn, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$type() {
        // Reads typeColumn of the proxy's row; null is passed through as null.
        proxyState.e().d();
        return (java.lang.String) proxyState.f().getString(columnInfo.typeColumn);
    }

    /**
     * Same structure as realmSet$original_name, writing to typeColumn.
     */
    @Override
    public void realmSet$type(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = this.proxyState.f();
            if (value == null) {
                row.getTable().N(columnInfo.typeColumn, row.getIndex(), true);
            } else {
                row.getTable().O(columnInfo.typeColumn, row.getIndex(), value, true);
            }
        } else {
            proxyState.e().d();
            if (value == null) {
                proxyState.f().setNull(columnInfo.typeColumn);
            } else {
                proxyState.f().setString(columnInfo.typeColumn, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$name() {
        // Reads nameColumn of the proxy's row; null is passed through as null.
        proxyState.e().d();
        return (java.lang.String) proxyState.f().getString(columnInfo.nameColumn);
    }

    /**
     * Same structure as realmSet$original_name, writing to nameColumn.
     */
    @Override
    public void realmSet$name(String value) {
        if (proxyState.h()) {
            if (!proxyState.c()) {
                return;
            }
            final Row row = this.proxyState.f();
            if (value == null) {
                row.getTable().N(columnInfo.nameColumn, row.getIndex(), true);
            } else {
                row.getTable().O(columnInfo.nameColumn, row.getIndex(), value, true);
            }
        } else {
            proxyState.e().d();
            if (value == null) {
                proxyState.f().setNull(columnInfo.nameColumn);
            } else {
                proxyState.f().setString(columnInfo.nameColumn, value);
            }
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Describes the class as the schema expects it: name EntitiesRealm and the same four
        // fields in FIELD_NAMES order, each added with three false flags.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("EntitiesRealm");
        builder.b("original_name", RealmFieldType.STRING, false, false, false);
        builder.b("salience", RealmFieldType.DOUBLE, false, false, false);
        builder.b("type", RealmFieldType.STRING, false, false, false);
        builder.b("name", RealmFieldType.STRING, false, false, false);
        return builder.c();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // No builder runs per call; every caller gets the instance made at class load.
        return expectedObjectSchemaInfo;
    }

    /**
     * Gets an object from realm.U with an empty exclude list, then sets only the keys present in
     * json. A key holding JSON null sets the field to null, and a missing key leaves the field as
     * U returned it. For example, {"name":"x","salience":null} sets name to x and salience to null
     * and leaves original_name and type unchanged.
     */
    public static EntitiesRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        EntitiesRealm obj = realm.U(EntitiesRealm.class, true, excludeFields);
        if (json.has("original_name")) {
            if (json.isNull("original_name")) {
                ((EntitiesRealmRealmProxyInterface) obj).realmSet$original_name(null);
            } else {
                ((EntitiesRealmRealmProxyInterface) obj).realmSet$original_name(json.getString("original_name"));
            }
        }
        // If getDouble cannot turn the value into a number it throws JSONException, and
        // original_name, already set above, stays as written.
        if (json.has("salience")) {
            if (json.isNull("salience")) {
                ((EntitiesRealmRealmProxyInterface) obj).realmSet$salience(null);
            } else {
                ((EntitiesRealmRealmProxyInterface) obj).realmSet$salience(json.getDouble("salience"));
            }
        }
        if (json.has("type")) {
            if (json.isNull("type")) {
                ((EntitiesRealmRealmProxyInterface) obj).realmSet$type(null);
            } else {
                ((EntitiesRealmRealmProxyInterface) obj).realmSet$type(json.getString("type"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((EntitiesRealmRealmProxyInterface) obj).realmSet$name(null);
            } else {
                ((EntitiesRealmRealmProxyInterface) obj).realmSet$name(json.getString("name"));
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static EntitiesRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Reads one JSON object from the stream into a plain EntitiesRealm, then returns whatever
        // realm.O gives back for it. Keys are matched exactly, including case, and the order of
        // keys in the stream does not matter.
        EntitiesRealm obj = new EntitiesRealm();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("original_name")) {
                // A null token must be consumed with skipValue, because nextString fails on a null
                // token; the field is then set to null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EntitiesRealmRealmProxyInterface) obj).realmSet$original_name(null);
                } else {
                    ((EntitiesRealmRealmProxyInterface) obj).realmSet$original_name((String) reader.nextString());
                }
            } else if (name.equals("salience")) {
                // nextDouble also accepts a quoted number, and it throws NumberFormatException for
                // text it cannot parse as a double.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EntitiesRealmRealmProxyInterface) obj).realmSet$salience(null);
                } else {
                    ((EntitiesRealmRealmProxyInterface) obj).realmSet$salience((double) reader.nextDouble());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EntitiesRealmRealmProxyInterface) obj).realmSet$type(null);
                } else {
                    ((EntitiesRealmRealmProxyInterface) obj).realmSet$type((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EntitiesRealmRealmProxyInterface) obj).realmSet$name(null);
                } else {
                    ((EntitiesRealmRealmProxyInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else {
                // Any other key has its whole value skipped, nested objects and arrays included,
                // so unknown members do not stop the parse.
                reader.skipValue();
            }
        }
        // Requires the closing brace of the object; the reader is left just past it.
        reader.endObject();
        return realm.O(obj);
    }

    /**
     * Returns object itself when it already belongs to a Realm at this realm's path, the mapped
     * object when cache already holds it, and otherwise a new one from copy. A managed object
     * whose Realm has a different a_3 throws IllegalArgumentException first, so the path check
     * only sees objects whose a_3 matches.
     */
    public static EntitiesRealm copyOrUpdate(Realm realm, EntitiesRealm object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().e() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().e();
                if (otherRealm.a_3 != realm.a_3) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
            }
        }
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().e() != null && proxy.realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                return object;
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (EntitiesRealm) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Gets a new object from realm.U and puts it in cache before copying any field, so a later
     * lookup of newObject in the same cache returns this object instead of making another. The
     * cast to RealmObjectProxy requires U to return a proxy. Fields are read through newObject's
     * getters and written through the new object's setters, so nulls carry over as nulls.
     */
    public static EntitiesRealm copy(Realm realm, EntitiesRealm newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (EntitiesRealm) cachedRealmObject;
        }

        EntitiesRealm realmObject = realm.U(EntitiesRealm.class, false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((EntitiesRealmRealmProxyInterface) realmObject).realmSet$original_name(((EntitiesRealmRealmProxyInterface) newObject).realmGet$original_name());
        ((EntitiesRealmRealmProxyInterface) realmObject).realmSet$salience(((EntitiesRealmRealmProxyInterface) newObject).realmGet$salience());
        ((EntitiesRealmRealmProxyInterface) realmObject).realmSet$type(((EntitiesRealmRealmProxyInterface) newObject).realmGet$type());
        ((EntitiesRealmRealmProxyInterface) realmObject).realmSet$name(((EntitiesRealmRealmProxyInterface) newObject).realmGet$name());
        return realmObject;
    }

    /**
     * Writes object's fields with native setters into the row whose index OsObject.c(table)
     * returns, and returns that index, without creating a proxy object as copy does. An object
     * already managed by a Realm at this path just returns its own row index and nothing is
     * written.
     */
    public static long insert(Realm realm, EntitiesRealm object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().e() != null && ((RealmObjectProxy)object).realmGet$proxyState().e().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().f().getIndex();
        }
        Table table = realm.Z(EntitiesRealm.class);
        long tableNativePtr = table.getNativePtr();
        ColumnInfo2 columnInfo = (ColumnInfo2) realm.e.c(EntitiesRealm.class);
        long rowIndex = OsObject.c(table);
        // The index is cached before any field is written, so the cache already maps object to
        // this row if a later setter throws.
        cache.put(object, rowIndex);
        String realmGet$original_name = ((EntitiesRealmRealmProxyInterface)object).realmGet$original_name();
        // A null field is skipped, not written, so that column keeps whatever the row held before.
        if (realmGet$original_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originalNameColumn, rowIndex, realmGet$original_name, false);
        }
        Double realmGet$salience = ((EntitiesRealmRealmProxyInterface)object).realmGet$salience();
        if (realmGet$salience != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.salienceColumn, rowIndex, realmGet$salience, false);
        }
        String realmGet$type = ((EntitiesRealmRealmProxyInterface)object).realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeColumn, rowIndex, realmGet$type, false);
        }
        String realmGet$name = ((EntitiesRealmRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColumn, rowIndex, realmGet$name, false);
        }
        return rowIndex;
    }

    /**
     * Same per-object steps as the single insert, but the table, native pointer and column info
     * are looked up once for the whole iterator. An object already in cache is skipped, so with
     * [a, b, a] the second a gets no writes and the cache keeps its first index. Each element is
     * cast to EntitiesRealm, so any other model in the iterator throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.Z(EntitiesRealm.class);
        long tableNativePtr = table.getNativePtr();
        ColumnInfo2 columnInfo = (ColumnInfo2) realm.e.c(EntitiesRealm.class);
        EntitiesRealm object = null;
        while (objects.hasNext()) {
            object = (EntitiesRealm) objects.next();
            if(!cache.containsKey(object)) {
                // An object managed at this path only records its existing row index in cache; no
                // row index is taken from OsObject.c and nothing is written.
                if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().e() != null && ((RealmObjectProxy)object).realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().f().getIndex());
                    continue;
                }
                long rowIndex = OsObject.c(table);
                cache.put(object, rowIndex);
                String realmGet$original_name = ((EntitiesRealmRealmProxyInterface)object).realmGet$original_name();
                if (realmGet$original_name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originalNameColumn, rowIndex, realmGet$original_name, false);
                }
                Double realmGet$salience = ((EntitiesRealmRealmProxyInterface)object).realmGet$salience();
                if (realmGet$salience != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.salienceColumn, rowIndex, realmGet$salience, false);
                }
                String realmGet$type = ((EntitiesRealmRealmProxyInterface)object).realmGet$type();
                if (realmGet$type != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.typeColumn, rowIndex, realmGet$type, false);
                }
                String realmGet$name = ((EntitiesRealmRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameColumn, rowIndex, realmGet$name, false);
                }
            }
        }
    }

    /**
     * Differs from the single insert only in writing an explicit null through nativeSetNull for
     * each null field, so all four columns of the row are written. An object managed at this path
     * still returns its own row index untouched.
     */
    public static long insertOrUpdate(Realm realm, EntitiesRealm object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().e() != null && ((RealmObjectProxy)object).realmGet$proxyState().e().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().f().getIndex();
        }
        Table table = realm.Z(EntitiesRealm.class);
        long tableNativePtr = table.getNativePtr();
        ColumnInfo2 columnInfo = (ColumnInfo2) realm.e.c(EntitiesRealm.class);
        long rowIndex = OsObject.c(table);
        cache.put(object, rowIndex);
        String realmGet$original_name = ((EntitiesRealmRealmProxyInterface)object).realmGet$original_name();
        if (realmGet$original_name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originalNameColumn, rowIndex, realmGet$original_name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originalNameColumn, rowIndex, false);
        }
        Double realmGet$salience = ((EntitiesRealmRealmProxyInterface)object).realmGet$salience();
        if (realmGet$salience != null) {
            Table.nativeSetDouble(tableNativePtr, columnInfo.salienceColumn, rowIndex, realmGet$salience, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.salienceColumn, rowIndex, false);
        }
        String realmGet$type = ((EntitiesRealmRealmProxyInterface)object).realmGet$type();
        if (realmGet$type != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeColumn, rowIndex, realmGet$type, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.typeColumn, rowIndex, false);
        }
        String realmGet$name = ((EntitiesRealmRealmProxyInterface)object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColumn, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameColumn, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: lookups happen once, and objects already in cache or managed at
     * this path get no writes, as in the bulk insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.Z(EntitiesRealm.class);
        long tableNativePtr = table.getNativePtr();
        ColumnInfo2 columnInfo = (ColumnInfo2) realm.e.c(EntitiesRealm.class);
        EntitiesRealm object = null;
        while (objects.hasNext()) {
            object = (EntitiesRealm) objects.next();
            if(!cache.containsKey(object)) {
                if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().e() != null && ((RealmObjectProxy)object).realmGet$proxyState().e().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().f().getIndex());
                    continue;
                }
                long rowIndex = OsObject.c(table);
                cache.put(object, rowIndex);
                String realmGet$original_name = ((EntitiesRealmRealmProxyInterface)object).realmGet$original_name();
                if (realmGet$original_name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originalNameColumn, rowIndex, realmGet$original_name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.originalNameColumn, rowIndex, false);
                }
                Double realmGet$salience = ((EntitiesRealmRealmProxyInterface)object).realmGet$salience();
                if (realmGet$salience != null) {
                    Table.nativeSetDouble(tableNativePtr, columnInfo.salienceColumn, rowIndex, realmGet$salience, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.salienceColumn, rowIndex, false);
                }
                String realmGet$type = ((EntitiesRealmRealmProxyInterface)object).realmGet$type();
                if (realmGet$type != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.typeColumn, rowIndex, realmGet$type, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.typeColumn, rowIndex, false);
                }
                String realmGet$name = ((EntitiesRealmRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameColumn, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameColumn, rowIndex, false);
                }
            }
        }
    }

    /**
     * Returns null past maxDepth or for a null object. cache maps each stored object to the plain
     * copy made for it and the smallest depth it was seen at. For example, with maxDepth 2, an
     * object first seen at depth 2 is copied and cached with minDepth 2. Seen again at depth 1,
     * which is below 2, the same copy is refilled and minDepth becomes 1. Seen later at depth 1 or
     * 2, the cached copy is returned as it is.
     */
    public static EntitiesRealm createDetachedCopy(EntitiesRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        EntitiesRealm unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new EntitiesRealm();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (EntitiesRealm)cachedObject.object;
            }
            unmanagedObject = (EntitiesRealm)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((EntitiesRealmRealmProxyInterface) unmanagedObject).realmSet$original_name(((EntitiesRealmRealmProxyInterface) realmObject).realmGet$original_name());
        ((EntitiesRealmRealmProxyInterface) unmanagedObject).realmSet$salience(((EntitiesRealmRealmProxyInterface) realmObject).realmGet$salience());
        ((EntitiesRealmRealmProxyInterface) unmanagedObject).realmSet$type(((EntitiesRealmRealmProxyInterface) realmObject).realmGet$type());
        ((EntitiesRealmRealmProxyInterface) unmanagedObject).realmSet$name(((EntitiesRealmRealmProxyInterface) realmObject).realmGet$name());
        return unmanagedObject;
    }

    /**
     * Checks in order that the class_EntitiesRealm table exists, that it has at least four
     * columns, the table.z() check, and, for each field, its presence, its type and the table.C
     * check on its column. The first failure throws RealmMigrationNeededException carrying the
     * Realm's path. Extra columns are only logged when allowExtraColumns is true: five columns
     * then logs "expected 4 but was 5" and continues, while three columns always throws.
     */
    public static ColumnInfo2 validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.s("class_EntitiesRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'EntitiesRealm' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.p("class_EntitiesRealm");
        final long columnCount = table.n();
        if (columnCount != 4) {
            if (columnCount < 4) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 4 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 4 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 4 but was " + columnCount);
            }
        }
        // The map is keyed by the String from table.p(i), and those keys are matched against field
        // names below, so the order of the columns does not matter.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.p(i), table.q(i));
        }

        // Built here because the table.C checks below need each field's column index.
        final ColumnInfo2 columnInfo = new ColumnInfo2(sharedRealm, table);

        if (table.z()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.p(table.t()) + " was removed.");
        }

        if (!columnTypes.containsKey("original_name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'original_name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("original_name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'original_name' in existing Realm file.");
        }
        if (!table.C(columnInfo.originalNameColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'original_name' is required. Either set @Required to field 'original_name' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("salience")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'salience' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("salience") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Double' for field 'salience' in existing Realm file.");
        }
        if (!table.C(columnInfo.salienceColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'salience' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'salience' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("type")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("type") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'type' in existing Realm file.");
        }
        if (!table.C(columnInfo.typeColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'type' is required. Either set @Required to field 'type' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (!table.C(columnInfo.nameColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    /**
     * Returns "Invalid object" without reading any column when RealmObject.isValid fails.
     * Otherwise each getter runs, twice for non-null values. For name "x" and the other fields
     * null, the result is EntitiesRealm =
     * proxy[{original_name:null},{salience:null},{type:null},{name:x}].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("EntitiesRealm = proxy[");
        stringBuilder.append("{original_name:");
        stringBuilder.append(realmGet$original_name() != null ? realmGet$original_name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{salience:");
        stringBuilder.append(realmGet$salience() != null ? realmGet$salience() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type() != null ? realmGet$type() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns null until realm$injectObjectContext has run; copyOrUpdate, insert and
     * insertOrUpdate call this on proxies passed to them.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines Realm path, table name and row index with the 17/31 scheme, the same three values
     * equals compares, so equal proxies hash alike. The index is folded as (int)(rowIndex ^
     * (rowIndex >>> 32)), which is 5 for index 5. The result is then ((17*31 + pathHash)*31 +
     * tableHash)*31 + 5, with 0 used for a null path or table name.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.e().getPath();
        String tableName = proxyState.f().getTable().s();
        long rowIndex = proxyState.f().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same Realm path, the same table name and the same
     * row index; field values are not compared. The exact class check means a subclass or a plain
     * EntitiesRealm never equals a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || EntitiesRealmRealmProxy.class != o.getClass()) return false;

        EntitiesRealmRealmProxy aEntitiesRealm = (EntitiesRealmRealmProxy)o;

        String path = proxyState.e().getPath();
        String otherPath = aEntitiesRealm.proxyState.e().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.f().getTable().s();
        String otherTableName = aEntitiesRealm.proxyState.f().getTable().s();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.f().getIndex() != aEntitiesRealm.proxyState.f().getIndex()) return false;

        return true;
    }

    /**
     * Returns the name of the Realm table used to store data for this model class.
     */
    public static String getTableName() {
        // The same string validateTable checks for and opens.
        return "class_EntitiesRealm";
    }

    /**
     * Returns the shared unmodifiable list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }
}

/*
 * Routes Realm's per-class operations for this module to the proxy classes of its two models,
 * StoryRealm and StoryDetailRealm. Each dispatching method compares the requested class with both
 * models and forwards the call to the matching proxy's static method. Any other class makes it
 * throw the exception built by RealmProxyMediator.d(clazz).
 */
package io.realm;

import com.ralvotor.whitelabel.mvp.StoryDetailRealm;
import com.ralvotor.whitelabel.mvp.StoryRealm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class SimpleRealmModuleMediator extends RealmProxyMediator {

    /**
     * Unmodifiable set of the two model classes, which e() hands out without copying.
     */
    private static final Set<Class<? extends RealmModel>> classSet;
    static {
        Set<Class<? extends RealmModel>> set = new HashSet<Class<? extends RealmModel>>();
        set.add(StoryRealm.class);
        set.add(StoryDetailRealm.class);
        classSet = Collections.unmodifiableSet(set);
    }

    @Override
    public Set<Class<? extends RealmModel>> e() {
        return classSet;
    }

    @Override
    public <E extends RealmModel> E b(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // For an object that is a RealmObjectProxy, the runtime class is the proxy subclass, so
        // its superclass gives the model class to match on.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(StoryRealm.class)) {
            return (E) clazz.cast(StoryRealmRealmProxy.copyOrUpdate(realm, (StoryRealm) obj, update, cache));
        } else if (clazz.equals(StoryDetailRealm.class)) {
            return (E) clazz.cast(StoryDetailRealmRealmProxy.copyOrUpdate(realm, (StoryDetailRealm) obj, update, cache));
        } else {
            throw RealmProxyMediator.d(clazz);
        }
    }

    @Override
    public String f(Class<? extends RealmModel> clazz) {
        RealmProxyMediator.a(clazz);

        if (clazz.equals(StoryRealm.class)) {
            return StoryRealmRealmProxy.getTableName();
        } else if (clazz.equals(StoryDetailRealm.class)) {
            return StoryDetailRealmRealmProxy.getTableName();
        } else {
            throw RealmProxyMediator.d(clazz);
        }
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> c() {
        // Builds a new map on each call, holding the expected schema of both model classes.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>();
        map.put(StoryRealm.class, StoryRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(StoryDetailRealm.class, StoryDetailRealmRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    @Override
    public <E extends RealmModel> E g(Class<E> clazz, Object baseRealm, Row row, ColumnInfo schema, boolean acceptDefaultValue, List<String> excludeFields) {
        // The thread-local context is filled before the proxy is constructed. The finally block
        // calls a() on it, so that step also runs when the class is rejected.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
        try {
            objectContext.g((BaseRealm) baseRealm, row, schema, acceptDefaultValue, excludeFields);
            RealmProxyMediator.a(clazz);

            if (clazz.equals(StoryRealm.class)) {
                return (E) clazz.cast(new StoryRealmRealmProxy());
            } else if (clazz.equals(StoryDetailRealm.class)) {
                return (E) clazz.cast(new StoryDetailRealmRealmProxy());
            } else {
                throw RealmProxyMediator.d(clazz);
            }
        } finally {
            objectContext.a();
        }
    }

    @Override
    public ColumnInfo i(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean validate) {
        RealmProxyMediator.a(clazz);

        if (clazz.equals(StoryRealm.class)) {
            return StoryRealmRealmProxy.validateTable(sharedRealm, validate);
        } else if (clazz.equals(StoryDetailRealm.class)) {
            return StoryDetailRealmRealmProxy.validateTable(sharedRealm, validate);
        } else {
            throw RealmProxyMediator.d(clazz);
        }
    }

    @Override
    public boolean h() {
        return true;
    }
}

package io.realm;

/** Stand-in for Realm's RealmQuery (see Realm): all stored rows of one model class. */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> type;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.rows(type));
    }
}

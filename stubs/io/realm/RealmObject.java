package io.realm;

/**
 * Stand-in for Realm's RealmObject (Realm's native core cannot load on the JVM): the base of the stored
 * models. See Realm.
 */
public abstract class RealmObject {
}

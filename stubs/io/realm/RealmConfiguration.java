package io.realm;

/**
 * Stand-in for Realm's RealmConfiguration (see Realm): the name of the store file. The stand-in keeps no
 * schema versions, so there is never a migration to need.
 */
public class RealmConfiguration {

    final String name;

    RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}

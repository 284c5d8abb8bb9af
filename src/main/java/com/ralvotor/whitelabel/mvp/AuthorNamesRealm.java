/*
 * Realm object holding one list of RealmString entries, returned directly by the overridden a();
 * the constructor injects Realm context when the instance is a proxy.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.k0;

public class AuthorNamesRealm  extends RealmObject implements k0 {
    public AuthorNamesRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    private RealmList<RealmString> authorNames;

    @Override
    public RealmList a() {
        return this.authorNames;
    }
}

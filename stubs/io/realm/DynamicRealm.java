// Stand-in for Realm's io.realm.DynamicRealm: the handle a RealmMigration gets. The in-memory store
// starts empty in each process at the configured version, so no migration is ever run.
package io.realm;

public final class DynamicRealm {
    private DynamicRealm() {
    }
}

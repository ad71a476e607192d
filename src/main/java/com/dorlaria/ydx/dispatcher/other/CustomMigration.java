package com.dorlaria.ydx.dispatcher.other;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migration of the local store (search and city history) to schema version 2.
 */
public class CustomMigration implements RealmMigration {

    /**
     * The stored classes in this tree are the version 2 schema; there are no steps to run.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }

    /**
     * Every configuration of the default store is built with a new CustomMigration; they must
     * count as equal, or opening the store a second time is refused.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof also makes any subclass count as equal.
        return obj instanceof CustomMigration;
    }

    @Override
    public int hashCode() {
        // Matches equals: every instance shares this hash, as equal objects must.
        return CustomMigration.class.hashCode();
    }
}

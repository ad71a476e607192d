/*
 * Each call builds a new Realm configuration at schema version 2 with CustomMigration and
 * deleteRealmIfMigrationNeeded enabled, so local data may be discarded when a migration is needed.
 */
package com.dorlaria.ydx.dispatcher.util;

import com.dorlaria.ydx.dispatcher.other.CustomMigration;

import io.realm.RealmConfiguration;

public class RealmUtil {
    public static RealmConfiguration getConfig(){
        return new RealmConfiguration.Builder()
                .schemaVersion(2L)
                .migration(new CustomMigration())
                .deleteRealmIfMigrationNeeded()
                .build();
    }
}

// Stand-in for Realm's io.realm.RealmConfiguration: the settings of the in-memory Realm. Two
// configurations are equal when their version, migration and delete flag are.
package io.realm;

import java.util.Objects;

public final class RealmConfiguration {
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    @Override
    public boolean equals(Object o) {
        // Only these three settings are compared in this stub, unlike Realm, whose equals also
        // compares the file name, directory and encryption key.
        if (!(o instanceof RealmConfiguration)) return false;
        RealmConfiguration other = (RealmConfiguration) o;
        return schemaVersion == other.schemaVersion
                && deleteRealmIfMigrationNeeded == other.deleteRealmIfMigrationNeeded
                && Objects.equals(migration, other.migration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schemaVersion, migration, deleteRealmIfMigrationNeeded);
    }

    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;

        public Builder() {
            if (!Realm.isInitialized()) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
        }

        public Builder schemaVersion(long schemaVersion) {
            // A negative version is kept here, unlike Realm, which throws.
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

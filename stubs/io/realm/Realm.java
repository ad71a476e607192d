// Stand-in for Realm's io.realm.Realm (a native database that cannot load on the JVM): an
// in-memory store that keeps objects per class for the life of the application. Inserting copies
// an unmanaged object into the store; objects read back from the store are the stored ones
// ("managed"), so changing them inside a transaction changes the store. No model has a primary
// key, so insertOrUpdate adds a row like insert does.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static Context application;
    private static RealmConfiguration openConfiguration;

    private boolean inTransaction;
    private boolean closed;

    private Realm() {
    }

    /**
     * A new application (a new process) starts with an empty store.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != application) {
            application = app;
            STORE.clear();
            openConfiguration = null;
        }
    }

    static synchronized boolean isInitialized() {
        return application != null;
    }

    /**
     * Every opening must use a configuration equal to the first one (the store stays open while
     * any instance is, and most are never closed).
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (application == null) {
            throw new IllegalStateException("Call Realm.init(Context) before opening a Realm");
        }
        if (openConfiguration != null && !openConfiguration.equals(configuration)) {
            throw new IllegalArgumentException("Configurations cannot be different when the same Realm is opened again: "
                    + "check that the migration class overrides equals() and hashCode()");
        }
        openConfiguration = configuration;
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        synchronized (Realm.class) {
            List<E> rows = new ArrayList<>();
            List<RealmObject> stored = STORE.get(clazz);
            if (stored != null) {
                for (RealmObject o : stored) rows.add(clazz.cast(o));
            }
            return new RealmQuery<>(rows);
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changes cannot be committed outside a write transaction");
        inTransaction = false;
    }

    /** The in-memory store holds no handle to release; a closed instance refuses further use. */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed");
    }

    public void insert(RealmObject object) {
        if (!inTransaction) throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
        synchronized (Realm.class) {
            List<RealmObject> rows = STORE.get(object.getClass());
            if (rows == null) {
                rows = new ArrayList<>();
                STORE.put(object.getClass(), rows);
            }
            for (RealmObject row : rows) {
                if (row == object) return; // already managed: its changes are in the store
            }
            rows.add(copy(object));
        }
    }

    public void insertOrUpdate(RealmObject object) {
        insert(object);
    }

    private static RealmObject copy(RealmObject object) {
        try {
            Constructor<? extends RealmObject> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            RealmObject copy = constructor.newInstance();
            for (Field field : fields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + object.getClass().getName(), e);
        }
    }

    /**
     * The persisted fields: every non-static, non-transient field of the model's classes.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Object valueOf(Object row, String fieldName) {
        for (Field field : fields(row.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(row);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + row.getClass().getSimpleName());
    }
}

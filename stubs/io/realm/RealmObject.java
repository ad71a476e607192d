// Stand-in for Realm's io.realm.RealmObject: the base class of the models kept by the in-memory Realm.
package io.realm;

public abstract class RealmObject {
}

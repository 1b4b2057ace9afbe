// Stand-in for Firebase's Android Realtime Database client, which no registry here serves: one
// in-memory tree for the process, reached through DatabaseReference.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /**
     * Needs no FirebaseApp setup in this stub, unlike Firebase, which throws without one.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }
}

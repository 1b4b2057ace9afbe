// Stand-in for Firebase Authentication's Android client, a sign-in service not to be had here:
// email and password accounts kept in memory for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Fails when the email is already registered, else stores the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Unlike Firebase, this stub accepts any password length and returns tasks already
        // complete.
        if (passwords.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use."));
        }
        passwords.put(email, password);
        return signIn(email);
    }

    /** Succeeds only for a registered email with its password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new Exception("The email or password is wrong."));
        }
        return signIn(email);
    }

    private Task<AuthResult> signIn(String email) {
        final FirebaseUser user = new FirebaseUser(email);
        currentUser = user;
        return Tasks.forResult((AuthResult) () -> user);
    }
}

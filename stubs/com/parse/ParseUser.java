// Stand-in for the sign-in service's user. It has no connection to the real service: accounts are
// held in this process only, and there are none until addAccount registers one.
package com.parse;

import java.util.HashMap;
import java.util.Map;

/** A signed-in account. Accounts and the current user are kept in memory by this class. */
public class ParseUser extends ParseObject {

    /** One registered account: its password and its stored fields. */
    private static final class Account {
        String password;
        final Map<String, Object> fields = new HashMap<String, Object>();

        Account(String password) {
            this.password = password;
        }
    }

    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static ParseUser currentUser;

    private final String username;
    /** The account record this user signed in with. */
    private final Account account;
    /** A password set by setPassword and not saved yet, or null. */
    private String newPassword;

    private ParseUser(String username, Account account) {
        this.username = username;
        this.account = account;
    }

    /**
     * For tests and tries only; the app never calls it. Registers an account, or replaces the one
     * with that user name (a user signed in with the replaced record can then no longer save or fetch).
     */
    public static void addAccount(String username, String password, Map<String, Object> fields) {
        Account account = new Account(password);
        if (fields != null) {
            account.fields.putAll(fields);
        }
        accounts.put(username, account);
    }

    /**
     * Signs in when the user name is registered and the password matches: the callback gets the
     * user, who becomes the current user. Otherwise it gets an error and the current user stays.
     */
    public static void logInInBackground(String username, String password, LogInCallback callback) {
        Account account = accounts.get(username);
        ParseUser user = null;
        ParseException error = null;
        if (account == null || password == null || !password.equals(account.password)) {
            error = new ParseException(101, "Invalid username/password.");
        } else {
            user = new ParseUser(username, account);
            user.fields.putAll(account.fields);
            currentUser = user;
        }
        // Called back before this returns, unlike Parse, which calls back later on the main
        // thread.
        if (callback != null) {
            callback.done(user, error);
        }
    }

    /** The user who last signed in, or null when none has or after logOut. */
    public static ParseUser getCurrentUser() {
        return currentUser;
    }

    public static void logOut() {
        currentUser = null;
    }

    public String getUsername() {
        return username;
    }

    /** Sets the password that the next save stores. */
    public void setPassword(String password) {
        newPassword = password;
    }

    @Override
    ParseException store() {
        if (accounts.get(username) != account) {
            return invalidSession();
        }
        account.fields.clear();
        account.fields.putAll(fields);
        if (newPassword != null) {
            account.password = newPassword;
            newPassword = null;
        }
        return null;
    }

    @Override
    ParseException load() {
        if (accounts.get(username) != account) {
            return invalidSession();
        }
        fields.clear();
        fields.putAll(account.fields);
        return null;
    }

    private static ParseException invalidSession() {
        return new ParseException(209, "invalid session token");
    }
}

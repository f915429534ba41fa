/*
 * Immutable holder for one remembered login: all three fields are final and set only by the
 * constructor.
 */
package com.taltator.flitrack.vts.model;

/** A remembered login (LoginDatabase row): its id, user name and password. */
public class UserCredential {
    private final String id;
    private final String username;
    private final String password;

    public UserCredential(String id, String username, String password) {
        this.id = id;
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Another name for getUsername, returning the same value.
     */
    public String getName() {
        return getUsername();
    }

    public String getPassword() {
        return password;
    }
}

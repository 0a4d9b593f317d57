package com.jalsaria.data;

import com.lannodor.bxmodules.util.LocalData;

/**
 * The signed-in user and the token the marketplace API knows them by.
 */
public class Account extends LocalData<Account> {
    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

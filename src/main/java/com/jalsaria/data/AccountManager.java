/*
 * Lazily creates one shared manager, loading the saved Account on first access; setCurrentAccount
 * replaces and saves it, and logout clears the saved copy and drops it. A user counts as logged in
 * only when the account has both a user and a token; the id and token getters return null
 * otherwise.
 */
package com.jalsaria.data;

/**
 * The current account, kept across starts until logout.
 */
public class AccountManager {
    private static AccountManager instance;
    private Account account;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
            instance.account = new Account().load();
        }
        return instance;
    }

    public void setCurrentAccount(Account account) {
        this.account = account;
        // The account must not be null, since save is called on it directly.
        account.save(0);
    }

    public void logout() {
        if (account != null) {
            account.clear();
        }
        account = null;
    }

    public boolean isUserLogin() {
        return account != null && account.getUser() != null && account.getToken() != null;
    }

    public String getCurrentUserId() {
        return isUserLogin() ? account.getUser().getId() : null;
    }

    public String getLoginUserToken() {
        return isUserLogin() ? account.getToken() : null;
    }
}

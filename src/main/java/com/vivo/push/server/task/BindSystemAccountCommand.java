/*
 * Holds the serialized account list for a system-account binding request and moves it through an
 * Intent under a single extra key. BindSystemAccountTask parses the list through AccountCache.
 */
package com.vivo.push.server.task;

import android.content.Intent;

import com.vivo.push.command.PushCommand;

public final class BindSystemAccountCommand extends PushCommand {

    public BindSystemAccountCommand() {
        super(1001);
    }

    /**
     * Stays null until it is set or read from an Intent.
     */
    private String accountClients;

    public String getAccountClients() {
        return accountClients;
    }

    public void setAccountClients(String accountClients) {
        this.accountClients = accountClients;
    }

    @Override
    public void fillIntent(Intent intent) {
        intent.putExtra("account_clients", accountClients);
    }

    @Override
    public void readIntent(Intent intent) {
        this.accountClients = intent.getStringExtra("account_clients");
    }

    @Override
    public String toString() {
        return "BindSystemAccountCommand";
    }
}

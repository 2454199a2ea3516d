/*
 * Pairs a registered user's identifier with the AccountType of that account, filled by the
 * constructor and exposed through getters as well as public fields.
 */
package com.tencent.tac.analytics.ads;

import androidx.annotation.NonNull;

import com.tencent.tac.AccountType;

public class RegisterEvent {
    public AccountType type;
    public String user;

    public RegisterEvent(@NonNull String user, @NonNull AccountType type) {
        this.user = user;
        this.type = type;
    }

    @NonNull
    public AccountType getType() {
        return this.type;
    }

    @NonNull
    public String getUser() {
        return this.user;
    }
}

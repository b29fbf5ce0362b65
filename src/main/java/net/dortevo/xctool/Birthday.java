package net.dortevo.xctool;

import java.io.Serializable;

/**
 * A session's birthday field, as sent by the peer ("birthday.invalid.value" when unknown).
 */
public final class Birthday implements Serializable {
    public final String value;

    public Birthday(String value) {
        this.value = value;
    }
}

package net.dortevo.xctool;

import java.io.Serializable;

/**
 * A session's gender field, as sent by the peer ("gender.none.value" when unknown).
 */
public final class Gender implements Serializable {
    public final String value;

    public Gender(String value) {
        this.value = value;
    }
}

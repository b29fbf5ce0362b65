package net.dortevo.xctool;

import java.io.Serializable;

/**
 * A free-form session field (e.g. node.firstname.field): its name and text value.
 */
public final class EntryState implements Serializable {
    public String name = "";
    public String value = "";
}

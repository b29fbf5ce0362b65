package net.dortevo.xctool;

/**
 * Key of one setting: its slash-joined path ("settings/general/license.key"), or an attribute
 * name inside an XmlNode ("" for the node's own value). Used as a HashMap key.
 */
public final class SettingKey {
    public final String name;

    public SettingKey(String name) {
        this.name = name == null ? "" : name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SettingKey && ((SettingKey) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}

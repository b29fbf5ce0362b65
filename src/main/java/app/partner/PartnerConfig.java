package app.partner;

/**
 * Leanback customisation a system partner package may declare; instance caches the first lookup.
 */
public final class PartnerConfig {
    public static PartnerConfig instance;
    public boolean preferStaticShadows;
}

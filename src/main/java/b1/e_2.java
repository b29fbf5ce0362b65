package b1;

/**
 * A listener for posted results (r) and a reset (o); SettingsManager implements it with no action.
 */
public interface e_2 {
    void r(int what, Object payload);

    void o();
}

package app.agent;

/**
 * store.ActivationStore under the name this package's callers use.
 */
public class ActivationStore extends store.ActivationStore {
}

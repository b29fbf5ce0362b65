package handler;

/**
 * Marks an object that handles the actions of the role it is created for.
 */
public interface ActionHandler {
}

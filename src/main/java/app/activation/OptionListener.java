package app.activation;

/**
 * The row-tap listener of a settings or option screen; the same role as ResponseHandler.
 */
public interface OptionListener extends ResponseHandler {
}

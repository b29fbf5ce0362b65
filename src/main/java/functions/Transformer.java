package functions;

/**
 * A one-argument function (Kotlin's Function1).
 */
public interface Transformer {
    Object transform(Object value);
}

package h;

/**
 * A menu (appcompat MenuBuilder) as passed to o_2 callbacks.
 */
public class j_2 {
}

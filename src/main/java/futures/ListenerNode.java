package futures;

/**
 * Parameter type of one of AppUtil's abstract methods; nothing implements them.
 */
public class ListenerNode {
}

package app.item;

/**
 * A notification NotificationHelper has posted, kept so that it can be cancelled later.
 */
public final class CodecInfo {
	public Integer id;
}

/*
 * Stand-in for the maker's platform service, which cannot be had. It makes no request and
 * answers every one with a refusal, result 1.
 */
package platform;

public final class PlatformBridge {
	private PlatformBridge() {
	}

	public static void play(Notifiable listener, int kind, String name) {
		listener.onDialogResult(1, kind, 0, name);
	}
}

/*
 * Stand-in for the maker's platform service, which cannot be had: the callback that a
 * PlatformBridge request answers through. Only the member the stand-in calls is declared.
 */
package platform;

public interface Notifiable {
	/** Result 0 accepts the request; any other result refuses it. */
	void onDialogResult(int result, int code, int extra, String text);
}

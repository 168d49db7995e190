/* Stand-in for the share SDK (cn.sharesdk), which can't be had here: the platform's name only. */
package cn.sharesdk.system.text;

public class ShortMessage {
	public static final String NAME = "ShortMessage";
}

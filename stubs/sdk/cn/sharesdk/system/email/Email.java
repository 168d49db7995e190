/* Stand-in for the share SDK (cn.sharesdk), which can't be had here: the platform's name only. */
package cn.sharesdk.system.email;

public class Email {
	public static final String NAME = "Email";
}

/* Stand-in for the share SDK (cn.sharesdk), which can't be had here: the platform's name only. */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}

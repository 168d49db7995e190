/* Stand-in for the share SDK (cn.sharesdk), which can't be had here: the platform's name only. */
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
	public static final String NAME = "WechatFavorite";
}

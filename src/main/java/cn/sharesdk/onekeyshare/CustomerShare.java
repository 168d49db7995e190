/*
 * Opens the ShareSDK one-key share panel for one item, after initialising the SDK and hiding four
 * platforms. The title link, page link and site link are all path followed by mDetailId, and dec
 * serves as both text and comment.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.quanoto.app.jinmanager.JGJApplication;
import com.sdk.im.R;

/**
 * 自定义分享
 */
public class CustomerShare {
	public static void showShare(Context context, String path, String mDetailId, String title, String dec, String imageUrl) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.addHiddenPlatform(TencentWeibo.NAME);
        oks.addHiddenPlatform(WechatFavorite.NAME);
        oks.addHiddenPlatform(ShortMessage.NAME);
        oks.addHiddenPlatform(Email.NAME);
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(path+mDetailId);
		// text是分享文本
		oks.setText(dec);
		// 没有网络图片时使用本地图片
		if( imageUrl == null ){
			// Falls back to the logo file the application copies from assets at startup;
			// getApplication returns null until the application's onCreate has run.
			oks.setImagePath(JGJApplication.getApplication().getShareImgPath());
		}else {
			oks.setImageUrl(imageUrl);
		}

		// url是分享链接
		oks.setUrl(path+mDetailId);
		// comment是对这条分享的评论
		oks.setComment(dec);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(path+mDetailId);

		// 启动分享GUI
		oks.show(context);
	}
}

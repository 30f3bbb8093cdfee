package com.dorrinia.core.tools.TextTagContext;

/**
 * 文字標籤
 *
 */
public enum ServerTag {
	/**
	 * none
	 */
	NONE,
	/**
	 * 紅色
	 */
	MYDY_Color_Red,
	/**
	 * 綠色
	 */
	MYDY_Color_Green,
	/**
	 * 開啟圖片
	 */
	open_image,
	/**
	 * 關閉介面
	 */
	ui_close,
	/**
	 * 上一頁
	 */
	ui_back,
	/**
	 * 刷新
	 */
	ui_refresh,
	/**
	 * 開啟登入章節
	 */
	open_login,
	/**
	 * 開啟註冊章節
	 */
	open_reg,
	/**
	 * 新手教學介面
	 */
	open_help,
	/**
	 * 開啟相片的dailog
	 */
	open_photo,
	/**
	 * 問題反饋
	 */
	open_freeback,
	/**
	 * 開啟url
	 */
	open_url,
	/**
	 * 透過webview 開啟某個url 對應該的功能 ( ex. m_header : Referer
	 * ,m_clearHistory:是否清掉web 紀錄,m_reload:是否強制重整 )
	 */
	open_browser,
	/**
	 * 開啟 簽到介面
	 */
	ui_signin,
	/**
	 * 開啟 會員福利介面
	 */
	ui_merit,
	/**
	 * 開啟 活動任務介面
	 */
	ui_activityTask,
	/**
	 * 開啟 會員福利活動明細介面
	 */
	ui_meritInfo,
	/**
	 * 開啟 活動任務活動明細介面
	 */
	ui_actityTaskInfo,
	/**
	 * 開啟 推薦好友介面
	 */
	ui_invite,
	/**
	 * 開啟 推廣文宣代理區域
	 */
	ui_invite_api,
	/**
	 * 開啟 推薦好友 / 推廣文宣-app推廣介面
	 */
	invite_app,
	/**
	 * 開啟 推薦好友 / 推廣文宣-公眾號介面
	 */
	invite_public,
	/**
	 * 彈出輸入 推薦吗
	 */
	bind_invite_code,
	/**
	 * 開啟 用戶名片 dis參数：string m_user_id
	 */
	open_userCard,
	/**
	 * 開啟 個人中心
	 */
	open_main_me,
	/**
	 * 開啟 理财页面
	 */
	open_main_money,
	/**
	 * 開啟 首页
	 */
	open_main_index,
	/**
	 * 開啟 彩票大厅会员福利（参数：值为：1-VIP专享）
	 */
	open_main_merit,
	/**
	 * 開啟 彩票大厅页面
	 */
	open_main_trade,
	/**
	 * 开启 视频教程
	 */
	open_main_video_help,
	/**
	 * 开启 我的钱包
	 */
	open_user_wallet,
	/**
	 * 开启 我的红包
	 */
	open_user_redpacket,
	/**
	 * 开启首页活动
	 */
	open_tag_index1,
	/**
	 * 开启份子
	 */
	open_tag_index2,
	/**
	 * 开启兑换
	 */
	open_tag_index3,
	/**
	 * 开启游戏
	 */
	open_tag_index4,
	/**
	 * Constants have no explicit codes, so ordinal() depends on position; new tags added at the
	 * end keep existing ordinals the same.
	 */
	dg_wvd,
	/**
	 *聯合官方激活頁面
	 */
	open_thirdintewall,
	/**
	 * 開啟 聯繫我們 dis参数：string m_user_id
	 */
	open_contact,
	/**
	 * 開啟 我的好友
	 */
	open_myfriend,
	/**
	 * 開啟 我要提现 dis参数：string m_user_id
	 */
	open_withdrawal,
	open_cashGame,
	/**
	 * 开启领宝三方广告
	 */
	open_thirdAd,
	/**
	 * 開啟 WhatsApp 幫助
	 */
	open_whatspphelp,
	/**
	 *回調充值數據
	 */
	callback_recharge,
	/**
	 *回調提交訂單數據
	 */
	callback_rechargesubmit;
}

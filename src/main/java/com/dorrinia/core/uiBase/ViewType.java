/*
 * Enumerates the page kinds a host activity can show, with a lookup that tolerates bad names.
 */
package com.dorrinia.core.uiBase;

/**
 * @ClassName: ViewType @Description:页面控件分类
 */
public enum ViewType
{
	NONE,

	TESTVIEW, AGALLERY, VReadData, VAboutMe, VSetting,
	VHelp, VFreeBack,
	VDeposit, VWithdraw, VUserWithdraw,
	VUserEdit, VUserUpdateName, VUserUpdateHeader, VUpdateAge,
	VUserUpdateCard, VUserUpdateWithdrawInfo, VUserDeposit, VWalletHistoryDetail,
	VGuide, VCustomerSupport, VUserBindPhone,

	VUserHistory, VUserWDHistory

	;

	/**
	 * The lookup is case-sensitive: "VHelp" yields VHelp, while null, "vhelp" or any unknown name
	 * yields NONE instead of throwing.
	 */
	public static ViewType valueOfDefault(String name)
	{
		if (name != null)
		{
			try
			{
				ViewType type = valueOf(name);
				if (type != null)
					return type;
			}
			catch (IllegalArgumentException ex)
			{
				// 未知的名称按 NONE 处理
			}
		}
		return NONE;
	}
}

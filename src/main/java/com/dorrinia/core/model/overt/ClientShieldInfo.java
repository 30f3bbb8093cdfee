/*
 * Holds client display and shield flags, all public and all starting true.
 */
package com.dorrinia.core.model.overt;

/**
 * 客户端的显示、屏蔽信息
 */
public class ClientShieldInfo
{
	/**
	 * 是否显示币
	 */
	public boolean				m_showMoney		= true;

	public boolean				m_allShield 	= true;
	public boolean				m_mainShield 	= true;
	public boolean				m_versionShield = true;
}

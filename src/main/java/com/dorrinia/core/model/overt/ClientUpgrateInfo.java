package com.dorrinia.core.model.overt;

/**
 * 客户端升级类
 */
public class ClientUpgrateInfo
{
	/**
	 * 渠道号
	 */
	public int 					m_market;
	/**
	 * 升级状态
	 */
	public int 					m_updateState 			= 0;
	/**
	 * 版本标题
	 */
	public String				m_newVersion			= null;
	/**
	 * 下载连接
	 */
	public String				m_downUrl				= null;
	/**
	 * 包大小
	 */
	public long 				m_packetSize 			= 0;
	/**
	 * 更新的描述内容
	 */
	public String 				m_desc 					= null;
}

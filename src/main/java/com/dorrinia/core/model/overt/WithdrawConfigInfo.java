package com.dorrinia.core.model.overt;

/**
 * 提现配置信息类
 */
public class WithdrawConfigInfo
{
	/**
	 * 最少提现数量
	 */
	public int m_cashMin = 200;
	/**
	 * 每日提现上限
	 */
	public int m_cash_day_max;
	/**
	 * 最大提现总额
	 */
	public int m_cashMax;

	/**
	 * 一个人最多可领取的宝箱的奖金，没配置默认为0
	 * */
	public int m_regPar;
	/**
	 * 是否可以提现，1可以，0不可以
	 */
	public int m_isCash = 1;

	/** 单次的最少充值金额 */
	public int m_rechargeMin = 100;
	/**
	 * 提现公告
	 */
	public String m_cashGG;
}

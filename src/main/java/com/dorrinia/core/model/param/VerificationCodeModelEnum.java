/*
 * Lists verification code modes as constants carrying no data of their own.
 */
package com.dorrinia.core.model.param;

public enum VerificationCodeModelEnum
{
	unknow(),
	cpReg(),
	bindCp(),
	forget(),
	uppwd(),
	accountpwd(),
	phoneauth();
	
	private VerificationCodeModelEnum()
	{
	}
}

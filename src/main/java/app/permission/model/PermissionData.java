/*
 * Plain holder pairing a permission's name with its description text.
 */
package app.permission.model;

public class PermissionData {
	// 权限名称
	public String name;
	//描述
	public String value;
}

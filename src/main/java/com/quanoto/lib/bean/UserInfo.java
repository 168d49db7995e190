/*
 * Serializable, fully mutable profile of a user: id, name, phone, face, sex, role id, role, role
 * name, password and device token. ChatBusinessHelper uses getUserId as the sender uuid and as the
 * owner of new chat sessions.
 */
package com.quanoto.lib.bean;

public class UserInfo implements java.io.Serializable {
	private String userId;
	private String name;
	private String tel;
	private String face;
	private String sex;
	private String roleId;
	private String role;
	private String roleName;
	private String password;
	/**
	 * This user's own token; start() fetches the receiver's token from the server instead of
	 * reading this field.
	 */
	private String deviceToken;

	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getFace() { return face; }
	public void setFace(String face) { this.face = face; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getDeviceToken() { return deviceToken; }
	public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
}

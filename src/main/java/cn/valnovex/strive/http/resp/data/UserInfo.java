/*
 * Read-only record of the logged-in user: identity, profile, status and bound accounts, with the
 * Alipay binding nested as Account. It has no setters, so only deserialization fills it, and being
 * Serializable it can be passed or stored whole, token included.
 */
package cn.valnovex.strive.http.resp.data;

import java.io.Serializable;

/**
 * 登录用户；token 是请求签名的密钥
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id; // 用户ID
	private String token; // 登录令牌
	private String phone; // 手机号
	private String nick_name; // 昵称
	private String headimgurl; // 头像
	private int status; // 用户状态
	/**
	 * Each binding field stays null unless deserialization sets it; account is a separate object
	 * holding the Alipay login and the real name.
	 */
	private String wx_openid; // 绑定的微信
	private String qq; // 绑定的QQ
	private String weibo; // 绑定的微博
	private Account account; // 绑定的支付宝

	public long getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public int getStatus() {
		return status;
	}

	public String getWx_openid() {
		return wx_openid;
	}

	public String getQq() {
		return qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public Account getAccount() {
		return account;
	}

	/**
	 * 支付宝账户
	 */
	public static class Account implements Serializable {

		private static final long serialVersionUID = 1L;
		private String email; // 支付宝账号
		private String real_name; // 实名

		public String getEmail() {
			return email;
		}

		public String getReal_name() {
			return real_name;
		}
	}
}

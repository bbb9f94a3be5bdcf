/*
 * Wraps a single verification code id as a long, with a toString that prints it; it is not
 * Serializable.
 */
package cn.valnovex.strive.http.resp.data;

public class VerifyCode {
	private long verify_code_id;//验证码id

	public long getVerify_code_id() {
		return verify_code_id;
	}

	public void setVerify_code_id(long verify_code_id) {
		this.verify_code_id = verify_code_id;
	}

	@Override
	public String toString() {
		return "VerifyCode [verify_code_id=" + verify_code_id + "]";
	}

	


	
}

/*
 * Generic envelope that every API reply is read into, with the type of data chosen by the caller.
 */
package cn.valnovex.strive.http.resp;

/**
 * 接口返回的统一结构 {status, msg, data}；status 为 0 表示成功
 */
public class Response<T> {

	private int status;
	private String msg;
	private T data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * data has no setter, so only reflection-based deserialization fills it.
	 */
	public T getData() {
		return data;
	}
}

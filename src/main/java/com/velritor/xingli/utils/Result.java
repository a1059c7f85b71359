package com.velritor.xingli.utils;

/**
 * Return wrapper of every service call: success flag, message, returned object, an attached
 * object (a JSONObject, a File...) and the total of a list. A new Result is not successful.
 */
public class Result<T> {
	private boolean success = false;
	private String msg;
	private T returnObj;
	private Object attr;
	private int total;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getReturnObj() {
		return returnObj;
	}

	public void setReturnObj(T returnObj) {
		this.returnObj = returnObj;
	}

	public Object getAttr() {
		return attr;
	}

	public void setAttr(Object attr) {
		this.attr = attr;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}

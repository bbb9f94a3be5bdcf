package cn.valnovex.strive.widget.util;

/**
 * Groups constants; its ThirdType enum has the single value PHONE_TYPE.
 */
public class StriveConstants {
	public static enum ThirdType {
		PHONE_TYPE
	}
}

/*
 * Opens the web page screen with a fixed help-center title and URLContainer.URL_USER_HELP,
 * ignoring any intent extras.
 */
package cn.valnovex.strive.activity;

import cn.valnovex.strive.util.URLContainer;

/**
 * 帮助中心：显示帮助网页（提现等常见问题）
 */
public class HelpActivity extends HappyRedPackageActivity {

	@Override
	protected String getPageTitle() {
		return "帮助中心";
	}

	@Override
	protected String getUrl() {
		return URLContainer.URL_USER_HELP;
	}
}

// Stand-in for Jira's AbstractJqlFunction: its I18nHelper formats the messages of the i18n resource that the plugin's
// atlassian-plugin.xml declares, as Jira's translations do.
package com.atlassian.jira.plugin.jql.function;

import com.atlassian.jira.util.I18nHelper;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractJqlFunction {

	/**
	 * Rereads the descriptor and bundle on each call, in the JVM's default locale, unlike Jira,
	 * which gives the current user's I18nHelper.
	 */
	protected I18nHelper getI18n() {
		Scanner descriptor = new Scanner(getClass().getResourceAsStream("/atlassian-plugin.xml"), "UTF-8");
		Matcher i18n = Pattern.compile("<resource type=\"i18n\"[^>]* location=\"([^\"]+)\"")
				.matcher(descriptor.useDelimiter("\\A").next());
		descriptor.close();
		i18n.find();
		ResourceBundle bundle = ResourceBundle.getBundle(i18n.group(1));
		return new I18nHelper() {
			@Override
			public String getText(String key) {
				return bundle.getString(key);
			}

			@Override
			public String getText(String key, String value) {
				return getText(key, (Object) value);
			}

			@Override
			public String getText(String key, Object parameters) {
				return MessageFormat.format(bundle.getString(key), parameters);
			}
		};
	}
}

// Stand-in for Jira's I18nHelper: the translated text of a message key.
package com.atlassian.jira.util;

public interface I18nHelper {

	String getText(String key);

	String getText(String key, String value);

	String getText(String key, Object parameters);
}

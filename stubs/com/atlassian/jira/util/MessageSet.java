// Stand-in for Jira's MessageSet: the error messages of a validation.
package com.atlassian.jira.util;

import java.util.Set;

public interface MessageSet {

	Set<String> getErrorMessages();

	void addErrorMessage(String message);
}

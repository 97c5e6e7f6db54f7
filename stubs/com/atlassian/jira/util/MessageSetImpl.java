// Stand-in for Jira's MessageSetImpl.
package com.atlassian.jira.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class MessageSetImpl implements MessageSet {

	/**
	 * Only errors here; Jira's MessageSetImpl also keeps warnings.
	 */
	private final Set<String> errorMessages = new LinkedHashSet<>();

	@Override
	public Set<String> getErrorMessages() {
		return errorMessages;
	}

	@Override
	public void addErrorMessage(String message) {
		errorMessages.add(message);
	}
}

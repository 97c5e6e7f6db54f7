// Stand-in for the Jira test kit's Backdoor into the Jira under test.
package com.atlassian.jira.testkit.client;

public class Backdoor {

	/**
	 * Ignores its argument, unlike the test kit's, which uses it.
	 */
	public Backdoor(JIRAEnvironmentData environmentData) {
	}
}

package org.raltavio.jira.plugins.jenkins.testkit.backdoor;

import com.atlassian.jira.testkit.client.Backdoor;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;

import javax.inject.Inject;

/**
 * The plugin's back door into the Jira under test.
 */
public class JenkinsBackdoor extends Backdoor {

	@Inject
	public JenkinsBackdoor(JIRAEnvironmentData environmentData) {
		super(environmentData);
	}
}

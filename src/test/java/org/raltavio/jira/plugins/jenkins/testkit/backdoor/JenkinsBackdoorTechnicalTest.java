/*
 * Passes only if the test's Backdoor field is injected with a JenkinsBackdoor; a plain Backdoor or
 * null fails the instanceOf match.
 */
package org.raltavio.jira.plugins.jenkins.testkit.backdoor;

import com.atlassian.jira.testkit.client.Backdoor;

import javax.inject.Inject;

import org.junit.Test;
import org.raltavio.jira.plugins.jenkins.AbstractTechnicalTest;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.core.IsInstanceOf.instanceOf;

public class JenkinsBackdoorTechnicalTest extends AbstractTechnicalTest {

	@Inject
	private Backdoor backdoor;

	@Test
	public void testBackdoorIsInjected() {
		assertThat(backdoor, instanceOf(JenkinsBackdoor.class));
	}
}

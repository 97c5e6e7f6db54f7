/*
 * Loads builds.sql through Example and checks each argument form of issuesRelatedToBuild plus the
 * unknown-job and unknown-build messages.
 */
package org.raltavio.jira.plugins.jenkins;

import org.junit.Test;
import org.raltavio.jira.plugins.jenkins.jql.IssuesRelatedToBuildFunction;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;

public class ExampleTest {

	@Test
	public void testIssuesRelatedToBuild() throws Exception {
		IssuesRelatedToBuildFunction function = Example.open("classpath:/builds.sql");
		// contains, unlike containsInAnyOrder, also requires exactly this one key in this order.
		assertThat(Example.run(function, "2"), contains("JI-2"));
		assertThat(Example.run(function, "job", "1"), containsInAnyOrder("JI-1", "JI-4"));
		assertThat(Example.run(function, "job", "lastBuild"), containsInAnyOrder("JI-3", "JI-5", "JI-4"));
		// The range is inclusive, so builds 2 and 3 both add their issues.
		assertThat(Example.run(function, "job", "2", "3"), containsInAnyOrder("JI-2", "JI-3", "JI-5"));
		// Validation fails here, so run returns the message and getValues never runs.
		assertThat(Example.run(function, "unknown", "1"), contains("Unknown job: unknown"));
		assertThat(Example.run(function, "9"), contains("Unknown build: 9"));
	}
}

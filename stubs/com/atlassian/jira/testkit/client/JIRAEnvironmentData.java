// Stand-in for the Jira test kit's JIRAEnvironmentData: where the Jira under test runs.
package com.atlassian.jira.testkit.client;

public interface JIRAEnvironmentData {
}

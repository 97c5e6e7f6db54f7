// Stand-in for the Jira test kit's TestKitLocalEnvironmentData: the Jira of this machine.
package com.atlassian.jira.testkit.client.util;

import com.atlassian.jira.testkit.client.JIRAEnvironmentData;

public class TestKitLocalEnvironmentData implements JIRAEnvironmentData {
}

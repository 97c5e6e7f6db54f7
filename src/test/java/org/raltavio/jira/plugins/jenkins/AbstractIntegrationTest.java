package org.raltavio.jira.plugins.jenkins;

/**
 * Base of the integration tests.
 */
public abstract class AbstractIntegrationTest {
}

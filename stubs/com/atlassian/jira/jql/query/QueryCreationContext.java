// Stand-in for Jira's QueryCreationContext.
package com.atlassian.jira.jql.query;

public interface QueryCreationContext {
}

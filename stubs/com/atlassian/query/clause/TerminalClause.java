// Stand-in for Jira's JQL TerminalClause.
package com.atlassian.query.clause;

public interface TerminalClause {
}

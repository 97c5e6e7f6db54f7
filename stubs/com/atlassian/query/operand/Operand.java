// Stand-in for Jira's JQL operand type.
package com.atlassian.query.operand;

public interface Operand {
}

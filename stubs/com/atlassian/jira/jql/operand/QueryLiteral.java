// Stand-in for Jira's QueryLiteral: a value that a JQL operand yields.
package com.atlassian.jira.jql.operand;

import com.atlassian.query.operand.Operand;

import java.util.Objects;

/**
 * Holds only a string here, unlike Jira's QueryLiteral, which can also hold a Long or be empty.
 */
public class QueryLiteral {

	private final Operand sourceOperand;
	private final String stringValue;

	public QueryLiteral(Operand sourceOperand, String stringValue) {
		this.sourceOperand = sourceOperand;
		this.stringValue = stringValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof QueryLiteral && Objects.equals(sourceOperand, ((QueryLiteral) o).sourceOperand)
				&& Objects.equals(stringValue, ((QueryLiteral) o).stringValue);
	}

	@Override
	public int hashCode() {
		return Objects.hash(sourceOperand, stringValue);
	}
}

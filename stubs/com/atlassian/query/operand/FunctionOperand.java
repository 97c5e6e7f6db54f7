// Stand-in for Jira's FunctionOperand: a JQL function call, its name and arguments.
package com.atlassian.query.operand;

import java.util.Arrays;
import java.util.List;

/**
 * No equals, unlike Jira's, so comparison is by identity.
 */
public class FunctionOperand implements Operand {

	private final String name;
	private final List<String> args;

	public FunctionOperand(String name, String... args) {
		this.name = name;
		this.args = Arrays.asList(args);
	}

	public List<String> getArgs() {
		return args;
	}
}

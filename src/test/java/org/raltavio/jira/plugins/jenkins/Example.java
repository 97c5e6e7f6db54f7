package org.raltavio.jira.plugins.jenkins;

import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.query.operand.FunctionOperand;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.h2.jdbcx.JdbcDataSource;
import org.raltavio.jira.plugins.jenkins.jql.IssuesRelatedToBuildFunction;
import org.raltavio.jira.plugins.jenkins.services.DefaultBuildService;
import org.raltavio.jira.plugins.jenkins.services.DefaultJobService;

/**
 * Does Jira's part: an in-memory H2 database holding schema.sql and the Jenkins data of the SQL script of the first
 * argument, the plugin's services over it, and issuesRelatedToBuild run with the remaining arguments as Jira runs a query.
 */
public class Example {

	/**
	 * The first argument is the data script. The rest are the arguments of issuesRelatedToBuild.
	 */
	public static void main(String[] args) throws SQLException {
		run(open(args[0]), Arrays.copyOfRange(args, 1, args.length)).forEach(System.out::println);
	}

	static IssuesRelatedToBuildFunction open(String dataScript) throws SQLException {
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database after this connection closes, so the
		// services' own connections still see the data. Every open in one JVM uses the same named
		// database.
		dataSource.setURL("jdbc:h2:mem:jenkins;DB_CLOSE_DELAY=-1");
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			// The schema must run before the data that fills its tables.
			statement.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
			statement.execute("RUNSCRIPT FROM '" + dataScript + "'");
		}
		return new IssuesRelatedToBuildFunction(new DefaultBuildService(dataSource), new DefaultJobService(dataSource));
	}

	/**
	 * The error messages of validate or, where there is none, the issue keys that getValues returns.
	 */
	static List<String> run(IssuesRelatedToBuildFunction function, String... args) {
		FunctionOperand operand = new FunctionOperand("issuesRelatedToBuild", args);
		// Null user and clause are enough, because validate reads neither.
		Set<String> errors = function.validate(null, operand, null).getErrorMessages();
		if (!errors.isEmpty()) {
			return new ArrayList<>(errors);
		}
		// As in Jira, values are read only after validation passes, because getValues parses the
		// arguments without checking them.
		return function.getValues(null, operand, null).stream()
				.map(QueryLiteral::getStringValue)
				.collect(Collectors.toList());
	}
}

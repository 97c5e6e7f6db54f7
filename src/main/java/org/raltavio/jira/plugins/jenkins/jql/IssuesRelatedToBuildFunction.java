/*
 * Implements a JQL function: validate checks the arguments against the job and build tables, and
 * getValues turns the chosen builds into issue-key literals. One argument is a build id. Two are a
 * job name and a build number or lastBuild. Three are a job name and an inclusive range of build
 * numbers. A name can match several jobs, so the two- and three-argument forms gather builds from
 * every match. getValues parses with Integer.parseInt and catches nothing, so validate must pass
 * first; otherwise a non-numeric argument throws NumberFormatException.
 */
package org.raltavio.jira.plugins.jenkins.jql;

import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.plugin.jql.function.AbstractJqlFunction;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.FunctionOperand;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.math.IntRange;
import org.raltavio.jira.plugins.jenkins.model.Build;
import org.raltavio.jira.plugins.jenkins.services.BuildService;
import org.raltavio.jira.plugins.jenkins.services.JobService;

/**
 * JQL function {@code issuesRelatedToBuild}: the issues related to a build given by its id, by a job name and a build
 * number or {@code lastBuild}, or the builds of a job name within a range of build numbers.
 */
public class IssuesRelatedToBuildFunction extends AbstractJqlFunction {

	/**
	 * As the second of two arguments, this word selects each matching job's recorded last build
	 * number instead of a parsed number.
	 */
	private static final String LAST_BUILD = "lastBuild";
	private static final String INVALID_BUILD_NUMBER = "jql.invalid.build.number";

	private final BuildService buildService;
	private final JobService jobService;

	public IssuesRelatedToBuildFunction(BuildService buildService, JobService jobService) {
		this.buildService = buildService;
		this.jobService = jobService;
	}

	/**
	 * Collects every problem instead of stopping at the first, so ("x", "a", "2") can report an
	 * unknown job, an invalid number and a bad range together.
	 */
	public MessageSet validate(ApplicationUser user, FunctionOperand operand, TerminalClause terminalClause) {
		MessageSet messages = new MessageSetImpl();
		List<String> args = operand.getArgs();
		if (args.size() == 1) {
			Integer buildId = parse(args.get(0));
			if (buildId == null) {
				addError(messages, "jql.invalid.build.id", args.get(0));
			} else if (buildService.get(buildId) == null) {
				addError(messages, "jql.unknown.build", args.get(0));
			}
		} else if (args.size() == 2) {
			validateJob(args.get(0), messages);
			Integer number = parse(args.get(1));
			// lastBuild skips parsing. Any other value must parse and be at least 1, so 0, -3 and
			// abc all fail.
			if (!LAST_BUILD.equals(args.get(1)) && (number == null || number < 1)) {
				addError(messages, INVALID_BUILD_NUMBER, args.get(1));
			}
		} else if (args.size() == 3) {
			validateJob(args.get(0), messages);
			Integer from = parseBuildNumber(args.get(1), messages);
			Integer to = parseBuildNumber(args.get(2), messages);
			// Added on top of any per-bound error: 2..3 and 5..5 pass, while 3..2, 0..4 and a..4
			// fail.
			if (from == null || to == null || from < 1 || to < from) {
				messages.addErrorMessage(getI18n().getText("jql.invalid.build.number.range"));
			}
		} else {
			// Any other count, zero included, gets only this error, with 1 passed as the message
			// parameter.
			messages.addErrorMessage(getI18n().getText("jql.invalid.number.of.arguments", 1));
		}
		return messages;
	}

	public List<QueryLiteral> getValues(QueryCreationContext queryCreationContext, FunctionOperand operand,
			TerminalClause terminalClause) {
		List<String> args = operand.getArgs();
		Stream<Build> builds;
		if (args.size() == 1) {
			// A missing build gives a stream holding one null, which the filter below drops.
			builds = Stream.of(buildService.get(Integer.parseInt(args.get(0))));
		} else {
			// For each job of the name, two arguments give the single build numbered by that job's
			// own last build or by the given number. Three arguments give every build of the job
			// within the inclusive range.
			builds = jobService.get(args.get(0)).stream().flatMap(job -> args.size() == 2
					? Stream.of(buildService.get(job,
							LAST_BUILD.equals(args.get(1)) ? job.getLastBuild() : Integer.parseInt(args.get(1))))
					: buildService.getAllInRange(job,
							new IntRange(Integer.parseInt(args.get(1)), Integer.parseInt(args.get(2)))).stream());
		}
		// The keys of all builds are joined with no duplicate removal, so a key related to two
		// selected builds appears twice.
		return builds.filter(Objects::nonNull)
				.flatMap(build -> buildService.getRelatedIssueKeys(build).stream())
				.map(issueKey -> new QueryLiteral(operand, issueKey))
				.collect(Collectors.toList());
	}

	private void validateJob(String jobName, MessageSet messages) {
		// Fails only when no job has the name; one match or several both pass.
		if (jobService.get(jobName).isEmpty()) {
			addError(messages, "jql.unknown.job", jobName);
		}
	}

	private Integer parseBuildNumber(String value, MessageSet messages) {
		Integer number = parse(value);
		if (number == null) {
			// Still returns null after the error, so validate's range check adds its own message
			// as well.
			addError(messages, INVALID_BUILD_NUMBER, value);
		}
		return number;
	}

	private void addError(MessageSet messages, String key, String value) {
		messages.addErrorMessage(getI18n().getText(key, value));
	}

	private static Integer parse(String value) {
		try {
			// Accepts a leading sign, so -1 parses and callers check the range. Non-numbers and
			// values beyond int such as 3000000000 give null.
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

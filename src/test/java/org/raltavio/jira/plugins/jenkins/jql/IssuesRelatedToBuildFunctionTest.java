/*
 * Unit tests for IssuesRelatedToBuildFunction's validate and getValues, run against Mockito mocks
 * of the job and build services so every service call can be counted. Three argument shapes are
 * covered: a single build id, a job name with a build number or "lastBuild", and a job name with a
 * from/to range. Zero or four arguments are rejected before any service call. Each test stubs only
 * the lookups it needs, checks the error messages or returned literals, then verifies exactly
 * which service calls were made.
 */
package org.raltavio.jira.plugins.jenkins.jql;

import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.FunctionOperand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.math.IntRange;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltavio.jira.plugins.jenkins.model.Build;
import org.raltavio.jira.plugins.jenkins.model.Job;
import org.raltavio.jira.plugins.jenkins.services.BuildService;
import org.raltavio.jira.plugins.jenkins.services.JobService;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;
import org.mockito.stubbing.Answer;

import static java.util.Collections.singleton;
import static java.util.Collections.singletonList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.collection.IsCollectionWithSize.hasSize;
import static org.hamcrest.core.IsCollectionContaining.hasItem;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyInt;
import static org.mockito.Matchers.anyObject;
import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.verifyZeroInteractions;
import static org.mockito.Mockito.when;

@RunWith(MockitoJUnitRunner.class)
public class IssuesRelatedToBuildFunctionTest {

	@Mock
	private ApplicationUser user;

	@Mock
	private QueryCreationContext queryCreationContext;

	@Mock
	private TerminalClause terminalClause;

	@Mock
	private JobService jobService;

	@Mock
	private BuildService buildService;

	@Mock
	private I18nHelper i18nHelper;

	private IssuesRelatedToBuildFunction function;

	@SuppressWarnings("unchecked")
	@Before
	public void setUp() throws Exception {
		// The stubbed translation joins the message key and its arguments with dots, so an
		// assertion such as "jql.unknown.job.unknown" checks both the key and the argument passed
		// to it without a real message bundle.
		Answer<String> i18n = invocation -> Arrays.stream(invocation.getArguments())
				.map(String::valueOf)
				.collect(Collectors.joining("."));
		when(i18nHelper.getText(anyString())).then(i18n);
		// The cast on anyObject selects the getText(String, String) overload; together the three
		// stubs cover keys with no argument, a string argument and an int argument.
		when(i18nHelper.getText(anyString(), (String) anyObject())).then(i18n);
		when(i18nHelper.getText(anyString(), anyInt())).then(i18n);
		// The anonymous subclass supplies the mocked helper through getI18n, so the function
		// builds its messages without a running Jira.
		function = new IssuesRelatedToBuildFunction(buildService, jobService) {
			@Override
			protected I18nHelper getI18n() {
				return i18nHelper;
			}
		};
	}

	/**
	 * Wraps the given strings as the arguments of the function operand under the same function
	 * name a query would use.
	 */
	private FunctionOperand newFunctionOperand(String... arguments) {
		return new FunctionOperand("issuesRelatedToBuild", arguments);
	}

	@Test
	public void testValidate_BuildRange() throws Exception {
		// Only "job" resolves to a job; "unknown" resolves to an empty list, which the function
		// reports as an unknown job.
		when(jobService.get("job")).thenReturn(singletonList(new Job(1, "job")));
		when(jobService.get("unknown")).thenReturn(new ArrayList<>());

		MessageSet messages = function.validate(user, newFunctionOperand("unknown", "1", "10"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.unknown.job.unknown"));

		messages = function.validate(user, newFunctionOperand("job", "1", "10"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(0));

		messages = function.validate(user, newFunctionOperand("job", "-1", "10"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.number.range"));

		// A non-numeric bound yields two errors, one naming the bad value and the range error as
		// well.
		messages = function.validate(user, newFunctionOperand("job", "nan", "10"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(2));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.number.nan"));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.number.range"));

		messages = function.validate(user, newFunctionOperand("job", "1", "-10"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.number.range"));

		messages = function.validate(user, newFunctionOperand("job", "1", "nan"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(2));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.number.nan"));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.number.range"));

		// A reversed range, 10 down to 1, is rejected in the same way as a negative bound.
		messages = function.validate(user, newFunctionOperand("job", "10", "1"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.number.range"));

		// Each validate call looks the job up exactly once, giving six calls for "job" here, and
		// the build service is never touched during range validation.
		verify(jobService, times(1)).get("unknown");
		verify(jobService, times(6)).get("job");
		verifyNoMoreInteractions(jobService, buildService);
	}

	@Test
	public void testValidate_BuildByNumber() throws Exception {
		when(jobService.get("job")).thenReturn(singletonList(new Job(1, "job")));
		when(jobService.get("unknown")).thenReturn(new ArrayList<>());

		MessageSet messages = function.validate(user, newFunctionOperand("unknown", "1"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.unknown.job.unknown"));

		messages = function.validate(user, newFunctionOperand("job", "1"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(0));

		// "lastBuild" is accepted as a build number keyword with no build lookup.
		messages = function.validate(user, newFunctionOperand("job", "lastBuild"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(0));

		// Unlike the range form, an invalid single number reports the offending value itself, here
		// -1.
		messages = function.validate(user, newFunctionOperand("job", "-1"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.number.-1"));

		messages = function.validate(user, newFunctionOperand("job", "nan"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.number.nan"));

		verify(jobService, times(1)).get("unknown");
		verify(jobService, times(4)).get("job");
		verifyNoMoreInteractions(jobService, buildService);
	}

	@Test
	public void testValidate_BuildById() throws Exception {
		// Only build id 1 is stubbed, so get(2) returns the mock default null, and that null is
		// what triggers the unknown-build error.
		when(buildService.get(1)).thenReturn(new Build(1, 1, 1));

		MessageSet messages = function.validate(user, newFunctionOperand("2"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.unknown.build.2"));

		// A non-numeric id is rejected before any lookup, so the verifications below see only
		// get(1) and get(2).
		messages = function.validate(user, newFunctionOperand("nan"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.build.id.nan"));

		messages = function.validate(user, newFunctionOperand("1"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(0));

		verify(buildService).get(1);
		verify(buildService).get(2);
		verifyNoMoreInteractions(jobService, buildService);
	}

	@Test
	public void testValidate_InvalidArgumentCount() throws Exception {
		// Zero arguments and four arguments each produce the same single message, carrying the
		// argument 1, and neither reaches a service.
		MessageSet messages = function.validate(user, newFunctionOperand(), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.number.of.arguments.1"));

		messages = function.validate(user, newFunctionOperand("1", "2", "3", "4"), terminalClause);
		assertThat(messages.getErrorMessages(), hasSize(1));
		assertThat(messages.getErrorMessages(), hasItem("jql.invalid.number.of.arguments.1"));

		verifyZeroInteractions(jobService, buildService);
	}

	@Test
	public void testGetValues_BuildRange() throws Exception {
		Job job = new Job(1, "job");
		when(jobService.get("job")).thenReturn(singletonList(job));
		// Builds four builds numbered 1 to 4, and each maps to two issue keys, n and n*10. For
		// example, build 3 gives ISSUE-3 and ISSUE-30, and none of the eight keys collide.
		final Set<Build> builds = Stream.of(1, 2, 3, 4)
				.map(number -> new Build(number, job.getId(), number))
				.collect(Collectors.toSet());
		when(buildService.getAllInRange(eq(job), any(IntRange.class))).thenReturn(builds);
		when(buildService.getRelatedIssueKeys(any(Build.class))).then(invocation -> {
			int number = invocation.getArgumentAt(0, Build.class).getNumber();
			return Stream.of(number, number * 10).map(n -> "ISSUE-" + n).collect(Collectors.toSet());
		});
		FunctionOperand functionOperand = newFunctionOperand("job", "1", "10");

		List<QueryLiteral> values = function.getValues(queryCreationContext, functionOperand, terminalClause);
		// Eight literals are expected: 4 builds times 2 keys each, with every literal carrying the
		// same operand.
		assertThat(values, hasSize(builds.size() * 2));
		builds.forEach(build -> {
			assertThat(values, hasItem(new QueryLiteral(functionOperand, "ISSUE-" + build.getNumber())));
			assertThat(values, hasItem(new QueryLiteral(functionOperand, "ISSUE-" + build.getNumber() * 10)));
		});

		verify(jobService).get("job");
		verify(buildService).getAllInRange(eq(job), any(IntRange.class));
		// The range is fetched in one getAllInRange call, then the issue keys are fetched once per
		// build in it.
		verify(buildService, times(4)).getRelatedIssueKeys(any(Build.class));
		verifyNoMoreInteractions(buildService, jobService);
	}

	@Test
	public void testGetValues_BuildByNumber() throws Exception {
		// The job's last build is set to 10, so "lastBuild" must resolve to build number 10.
		Job job = new Job(1, "job").setLastBuild(10);
		when(jobService.get("job")).thenReturn(singletonList(job));
		// Answers any build number with a build of that same number, so the returned keys show
		// which number the function requested.
		when(buildService.get(eq(job), anyInt())).then(invocation -> {
			int number = invocation.getArgumentAt(1, Integer.class);
			return new Build(number, job.getId(), number);
		});
		when(buildService.getRelatedIssueKeys(any(Build.class))).then(invocation -> {
			int number = invocation.getArgumentAt(0, Build.class).getNumber();
			return Stream.of(number, number * 10).map(n -> "ISSUE-" + n).collect(Collectors.toSet());
		});
		FunctionOperand functionOperand = newFunctionOperand("job", "1");

		List<QueryLiteral> values = function.getValues(queryCreationContext, functionOperand, terminalClause);
		assertThat(values, hasSize(2));
		assertThat(values, hasItem(new QueryLiteral(functionOperand, "ISSUE-1")));
		assertThat(values, hasItem(new QueryLiteral(functionOperand, "ISSUE-10")));

		functionOperand = newFunctionOperand("job", "lastBuild");
		// With "lastBuild", the function calls get(job, 10), which yields ISSUE-10 and ISSUE-100.
		values = function.getValues(queryCreationContext, functionOperand, terminalClause);
		assertThat(values, hasSize(2));
		assertThat(values, hasItem(new QueryLiteral(functionOperand, "ISSUE-10")));
		assertThat(values, hasItem(new QueryLiteral(functionOperand, "ISSUE-100")));

		// Each getValues call resolves the job once, which gives two calls here.
		verify(jobService, times(2)).get("job");
		verify(buildService).get(job, 1);
		verify(buildService).get(job, 10);
		verify(buildService, times(2)).getRelatedIssueKeys(any(Build.class));
		verifyNoMoreInteractions(buildService, jobService);
	}

	@Test
	public void testGetValues_BuildById() throws Exception {
		// The single-argument form treats its argument as a build id and calls buildService.get
		// directly, with no job lookup.
		Build build = new Build(1, 1, 1);
		when(buildService.get(1)).thenReturn(build);
		when(buildService.getRelatedIssueKeys(build)).thenReturn(singleton("ISSUE-1"));
		FunctionOperand functionOperand = newFunctionOperand("1");

		List<QueryLiteral> values = function.getValues(queryCreationContext, functionOperand, terminalClause);
		assertThat(values, hasSize(1));
		assertThat(values, hasItem(new QueryLiteral(functionOperand, "ISSUE-1")));

		verify(buildService).get(1);
		verify(buildService).getRelatedIssueKeys(build);
		verifyNoMoreInteractions(buildService, jobService);
	}

}

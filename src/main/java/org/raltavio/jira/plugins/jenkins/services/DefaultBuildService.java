/*
 * Serves BuildService with SQL built on one select of the BUILD table. Each row is mapped through
 * BUILD into a Build of id, job id and number. Single lookups keep the first row or null, while
 * ranges and issue keys come back as sets.
 */
package org.raltavio.jira.plugins.jenkins.services;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.sql.DataSource;

import org.apache.commons.lang.math.IntRange;
import org.raltavio.jira.plugins.jenkins.model.Build;
import org.raltavio.jira.plugins.jenkins.model.Job;

public class DefaultBuildService extends JdbcService implements BuildService {

	private static final String SELECT_BUILD = "SELECT ID, JOB_ID, BUILD_NUMBER FROM BUILD WHERE ";
	/**
	 * Reads columns by position, so they must stay in SELECT_BUILD's order.
	 */
	private static final Row<Build> BUILD = row -> new Build(row.getInt(1), row.getInt(2), row.getInt(3));

	public DefaultBuildService(DataSource dataSource) {
		super(dataSource);
	}

	@Override
	public Build get(int buildId) {
		// first turns an empty result into null, the "no build" that callers filter out.
		return first(query(SELECT_BUILD + "ID = ?", BUILD, buildId));
	}

	@Override
	public Build get(Job job, int number) {
		return first(query(SELECT_BUILD + "JOB_ID = ? AND BUILD_NUMBER = ?", BUILD, job.getId(), number));
	}

	@Override
	public Set<Build> getAllInRange(Job job, IntRange range) {
		// BETWEEN includes both bounds, so the range 2..3 yields builds 2 and 3 of that job only.
		return new HashSet<>(query(SELECT_BUILD + "JOB_ID = ? AND BUILD_NUMBER BETWEEN ? AND ?", BUILD, job.getId(),
				range.getMinimumInteger(), range.getMaximumInteger()));
	}

	@Override
	public Set<String> getRelatedIssueKeys(Build build) {
		// The set collapses a key stored twice for the same build.
		return new HashSet<>(query("SELECT ISSUE_KEY FROM ISSUE_TO_BUILD WHERE BUILD_ID = ?", row -> row.getString(1),
				build.getId()));
	}

	private static Build first(List<Build> builds) {
		return builds.isEmpty() ? null : builds.get(0);
	}
}

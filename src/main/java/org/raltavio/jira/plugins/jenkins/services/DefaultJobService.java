/*
 * Finds jobs by exact name in the JOB table, one Job per row with its last build number, or an
 * empty list when none match.
 */
package org.raltavio.jira.plugins.jenkins.services;

import java.util.List;
import javax.sql.DataSource;

import org.raltavio.jira.plugins.jenkins.model.Job;

public class DefaultJobService extends JdbcService implements JobService {

	public DefaultJobService(DataSource dataSource) {
		super(dataSource);
	}

	@Override
	public List<Job> get(String name) {
		// A NULL LAST_BUILD reads as 0 through getInt.
		return query("SELECT ID, NAME, LAST_BUILD FROM JOB WHERE NAME = ?",
				row -> new Job(row.getInt(1), row.getString(2)).setLastBuild(row.getInt(3)), name);
	}
}

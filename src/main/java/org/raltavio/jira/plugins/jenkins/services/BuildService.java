package org.raltavio.jira.plugins.jenkins.services;

import java.util.Set;

import org.apache.commons.lang.math.IntRange;
import org.raltavio.jira.plugins.jenkins.model.Build;
import org.raltavio.jira.plugins.jenkins.model.Job;

public interface BuildService {

	/**
	 * The build of the given id, or {@code null} where there is none.
	 */
	Build get(int buildId);

	/**
	 * The build of the job with the given number, or {@code null} where there is none.
	 */
	Build get(Job job, int number);

	/**
	 * Builds of the job numbered within the range, both ends included. The result is empty where
	 * none match.
	 */
	Set<Build> getAllInRange(Job job, IntRange range);

	Set<String> getRelatedIssueKeys(Build build);
}

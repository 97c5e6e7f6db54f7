package org.raltavio.jira.plugins.jenkins.services;

import java.util.List;

import org.raltavio.jira.plugins.jenkins.model.Job;

/**
 * IssuesRelatedToBuildFunction reports an empty result as an unknown job.
 */
public interface JobService {

	/**
	 * Every job of the given name: jobs of different Jenkins servers can share a name.
	 */
	List<Job> get(String name);
}

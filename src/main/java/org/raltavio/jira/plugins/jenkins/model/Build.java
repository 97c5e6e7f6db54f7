package org.raltavio.jira.plugins.jenkins.model;

/**
 * A build of a Jenkins job, by its number within the job.
 */
public class Build {

	/**
	 * The id finds a build on its own. The number is only unique within its job.
	 */
	private final int id;
	private final int jobId;
	private final int number;

	public Build(int id, int jobId, int number) {
		this.id = id;
		this.jobId = jobId;
		this.number = number;
	}

	public int getId() {
		return id;
	}

	public int getNumber() {
		return number;
	}
}

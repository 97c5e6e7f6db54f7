package org.raltavio.jira.plugins.jenkins.model;

/**
 * A Jenkins job; jobs of different Jenkins servers can share a name.
 */
public class Job {

	private final int id;
	private final String name;
	/**
	 * This field is not final. It stays 0 until setLastBuild is called.
	 */
	private int lastBuild;

	public Job(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getLastBuild() {
		return lastBuild;
	}

	public Job setLastBuild(int lastBuild) {
		this.lastBuild = lastBuild;
		return this;
	}
}

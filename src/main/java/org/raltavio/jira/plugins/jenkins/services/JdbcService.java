/*
 * Gives the services one query helper that opens a connection per call and binds the parameters by
 * position. It maps each row through a Row, then closes the result set, statement and connection
 * before returning the list.
 */
package org.raltavio.jira.plugins.jenkins.services;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.sql.DataSource;

/**
 * Reads the tables of schema.sql with plain JDBC from the database that Jira hands the plugin.
 */
abstract class JdbcService {

	/**
	 * Reads only the current row and must not call next, because query advances the result set
	 * itself.
	 */
	interface Row<T> {
		T read(ResultSet resultSet) throws SQLException;
	}

	private final DataSource dataSource;

	JdbcService(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	<T> List<T> query(String sql, Row<T> row, Object... parameters) {
		try (Connection connection = dataSource.getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				// JDBC parameters count from 1, so parameters[0] fills the first question mark.
				statement.setObject(i + 1, parameters[i]);
			}
			List<T> results = new ArrayList<>();
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					results.add(row.read(resultSet));
				}
			}
			return results;
		} catch (SQLException e) {
			// Turns the checked exception into an unchecked one with the cause kept, so the
			// services' methods declare no SQLException.
			throw new IllegalStateException(e);
		}
	}
}

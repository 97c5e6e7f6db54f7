// Stand-in for Atlassian's page-object InjectionContext.
package com.atlassian.pageobjects.inject;

public interface InjectionContext {

	<T> T getInstance(Class<T> targetClass);

	void injectStatic(Class<?> targetClass);

	void injectMembers(Object target);

	<T> T inject(T target);
}

/*
 * Runs these integration tests with a JUnit runner that takes test dependencies from a Guice
 * injector. The runner serves as its own injection context, so every instance lookup and member
 * injection goes through the one injector built from the backdoor bindings.
 */
package org.raltavio.jira.plugins.jenkins;

import com.atlassian.jira.testkit.client.Backdoor;
import com.atlassian.jira.testkit.client.JIRAEnvironmentData;
import com.atlassian.jira.testkit.client.util.TestKitLocalEnvironmentData;
import com.atlassian.pageobjects.inject.InjectionContext;
import com.atlassian.webdriver.testing.runner.AbstractInjectingRunner;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.raltavio.jira.plugins.jenkins.testkit.backdoor.JenkinsBackdoor;

@RunWith(AbstractTechnicalTest.TechnicalTestInjectionRunner.class)
public abstract class AbstractTechnicalTest extends AbstractIntegrationTest {

	public static class TechnicalTestInjectionRunner extends AbstractInjectingRunner implements InjectionContext {

		/**
		 * Created once for each runner, which means once for each test class run, and shared by
		 * every lookup and injection that runner performs.
		 */
		private volatile Injector injector = Guice.createInjector(new BackdoorModule());

		public TechnicalTestInjectionRunner(Class<?> klass) throws InitializationError {
			super(klass);
		}

		@Override
		protected InjectionContext getInjectionContext() {
			return this;
		}

		@Override
		@Nonnull
		public <T> T getInstance(@Nonnull Class<T> targetClass) {
			return injector.getInstance(targetClass);
		}

		@Override
		public void injectStatic(@Nonnull final Class<?> targetClass) {
			// Guice carries out requested static injection while it builds the child injector, so
			// the target class's static members are filled by the time this call returns.
			injector.createChildInjector(new AbstractModule() {
				@Override
				protected void configure() {
					requestStaticInjection(targetClass);
				}
			});
		}

		@Override
		public void injectMembers(@Nonnull Object target) {
			injector.injectMembers(target);
		}

		@Nonnull
		@Override
		public <T> T inject(@Nonnull T target) {
			injector.injectMembers(target);
			return target;
		}

		private class BackdoorModule extends AbstractModule {

			@Override
			protected void configure() {
				// Singleton scope gives every backdoor resolved here the same local environment
				// data, and a request for the generic Backdoor yields a JenkinsBackdoor.
				bind(JIRAEnvironmentData.class).to(TestKitLocalEnvironmentData.class).in(Singleton.class);
				bind(Backdoor.class).to(JenkinsBackdoor.class);
				bind(JenkinsBackdoor.class);
			}
		}
	}

}

// Stand-in for Atlassian's AbstractInjectingRunner: a JUnit runner that injects each test through its InjectionContext.
package com.atlassian.webdriver.testing.runner;

import com.atlassian.pageobjects.inject.InjectionContext;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

public abstract class AbstractInjectingRunner extends BlockJUnit4ClassRunner {

	public AbstractInjectingRunner(Class<?> klass) throws InitializationError {
		super(klass);
	}

	protected abstract InjectionContext getInjectionContext();

	@Override
	protected Object createTest() throws Exception {
		return getInjectionContext().inject(super.createTest());
	}
}

/*
 * Command-line entry point: it signs in the account given as the first argument, evaluates the
 * Groovy file named by the second, and prints the result.
 */
package com.lc.ibps.base.core.engine.script;

import com.lc.ibps.base.core.context.AccountCurrentContext;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.io.File;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ScriptRunner {

	public static void main(String[] args) {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
			context.getBean(AccountCurrentContext.class).signIn(args[0]);
			Binding binding = new Binding();
			// Bean names become the variable names, so a bean named scriptImpl is reached as
			// scriptImpl in the script.
			context.getBeansOfType(IScript.class).forEach(binding::setVariable);
			System.out.println(new GroovyShell(binding).evaluate(new File(args[1])));
		} catch (Throwable e) {
			// The context is already closed here; any failure, including missing arguments, ends
			// with exit status 1.
			e.printStackTrace();
			System.exit(1);
		}
	}
}
